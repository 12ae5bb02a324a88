/*
 * Reads and copies files bundled in the application's assets through the Android AssetManager. The
 * open, read and list helpers catch I/O failures, print the stack trace and return null or an
 * empty string instead of throwing. copyAssetDir walks an asset folder recursively, creating
 * matching output directories and handing each leaf entry to copyAssetFile, which pipes its bytes
 * through copyStream in 1 KB chunks.
 */
package app.core;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * assets
 * <br>
 */
public class AssetUtils {



	/**
	 * Returns null instead of throwing when the asset cannot be opened, and the caller owns the
	 * returned stream and must close it.
	 */
	public static InputStream openAsset(Context context, String assetName){
		InputStream inputStream = null;
		try {
			inputStream = context.getResources().getAssets().open(assetName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inputStream;
	}
	
	public static String readAssetAsString(Context context, String fileName){
		String content = "";
		try {
			InputStream is = context.getResources().getAssets().open(fileName);
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			String line;
			// readLine strips line terminators, so an asset with lines "a" and "b" comes back as
			// "ab".
			while ((line = br.readLine()) != null) {
				content += line;
			}
		}catch (Exception e){
			e.printStackTrace();
			return "";
		}
		return  content;
	}
	
	public static String[] listAssets(Context context, String assetName) {
		
		String[] files = null ;
		AssetManager assetManager = context.getAssets();

		try {
			files = assetManager.list(assetName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return  files;
	}
	
	public static boolean copyAssetDir(AssetManager assetManager, String assetName, String outPath){
		try {
			String[] files = assetManager.list(assetName);
			File outDir = new File(outPath);
			outDir.mkdirs();

			boolean result = true ;

			for (String file : files) {
				String[] lists = assetManager.list(assetName + "/" + file);
				// An entry with no children is treated as a file, and a non-empty listing means a
				// subfolder, which is copied by recursion.
				if (lists.length <= 0l) {
					// result is ANDed across entries, so one failed copy makes the whole call
					// return false while the remaining entries are still copied.
					result &= copyAssetFile(assetManager, assetName + "/" + file, outPath + "/" + file);
				} else {
					result &= copyAssetDir(assetManager, assetName + "/" + file, outPath + "/" + file);
				}
			}

			return result ;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return  false ;

	}
	
	

	private static boolean copyAssetFile(AssetManager assetManager, String assetFilePath, String outPath) {
		try {

			InputStream assfis = assetManager.open(assetFilePath);

			File outFile = new File(outPath);

			outFile.createNewFile();

			OutputStream myOutput = new FileOutputStream(outPath);

			copyStream(assfis, myOutput);

			assfis.close();
			myOutput.flush();
			myOutput.close();

			return true;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private static void copyStream(InputStream is,OutputStream os) throws IOException{

		byte[] bytes = new byte[1024];

		int length = 0;
		// copy
		while ((length = is.read(bytes)) != -1) {
			os.write(bytes, 0, length);
		}
	}

}

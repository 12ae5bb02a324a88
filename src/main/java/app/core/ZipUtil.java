/*
 * Unzips a file in the background through AsyncTaskRunner, then reports the result string to an
 * optional listener from onPostExecute.
 */
package app.core;

import java.io.File;

/**
 * 异步解压文件
 */
public class ZipUtil {
    public interface UnzipListener{
        void onComplete(String targetDir);
    }

    public static void unzip(final File zipFile, final String targetDir, final UnzipListener listener) {
        // Only targetDir is logged, under the label filepath; the zip file's own path is not
        // logged.
        Logger5.log("unzip start,filepath:"+targetDir);
        AsyncTaskRunner.execute(new AsyncTaskRunner.ShareTask<File,String>(zipFile) {
            @Override
            protected String doInBackground(File param) {
                return unzipFile(param);
            }

            @Override
            protected void onPostExecute(String result) {
                notifyComplete(result);
            }

            protected String unzipFile(File zipFile) {
                try {
                    // Returns whatever ZipUtils.unzip returns. Any exception is logged and turned
                    // into "", so the listener is still called, with an empty result.
                    return ZipUtils.unzip(zipFile.getAbsolutePath(), targetDir);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger5.log("unzip error:"+e.getMessage());
                }

                return "";
            }

            protected void notifyComplete(String result) {
                // With a null listener, completion is not logged either.
                if (listener != null) {
                    Logger5.log("unzip complete:"+result+",filepath:"+targetDir);
                    listener.onComplete(result);
                }
            }
        });
    }
}

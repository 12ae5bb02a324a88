/*
 * Downloads, verifies and unpacks offline resource packages, and later works out which stored or
 * bundled copy to load. checkUpdate builds the zip and extraction paths, then downloadPackage
 * fetches the zip. On success, verifyPackage compares its MD5 with the listener's hash, and only a
 * match goes on to unzipPackage, which extracts into a version folder and records the version and
 * the "data" source in preferences. Each stage reports a status to DoraemonListenerRegistry.
 * resolveResource reads that recorded source, parses mmpconfig.json from the matching location,
 * and falls back once to the bundled asset alias when no config can be read.
 */
package app.core;

import com.google.gson.Gson;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.quavivik.doraemon.interf.DoraemonStatus;
import com.quavivik.doraemon.model.HJKitHybridPackageConfig;

import java.io.File;
import java.io.IOException;

/**
 * offline package loader
 */

public class OfflinePackageLoader implements ConfigSource {
    /**
     * Also caps the asset fallback in resolveResource: with the value 1, only one retry is made
     * per top-level call.
     */
    public static final int VERSION = 1;
    public static final String ENCODING = "UTF-8";
    /**
     * Set by checkUpdate. downloadPackage copies it into a local, so callbacks report against the
     * resource of the call that started the download, even if checkUpdate runs again meanwhile.
     */
    private KitResource currentPackage;
    /**
     * Guards the recursion in resolveResource. It is reset to 0 after the retry returns, so every
     * outer call gets its own single fallback.
     */
    private int retryCount = 0;

    @Override
    public ConfigResult loadResource(Context context, KitResource kitResource) {
        return resolveResource(context, kitResource);
    }

    @Override
    public void checkUpdate(final Context context, final KitResource kitResource, final ConfigListener listener) {
        currentPackage = kitResource;
        // The root string is concatenated directly. With type T, path p and version 3, the zip
        // goes to rootT/p.zip and the files to rootT/p/3/.
        final String spDir = StorageUtils.getRootPath(context) + kitResource.getType().toString() + File.separator;
        final String filePath = spDir + kitResource.getLowerCasePath() + ".zip";
        final String destDir = spDir + kitResource.getLowerCasePath() + File.separator + listener.getVersion() + File.separator;
        downloadPackage(context, listener, filePath, destDir, listener.getVersion());
    }

    private void downloadPackage(final Context context, final ConfigListener listener, final String filePath, final String destDir, final String packageVersion) {
        final KitResource pkg = currentPackage;
        new Downloader3(context)
                .setUrl(listener.getDownloadUrl())
                .download(filePath, new Downloader3.DownloadListener2() {
                    @Override
                    public void onStart(String hash) {
                        Logger5.debug("download start:" + listener.getDownloadUrl() + ",filepath:" + filePath);
                        DoraemonListenerRegistry.getInstance().notifyStatus(pkg, DoraemonStatus.DOWNLOADING);
                    }

                    @Override
                    public void onProgress(String hash, long downloaded, long total, File avatar, int totalTask, DownloadInfo2 info) {

                    }

                    @Override
                    public void onSuccess(String hash, File checked, int taskSeq, DownloadInfo2 info) {
                        Logger5.debug("download success, file path:" + checked.getPath());
                        DoraemonListenerRegistry.getInstance().notifyStatus(pkg, DoraemonStatus.DOWNLOADED);

                        // A hash mismatch stops here with VERIFY_FAILED; the zip is only deleted
                        // later, in the unzip callback.
                        if (verifyPackage(pkg, checked, listener)) {
                            unzipPackage(pkg, context, listener, checked, destDir, filePath, packageVersion);
                        }
                    }

                    @Override
                    public void onFailure(String hash, Exception ex, int errCode, DownloadInfo2 info) {
                        Logger5.debug("download failure, code:" + errCode + ", exception: " + ex);
                        // Failure only reports a status; no retry is attempted.
                        DoraemonListenerRegistry.getInstance().notifyStatus(pkg, DoraemonStatus.DOWNLOAD_FAILED);
                    }
                });
    }

    private boolean verifyPackage(KitResource pkg, File file, ConfigListener listener) {
        boolean verified = checkMd5(file, listener.getHash());

        DoraemonListenerRegistry.getInstance().notifyStatus(pkg, verified ? DoraemonStatus.VERIFIED : DoraemonStatus.VERIFY_FAILED);

        return verified;
    }

    private boolean checkMd5(File checked, String hash) {
        String md5 = null;
        try {
            md5 = Md5Util.computeFileMd5(checked);
            Logger5.debug("md5:" + md5 + ",hash:" + hash);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // An IOException leaves md5 null, and a null or empty md5 never passes, so a read error
        // counts as failed verification even when the expected hash is also empty.
        return !TextUtils.isEmpty(md5) && TextUtils.equals(md5, hash);
    }


    private void unzipPackage(final KitResource pkg, final Context context, final ConfigListener listener, File file, final String destDir, final String zipPath, final String packageVersion) {
        ZipUtil.unzip(file, destDir, new ZipUtil.UnzipListener() {
            @Override
            public void onComplete(String path) {
                // The zip is removed as soon as extraction reports back, before the result is
                // checked, so failed extractions remove it too.
                FileUtils3.deleteFile(zipPath);
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(destDir + path);
                    // path is relative to destDir; success needs that entry to exist and list at
                    // least one file.
                    if (file.exists() && file.listFiles().length > 0) {
                        Logger5.debug("unzip success,filepath:" + destDir);
                        UpgradeReporter.reportAppInfo(context, "Bi_offlinepackage_downloaded", listener);
                        // Recording the version and the "data" source is what makes
                        // resolveResource load from storage on its next call.
                        LegacyPreferences.putString(DoraemonPaths.getCurrentKey(pkg), listener.getVersion());
                        LegacyPreferences.putString(DoraemonPaths.getCurrentTypeKey(pkg), "data");
                        DoraemonListenerRegistry.getInstance().notifyStatus(pkg, DoraemonStatus.UNZIPPED);
                    } else {
                        Logger5.debug("unzip file do not exist");
                        DoraemonListenerRegistry.getInstance().notifyStatus(pkg, DoraemonStatus.UNZIP_FAILED);
                    }
                } else {
                    Logger5.debug("unzip failure");
                    DoraemonListenerRegistry.getInstance().notifyStatus(pkg, DoraemonStatus.UNZIP_FAILED);
                }
            }
        });
    }

    public <D extends KitResource> HybridPackage resolveResource(final Context context, final D resource) {
        // A missing entry reads as "", which matches neither branch, leaves the config null and
        // triggers the asset fallback below.
        String currentReference = LegacyPreferences.getString(DoraemonPaths.getCurrentTypeKey(resource), "");
        HJKitHybridPackageConfig hybridPackageConfig = null;
        String localUrl = "";
        String fileType = "";
        if (TextUtils.equals(currentReference, "asset")) {
            localUrl = getAssetPackageDir(context, resource);
            hybridPackageConfig = parseAssetConfig(context, localUrl);
            fileType = "asset://";
        } else if (TextUtils.equals(currentReference, "data")) {
            localUrl = getDataPackageDir(context, resource);
            hybridPackageConfig = parseDataConfig(localUrl);
            fileType = "data:/";
            LegacyPreferences.putString(DoraemonPaths.getDataHistoryName(resource), resource.getAlias());
        }

        HybridPackage mmpPackage = new HybridPackage();
        // When no config was parsed and no retry has been made yet, switch to the bundled package
        // and resolve again.
        if (hybridPackageConfig == null && retryCount < VERSION) {
            // Fall back once to the package bundled in the assets.
            String baseUrl = getBaseUrl(context, resource);
            LegacyPreferences.putString(DoraemonPaths.getCurrentKey(resource), baseUrl);
            // These writes persist, so later calls keep using assets until a new download records
            // "data" again. Setting the alias makes getAssetPackageDir look in the bundled alias
            // folder.
            LegacyPreferences.putString(DoraemonPaths.getCurrentTypeKey(resource), "asset");

            resource.setAlias(baseUrl);
            retryCount++;
            HybridPackage retried = resolveResource(context, resource);
            // If the asset config is also null, the inner call sees retryCount 1, skips the
            // fallback and returns an empty HybridPackage.
            retryCount = 0;
            return retried;
        } else if (hybridPackageConfig != null) {
            mmpPackage.setConfig(hybridPackageConfig);
            String resourcePath = fileType + localUrl + File.separator + hybridPackageConfig.getMainFileName();
            String assetsFolder = fileType + localUrl + File.separator;
            String version = "";
            // getVersion is read after setConfig. When it is null, the download URL is left as the
            // empty string.
            if (mmpPackage.getVersion() != null) {
                version = mmpPackage.getVersion() + hybridPackageConfig.getMainFileName();
            } else {
                Logger5.debug("config is null or base online url is null.");
            }
            mmpPackage.setName(resourcePath);
            mmpPackage.setLocalPath(assetsFolder);
            mmpPackage.setDownloadUrl(version);
            Logger5.debug("generate Assembled Resource, path:" + resourcePath);
        }
        return mmpPackage;
    }

    private String getAssetPackageDir(Context context, KitResource resource) {
        String dstPath = "doraemon" + File.separator + resource.getType().toString() + File.separator + resource.getLowerCasePath() + File.separator + resource.getAlias();
        String[] files = AssetUtils.listAssets(context, dstPath);
        // An empty or missing asset folder yields "", which makes the later config read fail and
        // leads to the fallback.
        if (files != null && files.length > 0) {
            return dstPath;
        } else {
            return "";
        }
    }

    private String getDataPackageDir(Context context, KitResource resource) {
        File file = new File(StorageUtils.getRootPath(context)
                + resource.getType().toString() + File.separator + resource.getLowerCasePath() + File.separator
                + resource.getAlias());
        // Both a missing folder and an empty one count as no stored package.
        if (!file.exists() || file.listFiles() == null || file.listFiles().length <= 0) {
            return "";
        }
        return file.getPath();
    }

    @Nullable
    private HJKitHybridPackageConfig parseAssetConfig(Context context, String dstPath) {
        HJKitHybridPackageConfig hybridPackageConfig = null;

        try {
            String config = AssetUtils.readAssetAsString(context, dstPath + File.separator + "mmpconfig.json");
            // Only JsonSyntaxException is caught. Other exceptions from reading or parsing
            // propagate to resolveResource.
            hybridPackageConfig = new Gson().fromJson(config, HJKitHybridPackageConfig.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return hybridPackageConfig;
    }

    @Nullable
    private HJKitHybridPackageConfig parseDataConfig(String dstPath) {
        HJKitHybridPackageConfig hybridPackageConfig = null;

        try {
            hybridPackageConfig = new Gson().fromJson(readConfigJson(dstPath), HJKitHybridPackageConfig.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return hybridPackageConfig;
    }

    private String readConfigJson(String dstPath) {
        // String.valueOf turns a null read into the text "null", which Gson parses to a null
        // config instead of throwing.
        return String.valueOf(FileUtils3.readFile(dstPath + File.separator + "mmpconfig.json", ENCODING));
    }

    private String getBaseUrl(Context context, KitResource resource) {
        String baseUrl = DoraemonManager.getAssetAlias(context, resource);
        // A null alias becomes "", so resolveResource never stores null in preferences or as the
        // alias.
        if (baseUrl == null) {
            baseUrl = "";
        }
        return baseUrl;
    }

}

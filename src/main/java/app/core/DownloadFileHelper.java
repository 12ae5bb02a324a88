/*
 * Builds <files dir>/download/<taskId>/<subTaskId>/<hash of url> as an absolute path without
 * creating any folder, so the same url always lands in the same file.
 */
package app.core;

import java.io.File;

/**
 * Where the files of an offline subtask are kept: one folder per task and subtask in the app's
 * files, each file named by the md5 of its url.
 */
public final class DownloadFileHelper {

    private DownloadFileHelper() {
    }

    public static String buildDownloadFilePath(String taskId, String subTaskId, String url) {
        File dir = new File(AppContext.getInstance().getContext().getFilesDir(),
                "download" + File.separator + taskId + File.separator + subTaskId);
        return new File(dir, Md5Util2.Hasher.hashUrl(url)).getAbsolutePath();
    }
}

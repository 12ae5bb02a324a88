/*
 * Holds string constants only; its private constructor prevents instances, so they are read as
 * IntentExtraKeys2.source and the like.
 */
package app.core;

/**
 * Extras of a listening subtask opened from the downloads: which downloads page opened it.
 */
public final class IntentExtraKeys2 {

    public static final String source = "downloader_source";

    public static final String downloaderSource = "downloaded_task_tab";

    private IntentExtraKeys2() {
    }
}

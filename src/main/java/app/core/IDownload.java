package app.core;

/**
 * The engine that fetches the files of downloads; it is registered with the download task manager.
 */
public interface IDownload {
}

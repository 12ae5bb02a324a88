/*
 * An immutable snapshot whose four public final fields are set once by the constructor, so showing
 * newer progress takes a new instance.
 */
package app.core;

/**
 * What a Downloader3 download has done so far: its url, target file and bytes written of the
 * whole length (0 while unknown).
 */
public class DownloadInfo2 {

    public final String url;
    public final String path;
    public final long downloaded;
    public final long total;

    public DownloadInfo2(String url, String path, long downloaded, long total) {
        this.url = url;
        this.path = path;
        this.downloaded = downloaded;
        this.total = total;
    }
}

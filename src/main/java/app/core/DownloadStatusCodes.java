/*
 * Constant integer status codes 1 through 4, with no behavior attached here.
 */
package app.core;

public class DownloadStatusCodes {

    public final static int STATUS_CODE_1 = 1;
    public final static int STATUS_CODE_2 = 2;
    public final static int STATUS_CODE_3 = 3;
    public final static int STATUS_CODE_4 = 4;

}

/*
 * Passes the target file to the library's file handler; subclasses implement its success and
 * failure callbacks.
 */
package com.quavivik.hjaudioplayer.data.net;

import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

/**
 * Downloads a response into the given file, whatever its content type.
 */
public abstract class AcceptFileAsyncHttpResponseHandler extends FileAsyncHttpResponseHandler {
    public AcceptFileAsyncHttpResponseHandler(File file) {
        super(file);
    }
}

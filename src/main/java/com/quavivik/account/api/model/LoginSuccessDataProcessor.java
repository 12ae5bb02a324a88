/*
 * Implements JsModelProcessor with a process method that does nothing: it reads none of its
 * arguments and never invokes the callback.
 */
package com.quavivik.account.api.model;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;

import app.core.JSCallback;
import app.core.JsModelProcessor;

public class LoginSuccessDataProcessor implements JsModelProcessor {
    
    @Override
    public <T extends BaseJSModelData> void process(Context context, T data, String token, JSCallback callback) {
    }
    
    public LoginSuccessDataProcessor() {
        super();
    }
}

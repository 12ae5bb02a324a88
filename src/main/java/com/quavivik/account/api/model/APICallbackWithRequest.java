package com.quavivik.account.api.model;

import org.jetbrains.annotations.Nullable;
import com.quavivik.interfaces.http.hj.AbsRequestData;

import app.core.KotlinMetadata;
import app.core.RequestCallback3;
import app.core.WebRequest;

@KotlinMetadata(metadataVersion = {1, 1, 6}, bytecodeVersion = {1, 0, 1}, kind = 1, data1 = "\0\u001a\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\b&\u0018\0*\b\b\0\u0010\u0001*\u00020\u00022\b\u0012\u0004\u0012\u0002H\u00010\u0003B\u0005\u00a2\u0006\u0002\u0010\u0004R\u001c\u0010\u0005\u001a\u0004\u0018\u00010\u0006X\u0096\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0007\u0010\b\"\u0004\b\t\u0010\n\u00a8\u0006\u000b", data2 = {"Lcom/quavivik/account/api/model/APICallbackWithRequest;", "D", "Lcom/quavivik/interfaces/http/hj/AbsRequestData;", "Lcom/quavivik/hsinterface/http/HJAPICallback;", "()V", "request", "Lcom/quavivik/interfaces/http/APIRequest;", "getRequest", "()Lcom/quavivik/interfaces/http/APIRequest;", "setRequest", "(Lcom/quavivik/interfaces/http/APIRequest;)V", "AccountSDK_release"})
public abstract class APICallbackWithRequest<D extends AbsRequestData> extends RequestCallback3<D> {
    @Nullable
    private WebRequest request;
    
    @Nullable
    public WebRequest getRequest() {
        return request;
    }
    
    public void setRequest(@Nullable
    WebRequest request) {
        this.request = request;
    }
    
    public APICallbackWithRequest() {
        super();
    }
}

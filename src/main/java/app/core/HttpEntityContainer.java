/*
 * Declares get and set accessors for an Apache HttpEntity and for a content type string.
 */
package app.core;

import org.apache.http.HttpEntity;

@Deprecated
public interface HttpEntityContainer
{
    void setHttpEntity(HttpEntity httpEntity);

    HttpEntity getHttpEntity();

    void setContentType(String str);

    String getContentType();
}

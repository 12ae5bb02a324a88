/*
 * Reads and stores a token, and reading may throw Volley's AuthFailureError.
 */
package app.core;

import com.android.volley.AuthFailureError;

public interface TokenProvider {
    String getToken() throws AuthFailureError;
    void setToken(String token);
}

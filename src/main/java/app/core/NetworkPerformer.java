/*
 * Executes one Volley request and returns its raw NetworkResponse, or throws VolleyError.
 */
package app.core;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

public interface NetworkPerformer {
	NetworkResponse performRequest(Request<?> restRequest) throws VolleyError;
}

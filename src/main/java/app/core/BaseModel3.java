/*
 * Abstract base for models that are built either empty or from a JSONObject; both constructors
 * ignore their input.
 */
package app.core;

import org.json.JSONObject;

public abstract class BaseModel3 {

	public BaseModel3() {}
	
	public BaseModel3(JSONObject json) {}
}

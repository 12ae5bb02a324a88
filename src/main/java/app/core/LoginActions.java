/*
 * Shared action string for a login button click, so the code that sends it and the code that
 * matches it use one value.
 */
package app.core;

public class LoginActions {
	public static final String ACTION_LOGIN_BUTTON_CLICKED = "com.quavivik.pass.onLoginBtnClicked";
}

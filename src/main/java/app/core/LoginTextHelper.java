/*
 * Returns the label for a login entry: empty without a context, the login_click string when
 * AccountManager3 reports no login, otherwise the display name.
 */
package app.core;

import android.content.Context;

import com.quavivik.normandy.R;

public class LoginTextHelper {

	public static String getLoginText(Context context) {
		
		if(context == null)
			return "";
		
		if(!AccountManager3.INSTANCE.isLogin(false)){
			 return context.getString(R.string.login_click);
		}else{
			return AccountManager3.INSTANCE.getDisplayName();
		}
		
		
	}

}

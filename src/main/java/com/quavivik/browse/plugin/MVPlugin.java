/*
 * Cordova plugin that handles only the "Share" action. It passes the string form of the first
 * argument to the hosting WebActivity when the activity is one, and reports success to the script
 * in every case. Any other action returns false, so Cordova treats it as not handled by this
 * plugin.
 */
package com.quavivik.browse.plugin;

import android.app.Activity;

import com.quavivik.browse.WebActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class MVPlugin extends CordovaPlugin {

  private static final String TAG = "MVPlugin";
  
  private static final String ACTION_SHAARE = "Share";

  @Override
  public boolean execute(String action, JSONArray args,
      CallbackContext callbackContext) throws JSONException {
    if(ACTION_SHAARE.equals(action)){
      Activity activity=cordova.getActivity();
      // The share data is forwarded only when the host is a WebActivity, but success is still
      // returned so the script's callback always fires for "Share".
      if(activity instanceof WebActivity && args!=null){
        ((WebActivity) activity).setShareData(args.get(0).toString());
      }
      callbackContext.success();
      return true;
    }
    return false;
  }

}

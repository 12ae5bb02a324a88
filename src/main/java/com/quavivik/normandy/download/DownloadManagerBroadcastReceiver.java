/*
 * Listens for package install and removal broadcasts and reports the package name to
 * DownloadManager as INSTALLED or UNINSTALLED. Other actions are ignored.
 */
package com.quavivik.normandy.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavivik.normandy.view.HJToolsEntryItemView.InstallState;

import app.core.DownloadManager;

public class DownloadManagerBroadcastReceiver extends BroadcastReceiver
{

	private static final String TAG = "DownloadManagerBroadcastReceiver";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if (Intent.ACTION_PACKAGE_ADDED.equalsIgnoreCase(action))
		{
			// For data "package:com.example.app" the scheme is "package", so skipping its length
			// plus one for the colon leaves "com.example.app". The removal branch below uses the
			// same step.
			String schemeWithData = intent.getData().getScheme();
			// strip the "scheme:" prefix to get the package name
			String pkgName = intent.getData().toString()
					.substring(schemeWithData.length() + 1);
			DownloadManager.getInstance().updateInstallState(pkgName, InstallState.INSTALLED);
		} else if (Intent.ACTION_PACKAGE_REMOVED.equalsIgnoreCase(action))
		{
			String schemeWithData = intent.getData().getScheme();
			String pkgName = intent.getData().toString()
					.substring(schemeWithData.length() + 1);
			DownloadManager.getInstance().updateInstallState(pkgName, InstallState.UNINSTALLED);
		}
	}

}

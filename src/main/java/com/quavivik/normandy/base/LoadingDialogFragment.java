/*
 * Shows the loading_dialog layout as a dialog with no title: onCreate sets the no-title style,
 * onCreateDialog takes the framework's dialog and gives its window a gray background, and
 * onCreateView supplies the content.
 */
package com.quavivik.normandy.base;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.normandy.R;

public class LoadingDialogFragment extends DialogFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The style must be set here, before onCreateDialog builds the dialog; getTheme passes the
		// current theme through unchanged.
		setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the layout parameters on the XML root are dropped.
		return inflater.inflate(R.layout.loading_dialog, null);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.GRAY));
		return dialog;
	}
}

/*
 * Shows the loading_dialog layout in a framework DialogFragment with no title bar and a gray
 * window background.
 */
package com.quavivik.normandy.fragment;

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

public class LoadingDialogFragment extends DialogFragment
{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, before the dialog is built. getTheme() keeps the current theme
        // while only the style changes.
        setStyle( DialogFragment.STYLE_NO_TITLE,getTheme()); 
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.loading_dialog, null);
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        // Runs after the base class builds the dialog, so the gray fill replaces its default
        // window background.
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.GRAY));
        return d;
      }
}

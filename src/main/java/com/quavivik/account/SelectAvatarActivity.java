/*
 * A short-lived screen that launches either the camera or the gallery picker and lands the chosen
 * image in one cache file. It then passes that file's path, with the user id, to CropImageActivity
 * and finishes. The request code sent in the intent extra doubles as the activity-result request
 * code, so onActivityResult knows which source answered.
 */
package com.quavivik.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.quavivik.account.app.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.core.StoragePaths;

/**
 * Takes a photo (request 102) or picks one from the gallery (request 101), then hands it to the
 * crop screen for the given user's avatar.
 */
public class SelectAvatarActivity extends Activity {
    public static final int REQUEST_ALBUM = 101;
    public static final int REQUEST_CAMERA = 102;
    private static final String EXTRA_REQUEST = "request";
    private static final String EXTRA_USER_ID = "user_id";
    /**
     * The file name is fixed, so each pick overwrites the previous one in the external cache
     * folder.
     */
    private static final String PICKED_IMAGE_NAME = "avatar_picked";

    private File picked;

    public static void start(Context context) {
        startTo(context, REQUEST_ALBUM, null);
    }

    /**
     * Any request value other than REQUEST_CAMERA opens the gallery. A non-Activity context needs
     * FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public static void startTo(Context context, int request, String userId) {
        Intent intent = new Intent(context, SelectAvatarActivity.class);
        intent.putExtra(EXTRA_REQUEST, request);
        intent.putExtra(EXTRA_USER_ID, userId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the restore check, so a recreated screen still knows where the picture lives
        // when its result arrives.
        picked = new File(StoragePaths.getExternalCachePath(this), PICKED_IMAGE_NAME);
        // After a recreation the picker has already been started; launching it again would open a
        // second camera or gallery.
        if (savedInstanceState != null) {
            return;
        }
        int request = getIntent().getIntExtra(EXTRA_REQUEST, REQUEST_ALBUM);
        Intent intent;
        if (request == REQUEST_CAMERA) {
            // The camera writes straight into picked, so REQUEST_CAMERA needs no copy.
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picked));
        } else {
            intent = new Intent(Intent.ACTION_PICK).setType("image/*");
        }
        startActivityForResult(intent, request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or a failed copy skips the crop screen; finish runs in every case.
        if (resultCode == RESULT_OK && (requestCode == REQUEST_CAMERA || copyPicked(data))) {
            CropImageActivity.start(this, picked.getAbsolutePath(), getIntent().getStringExtra(EXTRA_USER_ID));
        }
        finish();
    }

    /** Copies the gallery's image into the app's cache, where the crop screen reads it. */
    private boolean copyPicked(Intent data) {
        if (data == null || data.getData() == null) {
            return false;
        }
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(picked)) {
            byte[] buffer = new byte[8192];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // A null stream from the resolver means nothing was copied, and reports false.
            return in != null;
        } catch (IOException e) {
            return false;
        }
    }
}

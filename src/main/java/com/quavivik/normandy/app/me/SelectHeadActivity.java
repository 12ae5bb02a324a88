/*
 * Lets the user pick a new avatar from the gallery or take one with the camera. The chosen image
 * is then cropped into a new temporary file and uploaded. Each step is started with
 * startActivityForResult, and onActivityResult sends each request code to the next step: pick or
 * photo leads to crop, and crop leads to upload. Both temporary URIs are saved in the instance
 * state so the chain can continue if the activity is recreated while another app is in front. Any
 * cancelled or failed step closes the screen.
 */
package com.quavivik.normandy.app.me;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavivik.account.api.model.UserInfo;
import com.quavivik.hsbase.activity.HSBaseActivity;
import com.quavivik.normandy.QuavivikApplication;
import com.quavivik.normandy.R;

import app.core.AccountAPI;
import app.core.AccountManager2;
import app.core.CardIdParser;
import app.core.EventTracker2;
import app.core.Holder;
import app.core.NetworkUtils3;
import app.core.SdkMeta;
import app.core.TempPhotoFiles;
import app.core.ToastUtils3;
import app.core.UploadTypeHelper;
import app.core.UserSession;
import app.core.WeakListenerRegistry;

@SdkMeta(values = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"})
public class SelectHeadActivity extends HSBaseActivity {
    public static final int REQUEST_CODE_TAKE_PHOTO = 1101;
    public static final int REQUEST_CODE_PHOTO_PICKED_WITH_DATA = 1102;
    public static final int REQUEST_CROP_PHOTO = 1103;
    // The file the camera writes into. It must survive until the camera result arrives, because
    // that result is read from this URI rather than from the returned intent.
    private Uri tempAvatarUri;
    // The crop output file; uploadAvatar reads its path.
    private Uri outAvatarUri;
    private TextView take_photo;
    private TextView choose_from_gallery;

    View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.choose_from_gallery:
                    try {
                        // Any exception while starting the picker is treated as having no gallery
                        // app: a toast is shown and the screen closes.
                        startActivityForResult(TempPhotoFiles.createPickPhotoIntent(100), REQUEST_CODE_PHOTO_PICKED_WITH_DATA);
                    } catch (Exception e) {
                        ToastUtils3.show(getString(R.string.no_gallery_app));
                        SelectHeadActivity.this.finish();
                    }
                    break;

                case R.id.take_photo:
                    // If no temporary URI can be created, nothing is started and the screen stays
                    // open.
                    tempAvatarUri = TempPhotoFiles.createTempImageUri();
                    if (tempAvatarUri != null) {
                        Intent tempPhotoIntent = TempPhotoFiles.createTakePhotoIntent(tempAvatarUri);
                        // Checks that some activity can handle the camera intent before starting
                        // it; otherwise a toast is shown and the screen closes.
                        if (tempPhotoIntent.resolveActivity(getPackageManager()) != null) {
                            startActivityForResult(tempPhotoIntent, REQUEST_CODE_TAKE_PHOTO);
                        } else {
                            ToastUtils3.show(getString(R.string.no_camera));
                            SelectHeadActivity.this.finish();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the URIs that were saved before recreation, so that a camera or crop result
            // that comes back afterwards still finds its files.
            tempAvatarUri = savedInstanceState.getParcelable("tempAvatarUri");
            outAvatarUri = savedInstanceState.getParcelable("outAvatarUri");
        }
        setContentView(R.layout.widget_dialog_choose_photo);

        take_photo = (TextView) findViewById(R.id.take_photo);
        choose_from_gallery = (TextView) findViewById(R.id.choose_from_gallery);
        choose_from_gallery.setOnClickListener(myOnClickListener);
        take_photo.setOnClickListener(myOnClickListener);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("tempAvatarUri", tempAvatarUri);
        outState.putParcelable("outAvatarUri", outAvatarUri);
    }

    @Override
    protected boolean isWithActionBar() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, including the user cancelling a step, ends the whole
        // flow.
        if (resultCode != Activity.RESULT_OK) {

            SelectHeadActivity.this.finish();
            return;
        }

        // The three checks are separate, but a request code matches at most one of them. The photo
        // and pick branches differ only in the crop source: the camera's temporary file, or the
        // URI returned by the gallery.
        if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
            outAvatarUri = TempPhotoFiles.createTempImageUri();
            if (outAvatarUri != null) {
                startActivityForResult(TempPhotoFiles.createCropIntent(tempAvatarUri, outAvatarUri, 200), REQUEST_CROP_PHOTO);
            }
        }

        if (requestCode == REQUEST_CODE_PHOTO_PICKED_WITH_DATA) {
            outAvatarUri = TempPhotoFiles.createTempImageUri();
            if (outAvatarUri != null) {
                startActivityForResult(TempPhotoFiles.createCropIntent(data.getData(), outAvatarUri, 200), REQUEST_CROP_PHOTO);
            }
        }

        // The network is checked before uploading, so an offline user gets a toast instead of a
        // failed upload.
        if (requestCode == REQUEST_CROP_PHOTO) {
            if (!NetworkUtils3.isNetworkAvailable(QuavivikApplication.getInstance2().getApplicationContext())) {
                ToastUtils3.show(getResources().getString(R.string.networkIsUnavailable));
                finish();
                return;
            }
            uploadAvatar();
            // The screen closes right after the upload starts, without waiting for the server's
            // answer.
            SelectHeadActivity.this.finish();
        }
    }

    private void uploadAvatar() {
        ToastUtils3.show(getString(R.string.upload_ing));
        UploadTypeHelper.setUploadType("image", "jpg");
        // The upload is keyed by the current user's ID, formatted by CardIdParser, and sends the
        // cropped file found at outAvatarUri's path.
        AccountAPI.getUserInfoWithPath(CardIdParser.format(UserSession.instance.getUserId().longValue()), outAvatarUri.getPath(), new Holder() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                UserInfo userInfo = AccountManager2.getInstance().getUserInfo();
                // The response body is stored as the new avatar value. The current time in
                // milliseconds is set as the avatar timestamp before the updated user info is
                // merged back into AccountManager2.
                userInfo.setAvatar(content);
                userInfo.setAvatarTimeStamp(String.valueOf(System.currentTimeMillis()));
                AccountManager2.getInstance().mergeUserInfo(userInfo);
                WeakListenerRegistry.getInstance().notifyHide();
                EventTracker2.instance.event(SelectHeadActivity.this, "account_img")
                        .put("result", "success").post();
                ToastUtils3.show(getString(R.string.upload_avatar_success));
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable throwable) {
                // On failure, only the toast is shown; the cached user info is left unchanged and
                // no tracking event is posted.
                ToastUtils3.show(getString(R.string.upload_fail));
            }
        });
    }
}

/*
 * Process-wide singleton that holds the picker's colour theme, shows a two-option dialog for
 * taking a photo or choosing from the gallery, and stores the Callback for picked paths or
 * messages. showChoosePhotoDialog hands control to SelectCameraOrAlbumBlankActivity with the
 * chosen mode. The theme getters read whichever ShareTheme was set last, so setTheme should run
 * before any UI reads them.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.quavivik.league.view.input.model.ImageItem;
import com.quavivik.imageselector.R;
import com.quavivik.imageselector.SelectCameraOrAlbumBlankActivity;

import java.util.ArrayList;

public class PhotoPickerHelper {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and all callers
     * share the theme, dialog and callback fields.
     */
    private static PhotoPickerHelper INSTANCE = new PhotoPickerHelper();
    public static final int MODE_TAKE_PHOTO = 0;
    public static final int MODE_GALLERY = 1;

    public static PhotoPickerHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The default theme has an opaque white background, opaque black text, no shadow and no
     * padding resource. setTheme replaces the whole object.
     */
    private ShareTheme theme = new ShareTheme.Builder()
            .setAccentColor(0xff4fb64c)
            .setBackgroundColor(0xffFFFFFF)
            .setTextColor(0xFF000000)
            .setShadowColor(0)
            .setCheckIconRes(R.drawable.image_seletor_icon_select_btn)
            .setSpinnerRes(R.drawable.image_selector_spinner_ab_default_green)
            .setPaddingRes(0)
            .build();

    public void setTheme(ShareTheme theme) {
        this.theme = theme;
    }

    public int getAccentColor() {
        return theme.getAccentColor();
    }

    public int getBackgroundColor() {
        return theme.getBackgroundColor();
    }

    public int getTextColor() {
        return theme.getTextColor();
    }

    public int getShadowColor() {
        return theme.getShadowColor();
    }

    public int getCheckIconRes() {
        return theme.getCheckIconRes();
    }

    public int getSpinnerRes() {
        return theme.getSpinnerRes();
    }

    public int getPaddingRes() {
        return theme.getPaddingRes();
    }

    /**
     * LightingColorFilter multiplies each channel by the accent and then adds the accent. A black
     * pixel therefore becomes exactly the accent colour, while a white pixel becomes twice the
     * accent, clamped at 255 per channel.
     */
    public ColorFilter createColorFilter() {
        return new LightingColorFilter(getAccentColor(), getAccentColor());
    }

    private Dialog dialog;

    public void showChoosePhotoDialog(final Context context, final ArrayList<ImageItem> images, final int maxCount) {
        View view = LayoutInflater.from(context).inflate(R.layout.image_selector_widget_dialog_choose_photo, null);

        //实例化显示的对话界面对象
        dialog = new Dialog(context);
        //取消标题显示，否则会显示一个空白的标题栏
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //将对话框的背景设置为透明的
        dialog.getWindow().setBackgroundDrawableResource(R.color.image_selector_transparent);
        //将布局文件显示到对话框中
        dialog.setContentView(view);
        // Both listeners use this local instead of the field, so each one dismisses its own dialog
        // even if a later call has replaced the field.
        final Dialog shown = dialog;

        View chooseFromGallery = view.findViewById(R.id.choose_from_gallery);
        chooseFromGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shown.dismiss();
                dialog = null;

                // context must be an Activity, otherwise this cast throws ClassCastException. Only
                // the gallery path forwards the current images and maxCount.
                SelectCameraOrAlbumBlankActivity.start(((Activity) context), images, maxCount, PhotoPickerHelper.MODE_GALLERY);
            }
        });

        View takePhoto = view.findViewById(R.id.take_photo);
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Camera mode passes only the mode, with no image list or limit.
                SelectCameraOrAlbumBlankActivity.start(((Activity) context), MODE_TAKE_PHOTO);
                shown.dismiss();
                dialog = null;
            }
        });

        dialog.show();
    }

    /**
     * Stored for other components to fetch through getCallback. It stays null until setCallback is
     * called.
     */
    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public Callback getCallback() {
        return callback;
    }

    public interface Callback {
        void onImagesPicked(ArrayList<String> photoPaths);
        void showMessage(String errorMsg);
    }
}

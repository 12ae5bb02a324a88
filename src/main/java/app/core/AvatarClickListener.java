/*
 * Callback for a click on an avatar view, passing the clicked view.
 */
package app.core;

import android.view.View;

/**
 * Desc: 头像点击事件回调接口
 */

public interface AvatarClickListener {
    void onAvatarViewClick(View v);
}

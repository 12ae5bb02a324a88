/*
 * Supplies an AnimatedImageView with thirty-one shake drawables in order, each wrapped in an
 * AnimatedImageView.u2cb together with a number: 25 for the first thirty frames and 250 for the
 * last.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;

import com.instabug.library.R;
import com.instabug.library.internal.view.AnimatedImageView;

public class ShakeFrameProvider extends FrameProvider {

    /**
     * Passes the context and log tag straight to FrameProvider; nothing else is set up here.
     */
    public ShakeFrameProvider(Context ctx, String logTag) {
        super(ctx, logTag);
    }

    /**
     * Builds a new array on every call, so a caller that changes it does not affect later calls.
     * Index i holds frame i + 1, for i from 0 to 30, and the final entry carries 250, ten times
     * the 25 of every other frame; a frame appended after it would take that last place instead.
     */
    @Override
    public AnimatedImageView.u2cb[] getFrames(Resources res, String packageName) {
        return new AnimatedImageView.u2cb[] {new AnimatedImageView.u2cb(R.drawable.instabug_img_shake_frame_1, 25), new AnimatedImageView.u2cb(R.drawable.instabug_img_shake_frame_2, 25), new AnimatedImageView.u2cb(R.drawable.instabug_img_shake_frame_3, 25), new AnimatedImageView.u2cb(R.drawable.instabug_img_shake_frame_4, 25), new AnimatedImageView.u2cb(R.drawable.instabug_img_shake_frame_5, 25), new AnimatedImageView.u2cb(R.drawable.instabug_img_shake_frame_6, 25), new AnimatedImageView.u2cb(R.drawable.instabug_img_shake_frame_7, 25), new AnimatedImageView.u2cb(R.drawable.instabug_img_shake_frame_8, 25), new AnimatedImageView.u2cb(R.drawable.instabug_img_shake_frame_9, 25), new AnimatedImageView.u2cb(R.drawable.instabug_img_shake_frame_10, 25), new AnimatedImageView.u2cb(R.drawable.instabug_img_shake_frame_11, 25), new AnimatedImageView.u2cb(R.drawable.instabug_img_shake_frame_12, 25), new AnimatedImageView.u2cb(R.drawable.instabug_img_shake_frame_13, 25), new AnimatedImageView.u2cb(R.drawable.instabug_img_shake_frame_14, 25), new AnimatedImageView.u2cb(R.drawable.instabug_img_shake_frame_15, 25), new AnimatedImageView.u2cb(R.drawable.instabug_img_shake_frame_16, 25), new AnimatedImageView.u2cb(R.drawable.instabug_img_shake_frame_17, 25), new AnimatedImageView.u2cb(R.drawable.instabug_img_shake_frame_18, 25), new AnimatedImageView.u2cb(R.drawable.instabug_img_shake_frame_19, 25), new AnimatedImageView.u2cb(R.drawable.instabug_img_shake_frame_20, 25), new AnimatedImageView.u2cb(R.drawable.instabug_img_shake_frame_21, 25), new AnimatedImageView.u2cb(R.drawable.instabug_img_shake_frame_22, 25), new AnimatedImageView.u2cb(R.drawable.instabug_img_shake_frame_23, 25), new AnimatedImageView.u2cb(R.drawable.instabug_img_shake_frame_24, 25), new AnimatedImageView.u2cb(R.drawable.instabug_img_shake_frame_25, 25), new AnimatedImageView.u2cb(R.drawable.instabug_img_shake_frame_26, 25), new AnimatedImageView.u2cb(R.drawable.instabug_img_shake_frame_27, 25), new AnimatedImageView.u2cb(R.drawable.instabug_img_shake_frame_28, 25), new AnimatedImageView.u2cb(R.drawable.instabug_img_shake_frame_29, 25), new AnimatedImageView.u2cb(R.drawable.instabug_img_shake_frame_30, 25), new AnimatedImageView.u2cb(R.drawable.instabug_img_shake_frame_31, 250)};
    }
}

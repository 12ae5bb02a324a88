package app.core;

import app.core.u2bbu1d44;

/**
 * 数量发生变化监听
 */
@u2bbu1d44(ˊ = {1, 1, 6}, ˋ = {"Lcom/quavivik/hstask/teacher/gratuity/GratuityCountUpdateListener;", "",
        "onGratuityCountUpdate", "", "hstask_release"}, ˎ = 1, ˏ = "\0\u0010\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\bf\u0018\u00002\u00020\u0001J\b\u0010\u0002\u001a\u00020\u0003H&\u00a8\u0006\u0004", ॱ = {1,
        0, 1})
public abstract interface GratuityCountUpdateListener {

    public abstract void onGratuityCountUpdate();
}

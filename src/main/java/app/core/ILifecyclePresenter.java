package app.core;

@ClassMetadata(mv = {1, 1, 1}, d2 = {"Lcom/quavivik/hsbase/mvp/ILifecyclePresenter;", "Lcom/quavivik/hsbase/mvp/IMVPPresenter;", "onDestroy", "", "HSBase-compileReleaseKotlin"}, k = 1, d1 = "\u0000\u0010\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u0002\n\u0000\bf\u0018\u00002\u00020\u0001J\b\u0010\u0002\u001a\u00020\u0003H&\u00a8\u0006\u0004", bv = {1, 0, 0})
public interface ILifecyclePresenter extends IMVPPresenter {
    void onDestroy();
}

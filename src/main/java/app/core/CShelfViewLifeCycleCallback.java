package app.core;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import android.os.Bundle;

import com.quavivik.cshelf.view.listener.ICShelfViewCallback;

@ClassMetadata(metadataVersion = {1, 1, 1}, strings = {"Lcom/quavivik/cshelf/CShelfViewLifeCycleCallback;", "", "onViewCreate", "", "arguments", "Landroid/os/Bundle;", "viewCallback", "Lcom/quavivik/cshelf/view/listener/ICShelfViewCallback;", "onViewDestroy", "onViewVisibleChange", "visible", "", "library-compileReleaseKotlin"}, kind = 1, data = "\0$\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u000b\n\0\bf\u0018\u00002\u00020\u0001J\u001a\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u00052\b\u0010\u0006\u001a\u0004\u0018\u00010\u0007H&J\b\u0010\b\u001a\u00020\u0003H&J\u0010\u0010\t\u001a\u00020\u00032\u0006\u0010\n\u001a\u00020\u000bH&\u00a8\u0006\f", bytecodeVersion = {1, 0, 0})
public interface CShelfViewLifeCycleCallback {
    void onViewDestroy();

    void onViewVisibleChange(boolean visible);

    void onViewCreate(@NotNull Bundle arguments, @Nullable ICShelfViewCallback viewCallback);
}

/*
 * Callback for a click on a view element, given the view, an optional model payload and a non-null
 * element type string, returning a boolean result.
 */
package app.core;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import android.view.View;

import com.quavivik.cshelf.data.model.BaseModel;

public interface ElementClickListener {

    /**
     * element点击回调
     */
    boolean onElementClick(@NotNull View view, @Nullable BaseModel<?> floatClickEvent, @NotNull String elementType);
}

/*
 * A caller may either block on checkNetworkUsable or pass a Kotlin function that receives the
 * answer.
 */
package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Tells whether the network can be used for downloads, at once or through a callback.
 */
public interface INetwork {
    boolean checkNetworkUsable();

    /**
     * The function gets true when the network is usable.
     */
    void checkNetworkUsableAsync(Function1<? super Boolean, Unit> callback);
}

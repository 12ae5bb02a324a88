package app.core;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 6}, bv = {1, 0, 1}, k = 3, d1 = "\0\b\n\0\n\u0002\u0010\u0002\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", d2 = {"<anonymous>", "", "run"})
final class IconChangeRunnable implements Runnable {
    final kotlin.jvm.functions.Function0<kotlin.Unit> iconChangeCallback;
    
    @java.lang.Override()
    public final void run() {
        iconChangeCallback.invoke();
    }
    
    IconChangeRunnable(kotlin.jvm.functions.Function0<kotlin.Unit> iconChangeCallback) {
        this.iconChangeCallback = iconChangeCallback;
    }
}

/*
 * Two static helpers pick the continuation a coroutine should resume. normalizeContinuation asks
 * the context's ContinuationInterceptor, if any, to wrap the continuation, and
 * interceptContinuationIfNeeded swaps a CoroutineImpl for its facade. Each falls back to its own
 * input when no replacement exists, so a non-null argument never yields null.
 */
package app.core;

import org.jetbrains.annotations.NotNull;
import kotlin.Metadata;
import kotlin.coroutines.experimental.Continuation;
import kotlin.coroutines.experimental.ContinuationInterceptor;
import kotlin.coroutines.experimental.CoroutineContext;
import kotlin.coroutines.experimental.jvm.internal.CoroutineImpl;
import kotlin.jvm.internal.Intrinsics;


@Metadata(mv = {1, 1, 7}, d1 = {"interceptContinuationIfNeeded", "Lkotlin/coroutines/experimental/Continuation;", "T", "context", "Lkotlin/coroutines/experimental/CoroutineContext;", "continuation", "normalizeContinuation", "kotlin-stdlib"}, k = 2, d2 = "", bv = {1, 0, 2})
public final class ContinuationsKt {
    @NotNull
    public static final <T> Continuation<T> normalizeContinuation(@NotNull CoroutineContext $receiver, @NotNull Continuation<? super T> continuation) {
        Continuation continuation2;
        Intrinsics.checkParameterIsNotNull($receiver, "context");
        Intrinsics.checkParameterIsNotNull(continuation, "continuation");
        // The interceptor is looked up by its Key, and a context without one gives null, which
        // skips wrapping.
        ContinuationInterceptor interceptor = (ContinuationInterceptor) $receiver.get((CoroutineContext.Key) ContinuationInterceptor.Key);
        if (interceptor != null) {
            continuation2 = interceptor.interceptContinuation(continuation);
            // A null from the interceptor is handled the same as having no interceptor.
            if (continuation2 != null) {
                return continuation2;
            }
        }
        continuation2 = continuation;
        return continuation2;
    }

    @NotNull
    public static final <T> Continuation<T> interceptContinuationIfNeeded(@NotNull Continuation<? super T> $receiver) {
        Intrinsics.checkParameterIsNotNull($receiver, "continuation");
        // Any continuation that is not a CoroutineImpl becomes null here and is returned as is.
        CoroutineImpl coroutineImpl = (CoroutineImpl) (!($receiver instanceof CoroutineImpl) ? null : $receiver);
        Continuation facade;
        if (coroutineImpl != null) {
            facade = coroutineImpl.getFacade();
            if (facade != null) {
                return facade;
            }
        }
        facade = $receiver;
        return facade;
    }
}

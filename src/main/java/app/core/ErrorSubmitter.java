package app.core;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@KotlinMetadata(mv = {1, 1, 5}, bv = {1, 0, 1}, k = 1, d1 = {"\u0000\u0018\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0000\n\u0002\u0010\u0002\n\u0000\n\u0002\u0010\u000e\n\u0002\b\u0003\bf\u0018\u00002\u00020\u0001J$\u0010\u0002\u001a\u00020\u00032\n\b\u0002\u0010\u0004\u001a\u0004\u0018\u00010\u00052\u0006\u0010\u0006\u001a\u00020\u00052\u0006\u0010\u0007\u001a\u00020\u0005H&\u00a8\u0006\b"}, d2 = {"Lcom/quavivik/hsibusiness/mmp/IMMPErrorSubmit;", "", "submitError", "", "module", "", "errorCode", "errorInfo", "businesslib_release"})
public interface ErrorSubmitter {

    /**
     * 发送错误事件
     *
     * @param module 上报错误事件的业务模块，可省略，省略时使用默认模块
     * @param errorCode 错误码
     * @param errorInfo 错误描述
     */
    void submitError(@Nullable String module, @NotNull String errorCode, @NotNull String errorInfo);

    @KotlinMetadata(mv = {1, 1, 5}, bv = {1, 0, 1}, k = 3)
    public final class DefaultArgs {

        public static void submitErrorDefault(ErrorSubmitter errorSubmitter, String module, String errorCode, String errorInfo, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: submitError");
            }
            if ((mask & 1) != 0) {
                module = "com.quavivik.normandy";
            }
            errorSubmitter.submitError(module, errorCode, errorInfo);
        }
    }
}

package app.core;

/**
 * 对数据集的更新监听
 */
@KotlinMetadata(mv = {1, 1, 1}, d2 = {"Lcom/examplecorp/hsbase/mvp/DataUpdateListener;", "", "HSBase-compileReleaseKotlin"}, k = 1, d1 = "\0\n\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\bf\u0018\u00002\u00020\u0001\u00a8\u0006\u0002", bv = {1,
        0, 0})
public interface DataUpdateListener {
}

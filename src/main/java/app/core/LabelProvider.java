package app.core;

/**
 * 文本提供者。
 */

public interface LabelProvider {

    /**
     * 获取标签
     */
    String getLabel();
}

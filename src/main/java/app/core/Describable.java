/*
 * Single-method contract for objects that can return a text description.
 */
package app.core;

public interface Describable {

    /**
     * 获取描述信息
     */
    String getDescription();
}

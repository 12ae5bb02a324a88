/*
 * Holds a single integer mode that defaults to MODE_ONE. setMode returns the same object, so calls
 * can be chained.
 */
package app.core;

public class ConfigOptions {

    public static final int MODE_ONE = 0x01;

    public static final int MODE_TWO = 0x02;

    /**
     * This is a public, non-final shared instance, so a setMode call on it changes the mode seen
     * by every reader.
     */
    public static ConfigOptions DEFAULT_OPTIONS = create();

    /**
     * 模式
     */
    private int mode = MODE_ONE;

    /**
     * 创建默认配置
     * 
     * @return 返回配置实例
     */
    public static ConfigOptions create() {
        return new ConfigOptions();
    }

    /**
     * 设置模式
     * 
     * @param mode 模式
     * @return 当前配置对象
     */
    public ConfigOptions setMode(int mode) {
        this.mode = mode;
        return this;
    }

    /**
     * 获取模式
     * 
     * @return 模式 ,默认为模式1
     */
    public int getMode() {
        return this.mode;
    }

}

/*
 * State codes counting up from ERROR at 0, giving PREPARING 1 and PLAYING 2.
 */
package app.core;

public class PlayerState {
    /**
     * 错误状态
     */
    public static final int ERROR = 0;
    /**
     * 正在准备
     */
    public static final int PREPARING = ERROR + 1;
    /**
     * 加载完成, 正在播放
     */
    public static final int PLAYING = PREPARING + 1;
}

/*
 * Maps each LazyThreadSafetyMode ordinal to a case number so an int switch can choose a branch:
 * SYNCHRONIZED 1, PUBLICATION 2, NONE 3; other slots stay 0.
 */
package app.core;

import kotlin.LazyThreadSafetyMode;

/**
 * LazyThreadSafetyMode 的 when 分支映射表
 */
public final class LazyModeSwitchMap {
    public static final int[] $SwitchMap$kotlin$LazyThreadSafetyMode = new int[LazyThreadSafetyMode.values().length];

    static {
        $SwitchMap$kotlin$LazyThreadSafetyMode[LazyThreadSafetyMode.SYNCHRONIZED.ordinal()] = 1;
        $SwitchMap$kotlin$LazyThreadSafetyMode[LazyThreadSafetyMode.PUBLICATION.ordinal()] = 2;
        $SwitchMap$kotlin$LazyThreadSafetyMode[LazyThreadSafetyMode.NONE.ordinal()] = 3;
    }
}

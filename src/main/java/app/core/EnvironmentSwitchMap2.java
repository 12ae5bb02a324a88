/*
 * Holds five identical lookup tables, each indexed by HJEnvironment ordinal. ENV_ALPHA maps to 1,
 * ENV_BETA maps to 2, and every other constant keeps the default 0. A switch over
 * table[env.ordinal()] with cases 1 and 2 and a default can then branch on the environment. Table
 * sizes follow HJEnvironment.values().length, so a constant added to the enum gets a slot that
 * stays 0 until it is assigned below.
 */
package app.core;

import com.quavivik.framework.env.HJEnvironment;


public final class EnvironmentSwitchMap2 {
    /**
     * This first table is allocated at its declaration. The four tables below are final fields
     * without an initializer, so they must be assigned exactly once in the static block.
     */
    public static final int[] $SwitchMap$com$quavivik$framework$env$HJEnvironment = new int[HJEnvironment.values().length];
    public static final int[] $SwitchMap$com$quavivik$framework$env$HJEnvironment$;
    public static final int[] $SwitchMap$com$quavivik$framework$env$HJEnvironment$$;
    public static final int[] $SwitchMap$com$quavivik$framework$env$HJEnvironment$$$;
    public static final int[] $SwitchMap$com$quavivik$framework$env$HJEnvironment$$$$;

    static {
        // For example, with ENV_BETA at ordinal 1, table[1] becomes 2, while a third constant at
        // ordinal 2 reads 0 and falls to a switch default.
        $SwitchMap$com$quavivik$framework$env$HJEnvironment[HJEnvironment.ENV_ALPHA.ordinal()] = 1;
        $SwitchMap$com$quavivik$framework$env$HJEnvironment[HJEnvironment.ENV_BETA.ordinal()] = 2;
        $SwitchMap$com$quavivik$framework$env$HJEnvironment$ = new int[HJEnvironment.values().length];
        $SwitchMap$com$quavivik$framework$env$HJEnvironment$[HJEnvironment.ENV_ALPHA.ordinal()] = 1;
        $SwitchMap$com$quavivik$framework$env$HJEnvironment$[HJEnvironment.ENV_BETA.ordinal()] = 2;
        $SwitchMap$com$quavivik$framework$env$HJEnvironment$$ = new int[HJEnvironment.values().length];
        $SwitchMap$com$quavivik$framework$env$HJEnvironment$$[HJEnvironment.ENV_ALPHA.ordinal()] = 1;
        $SwitchMap$com$quavivik$framework$env$HJEnvironment$$[HJEnvironment.ENV_BETA.ordinal()] = 2;
        $SwitchMap$com$quavivik$framework$env$HJEnvironment$$$ = new int[HJEnvironment.values().length];
        $SwitchMap$com$quavivik$framework$env$HJEnvironment$$$[HJEnvironment.ENV_ALPHA.ordinal()] = 1;
        $SwitchMap$com$quavivik$framework$env$HJEnvironment$$$[HJEnvironment.ENV_BETA.ordinal()] = 2;
        $SwitchMap$com$quavivik$framework$env$HJEnvironment$$$$ = new int[HJEnvironment.values().length];
        $SwitchMap$com$quavivik$framework$env$HJEnvironment$$$$[HJEnvironment.ENV_ALPHA.ordinal()] = 1;
        $SwitchMap$com$quavivik$framework$env$HJEnvironment$$$$[HJEnvironment.ENV_BETA.ordinal()] = 2;
    }
}

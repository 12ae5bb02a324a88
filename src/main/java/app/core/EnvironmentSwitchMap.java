/*
 * Maps each HJEnvironment constant's ordinal to a case number, 1 for alpha, 2 for beta and 3 for
 * release, so a switch over the enum can branch on plain ints.
 */
package app.core;

import kotlin.Metadata;
import com.quavivik.framework.env.HJEnvironment;

@Metadata(bv = {1, 0, 0}, k = 3, mv = {1, 1, 1})
public final class EnvironmentSwitchMap {
    // Sized by the enum's constant count; the entry for any other constant stays 0, which matches
    // none of the numbered cases.
    public static final int[] $SwitchMap$com$quavivik$framework$env$HJEnvironment = new int[HJEnvironment.values().length];

    static {
        $SwitchMap$com$quavivik$framework$env$HJEnvironment[HJEnvironment.ENV_ALPHA.ordinal()] = 1;
        $SwitchMap$com$quavivik$framework$env$HJEnvironment[HJEnvironment.ENV_BETA.ordinal()] = 2;
        $SwitchMap$com$quavivik$framework$env$HJEnvironment[HJEnvironment.ENV_RELEASE.ordinal()] = 3;
    }
}

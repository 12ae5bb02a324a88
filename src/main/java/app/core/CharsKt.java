/*
 * Final class that cannot be instantiated and whose only members come from its superclass
 * CharsKt__CharKt.
 */
package app.core;

import kotlin.Metadata;

@Metadata(xi = 1, mv = {1, 1, 7}, k = 4, d1 = {"kotlin/text/CharsKt__CharJVMKt", "kotlin/text/CharsKt__CharKt"}, bv = {1,
        0, 2})
public final class CharsKt extends CharsKt__CharKt {
    private CharsKt() {
    }
}

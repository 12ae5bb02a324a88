/*
 * A holder for set helpers inherited from SetsKtBase; the private constructor prevents any
 * instances.
 */
package app.core;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 2}, d1 = {"kotlin/collections/SetsKt__SetsKt", "kotlin/collections/SetsKt___SetsKt"}, k = 4, mv = {1, 1, 7}, xi = 1)
public final class SetOperationsKt extends SetsKtBase {
    private SetOperationsKt() {
    }
}

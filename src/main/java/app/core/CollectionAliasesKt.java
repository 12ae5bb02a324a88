/*
 * Holds six empty static methods that take no input and return nothing. Each carries the same
 * annotation with the value "1.1", and calling any of them has no effect.
 */
package app.core;

public final class CollectionAliasesKt {
    @u2bbufe91(ˊ = "1.1")
    public static void aliasArrayList() {
    }

    @u2bbufe91(ˊ = "1.1")
    public static void aliasHashMap() {
    }

    @u2bbufe91(ˊ = "1.1")
    public static void aliasHashSet() {
    }

    @u2bbufe91(ˊ = "1.1")
    public static void aliasLinkedHashMap() {
    }

    @u2bbufe91(ˊ = "1.1")
    public static void aliasLinkedHashSet() {
    }

    @u2bbufe91(ˊ = "1.1")
    public static void aliasTreeSet() {
    }
}

package app.core;

@u2bbu1d44(ˊ = {1, 1, 7}, ˋ = {"ArrayList", "E", "Ljava/util/ArrayList;", "Lkotlin/SinceKotlin;", "version", "1.1", "HashMap", "K", "V", "Ljava/util/HashMap;", "HashSet", "Ljava/util/HashSet;", "LinkedHashMap", "Ljava/util/LinkedHashMap;", "LinkedHashSet", "Ljava/util/LinkedHashSet;", "RandomAccess", "Ljava/util/RandomAccess;", "SortedSet", "Ljava/util/SortedSet;", "TreeSet", "Ljava/util/TreeSet;", "kotlin-stdlib"}, ˎ = 2, ˏ = "", ॱ = {1, 0, 2})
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

package app.core

/*
 * Kotlin names for the choices of GuardKt: Kotlin code imports them as app.core.select and
 * app.core.selectLazy.
 */

fun <T> select(isTrue: Boolean, param1: T, param2: T): T = GuardKt.select(isTrue, param1, param2)

fun <T> selectLazy(isTrue: Boolean, param1: () -> T, param2: () -> T): T = GuardKt.selectLazy(isTrue, param1, param2)

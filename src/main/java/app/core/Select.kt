/*
 * Both are thin forwards: the arguments reach GuardKt unchanged, with selectLazy taking its two
 * choices as functions.
 */
package app.core

/*
 * Kotlin names for the choices of GuardKt: Kotlin code imports them as app.core.select and
 * app.core.selectLazy.
 */

fun <T> select(isTrue: Boolean, ifTrue: T, ifFalse: T): T = GuardKt.select(isTrue, ifTrue, ifFalse)

fun <T> selectLazy(isTrue: Boolean, ifTrue: () -> T, ifFalse: () -> T): T = GuardKt.selectLazy(isTrue, ifTrue, ifFalse)

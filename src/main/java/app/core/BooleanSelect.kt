package app.core

/** `flag.select(a, b)`: a when the flag is true, else b. */
fun <T> Boolean.select(ifTrue: T, ifFalse: T): T = GuardKt.select(this, ifTrue, ifFalse)

package app.core

/** `flag.select(a, b)`: a when the flag is true, else b. */
fun <T> Boolean.select(param1: T, param2: T): T = GuardKt.select(this, param1, param2)

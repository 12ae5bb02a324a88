package app.core

/** [ifTrue] when [condition] holds, [ifFalse] otherwise. */
fun <T> ifElse(condition: Boolean, ifTrue: T, ifFalse: T): T = if (condition) ifTrue else ifFalse

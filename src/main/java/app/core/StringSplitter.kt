package app.core

/** Kotlin's Regex under the name the app's Kotlin code uses. */
typealias StringSplitter = Regex

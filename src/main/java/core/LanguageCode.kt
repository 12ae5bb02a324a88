/*
 * Numeric ids of the guide's languages, and a shared record of the last one chosen.
 */
package core

/**
 * Ids of the languages the guide knows, and the one chosen last.
 */
object LanguageCode {
    const val chinese = 0
    const val english = 1
    const val japanese = 2
    const val korean = 3
    const val french = 4
    const val german = 5
    const val spanish = 6

    /**
     * English is chosen until the guide sets another language.
     */
    var selectedLanguageId = english
}

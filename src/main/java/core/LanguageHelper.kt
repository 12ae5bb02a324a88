/*
 * Maps the guide's language ids to the short codes the lesson server takes.
 */
package core

/**
 * The code names of the guide's languages, as the lesson server takes them.
 */
class LanguageHelper {
    class Language(val id: Int, val name: String)

    /**
     * The order of this list matters, because the fallback below reads a fixed index.
     */
    private val languages = listOf(
            Language(LanguageCode.chinese, "cn"),
            Language(LanguageCode.english, "en"),
            Language(LanguageCode.japanese, "jp"),
            Language(LanguageCode.korean, "kr"),
            Language(LanguageCode.french, "fr"),
            Language(LanguageCode.german, "de"),
            Language(LanguageCode.spanish, "es"))

    /** An unknown id gives English. */
    fun getLanguageById(id: Int): Language = languages.firstOrNull { it.id == id } ?: languages[1]
}

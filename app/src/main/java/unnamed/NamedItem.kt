package unnamed

/**
 * A sound the ringtone picker lists; MediaUtilsKt.sortWithCollator orders them by [name].
 */
interface NamedItem {
    val name: String
}

package unnamed

/**
 * The context without elements: folding gives the initial value, a lookup gives null and removing
 * a key gives this same object.
 */
object EmptyContext : ElementContext {
    override fun <R> fold(initial: R, operation: (R, ElementContext.Element) -> R): R = initial

    override fun <E : ElementContext.Element> get(key: ElementContext.ElementKey<E>): E? = null

    override fun minusKey(key: ElementContext.ElementKey<*>): ElementContext = this

    override fun toString(): String = "EmptyContext"
}

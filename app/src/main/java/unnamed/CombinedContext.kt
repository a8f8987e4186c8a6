/*
 * Stores an immutable collection of keyed elements as a left-nested chain, where each node holds
 * one element and everything before it in left, and the chain ends in a single element. Lookups
 * and removals walk from the newest element leftward, while fold visits elements oldest first. Two
 * chains are equal when they have the same length and every element of one is found by key in the
 * other, so order does not matter.
 */
package unnamed

import java.io.Serializable

internal class CombinedContext(
        private val left: ElementContext,
        private val element: ElementContext.Element
): ElementContext, Serializable {

    private val size: Int
        get() {
            var cur = this
            // Starts at 2 because the innermost node has its own element plus a plain element on
            // the left; for example, a chain of three elements has two nodes, so the loop adds one
            // and returns 3.
            var size = 2
            while (true) {
                cur = cur.left as? CombinedContext ?: return size
                size++
            }
        }

    private fun containsAll(context: CombinedContext): Boolean {
        var cur = context
        while (true) {
            if (!contains(cur.element)) return false
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                // The chain always ends in a single element, so this final check covers the oldest
                // element.
                return contains(next as ElementContext.Element)
            }
        }
    }

    override fun equals(other: Any?) = this === other || other is CombinedContext
            && other.size == size && other.containsAll(this)

    override fun hashCode() = left.hashCode() + element.hashCode()

    override operator fun <E : ElementContext.Element> get(key: ElementContext.ElementKey<E>): E? {
        var cur = this
        while (true) {
            cur.element[key]?.let { return it }
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return next[key]
            }
        }
    }

    override fun <R> fold(initial: R, operation: (R, ElementContext.Element) -> R): R =
            operation(left.fold(initial, operation), element)

    override fun minusKey(key: ElementContext.ElementKey<*>): ElementContext {
        // Nodes are rebuilt only when something below changed, so an unchanged left returns this
        // node unchanged.
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            newLeft === left -> this
            newLeft === EmptyContext -> element
            else -> CombinedContext(newLeft, element)
        }
    }

    private fun contains(element: ElementContext.Element): Boolean = get(element.key) == element

    override fun toString(): String = "[" + fold("") { acc, element ->
        if (acc.isEmpty()) element.toString() else "$acc, $element"
    } + "]"
}

package unnamed

/**
 * A context is an immutable set of elements, each stored under a unique ElementKey.
 */
interface ElementContext {

  /**
   * Fold using [operation] on [Element]s within the context.
   */
  fun <R> fold(initial: R, operation: (R, Element) -> R): R

  /**
  * Look up an element in a context to see if it matches this key.
  */
  operator fun <E : Element> get(key: ElementKey<E>): E?

  /**
   * Returns the context without the element under [key].
   */
  fun minusKey(key: ElementKey<*>) : ElementContext

  /**
   * Identifies an element in the context
   */
  interface ElementKey<E : Element>

  /**
   * Element is just a singleton context, so it behaves like one.
   */
  interface Element : ElementContext {
    override operator fun <E : Element> get(key: ElementKey<E>): E?

    val key: ElementKey<*>

    /**
    * Default implementations for elements
    */

    object ElementHelpers {
      // A single element folds exactly once, with itself.
      fun <R> foldElement(element: Element, initial: R, operation: (R, Element) -> R) =
              operation(initial, element)

      // Unlike the interceptor helpers, this compares keys with ==.
      fun <E : Element> getElement(element: Element, key: ElementKey<E>): E? =
              if (element.key == key) { element as E } else null

      fun removeKey(
              element: Element,
              key: ElementKey<*>): ElementContext =
              if (element.key == key) { EmptyContext } else element

      // Elements of context override same-key elements of element.
      fun plusElement(element: Element, context: ElementContext): ElementContext =
              ContextHelpers.plus(element, context)
    }

  }

  /**
   * Default implementation for combining contexts
   */

  object ContextHelpers {
    /**
     * Combines both contexts unless [context] is empty
     */
    fun plus(base: ElementContext, context: ElementContext) =
            if (context === EmptyContext) base
            else context.fold(base, CombineElements)

    /**
     * Each folded element replaces any element with the same key. A ContextInterceptor is always
     * moved to the last position.
     */
    object CombineElements : Function2<ElementContext, Element, ElementContext> {
      override fun invoke(acc: ElementContext, element: Element): ElementContext {
        // Remove any element with the same key

        val left = acc.minusKey(element.key)

        // Empty context? This is just our element
        return if (left === EmptyContext) element

        else {
          // Get any interceptors using the key
          val interceptor = left[ContextInterceptor]

          // No interceptor? This is just a combined context
          if (interceptor == null) CombinedContext(left, element)

          // Have an interceptor -> keep it last
          else {
            // Remove the interceptor.
            val removed = left.minusKey(ContextInterceptor)

            // Only had the interceptor? Return combined
            if (removed === EmptyContext) {
              // Only the interceptor remained, so the new element goes before it.
              CombinedContext(element, interceptor)

            } else // Otherwise, build the combined context
            {
              // For example, adding B to (A, I) gives ((A, B), I).
              CombinedContext(CombinedContext(removed, element), interceptor)
            }
          }
        }
      }
    }
  }
}

package unnamed

/**
 * A context element that is looked up under [Key].
 */
interface ContextInterceptor : ElementContext.Element {

  /**
   * The companion object is the key, so callers look it up as context[ContextInterceptor].
   * getElement and removeKey compare against it by identity (===).
   */
  companion object Key : ElementContext.ElementKey<ContextInterceptor>

  /**
   * Default implementations for interceptors.
   */

  object InterceptorHelpers {

    /**
     * Returns the interceptor itself when [key] is [Key], otherwise null.
     */
    fun <E : ElementContext.Element> getElement(
            interceptor: ContextInterceptor,
            key: ElementContext.ElementKey<E>): E? =
            if (key === Key) { interceptor as E } else null

    /**
     * Returns an empty context when [key] is [Key], otherwise the interceptor itself.
     */
    fun removeKey(
            interceptor: ContextInterceptor,
            key: ElementContext.ElementKey<*>): ElementContext =
            if (key === Key) { EmptyContext } else interceptor
  }
}

package unnamed

/**
 * The cache types CacheHolder declares its fields with. Nothing reads or writes through them yet.
 */
interface Cache<T>

class SimpleCache<T>(size: Int) : Cache<T>

class PooledItem

class IndexedItem

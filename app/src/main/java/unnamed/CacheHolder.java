/*
 * Groups two SimpleCache instances, each constructed with 256, and a fixed 32-element IndexedItem
 * array.
 */
package unnamed;

public class CacheHolder {

  Cache<PooledItem> pooledItemCache = new SimpleCache<>(256);

  Cache<IndexedItem> indexedItemCache = new SimpleCache<>(256);

  IndexedItem[] indexedItems = new IndexedItem[32];

}

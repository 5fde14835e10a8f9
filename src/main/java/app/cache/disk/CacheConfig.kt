package app.cache.disk

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope

/**
 * Settings for a cache from [Key] to [Value]. Equality and hashing of this data class include the
 * function fields, which compare by reference, so two configs are equal only when they hold the
 * same function instances; copy() keeps the same functions and scope.
 */
data class CacheConfig<Key, Value>(
  /**
   * The timeout in milliseconds for clearing cached elements.
   */
  val cacheTimeoutMillis: Long,
  /**
   * The maximum number of elements in the memory cache.
   */
  val maxMemoryCacheSize: Int,

  /**
   * Fetches one [Value] from disk.
   */
  val diskCacheFetcher: suspend Key.() -> FetchResult<Key, Value>,

  /**
   * Saves a [Value] to disk.
   */
  val diskCacheSaver: suspend FetchResult<Key, Value>.() -> Unit,

  /**
   * Fetches one [Value] from the network.
   */
  val networkCacheFetcher: suspend Key.() -> FetchResult<Key, Value>,

  /**
   * Creates a default value, without actually fetching it.
   */
  val defaultValueCreator: () -> Value,

  /**
   * The maximum number of concurrent diskCacheFetches.
   */
  val numDiskCacheFetcher: Int = 4,

  /**
   * The maximum number of concurrent network fetches.
   */
  val numNetworkFetcher: Int = 4,
  /**
   * The coroutine scope in which the package runs
   */
  val coroutineScope: CoroutineScope = GlobalScope,
  /** The maximum size of the disk cache. */
  val maxDiskCacheSize: Int = -1,
  /** This is the current disk size. Can be null if such a function is unavailable. */
  val getDiskCacheSize: (suspend () -> Long?)? = null,
  /** This function trims the disk cache to the new desired size. If desired,
   * trim is disabled by setting this to null. The function should return the new disk cache size. */
  val trimDiskCache: (suspend Long.() -> Long)? = null
)

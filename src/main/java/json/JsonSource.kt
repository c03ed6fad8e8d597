/*
 * Wraps a JSON source provider so that it is asked at most once.
 */
package json

import cache.CachedProvider
import inject.InstanceProvider

typealias JsonSource = InstanceProvider

object JsonFactory {
    @JvmStatic
    fun create(source: JsonSource): CachedProvider = CachedProvider.of(source)
}

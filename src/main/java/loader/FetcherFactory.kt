/*
 * Gets e_2 fetchers for asset files and for content URIs.
 */
package loader

import android.content.res.AssetManager
import android.net.Uri
import com.bumptech.glide.load.data.e_2

// One method under two names: an implementation overrides either.
interface FetcherFactory {
    /**
     * Forwards to createFetcher, which forwards back, so leaving both un-overridden recurses until
     * the stack overflows.
     */
    fun loadAsset(assetManager: AssetManager, fileName: String): e_2 = createFetcher(assetManager, fileName)

    fun createFetcher(manager: AssetManager, filename: String): e_2 = loadAsset(manager, filename)
}

interface DataSource {
    fun buildContentFetcher(model: Uri): e_2
}

/*
 * The private primary constructor holds every field. Each of the four public constructors fills
 * only its own group of fields, and all of them set kind to 0 except the asset form, which takes
 * kind from its caller.
 */
package loaders

import android.content.Context
import android.content.res.AssetManager
import android.content.res.Resources
import loader.FetcherFactory

// One loader for the four forms it is built in; each keeps what it was given, the rest is null.
class ResourceLoader private constructor(
    @JvmField val kind: Int,
    @JvmField val assetManager: AssetManager?,
    @JvmField val fetcherFactory: FetcherFactory?,
    @JvmField val resources: Resources?,
    @JvmField val context: Context?,
    @JvmField val opener: ResourceOpener?,
    @JvmField val delegate: ModelLoader<*, *>?
) : ModelLoader<Any, Any> {
    constructor(kind: Int, assetManager: AssetManager, fetcherFactory: FetcherFactory) :
        this(kind, assetManager, fetcherFactory, null, null, null, null)

    /**
     * Takes Resources plus a delegate; the context and opener stay null.
     */
    constructor(resources: Resources, delegate: ModelLoader<*, *>) :
        this(0, null, null, resources, null, null, delegate)

    /**
     * The context may be null here, unlike the Resources in the resource form.
     */
    constructor(context: Context?, opener: ResourceOpener) : this(0, null, null, null, context, opener, null)

    constructor(context: Context?, delegate: ModelLoader<*, *>) : this(0, null, null, null, context, null, delegate)
}

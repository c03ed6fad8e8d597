/*
 * A model loader that keeps an optional Context and an integer kind.
 */
package loaders

import android.content.Context

class ContextLoader(@JvmField val context: Context?, @JvmField val kind: Int) : ModelLoader<Any, Any>

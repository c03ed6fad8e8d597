/*
 * A model loader over any types that keeps one typed delegate.
 */
package loader

import app.delegate.TypedDelegate

class DirectModelLoader(@JvmField val delegate: TypedDelegate) : loaders.ModelLoader<Any, Any>

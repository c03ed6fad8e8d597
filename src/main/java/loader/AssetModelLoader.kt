/*
 * A model loader over any types that keeps its asset factory and its kind.
 */
package loader

class AssetModelLoader(@JvmField val factory: AssetLoaderFactory, @JvmField val kind: Int) : loaders.ModelLoader<Any, Any>

/*
 * A model loader that holds one adapter holder, fixed at construction.
 */
package loaders

import app.delegate.AdapterHolder

class DelegatingLoader(@JvmField val holder: AdapterHolder) : ModelLoader<Any, Any>

/*
 * Lookup uses the exact class pair, with no matching on supertypes. A missing pair throws
 * IllegalArgumentException, and the registry passes itself to the factory it finds.
 */
package loaders

// Builds loaders from the factories registered for (model class, data class) pairs.
class LoaderRegistry(@JvmField val factories: Map<Pair<Class<*>, Class<*>>, LoaderFactory>) {
    fun build(modelClass: Class<*>, dataClass: Class<*>): ModelLoader<*, *> {
        val factory = factories[modelClass to dataClass]
            ?: throw IllegalArgumentException("No loader for $modelClass to $dataClass")
        return factory.createLoader(this)
    }
}

/*
 * Holds a single integer kind, chosen at construction.
 */
package loader

class AssetLoaderFactory(@JvmField val kind: Int)

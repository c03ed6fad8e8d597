/*
 * Gives the Gson tree writer a local alias and wraps a Gson instance, which TypedDelegate takes in
 * order to build JSON trees.
 */
package treebind

typealias JsonElementWriter = com.google.gson.internal.bind.JsonTreeWriter

class TypeAdapterHolder(@JvmField val gson: com.google.gson.Gson)

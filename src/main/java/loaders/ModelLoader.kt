/*
 * A typed marker for loaders from a model type to a data type; it declares no methods.
 */
package loaders

interface ModelLoader<Model, Data>

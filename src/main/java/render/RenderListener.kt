/*
 * Declares a single callback signalling that rendering has started.
 */
package render

interface RenderListener {
    fun notifyRenderStart()
}

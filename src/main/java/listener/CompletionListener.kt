/*
 * Stores an optional holder object and an integer kind, both fixed at construction.
 */
package listener

class CompletionListener(@JvmField val holder: Any?, @JvmField val kind: Int)

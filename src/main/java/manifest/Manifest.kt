/*
 * Holds a source URI and its elements, each a name with string attributes.
 */
package manifest

class Manifest(@JvmField val uri: String, @JvmField val elements: List<Element>) {
    class Element(@JvmField val name: String, @JvmField val attributes: Map<String, String>)
}

/*
 * Flattens an XML document into a list of its elements, dropping nesting and text.
 */
package manifest

import org.xmlpull.v1.XmlPullParser

class ManifestParser(private val uri: String) {
    // Every start tag in document order, with its attributes
    fun parse(parser: XmlPullParser): Manifest {
        val elements = ArrayList<Manifest.Element>()
        // Expects the parser at START_DOCUMENT: next advances before the first check, so a tag the
        // parser already sits on is skipped.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType == XmlPullParser.START_TAG) {
                // The LinkedHashMap keeps attributes in their document order.
                val attributes = LinkedHashMap<String, String>()
                for (i in 0 until parser.attributeCount) {
                    attributes[parser.getAttributeName(i)] = parser.getAttributeValue(i)
                }
                elements.add(Manifest.Element(parser.name, attributes))
            }
        }
        return Manifest(uri, elements)
    }
}

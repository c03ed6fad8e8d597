/*
 * Parses XML read from the stream for the given URI, possibly yielding null.
 */
package loading

import android.net.Uri
import datasource.SourceInputStream

interface LoadableParser {
    fun parseXml(uri: Uri, inputStream: SourceInputStream): Any?
}

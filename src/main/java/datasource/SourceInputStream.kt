/*
 * Wraps an InputStream and relies on FilterInputStream's default delegation for every read.
 */
package datasource

import java.io.FilterInputStream
import java.io.InputStream

class SourceInputStream(input: InputStream) : FilterInputStream(input)

/*
 * Provides sequential byte-reading primitives, plus an end-of-file IOException that carries no
 * message.
 */
package header

import java.io.IOException

interface ByteReader {
    fun skip(skip: Long): Long

    fun readFully(buffer: ByteArray, length: Int): Int

    fun readShort(): Short

    fun readUnsignedShort(): Int
}

class EndOfFileException : IOException()

/*
 * Combines four capability bit fields into one int by bitwise OR.
 */
package renderer

object Capabilities {
    @JvmStatic
    fun create(format: Int, adaptive: Int, tunneling: Int, decoder: Int): Int = format or adaptive or tunneling or decoder
}

/*
 * Supplies one value of any type, possibly null, on each call to get.
 */
package app.workmanager

interface WorkSupplier {
    fun get(): Any?
}

/*
 * Records the start and end versions that a schema migration spans.
 */
package migration

class SchemaMigration(@JvmField val startVersion: Int, @JvmField val endVersion: Int)

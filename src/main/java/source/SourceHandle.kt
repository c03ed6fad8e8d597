/*
 * Declares SourceHandle, a marker interface with no members that serves only as a type.
 */
package source

interface SourceHandle

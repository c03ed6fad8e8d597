/*
 * A marker interface with no members, for component modules.
 */
package module

interface ComponentModule

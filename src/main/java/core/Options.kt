/*
 * An empty marker interface for options types.
 */
package core

interface Options

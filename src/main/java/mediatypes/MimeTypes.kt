/*
 * Re-exports media.MimeTypes under this package.
 */
package mediatypes

typealias MimeTypes = media.MimeTypes

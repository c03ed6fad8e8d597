/*
 * Holds a user record's app name as a single immutable field visible to Java.
 */
package user

class UserRecord(@JvmField val appName: String)

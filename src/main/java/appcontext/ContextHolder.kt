/*
 * A process-wide slot for the application context; reading it before it is assigned throws
 * UninitializedPropertyAccessException.
 */
package appcontext

import android.content.Context

object ContextHolder {
    lateinit var applicationContext: Context
}

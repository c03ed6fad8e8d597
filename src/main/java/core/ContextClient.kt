/*
 * Wraps an Android Context, fixed at construction and exposed as a field.
 */
package core

import android.content.Context

class ContextClient(@JvmField val context: Context)

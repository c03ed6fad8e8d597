/*
 * Opens a resource by id with an optional theme, names the resource's class, and closes it again,
 * where closing may throw IOException.
 */
package loaders

import android.content.res.Resources
import java.io.IOException

interface ResourceOpener {
    fun getResourceType(): Class<*>

    fun openResource(resources: Resources, resourceId: Int, theme: Resources.Theme?): Any

    @Throws(IOException::class)
    fun closeResource(resource: Any)
}

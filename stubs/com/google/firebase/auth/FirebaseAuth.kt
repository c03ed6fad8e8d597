// Stand-in for the sign-in service: one per app, whose backend records each request and completes it locally.
package com.google.firebase.auth

import apps.AppInstance
import auth.ActionSettings
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseAuth private constructor(@JvmField val a: AppInstance) {
    // Tenant id, null when the app's auth has none
    @JvmField
    var i: String? = null
    @JvmField
    val e = Backend()

    class Backend {
        @JvmField
        val requests = ArrayList<Triple<AppInstance, ActionSettings?, String?>>()

        // The completed task's result is the request as it was received
        fun zza(app: AppInstance, settings: ActionSettings?, token: String?): Task<Any?> {
            val request = Triple(app, settings, token)
            synchronized(requests) { requests.add(request) }
            return Tasks.forResult(request)
        }
    }

    companion object {
        private val instances = HashMap<AppInstance, FirebaseAuth>()

        @JvmStatic
        fun getInstance(app: AppInstance): FirebaseAuth =
            synchronized(instances) { instances.getOrPut(app) { FirebaseAuth(app) } }
    }
}

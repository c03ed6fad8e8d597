// Stand-in for the image library's content-URI data fetcher: holds what it was built with.
package com.bumptech.glide.load.data

import android.content.ContentResolver
import android.net.Uri

class a_2(@JvmField val contentResolver: ContentResolver, @JvmField val uri: Uri, @JvmField val kind: Int) : e_2

// Stand-in for the image library's asset data fetcher: holds what it was built with.
package com.bumptech.glide.load.data

import android.content.res.AssetManager

class j_2(@JvmField val assetManager: AssetManager, @JvmField val assetPath: String, @JvmField val kind: Int) : e_2

// Stand-in for the image library's data fetcher interface.
package com.bumptech.glide.load.data

interface e_2

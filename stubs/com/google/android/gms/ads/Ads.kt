// Stand-in for Google's Mobile Ads SDK, which can't be had here: no ad is fetched or shown. Each
// banner is a plain grey strip, and each call the app makes is written to the Android log.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.View
import com.google.android.gms.ads.z.b_2
import com.google.android.gms.ads.z.c_2

private const val TAG = "Ads"

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    init {
        setBackgroundColor(Color.LTGRAY)
    }

    /**
     * Only logs the view's id name; unlike the real SDK, it requests and shows no ad.
     */
    fun loadAd(request: AdRequest) {
        Log.i(TAG, "loadAd " + resources.getResourceEntryName(id))
    }
}

object MobileAds {
    fun initialize(context: Context, listener: c_2) {
        Log.i(TAG, "initialize")
        listener.a(b_2())
    }
}

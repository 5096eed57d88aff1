// Stand-in for the Mobile Ads SDK's initialisation callback types, under the names the app uses.
package com.google.android.gms.ads.z

/** The initialisation status handed to the listener. */
class b_2

/** Called once MobileAds.initialize is done. */
fun interface c_2 {
    fun a(status: b_2)
}

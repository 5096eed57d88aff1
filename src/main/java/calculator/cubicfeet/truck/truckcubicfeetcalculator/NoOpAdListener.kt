/*
 * A single shared instance of the listener interface whose one callback, a, ignores every status
 * passed to it.
 */
package calculator.cubicfeet.truck.truckcubicfeetcalculator

import com.google.android.gms.ads.z.b_2
import com.google.android.gms.ads.z.c_2

internal object NoOpAdListener : c_2 {
    override fun a(status: b_2) {
        // Intentionally empty.
    }
}

/*
 * Tests the Other apps screen and the back buttons of the secondary screens. The screen is opened
 * directly with open(), and each tappable view's started intent is checked. The analytics stub's
 * log is read to see which events the taps logged. The back-button test opens each screen in turn
 * and checks the intent its back button starts.
 */
package calculator.cubicfeet.truck.truckcubicfeetcalculator

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class OtherScreensTest : ScreenTest() {
    @Test
    fun otherAppsOpenTheirStoreListingsInThePlayStore() {
        open(Otherapps::class.java)
        // Both the name and the store image of each app open the same listing.
        val listings = listOf(
            R.id.otherapps1 to "com.example.tilecarpetvinylfloorwallareacalculator",
            R.id.playstoreimage_id1 to "com.example.tilecarpetvinylfloorwallareacalculator",
            R.id.otherapps2 to "estimator.sandfilling.tmt.steel.com.tmtsteelsandfillingestimator",
            R.id.playstoreimage_id2 to "estimator.sandfilling.tmt.steel.com.tmtsteelsandfillingestimator")
        for ((view, listing) in listings) {
            click(view)
            val store = started()!!
            assertEquals(Intent.ACTION_VIEW, store.action)
            // Setting the package limits the intent to the Play Store app rather than any handler
            // of the link.
            assertEquals("com.android.vending", store.`package`)
            assertEquals("https://play.google.com/store/apps/details?id=$listing" +
                "&id=com.example.android&launch=true&referrer=exampleCampaignId", store.dataString)
        }
        val events = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }
        // Each of the four taps logs one event, named after the app tapped.
        assertEquals(listOf("Other_app_Tile", "Other_app_Tile", "Other_app_Tmt", "Other_app_Tmt"),
            events.map { it.substringBefore(' ') })
        assertTrue(events[0].contains("item_name=TileAppClicked"))
    }

    @Test
    fun backButtonsReturnToTheMainScreen() {
        for (screen in listOf(About::class.java, Fileview::class.java, Otherapps::class.java)) {
            open(screen)
            click(R.id.backbutton)
            val back = started()!!
            assertEquals(MainActivity::class.java.name, back.component!!.className)
            // CLEAR_TOP makes the return reuse the main screen already in the task, finishing the
            // screens above it.
            assertTrue(back.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        }
    }
}

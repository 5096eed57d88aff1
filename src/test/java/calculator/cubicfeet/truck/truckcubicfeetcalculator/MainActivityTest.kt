/*
 * Robolectric tests for the main calculator screen, opened fresh before each test. Helpers pick a
 * unit on the spinner and fire drawer items, idling the main looper so posted work runs. The tests
 * cover calculation in feet and inches and in the other units, with the validation rules in each.
 * They also cover saving records to the customer's file, the date picker, clearing, and navigation
 * to other screens, share and rate. The log output of the ad and analytics stubs is checked to see
 * which calls the screen makes.
 */
package calculator.cubicfeet.truck.truckcubicfeetcalculator

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Spinner
import androidx.drawerlayout.widget.DrawerLayout
import androidx.core.view.GravityCompat
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : ScreenTest() {
    /**
     * Opening here also loads the ads and logs the first spinner event, which the ads test reads
     * back from the log.
     */
    @Before
    fun start() = open(MainActivity::class.java)

    // The dropdown's pick lays the spinner out before it reports; Robolectric's setSelection(Int)
    // reports at once, with no view, which no device does.
    private fun pickUnit(position: Int) {
        activity.findViewById<Spinner>(R.id.spinner_id).setSelection(position, false)
        idle()
    }
    private fun drawer(item: Int) {
        // performIdentifierAction runs the navigation view's item listener, as a tap on that
        // drawer entry would.
        activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
        idle()
    }

    @Test
    fun calculatesInFeetAndInches() {
        type(R.id.lengthfeet to "10", R.id.widthfeet to "8", R.id.heightfeet to "7", R.id.heightinches to "6",
            R.id.pricepercft to "2")
        click(R.id.calculate)

        // The 6 inches become 0.5 ft: 10 × 8 × 7.5 = 600 CFT, and × price 2 = 1200.
        assertEquals(" CFT : 600.0", text(R.id.result))
        assertEquals(" Total Price : 1200.0", text(R.id.priceresult))
        // An inch field left empty is expected to show 0 after calculating.
        assertEquals("0", text(R.id.lenthinches))
    }

    @Test
    fun feetRulesFlagTheFirstBadFieldAndAskForAPrice() {
        // Sides are checked in order and only the first bad one is flagged. The blank width here
        // leaves the result as a single space.
        type(R.id.lengthfeet to "10", R.id.heightfeet to "7")
        click(R.id.calculate)
        assertEquals("Enter a value", field(R.id.widthfeet).error)
        assertEquals(" ", text(R.id.result))
        type(R.id.widthfeet to ".")
        click(R.id.calculate)
        assertEquals("Enter a value", field(R.id.widthfeet).error)

        // Inch fields must lie between 1 and 12; both 13 and a lone "." are flagged.
        type(R.id.widthfeet to "8", R.id.lenthinches to "13")
        click(R.id.calculate)
        assertEquals("Enter b/w 1 & 12", field(R.id.lenthinches).error)
        type(R.id.lenthinches to ".")
        click(R.id.calculate)
        assertEquals("Enter b/w 1 & 12", field(R.id.lenthinches).error)

        // 12 inches is allowed and adds a foot: 11 × 8 × 7 = 616. A price of "." still gives the
        // volume but asks for a price.
        type(R.id.lenthinches to "12", R.id.pricepercft to ".")
        click(R.id.calculate)
        assertEquals(" CFT : 616.0", text(R.id.result))
        assertEquals(" Total Price : Please enter price.", text(R.id.priceresult))
    }

    @Test
    fun calculatesInInchesMetersAndYards() {
        // Each case is spinner position, three sides, and expected label, CFT and unit volume. For
        // example, 24³ = 13824 cubic inches ÷ 1728 = 8, 8 m³ = 282.52 ft³ and 2 yd³ × 27 = 54 ft³.
        val cases = listOf(
            Triple(1, listOf("24", "24", "24"), listOf("Len in Inches*", "CFT(ft³) : 8.0", " Cubic Inches: 13824.0")),
            Triple(2, listOf("2", "2", "2"), listOf("Len in Meters*", "CFT(ft³) : 282.52", " m³: 8.0")),
            Triple(3, listOf("2", "1", "1"), listOf("Len in Yards*", "CFT(ft³) : 54.0", " yd³: 2.0")))
        for ((unit, sides, shown) in cases) {
            // Filling the fields before the switch proves that picking a unit clears the inch and
            // price fields.
            type(R.id.lenthinches to "9", R.id.pricepercft to "1")
            pickUnit(unit)
            assertEquals("", text(R.id.lenthinches))
            assertEquals("", text(R.id.pricepercft))
            // Outside feet the feet fields are hidden, and the inch fields hold the sides in the
            // picked unit.
            assertEquals(View.GONE, activity.findViewById<View>(R.id.lengthfeet).visibility)
            assertEquals(shown[0], text(R.id.len_tv_id))

            type(R.id.lenthinches to ".", R.id.widthinches to sides[1], R.id.heightinches to sides[2])
            click(R.id.calculate)
            assertEquals("Enter a value", field(R.id.lenthinches).error)
            type(R.id.lenthinches to sides[0])
            click(R.id.calculate)
            assertEquals(shown[1], text(R.id.result))
            assertEquals(shown[2], text(R.id.result_additional_id))
        }
        // Back at feet, the label returns, with its trailing spaces, and the feet fields show
        // again.
        pickUnit(0)
        assertEquals("Length*       ", text(R.id.len_tv_id))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.lengthfeet).visibility)
    }

    @Test
    fun savesALoadLinePerSaveInEachUnit() {
        // The date field starts filled, and that shown value goes into each record, whatever day
        // the test runs.
        val date = text(R.id.dateview)
        type(R.id.customername to "Acme Co", R.id.trucknumber to "T1")
        type(R.id.lengthfeet to "10", R.id.widthfeet to "8", R.id.heightfeet to "7", R.id.heightinches to "6",
            R.id.pricepercft to "2")
        // A feet save toasts the customer and clears the sides and price, but keeps name and
        // truck.
        click(R.id.calcsave)
        assertEquals("Data stored on customer name : Acme Co", ShadowToast.getTextOfLatestToast())
        assertEquals("", text(R.id.lengthfeet))
        assertEquals("", text(R.id.pricepercft))
        assertEquals("Acme Co", text(R.id.customername))

        // Records use " ~ " between fields and end with "~". A yards record appends its yd³ value
        // too.
        val saved = listOf(
            Pair(1, "Acme Co ~ T1 ~ $date ~ 24.0*24.0*24.0 ~ 8.0 ~ $2 ~ $16.0~"),
            Pair(2, "Acme Co ~ T1 ~ $date ~ 2.0*2.0*2.0 ~ 282.52 ~ $2 ~ $565.04~"),
            Pair(3, "Acme Co ~ T1 ~ $date ~ 2.0*1.0*1.0 ~ 54.0 ~ $2 ~ $108.0~ $2.0~"))
        for ((unit, line) in saved) {
            pickUnit(unit)
            // The sides to type are read back out of the expected line's fourth field, e.g.
            // "2.0*1.0*1.0" for yards.
            val sides = line.split(" ~ ")[3].split("*")
            type(R.id.lenthinches to sides[0], R.id.widthinches to sides[1], R.id.heightinches to sides[2],
                R.id.pricepercft to "2")
            click(R.id.calcsave)
        }
        // Every save appends one line to the same file. The feet load is written as feet.inches,
        // so 7 ft 6 in appears as 7.6.
        assertEquals(
            listOf("Acme Co ~ T1 ~ $date ~ 10.0*8.0*7.6 ~ 600.0 ~ $2 ~ $1200.0~") + saved.map { it.second },
            records("acme co.txt"))
        // Inches keeps its inputs; yards, like meters, clears the three sides and keeps the price.
        assertEquals("", text(R.id.lenthinches))
        // The price typed for the yards save stays after saving, and the yd³ line stays shown.
        assertEquals("2", text(R.id.pricepercft))
        assertEquals(" yd³: 2.0", text(R.id.result_additional_id))

        // A save without a price notes none, not the total of the load before.
        pickUnit(0)
        type(R.id.lengthfeet to "1", R.id.widthfeet to "1", R.id.heightfeet to "1")
        click(R.id.calcsave)
        // With no price, the price field is a bare "$" and the total reads "Price not Entered".
        assertEquals("Acme Co ~ T1 ~ $date ~ 1.0*1.0*1.0 ~ 1.0 ~ $ ~ \$Price not Entered~", records("acme co.txt").last())
    }

    @Test
    fun saveChecksItsFieldsAndReportsAFailedWriteInEveryUnit() {
        // Positions 0 to 3 cover feet, inches, meters and yards.
        for (unit in 0..3) {
            pickUnit(unit)
            // Name and truck are blanked each pass because the previous pass left them filled.
            type(R.id.customername to "", R.id.trucknumber to "")
            click(R.id.calcsave)
            assertEquals("Enter customer name", field(R.id.customername).error)
            type(R.id.customername to "Acme")
            click(R.id.calcsave)
            assertEquals("Enter Truck number", field(R.id.trucknumber).error)
            type(R.id.trucknumber to "T1")
            click(R.id.calcsave)
            // Feet uses its own side fields; the other three units share the inch fields.
            val sides = if (unit == 0) listOf(R.id.lengthfeet, R.id.widthfeet, R.id.heightfeet)
                else listOf(R.id.lenthinches, R.id.widthinches, R.id.heightinches)
            assertEquals("Enter a value", field(sides[0]).error)
            type(sides[0] to ".")
            click(R.id.calcsave)
            assertEquals("Enter a value", field(sides[0]).error)

            // A file that cannot be written is reported, and the load stays on screen.
            type(R.id.customername to "Acme/Depot", sides[0] to "1", sides[1] to "1", sides[2] to "1",
                R.id.pricepercft to ".")
            click(R.id.calcsave)
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Data not saved"))
            assertEquals(" Total Price : Please enter price.", text(R.id.priceresult))
            assertEquals("1", text(sides[0]))
        }
        // No unit wrote acme.txt: every failing check stopped the save, and the last saves used
        // the name with the slash.
        assertFalse(File(activity.filesDir, "acme.txt").exists())
    }

    @Test
    fun pickedDateShowsAndGoesIntoTheNextRecord() {
        // Month 2 counts from 0 and is March, shown day first.
        pickDate(2026, 2, 5)
        assertEquals("5/3/2026", text(R.id.dateview))

        type(R.id.customername to "acme", R.id.trucknumber to "T1", R.id.lengthfeet to "1", R.id.widthfeet to "1",
            R.id.heightfeet to "1")
        click(R.id.calcsave)
        // The file is named after the customer in lower case with .txt, and the picked date
        // replaces the default one.
        assertEquals("acme ~ T1 ~ 5/3/2026 ~ 1.0*1.0*1.0 ~ 1.0 ~ $ ~ \$Price not Entered~", records("acme.txt").single())
    }

    @Test
    fun clearButtonAndMenuItemBlankInputsAndResults() {
        // The clear button and the options-menu item must have the same effect.
        for (clear in listOf({ click(R.id.clearbutton) }, { shadowOf(activity).clickMenuItem(R.id.clear) })) {
            type(R.id.lengthfeet to "10", R.id.widthfeet to "8", R.id.heightfeet to "7", R.id.pricepercft to "2")
            click(R.id.calculate)
            clear()
            assertEquals("", text(R.id.lengthfeet))
            assertEquals("", text(R.id.pricepercft))
            // Both result views are reset to a single space, not to empty text.
            assertEquals(" ", text(R.id.result))
            assertEquals(" ", text(R.id.priceresult))
        }
    }

    @Test
    fun viewRecordsOpensFileview() {
        click(R.id.fileviewbutton)
        assertEquals(Fileview::class.java.name, started()!!.component!!.className)
    }

    @Test
    fun drawerItemsOpenScreensShareAndRate() {
        // started() consumes each intent, so every check sees only the one the last drawer tap
        // started.
        drawer(R.id.otherapps)
        assertEquals(Otherapps::class.java.name, started()!!.component!!.className)
        drawer(R.id.about)
        assertEquals(About::class.java.name, started()!!.component!!.className)

        drawer(R.id.share_app)
        val chooser = started()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("https://play.google.com/store/apps/details?id=${activity.packageName}",
            share.getStringExtra(Intent.EXTRA_TEXT))

        drawer(R.id.rate)
        // Rate first tries the Play Store's market: link.
        assertEquals("market://details?id=${activity.packageName}", started()!!.dataString)
        // checkActivities(true) makes starting an intent that nothing resolves throw. The market
        // link then fails, and the screen falls back to the web link, which the fake browser entry
        // lets resolve.
        shadowOf(activity.application).checkActivities(true)
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=${activity.packageName}"))
        shadowOf(activity.packageManager).addResolveInfoForIntent(web,
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        drawer(R.id.rate)
        assertEquals("http://play.google.com/store/apps/details?id=${activity.packageName}", started()!!.dataString)

        val drawerLayout = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        // The drawer is opened without animation so that Home has an open drawer to close.
        drawerLayout.openDrawer(GravityCompat.START, false)
        drawer(R.id.home)
        // The drawer slides shut over the frames that draw it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // computeScroll advances the drawer's settle after the looper clock has moved on.
        drawerLayout.computeScroll()
        idle()
        assertFalse(drawerLayout.isDrawerOpen(GravityCompat.START))
        // Home only closes the drawer; it starts no screen.
        assertNull(started())
    }

    @Test
    fun adsLoadAndEventsReachAnalytics() {
        // The ads stub logs initialize and then each banner's resource entry name as its ad loads
        // while the screen opens.
        val ads = ShadowLog.getLogsForTag("Ads").map { it.msg }
        assertEquals(listOf("initialize", "loadAd frame_adContainer_id1", "loadAd frame_adContainer_id2"), ads)

        type(R.id.lengthfeet to "1", R.id.widthfeet to "1", R.id.heightfeet to "1", R.id.pricepercft to "2")
        click(R.id.calculate)
        type(R.id.customername to "acme", R.id.trucknumber to "T1", R.id.lengthfeet to "1", R.id.widthfeet to "1",
            R.id.heightfeet to "1")
        click(R.id.calcsave)
        click(R.id.fileviewbutton)
        // The analytics stub logs the event name, a space, then the parameter bundle, so the first
        // word is the event name.
        val events = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg.substringBefore(' ') }
        // The spinner event comes first because the spinner reports its first selection when the
        // screen opens.
        assertEquals(listOf("Metric_Unit_Spinner_selection", "Foot_Result", "Save_Foot", "View_Record"), events)
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics")[1].msg.contains("item_id=FOOT"))
    }
}

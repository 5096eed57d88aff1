/*
 * Tests the separate Inches and Meter screens, which are expected to behave alike. openFor starts
 * a screen with the customer and truck passed as intent extras, as another screen would. runJobs
 * drives one screen through calculate, date, save, clear and view records, checking fields, toasts
 * and the customer's file after each step. The other tests loop over both screens to check
 * required-field errors and a save that cannot be written.
 */
package calculator.cubicfeet.truck.truckcubicfeetcalculator

import android.app.Activity
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The Inches and Meter screens: each its own code, with the same jobs. */
@RunWith(RobolectricTestRunner::class)
class InchesAndMeterTest : ScreenTest() {
    /**
     * Field ids as the layout spells them; the Inches and Meter screens use separate side ids,
     * indexed in length, width, height order.
     */
    private val inchSides = listOf(R.id.lenthinches, R.id.widthinches, R.id.heightinches)
    private val meterSides = listOf(R.id.lenthmeter, R.id.widthmeter, R.id.heightmeter)

    /**
     * A null customer or truck leaves the extra without a value, so the screen opens with those
     * fields blank.
     */
    private fun openFor(screen: Class<out Activity>, customer: String?, truck: String?) =
        open(screen, Intent(RuntimeEnvironment.getApplication(), screen)
            .putExtra("customername", customer).putExtra("trucknum", truck))

    /** Calculate, date, save, clear and view records, with each side the same [side]. */
    private fun runJobs(screen: Class<out Activity>, sides: List<Int>, side: String, cft: String, total: String,
                        savedToast: String) {
        openFor(screen, "Acme", "T1")
        assertEquals("Acme", text(R.id.customername))
        assertEquals("T1", text(R.id.trucknumber))

        // The third side is padded with spaces, so the screen must trim before parsing. Inches:
        // 24³ = 13824 cubic inches ÷ 1728 = CFT 8, ×2 = 16. Meter: 2³ = 8 m³ gives 282.52, ×2 =
        // 565.04.
        type(sides[0] to side, sides[1] to side, sides[2] to " $side ", R.id.pricepercft to "2")
        click(R.id.calculate)
        assertEquals("CFT : $cft", text(R.id.result))
        assertEquals("Total Price : $total", text(R.id.priceresult))

        // Month 2 counts from 0 and so is March; the date field shows day/month/year.
        pickDate(2026, 2, 5)
        assertEquals("5/3/2026", text(R.id.dateview))
        click("Save")
        assertEquals(savedToast, ShadowToast.getTextOfLatestToast())
        // These screens join fields with two spaces, unlike the main screen's " ~ ". They add the
        // $ signs to price and total themselves.
        assertEquals(listOf("Acme  T1  5/3/2026  $side*$side*$side  $cft  $2  $$total"), records("acme.txt"))
        // After a save the sides are cleared but the price stays for the next load.
        assertEquals("", text(sides[0]))
        assertEquals("2", text(R.id.pricepercft))
        // A later save without a price notes none, not the total of the load before.
        type(sides[0] to side, sides[1] to side, sides[2] to side, R.id.pricepercft to "")
        click("Save")
        assertEquals("Acme  T1  5/3/2026  $side*$side*$side  $cft  $  $", records("acme.txt")[1])

        type(sides[0] to side, R.id.pricepercft to "2")
        // Clear blanks sides, price and result, but keeps the customer passed in.
        click(R.id.clearbutton)
        assertEquals("", text(sides[0]))
        assertEquals("", text(R.id.pricepercft))
        assertEquals(" ", text(R.id.result))
        assertEquals("Acme", text(R.id.customername))

        click("View records")
        // started() returns only the intent; the Fileview screen itself is not opened.
        assertEquals(Fileview::class.java.name, started()!!.component!!.className)
    }

    @Test
    fun inchesScreenDoesItsJobs() =
        runJobs(Inches::class.java, inchSides, "24.0", "8", "16", "Data stored on customer name : Acme")

    @Test
    fun meterScreenDoesItsJobs() =
        runJobs(Meter::class.java, meterSides, "2.0", "282.52", "565.04", "Data saved to File : Acme")

    @Test
    fun requiredFieldsGetTheirErrors() {
        for ((screen, sides) in listOf(Inches::class.java to inchSides, Meter::class.java to meterSides)) {
            // Opened with no extras, so name and truck are empty. Leaving the width blank must
            // block Calculate and leave the result empty.
            openFor(screen, null, null)
            type(sides[0] to "1", sides[2] to "1")
            click(R.id.calculate)
            assertEquals("Enter a value", field(sides[1]).error)
            assertEquals("", text(R.id.result))

            // Save checks name, then truck, then the sides, flagging one field per tap; with any
            // of them failing no file is created.
            click("Save")
            assertEquals("Enter customer name", field(R.id.customername).error)
            type(R.id.customername to "Acme")
            click("Save")
            assertEquals("Enter Truck number", field(R.id.trucknumber).error)
            type(R.id.trucknumber to "T1")
            click("Save")
            assertEquals("Enter a value", field(sides[1]).error)
            assertFalse(File(activity.filesDir, "acme.txt").exists())

            // A lone decimal point is no number: a side is flagged, and a price is asked for.
            for (button in listOf({ click(R.id.calculate) }, { click("Save") })) {
                click(R.id.clearbutton)
                type(sides[0] to "1", sides[1] to ".", sides[2] to "1")
                button()
                assertEquals("Enter a value", field(sides[1]).error)
                type(sides[1] to "1", R.id.pricepercft to ".")
                button()
                assertEquals(" Total Price : Please enter price.", text(R.id.priceresult))
            }
            // The Save in this loop's second pass has valid sides and writes acme.txt. Deleting it
            // lets the next screen's existence check start from no file.
            File(activity.filesDir, "acme.txt").delete()
        }
    }

    @Test
    fun aFailedSaveSaysSoAndKeepsTheSides() {
        for ((screen, sides) in listOf(Inches::class.java to inchSides, Meter::class.java to meterSides)) {
            // The slash in the customer name puts the record's path under a folder that does not
            // exist, so the write fails. A toast must say so, and the sides must stay on screen.
            openFor(screen, "Acme/Depot", "T1")
            type(sides[0] to "1", sides[1] to "1", sides[2] to "1")
            click("Save")
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Data not saved"))
            assertEquals("1", text(sides[0]))
        }
    }
}

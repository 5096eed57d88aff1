/*
 * Robolectric tests for the records viewer screen, which is reached the way a user reaches it. The
 * setup saves one load on the main screen and keeps that record line. It then taps View records
 * and opens whatever activity that tap started. Each test types a customer name into the viewer
 * and checks what Read and Email show, start or toast. It covers a name with odd case and spaces,
 * a customer with no file, and a blank name.
 */
package calculator.cubicfeet.truck.truckcubicfeetcalculator

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FileviewTest : ScreenTest() {
    private lateinit var saved: String

    /** A load saved on the main screen, whose View records button then opens Fileview. */
    @Before
    fun saveALoadAndViewRecords() {
        open(MainActivity::class.java)
        type(R.id.customername to "Acme Co", R.id.trucknumber to "T1", R.id.lengthfeet to "1", R.id.widthfeet to "1",
            R.id.heightfeet to "1")
        click(R.id.calcsave)
        // records drops blank lines, so single() fails unless exactly one non-empty line was
        // written. The viewer is expected to show the record after a newline, so the newline is
        // added here.
        saved = "\n" + records("acme co.txt").single()
        click(R.id.fileviewbutton)
        // Robolectric records the started intent but does not launch it, so follow opens the
        // viewer by hand.
        follow()
    }

    @Test
    fun readShowsTheCustomersFileWhateverTheCase() {
        // Padding and mixed case must still find "acme co.txt", so the name is expected to be
        // trimmed and lower-cased. Read shows the content after one extra space.
        type(R.id.filename to " ACME co ")
        click("Read")
        assertEquals(" $saved", text(R.id.contentview))

        type(R.id.filename to "nobody")
        click("Read")
        assertEquals("Data not available for Customer. Please go back and store the record for the customer. nobody.txt",
            text(R.id.contentview))

        // A blank name is flagged on the field, and the content view is left empty rather than
        // keeping the text of the previous read.
        type(R.id.filename to " ")
        click("Read")
        assertEquals("Enter Filename", field(R.id.filename).error)
        assertEquals("", text(R.id.contentview))
    }

    @Test
    fun emailSendsTheFileAsPlainText() {
        type(R.id.filename to "Acme Co")
        click("Email")
        // started() consumes the intent it returns, so the null check further down sees only what
        // the second Email tap started.
        val chooser = started()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val email = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, email.action)
        assertEquals("text/plain", email.type)
        assertEquals("CFT details, File: Acme Co", email.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals(saved, email.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals(saved, text(R.id.contentview))

        type(R.id.filename to "nobody")
        click("Email")
        assertEquals("File does not Exist", text(R.id.contentview))
        assertEquals("File is Empty nobody.txt", ShadowToast.getTextOfLatestToast())
        // A missing file starts no chooser; the failure appears only in the content view and a
        // toast.
        assertEquals(null, started())
    }
}

/*
 * Base class whose helpers drive the current activity as a user would. open builds and starts a
 * screen and stores it in activity, which every other helper reads, so open must run first. type
 * sets text and focus, and click finds a view by id or by text, taps it and idles the main looper
 * so posted work finishes. started, records and pickDate read back intents, saved files and the
 * date dialog.
 */
package calculator.cubicfeet.truck.truckcubicfeetcalculator

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Drives the screen in front as its user does: typing into fields and tapping views. */
abstract class ScreenTest {
    /**
     * lateinit, so any helper called before open throws.
     */
    lateinit var activity: Activity

    fun open(screen: Class<out Activity>, intent: Intent? = null) {
        // setup() runs create, start, resume and makes the window visible, so views can be found
        // and clicked at once.
        activity = Robolectric.buildActivity(screen, intent).setup().get()
    }

    /** Opens the screen that the one in front started last. */
    fun follow() = open(Class.forName(started()!!.component!!.className) as Class<out Activity>, null)

    fun field(id: Int): EditText = activity.findViewById(id)
    fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    // Typing into a field gives it the focus, which the screens read to hide the keyboard.
    fun type(vararg entries: Pair<Int, String>) = entries.forEach {
        field(it.first).setText(it.second)
        shadowOf(activity).setCurrentFocus(field(it.first))
    }

    /**
     * findViewById here gives a View; a wrong id gives null and fails the tap.
     */
    fun click(id: Int) = tap(activity.findViewById(id))

    /** Taps the button that carries the given word. */
    fun click(word: String) {
        val found = ArrayList<View>()
        // The search is case-insensitive and matches text containing the word. single() fails when
        // no view, or more than one view, matches.
        activity.window.decorView.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT)
        tap(found.single())
    }

    private fun tap(view: View) {
        view.performClick()
        // Idling runs the work the click posted, such as dialogs, toasts and spinner callbacks,
        // before the test looks.
        idle()
    }

    /** Taps the date field and sets the picker to the given day; month counts from 0. */
    fun pickDate(year: Int, month: Int, day: Int) {
        click(R.id.dateview)
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(year, month, day)
        // The positive button hands the set date to the screen's date listener.
        tap(picker.getButton(DatePickerDialog.BUTTON_POSITIVE))
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * The intent is removed from Robolectric's queue, so calling again returns the next started
     * intent or null.
     */
    fun started(): Intent? = shadowOf(activity).nextStartedActivity
    /**
     * Reads the whole file and drops blank lines, so a leading or trailing newline does not change
     * the list.
     */
    fun records(name: String) = File(activity.filesDir, name).readText().lines().filter { it.isNotEmpty() }
}

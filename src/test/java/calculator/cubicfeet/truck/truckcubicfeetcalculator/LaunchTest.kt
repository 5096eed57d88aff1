/*
 * Checks that the activity the manifest names for the launcher intent is the main screen and comes
 * up usable. The test resolves the package's launch intent, loads its class by name and builds
 * that activity with the same intent. It then checks the class, the action bar and two key views.
 */
package calculator.cubicfeet.truck.truckcubicfeetcalculator

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The start: the activity that the manifest's launcher intent names comes up with its screen. */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Test
    fun launcherIntentStartsTheMainScreen() {
        val app = RuntimeEnvironment.getApplication()
        // getLaunchIntentForPackage resolves the MAIN/LAUNCHER entry of the manifest; the !! fails
        // the test if none is declared.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(launch.component!!.className) as Class<out Activity>
        // setup() runs the lifecycle through resume. The cast to AppCompatActivity lets
        // supportActionBar be read and fails if the screen is of another type.
        val activity = Robolectric.buildActivity(screen, launch).setup().get() as AppCompatActivity

        assertEquals(MainActivity::class.java, activity.javaClass)
        assertNotNull(activity.supportActionBar)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.calculate).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.customername).visibility)
    }
}

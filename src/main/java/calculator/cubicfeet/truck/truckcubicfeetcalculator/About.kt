/*
 * Shows the about layout and a back button that returns to MainActivity.
 */
package calculator.cubicfeet.truck.truckcubicfeetcalculator

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity

class About : AppCompatActivity() {

    private var backButton : Button? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.about_layout)
        backButton = findViewById(R.id.backbutton)
        backButton!!.setOnClickListener {
            val intent = Intent(applicationContext, MainActivity::class.java)
            // CLEAR_TOP finishes any activities that sit above an existing MainActivity in the
            // back stack, so going back does not stack a second copy.
            intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP
                        or Intent.FLAG_ACTIVITY_CLEAR_TASK
            )
            startActivity(intent)
        }
    }
}

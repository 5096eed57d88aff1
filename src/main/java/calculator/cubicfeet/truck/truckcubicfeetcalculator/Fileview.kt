/*
 * Lets the user type a name, then either shows or emails the text stored under that name in the
 * app's private files directory. ReadBtn and SendEmail follow the same steps: trim the typed name,
 * lowercase it, add the .txt extension, check that the file exists, and read it in 500-character
 * chunks into the read-only content field. ReadBtn also hides the keyboard and logs an analytics
 * event, while SendEmail hands the text to an email chooser. Both rely on the views and the
 * analytics instance that onCreate sets up, so onCreate must run first.
 */
package calculator.cubicfeet.truck.truckcubicfeetcalculator

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import java.io.File
import java.io.InputStreamReader

class Fileview : AppCompatActivity() {

    private var adContainer1: AdView? = null
    private var adContainer2: AdView? = null

    /**
     * Holds the trimmed input and then the lowercased name with the extension, so it names the
     * last file looked up.
     */
    var fileName: String? = null
    private var fileNameField: EditText? = null
    var contentField: EditText? = null
    private val fileExtension = ".txt"
    private var backButton : Button? = null
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    // Hides the soft keyboard of the currently focused view, if there is one.
    fun hideKeyboard() {
        val focusedView = currentFocus
        if (focusedView != null) {
            val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(focusedView.windowToken, 0)
        }
    }

    // Function to perform, when Read button is clicked.
    @SuppressLint("NotConstructor")
    fun ReadBtn(view: View) {

        // Removes leading and trailing characters at or below the space character, so " Smith\t"
        // becomes "Smith"; the view argument is not used.
        fileName = fileNameField!!.text.toString().trim { it <= ' ' }
        // Clearing first leaves the field empty when the name is blank or the read fails.
        contentField!!.text.clear()

        if (fileName!!.isEmpty()) {
            fileNameField!!.error = "Enter Filename"
            fileNameField!!.requestFocus()
        }
        else {
            hideKeyboard()
            try {
                // Example: "Smith" becomes "smith" and then "smith.txt", so a lookup ignores the
                // case the user typed.
                fileName = fileName!!.toLowerCase()
                fileName += fileExtension

                val file = File(this.filesDir, fileName)

                // A missing file, or a directory with that name, gets a message in the field
                // instead of an exception from openFileInput.
                if (!file.isFile) {
                    contentField!!.setText("Data not available for Customer. Please go back and store the record for the customer. $fileName")
                }
                else {
                    val fIn = openFileInput(fileName)
                    val isr = InputStreamReader(fIn)
                    val inputBuffer = CharArray(500)
                    // Starts as one space, so the text shown has that space ahead of the file's
                    // contents.
                    var s = " "
                    var charRead: Int
                    // Reads at most 500 characters per pass: a 1200-character file takes passes of
                    // 500, 500 and 200, and the loop ends when read returns -1 at end of stream.
                    while (isr.read(inputBuffer).also { charRead = it } > 0) {
                        val readString = String(inputBuffer, 0, charRead)
                        s += readString
                    }
                    isr.close()

                    contentField!!.setText(s)
                    // Logged only after a successful read, with the item id set to the file name
                    // including its extension.
                    firebaseAnalytics.logEvent("File_Data_Displayed") {
                        param(FirebaseAnalytics.Param.ITEM_ID, fileName!!)
                    }
                }
            } catch (e: Exception) {
                // A read failure is only printed, and the user sees the cleared field with no
                // message.
                e.printStackTrace()
            }
        }
    }

    /**
     * Reads the same file as ReadBtn and offers its text through a chooser of apps that accept a
     * plain-text send intent; this path does not hide the keyboard.
     */
    fun SendEmail(view: View) {
        var emailBody = ""
        var emailBodyPreview = ""

        contentField!!.text.clear()
        fileName = fileNameField!!.text.toString().trim { it <= ' ' }
        // Built before the name is lowercased and extended, so the subject shows the trimmed name
        // as typed, without .txt.
        val subject = "CFT details, File: $fileName"

        if (fileName!!.isEmpty()) {
            fileNameField!!.error = "Enter Filename"
            fileNameField!!.requestFocus()
        }
        else {
            try {
                fileName = fileName!!.toLowerCase()
                fileName += fileExtension

                val file = File(this.filesDir, fileName)

                if (!file.isFile) {
                    contentField!!.setText("File does not Exist")
                    val toast = Toast.makeText(this, "File is Empty $fileName", Toast.LENGTH_SHORT)
                    toast.show()
                }
                else {
                    val fIn = openFileInput(fileName)
                    val isr = InputStreamReader(fIn)
                    val inputBuffer = CharArray(500)
                    var charRead: Int
                    while (isr.read(inputBuffer).also { charRead = it } > 0) {
                        val readString = String(inputBuffer, 0, charRead)
                        // Both strings get the same chunks: the preview goes into the field and
                        // the body goes into the intent.
                        emailBody += readString
                        emailBodyPreview += readString
                    }
                    isr.close()

                    contentField!!.setText(emailBodyPreview)

                    val emailIntent = Intent(Intent.ACTION_SEND)
                    emailIntent.type = "text/plain"
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("recipient@example.com"))
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
                    emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody)

                    // Only the case with no matching app is caught here and answered with a toast;
                    // other failures fall to the outer catch.
                    try {
                        startActivity(Intent.createChooser(emailIntent, "Send Email..."))
                    } catch (ex: ActivityNotFoundException) {
                        val toast = Toast.makeText(
                            this,
                            "There are no email clients installed.",
                            Toast.LENGTH_SHORT
                        )
                        toast.show()
                    }
                }
            }
            catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.display_file)

        // Both banners share one request, and the safe calls skip a view that the layout lacks.
        adContainer1 = findViewById<AdView>(R.id.frame_adContainer_id1)
        adContainer2 = findViewById<AdView>(R.id.frame_adContainer_id2)
        val adRequest = AdRequest.Builder().build()
        adContainer1?.loadAd(adRequest)
        adContainer2?.loadAd(adRequest)

        // Firebase initialization.
        firebaseAnalytics = Firebase.analytics

        fileNameField = findViewById(R.id.filename)
        contentField = findViewById(R.id.contentview)
        contentField!!.isEnabled = false
        backButton = findViewById(R.id.backbutton)
        backButton!!.setOnClickListener {
            val intent = Intent(applicationContext, MainActivity::class.java)
            intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP
                    or Intent.FLAG_ACTIVITY_CLEAR_TASK
            )
            startActivity(intent)
        }

        // While the field has focus, the parent is told not to intercept touches so the field can
        // scroll its own text. A scroll action hands interception back and is consumed, and
        // returning false otherwise lets the field handle the event as usual.
        contentField!!.setOnTouchListener { v: View, event: MotionEvent ->

            if (contentField!!.hasFocus()) {
                v.parent.requestDisallowInterceptTouchEvent(true)
                if (event.action and MotionEvent.ACTION_MASK == MotionEvent.ACTION_SCROLL) {
                    v.parent.requestDisallowInterceptTouchEvent(false)
                    return@setOnTouchListener true
                }
            }
            false
        }
    }
}

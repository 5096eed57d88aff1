/*
 * Runs a single-screen truck volume calculator. The user enters length, width and height in one of
 * four units chosen in a spinner, and the activity converts them to cubic feet, prices them per
 * cubic foot and can append the result as a text record to a per-customer file in app storage. The
 * spinner listener sets mode (1 foot, 2 inches, 3 meters, 4 yards), relabels the fields and clears
 * them. The Calculate and Save buttons then dispatch on mode, either to a calculate method or to a
 * validate method that hands off to its save method. Every path first copies the EditText contents
 * into shared string fields and checks them in a fixed order, stopping at the first bad field.
 * onCreate must bind every view and set up analytics before any listener can run; the drawer and
 * options menu lead to other screens, sharing, rating, clearing and exit.
 */
package calculator.cubicfeet.truck.truckcubicfeetcalculator

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import android.text.InputType
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.material.navigation.NavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import java.io.OutputStreamWriter
import java.text.DecimalFormat
import java.util.Calendar
import java.util.Locale

/**
 * Implements the date-set callback so setDate can pass itself to DatePickerDialog, and the
 * navigation-item callback so the drawer set up in onCreate routes taps here. All working state
 * lives in fields shared by the per-unit methods, so a method for one unit can still see values
 * left by another.
 */
class MainActivity : AppCompatActivity(),
    DatePickerDialog.OnDateSetListener,
    NavigationView.OnNavigationItemSelectedListener {

    /**
     * Bound in onCreate. In foot mode the feet fields take whole feet and the inches fields take
     * the remainder. In the other three modes the feet fields are hidden, and the inches fields
     * alone carry the value in the selected unit.
     */
    private lateinit var lengthFeetField: EditText
    private lateinit var lengthInchesField: EditText
    private lateinit var widthFeetField: EditText
    private lateinit var widthInchesField: EditText
    private lateinit var heightFeetField: EditText
    private lateinit var heightInchesField: EditText

    /**
     * Trimmed text copied from the dimension fields by the validate and calculate methods. The
     * save methods parse these strings after validation, so the matching validate call must run
     * first. The inches and yards paths also keep their single value in the *Inches strings.
     */
    private var lengthFeet: String = ""
    private var lengthInches: String = ""
    private var widthFeet: String = ""
    private var widthInches: String = ""
    private var heightFeet: String = ""
    private var heightInches: String = ""
    /**
     * Used only by the meters path, which stores the three typed values here instead of in the
     * *Inches strings.
     */
    private var lengthValue: String = ""
    private var widthValue: String = ""
    private var heightValue: String = ""

    private lateinit var dateField: EditText
    private lateinit var pricePerCftField: EditText
    /**
     * Declared lateinit but assigned in onCreate from the field text, so later reads never hit an
     * uninitialized property.
     */
    private lateinit var customerName: String
    private lateinit var truckNumber: String

    /**
     * Built from the customer name in each save method. ".txt" is added when absent and the result
     * is lowercased, so "Smith" and "SMITH" both append to smith.txt.
     */
    private var fileName: String = ""
    private var pricePerCft: String = ""
    private var measurementSelection: String? = null
    /**
     * In foot mode each total is the dimension in whole inches (feet × 12 + inches). In the other
     * modes it is the typed value in the selected unit. cubicFeet is derived from the three
     * totals.
     */
    private var lengthTotal = 0.0
    private var widthTotal = 0.0
    private var heightTotal = 0.0
    private var cubicFeet = 0.0
    private var totalPrice = 0.0

    /**
     * The pattern ".##" keeps at most two decimals and forces no zeros, so 588.0 prints as "588"
     * and 0.5 as ".5" with no leading digit. It uses the default locale's symbols, so the
     * separator may be a comma.
     */
    private var decimalFormat = DecimalFormat(".##")
    private var cubicFeetResult: String = ""
    /**
     * Null means the last save had no parseable price; each save replaces null with a fixed text
     * before writing. The calculate methods set it only when a price parses, so it can still hold
     * the total from an earlier run.
     */
    private var totalPriceResult: String? = null
    /**
     * Formatted secondary volumes that the yards, inches and meters paths show in
     * additionalResult. Only the yards save also writes its value into the record.
     */
    private var cubicYardsResult = ""
    private var cubicInchesResult = ""
    private var cubicMetersResult = ""

    private lateinit var cftResult: TextView
    private lateinit var priceResult: TextView
    /**
     * Day/month/year text built in onCreate and rebuilt by onDateSet. It is interpolated into
     * every saved record, so each record carries whatever date the field shows at save time.
     */
    private var date: StringBuilder? = null
    /**
     * Today's date, captured once in onCreate and used as the picker's starting date.
     */
    private var year = 0
    private var day = 0
    private var month = 0
    private lateinit var calendar: Calendar
    /**
     * Last record written by saveFootResult. Only that method assigns it, and getFileContent
     * returns it for analytics.
     */
    private var fileContent = ""
    private var fileExtension = ".txt"
    private var adViewTop: AdView? = null
    private var adViewBottom: AdView? = null
    private lateinit var calculateButton: Button
    private lateinit var saveButton: Button
    private lateinit var clearButton: Button

    private lateinit var customerNameField: EditText
    private lateinit var truckNumberField: EditText

    private lateinit var unitSpinner: Spinner
    private lateinit var lengthLabel: TextView
    private lateinit var widthLabel: TextView
    private lateinit var heightLabel: TextView
    private lateinit var additionalResult: TextView

    /**
     * 1 = foot, 2 = inches, 3 = meters, 4 = yards. Set by the spinner listener and read by the
     * Calculate and Save click handlers; it starts at 1, the foot path.
     */
    private var mode = 1
    private lateinit var firebaseAnalytics: FirebaseAnalytics


//    METHOD: CALLED WHEN ANY OF THE SPINNER ITEM IS SELECTED
    private fun setupUnitSpinnerListener() {
        // Selecting one of the four known item texts clears inputs and results, relabels the
        // fields and sets mode, so values typed in one unit never reach another unit's math. Any
        // other item text changes only measurementSelection. Every selection is logged to
        // analytics.
        unitSpinner.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View,
                    position: Int,
                    id: Long
                ) {
                    // selectedItem.toString() on a null item yields the text "null" through
                    // Kotlin's nullable toString, so measurementSelection is non-null once this
                    // has run. The later getSelectedUnit()!! calls depend on that.
                    setSelectedUnit(getUnitSpinner()?.selectedItem.toString())
                    // The spinner's first child is the view showing the current selection. It gets
                    // blue 18sp text again on each selection.
                    val textView: TextView = parent.getChildAt(0) as TextView
                    textView.setTextColor(Color.BLUE)
                    textView.textSize = 18f
                    // The comparison is exact and case-sensitive, so these strings must match the
                    // item texts loaded from R.array.measurements_array. resetFields runs before
                    // each relabel, so errors and results from the old unit are gone.
                    when (measurementSelection) {
                        "INCHES" -> {
                            resetFields()
                            setInchesLabels()
                            mode = 2
                        }
                        "METERS" -> {
                            resetFields()
                            setMetersLabels()
                            mode = 3
                        }
                        "FOOT" -> {
                            resetFields()
                            setFootLabels()
                            mode = 1
                        }
                        "YARDS" -> {
                            resetFields()
                            setYardsLabels()
                            mode = 4
                        }
                    }
                    // Logs the selected item text as ITEM_ID. This runs for every selection,
                    // including item texts outside the four units.
                    val bundle = ParametersBuilder()
                    bundle.param(FirebaseAnalytics.Param.ITEM_ID, getSelectedUnit()!!)
                    firebaseAnalytics.logEvent("Metric_Unit_Spinner_selection", bundle.bundle)
                }

                // Called when the selection becomes empty. It records the spinner's item text the
                // same way onItemSelected does, but leaves mode and labels unchanged.
                override fun onNothingSelected(view: AdapterView<*>?) {
                    setSelectedUnit(getUnitSpinner()?.selectedItem.toString())
                }
            }
    }

//    METHOD: IF FOOT MEASUREMENT IS SELECTED THEN CALL THIS METHOD
    private fun setFootLabels() {
        // Restores the two-fields-per-dimension layout. The feet fields are made visible again
        // because each of the other three label methods hides them.
        lengthLabel.text = "Length*       "
        widthLabel.text = "Width*        "
        heightLabel.text = "Height*        "

        lengthFeetField.visibility = View.VISIBLE
        widthFeetField.visibility = View.VISIBLE
        heightFeetField.visibility = View.VISIBLE

        lengthFeetField.hint = "Foot"
        lengthInchesField.hint = "Inches"

        widthFeetField.hint = "Foot"
        widthInchesField.hint = "Inches"

        heightFeetField.hint = "Foot"
        heightInchesField.hint = "Inches"
    }

//    METHOD: IF INCHES MEASUREMENT IS SELECTED THEN CALL THIS METHOD

    @SuppressLint("SetTextI18n")
    private fun setInchesLabels() {
        // Hides the feet fields so only the inches fields take input; both inches methods read
        // only those fields.
        lengthLabel.text = "Len in Inches*"
        widthLabel.text = "Wid in Inches*"
        heightLabel.text = "Ht in Inches*"

        lengthFeetField.visibility = View.GONE
        lengthInchesField.hint = "Inches"

        widthFeetField.visibility = View.GONE
        widthInchesField.hint = "Inches"

        heightFeetField.visibility = View.GONE
        heightInchesField.hint = "Inches"
    }

//    METHOD: IF METERS MEASUREMENT IS SELECTED THEN CALL THIS METHOD
    private fun setMetersLabels() {

        // Same layout as inches mode. The inches fields now carry meters, which the meters methods
        // read into lengthValue, widthValue and heightValue.
        lengthLabel.text = "Len in Meters*"
        widthLabel.text = "Wid in Meters*"
        heightLabel.text = "Ht in Meters*"

        lengthFeetField.visibility = View.GONE
        lengthInchesField.hint = "Meters"

        widthFeetField.visibility = View.GONE
        widthInchesField.hint = "Meters"

        heightFeetField.visibility = View.GONE
        heightInchesField.hint = "Meters"
    }

//    METHOD: IF YARDS MEASUREMENT IS SELECTED THEN CALL THIS METHOD
    private fun setYardsLabels() {

        // Same layout as inches mode. The inches fields now carry yards, which the yards methods
        // read into the *Inches strings.
        lengthLabel.text = "Len in Yards*"
        widthLabel.text = "Wid in Yards*"
        heightLabel.text = "Ht in Yards*"

        lengthFeetField.visibility = View.GONE
        lengthInchesField.hint = "Yards"

        widthFeetField.visibility = View.GONE
        widthInchesField.hint = "Yards"

        heightFeetField.visibility = View.GONE
        heightInchesField.hint = "Yards"
    }

    //    Miscellaneous Methods
    fun Clicktoview(view: View?) {
        // Logs a View_Record event, hides the keyboard and opens Fileview. The view argument is
        // not read.
        firebaseAnalytics.logEvent(
            "View_Record", ParametersBuilder().bundle
        )
        val intent = Intent(this@MainActivity, Fileview::class.java)
        hideKeyboard()
        startActivity(intent)
    }

    /**
     * Acts only when some view has focus, because the window token comes from that view. With
     * nothing focused it does nothing.
     */
    fun hideKeyboard() {
        val view: View? = this.currentFocus
        if (view != null) {
            val imm: InputMethodManager =
                getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Fills the spinner from R.array.measurements_array. The item texts it loads are what the
     * listener compares against the four unit names; onCreate calls this before
     * setupUnitSpinnerListener.
     */
    fun setupUnitSpinner() {
        var adapter = ArrayAdapter.createFromResource(
            this,
            R.array.measurements_array,
            android.R.layout.simple_spinner_item
        )
        // Drop-down rows use the activated list item layout, while the closed spinner shows
        // simple_spinner_item.
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_activated_1)
        unitSpinner.adapter = adapter
    }

    // FOOT CALCULATION MEDHODS
    fun validateFootInputs() { //   DEFINING VARIABLES AND VALIDATING INPUTS
        // Save path for foot mode. It reads all fields and fills empty inches with 0, then checks
        // name, truck number, the three feet values and the three inches values in that order. The
        // first failure sets an error, takes focus and stops; only a full pass calls
        // saveFootResult.
        lengthFeet = lengthFeetField.text.toString().trim { it <= ' ' }
        lengthInches = lengthInchesField.text.toString().trim { it <= ' ' }
        widthFeet = widthFeetField.text.toString().trim { it <= ' ' }
        widthInches = widthInchesField.text.toString().trim { it <= ' ' }
        heightFeet = heightFeetField.text.toString().trim { it <= ' ' }
        heightInches = heightInchesField.text.toString().trim { it <= ' ' }
        customerName = customerNameField.text.toString().trim { it <= ' ' }
        truckNumber = truckNumberField.text.toString().trim { it <= ' ' }
        pricePerCft = pricePerCftField.text.toString().trim { it <= ' ' }
        lengthInches = lengthInchesField.text.toString().trim { it <= ' ' }
        widthInches = widthInchesField.text.toString().trim { it <= ' ' }
        heightInches = heightInchesField.text.toString().trim { it <= ' ' }
        fileName = ""

        // Writing "0" back to the field makes the default visible, and it means an empty inches
        // box never fails the checks below.
        if (lengthInches.isEmpty()) {
            lengthInches = "0"
            lengthInchesField.setText("0")
        }
        if (widthInches.isEmpty()) {
            widthInches = "0"
            widthInchesField.setText("0")
        }
        if (heightInches.isEmpty()) {
            heightInches = "0"
            heightInchesField.setText("0")
        }

        when {
            customerName.isEmpty() -> {
                customerNameField.error = "Enter customer name"
                customerNameField.requestFocus()
            }
            truckNumber.isEmpty() -> {
                truckNumberField.error = "Enter Truck number"
                truckNumberField.requestFocus()
            }

            lengthFeet.toDoubleOrNull() == null -> {
                lengthFeetField.error = "Enter a value"
                lengthFeetField.requestFocus()
            }

            widthFeet.toDoubleOrNull() == null -> {
                widthFeetField.error = "Enter a value"
                widthFeetField.requestFocus()
            }

            heightFeet.toDoubleOrNull() == null -> {
                heightFeetField.error = "Enter a value"
                heightFeetField.requestFocus()
            }

            // Rejects inches that do not parse or that exceed 12. Exactly 12 passes, as do 0 and
            // negative values; for example "12.5" fails and "12" passes.
            lengthInches.toDoubleOrNull().let { it == null || it > 12 } -> {
                lengthInchesField.error = "Enter b/w 1 & 12"
                lengthInchesField.requestFocus()
            }

            widthInches.toDoubleOrNull().let { it == null || it > 12 } -> {
                widthInchesField.error = "Enter b/w 1 & 12 "
                widthInchesField.requestFocus()
            }

            heightInches.toDoubleOrNull().let { it == null || it > 12 } -> {
                heightInchesField.error = "Enter b/w 1 & 12 "
                heightInchesField.requestFocus()
            }
            else -> {
                saveFootResult()
            }
        }
    }

    fun saveFootResult() {
        fileName = customerName

        hideKeyboard()
        // Each dimension becomes total inches, and cubic inches divided by 1728 (12³) gives cubic
        // feet. Example: 10 ft 6 in × 8 ft 0 in × 7 ft 0 in is 126 × 96 × 84 = 1,016,064 cubic
        // inches, and 1,016,064 / 1728 = 588 ft³.
        lengthTotal = (lengthFeet.toDouble() * 12 + lengthInches.toDouble())
        widthTotal = (widthFeet.toDouble() * 12 + widthInches.toDouble())
        heightTotal = (heightFeet.toDouble() * 12 + heightInches.toDouble())
        cubicFeet = (lengthTotal * widthTotal * heightTotal) / 1728

        cubicFeetResult = decimalFormat.format(cubicFeet)
        cftResult.text = " CFT : " + cubicFeetResult

        // The price is optional. Without a parseable price the result line asks for one and
        // totalPriceResult is cleared; with one, 588 ft³ at 2.5 per cubic foot gives 1470.
        if (pricePerCft.toDoubleOrNull() == null) {
            priceResult.text = " Total Price : Please enter price."
            totalPriceResult = null
        } else {
            totalPrice = (cubicFeet * pricePerCft.toDouble())
            totalPriceResult = decimalFormat.format(totalPrice)
            priceResult.text = " Total Price : $totalPriceResult"
        }

        // The check runs before lowercasing and is case-sensitive. A name that already contains
        // ".txt" anywhere is used unchanged.
        if (!fileName.contains(".txt")) {
            fileName += fileExtension
        }
        fileName = fileName.lowercase(Locale.getDefault())
        // A save without a price records this text, not the total of an earlier load.
        if (totalPriceResult == null) {
            totalPriceResult = "Price not Entered"
        }

        // trimIndent drops the blank first and last lines of the raw string, but the
        // whitespace-only second line survives as an empty line. Each record therefore starts with
        // a line break, so appended records land on separate lines. Fields are separated by "~",
        // and dimensions are written as feet and inches joined by a dot (10 ft 6 in becomes 10.6),
        // then joined with "*". Both price fields get a literal "$" prefix.
        fileContent = """
    
    $customerName ~ $truckNumber ~ $date ~ $lengthFeet.$lengthInches*$widthFeet.$widthInches*$heightFeet.$heightInches ~ $cubicFeetResult ~ ${'$'}$pricePerCft ~ ${'$'}$totalPriceResult~
    """.trimIndent()

        // openFileOutput writes to the app's private files directory. MODE_APPEND creates the file
        // on the first save and adds to its end after that. Any exception here, including a failed
        // write, is shown, and the inputs are kept.
        try {
            val outputStreamWriter = OutputStreamWriter(
                openFileOutput(
                    fileName, MODE_APPEND
                )
            )
            // use closes the writer, which flushes it, even when write throws; the catch below
            // then reports the error.
            outputStreamWriter.use { it.write(fileContent) }
            Toast.makeText(this, "Data stored on customer name : $customerName", Toast.LENGTH_SHORT)
                .show()
            Toast.makeText(this, "Data stored on customer name : $customerName", Toast.LENGTH_SHORT)
                .show()
            // Logs the file name and the record text under custom parameter names. getFileName()!!
            // cannot fail because fileName is a non-null String.
            val bundle1 = ParametersBuilder()
            bundle1.param("File Name", getFileName()!!)
            bundle1.param("File Data", getFileContent())
            firebaseAnalytics.logEvent("Save_Foot", bundle1.bundle)
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, "Data not saved : ${e.message}", Toast.LENGTH_SHORT).show()
            return
        }
        // Runs only after a successful write. It empties the dimension and price fields but keeps
        // the name, truck number and shown results, so the next load for the same customer needs
        // only new dimensions.
        clearAllFields()
    }

    /**
     * Calculate-only path for foot mode. It uses the same parsing, defaults and checks as
     * validateFootInputs minus the name and truck checks, then shows the same math on screen
     * without writing a file. An analytics event is logged only when a price parses.
     */
    fun calculateFootInputs() {
        lengthFeet = lengthFeetField.text.toString().trim { it <= ' ' }
        lengthInches = lengthInchesField.text.toString().trim { it <= ' ' }
        widthFeet = widthFeetField.text.toString().trim { it <= ' ' }
        widthInches = widthInchesField.text.toString().trim { it <= ' ' }
        heightFeet = heightFeetField.text.toString().trim { it <= ' ' }
        heightInches = heightInchesField.text.toString().trim { it <= ' ' }
        customerName = customerNameField.text.toString().trim { it <= ' ' }
        truckNumber = truckNumberField.text.toString().trim { it <= ' ' }
        pricePerCft = pricePerCftField.text.toString().trim { it <= ' ' }

        if (lengthInches.isEmpty()) {
            lengthInches = "0"
            lengthInchesField.setText("0")
        }
        if (widthInches.isEmpty()) {
            widthInches = "0"
            widthInchesField.setText("0")
        }
        if (heightInches.isEmpty()) {
            heightInches = "0"
            heightInchesField.setText("0")
        }
        when {

            lengthFeet.toDoubleOrNull() == null -> {
                lengthFeetField.error = "Enter a value"
                lengthFeetField.requestFocus()
            }

            widthFeet.toDoubleOrNull() == null -> {
                widthFeetField.error = "Enter a value"
                widthFeetField.requestFocus()
            }

            heightFeet.toDoubleOrNull() == null -> {
                heightFeetField.error = "Enter a value"
                heightFeetField.requestFocus()
            }

            lengthInches.toDoubleOrNull().let { it == null || it > 12 } -> {
                lengthInchesField.error = "Enter b/w 1 & 12"
                lengthInchesField.requestFocus()
            }

            widthInches.toDoubleOrNull().let { it == null || it > 12 } -> {
                widthInchesField.error = "Enter b/w 1 & 12 "
                widthInchesField.requestFocus()
            }

            heightInches.toDoubleOrNull().let { it == null || it > 12 } -> {
                heightInchesField.error = "Enter b/w 1 & 12 "
                heightInchesField.requestFocus()
            }
            else -> {
                hideKeyboard()
                lengthTotal = (lengthFeet.toDouble() * 12 + lengthInches.toDouble())
                widthTotal = (widthFeet.toDouble() * 12 + widthInches.toDouble())
                heightTotal = (heightFeet.toDouble() * 12 + heightInches.toDouble())
                cubicFeet = (lengthTotal * widthTotal * heightTotal) / 1728

                cubicFeetResult = decimalFormat.format(cubicFeet)
                cftResult.text = " CFT : $cubicFeetResult"

                // Without a price only the message changes; totalPrice and totalPriceResult keep
                // their earlier values.
                if (pricePerCft.toDoubleOrNull() == null) {
                    priceResult.text = " Total Price : Please enter price."
                } else {
                    totalPrice = (cubicFeet * pricePerCft.toDouble())
                    totalPriceResult = decimalFormat.format(totalPrice)
                    priceResult.text = " Total Price : $totalPriceResult"
                    val bundle1 = ParametersBuilder()
                    bundle1.param(
                        FirebaseAnalytics.Param.ITEM_ID,
                        getSelectedUnit()!!
                    )
                    firebaseAnalytics.logEvent("Foot_Result", bundle1.bundle)
                }
            }
        }
    }

    // INCHES RESULT
    fun validateInchesInputs() {  //   DEFINING VARIABLES AND VALIDATING INPUTS

        // Save path for inches mode. It reads the inches fields, name, truck number and price,
        // then checks name, truck number and each dimension in that order, stopping at the first
        // failure. There is no upper limit and no default, so an empty field fails.
        // saveInchesResult runs only on a full pass.
        lengthTotal = 0.0
        widthTotal = 0.0
        heightTotal = 0.0
        pricePerCft = " "

        lengthInches = lengthInchesField.text.toString().trim { it <= ' ' }
        widthInches = widthInchesField.text.toString().trim { it <= ' ' }
        heightInches = heightInchesField.text.toString().trim { it <= ' ' }
        customerName = customerNameField.text.toString().trim { it <= ' ' }
        truckNumber = truckNumberField.text.toString().trim { it <= ' ' }
        pricePerCft = pricePerCftField.text.toString().trim { it <= ' ' }
        fileName = ""

        when {
            customerName.isEmpty() -> {
                customerNameField.error = "Enter customer name"
                customerNameField.requestFocus()
            }
            truckNumber.isEmpty() -> {
                truckNumberField.error = "Enter Truck number"
                truckNumberField.requestFocus()
            }

            lengthInches.toDoubleOrNull() == null -> {
                lengthInchesField.error = "Enter a value"
                lengthInchesField.requestFocus()
            }

            widthInches.toDoubleOrNull() == null -> {
                widthInchesField.error = "Enter a value"
                widthInchesField.requestFocus()
            }

            heightInches.toDoubleOrNull() == null -> {
                heightInchesField.error = "Enter a value"
                heightInchesField.requestFocus()
            }

            else -> {
                saveInchesResult()
            }
        }
    }

    /**
     * Requires a focused view, since currentFocus!! throws when nothing has focus. It treats each
     * typed value as inches, shows CFT and cubic inches, writes and logs the record, and never
     * clears the inputs.
     */
    fun saveInchesResult() {
        fileName = customerName

        val imm: InputMethodManager =
            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        // Example: 96 × 48 × 36 in = 165,888 cubic inches, and 165,888 / 1728 = 96 ft³.
        lengthTotal = (lengthInches.toDouble())
        widthTotal = (widthInches.toDouble())
        heightTotal = (heightInches.toDouble())
        cubicFeet = (lengthTotal * widthTotal * heightTotal) / 1728

        cubicFeetResult = decimalFormat.format(cubicFeet)
        cftResult.text = "CFT(ft³) : $cubicFeetResult"

        // onCreate and resetFields hide additionalResult; every non-foot result makes it visible
        // again.
        additionalResult.visibility = View.VISIBLE
        cubicInchesResult = decimalFormat.format(lengthTotal * widthTotal * heightTotal)
        additionalResult.text = " Cubic Inches: $cubicInchesResult"

        if (pricePerCft.toDoubleOrNull() == null) {
            priceResult.text = " Total Price : Please enter price."
            totalPriceResult = null
        } else {
            totalPrice = (cubicFeet * pricePerCft.toDouble())
            totalPriceResult = decimalFormat.format(totalPrice)
            priceResult.text = "Total Price : $totalPriceResult"
        }
        if (!fileName.contains(".txt")) {
            fileName += ".txt"
        }
        fileName = fileName.lowercase(Locale.getDefault())
        if (totalPriceResult == null) {
            totalPriceResult = "Price not Entered"
        }

        // Same record shape as the foot save, including the leading line break from trimIndent.
        // Here the dimensions are the parsed doubles, so a typed 96 is written as 96.0.
        val content = """
    
    $customerName ~ $truckNumber ~ $date ~ $lengthTotal*$widthTotal*$heightTotal ~ $cubicFeetResult ~ ${'$'}$pricePerCft ~ ${'$'}$totalPriceResult~
    """.trimIndent()

        try {
            val outputStreamWriter = OutputStreamWriter(
                openFileOutput(
                    fileName, MODE_APPEND
                )
            )
            outputStreamWriter.use { it.write(content) }
            Toast.makeText(this, "Data stored on customer name : $customerName", Toast.LENGTH_SHORT)
                .show()

            val bundle1 = ParametersBuilder()
            bundle1.param("File Name", getFileName()!!)
            bundle1.param("File Data", content)
            firebaseAnalytics.logEvent(
                "Save_Inches",
                bundle1.bundle
            )
        } catch (e: Exception) {
            // The method ends after this handler, whether or not the write succeeded.
            e.printStackTrace()
            Toast.makeText(this, "Data not saved : ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    // INCHES CALCULATION MEDHODS
    fun calculateInchesInputs() {  //   DEFINING VARIABLES AND VALIDATING INPUTS

        // Calculate-only path for inches mode. It checks only the three dimensions, then shows
        // CFT, cubic inches and price without writing. Unlike the other three calculators, it logs
        // Inches_Result even when no price is given.
        lengthTotal = 0.0
        widthTotal = 0.0
        heightTotal = 0.0
        pricePerCft = " "

        lengthInches = lengthInchesField.text.toString().trim { it <= ' ' }
        widthInches = widthInchesField.text.toString().trim { it <= ' ' }
        heightInches = heightInchesField.text.toString().trim { it <= ' ' }
        customerName = customerNameField.text.toString().trim { it <= ' ' }
        truckNumber = truckNumberField.text.toString().trim { it <= ' ' }
        pricePerCft = pricePerCftField.text.toString().trim { it <= ' ' }

        when {
            lengthInches.toDoubleOrNull() == null -> {
                lengthInchesField.error = "Enter a value"
                lengthInchesField.requestFocus()
            }

            widthInches.toDoubleOrNull() == null -> {
                widthInchesField.error = "Enter a value"
                widthInchesField.requestFocus()
            }

            heightInches.toDoubleOrNull() == null -> {
                heightInchesField.error = "Enter a value"
                heightInchesField.requestFocus()
            }

            else -> {
                // currentFocus!! requires some view to hold focus when Calculate is pressed.
                val imm: InputMethodManager =
                    getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(
                    currentFocus!!.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
                lengthTotal = (lengthInches.toDouble())
                widthTotal = (widthInches.toDouble())
                heightTotal = (heightInches.toDouble())
                cubicFeet = (lengthTotal * widthTotal * heightTotal) / 1728

                cubicFeetResult = decimalFormat.format(cubicFeet)
                cftResult.text = "CFT(ft³) : $cubicFeetResult"

                additionalResult.visibility = View.VISIBLE
                cubicInchesResult = decimalFormat.format(lengthTotal * widthTotal * heightTotal)
                additionalResult.text = " Cubic Inches: $cubicInchesResult"

                if (pricePerCft.toDoubleOrNull() == null) {
                    priceResult.text = " Total Price : Please enter price."
                } else {
                    totalPrice = (cubicFeet * pricePerCft.toDouble())
                    totalPriceResult = decimalFormat.format(totalPrice)
                    priceResult.text = "Total Price : $totalPriceResult"
                }
                val bundle1 = ParametersBuilder()
                bundle1.param(
                    FirebaseAnalytics.Param.ITEM_ID,
                    getSelectedUnit()!!
                )
                firebaseAnalytics.logEvent("Inches_Result", bundle1.bundle)
            }
        }
    }

    // METERS CALCULATION MEDHODS
    fun validateMetersInputs() {  // DEFINING VARIABLES AND VALIDATING INPUTS

        // Save path for meters mode. It checks in the same order as the inches save but stores the
        // values in lengthValue, widthValue and heightValue. It does not reset fileName first;
        // saveMetersResult overwrites it anyway.
        lengthTotal = 0.0
        widthTotal = 0.0
        heightTotal = 0.0
        pricePerCft = " "

        lengthValue = lengthInchesField.text.toString().trim { it <= ' ' }
        widthValue = widthInchesField.text.toString().trim { it <= ' ' }
        heightValue = heightInchesField.text.toString().trim { it <= ' ' }
        customerName = customerNameField.text.toString().trim { it <= ' ' }
        truckNumber = truckNumberField.text.toString().trim { it <= ' ' }
        pricePerCft = pricePerCftField.text.toString().trim { it <= ' ' }
        when {

            customerName.isEmpty() -> {
                customerNameField.error = "Enter customer name"
                customerNameField.requestFocus()
            }
            truckNumber.isEmpty() -> {
                truckNumberField.error = "Enter Truck number"
                truckNumberField.requestFocus()
            }

            lengthValue.toDoubleOrNull() == null -> {
                lengthInchesField.error = "Enter a value"
                lengthInchesField.requestFocus()
            }

            widthValue.toDoubleOrNull() == null -> {
                widthInchesField.error = "Enter a value"
                widthInchesField.requestFocus()
            }

            heightValue.toDoubleOrNull() == null -> {
                heightInchesField.error = "Enter a value"
                heightInchesField.requestFocus()
            }

            else -> {
                saveMetersResult()
            }
        }
    }

    /**
     * Converts cubic meters to cubic feet, shows both, and writes and logs the record. On success
     * it empties only the three dimension fields, leaving price, name and truck number for the
     * next load.
     */
    fun saveMetersResult() {
        fileName = customerName

        val imm: InputMethodManager =
            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        lengthTotal = (lengthValue.toDouble())
        widthTotal = (widthValue.toDouble())
        heightTotal = (heightValue.toDouble())
        // One cubic meter is taken as 35.315 ft³. Example: 2 × 2 × 3 m = 12 m³, and 12 × 35.315 =
        // 423.78 ft³.
        cubicFeet = (lengthTotal * widthTotal * heightTotal) * 35.315

        cubicFeetResult = decimalFormat.format(cubicFeet)
        cftResult.text = "CFT(ft³) : $cubicFeetResult"

        additionalResult.visibility = View.VISIBLE
        cubicMetersResult = decimalFormat.format(lengthTotal * widthTotal * heightTotal)
        additionalResult.text = " m³: $cubicMetersResult"


        if (pricePerCft.toDoubleOrNull() == null) {
            priceResult.text = " Total Price : Please enter price."
            totalPriceResult = null
        } else {
            totalPrice = (cubicFeet * pricePerCft.toDouble())
            totalPriceResult = decimalFormat.format(totalPrice)
            priceResult.text = "Total Price : $totalPriceResult"
        }
        if (!fileName.contains(".txt")) {
            fileName += ".txt"
        }
        fileName = fileName.lowercase(Locale.getDefault())
        if (totalPriceResult == null) {
            totalPriceResult = "Price not Entered"
        }

        // Built by concatenation with an explicit leading "\n", which gives the same line layout
        // as the raw-string records. A "$" at the end of a string literal is a literal dollar
        // sign, not a template.
        val content =
            "\n" + customerName + " ~ " + truckNumber + " ~ " + date + " ~ " + lengthTotal + "*" + widthTotal + "*" + heightTotal + " ~ " + cubicFeetResult + " ~ $" + pricePerCft + " ~ $" + totalPriceResult + "~"

        try {
            val outputStreamWriter    = OutputStreamWriter(
                openFileOutput(
                    fileName, MODE_APPEND
                )
            )
            outputStreamWriter.use { it.write(content) }
            Toast.makeText(this, "Data saved to File : $customerName", Toast.LENGTH_SHORT).show()


            val bundle1 = ParametersBuilder()
            bundle1.param("File Name", getFileName()!!)
            bundle1.param("File Data", content)
            firebaseAnalytics.logEvent("Save_Meter", bundle1.bundle)
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, "Data not saved : ${e.message}", Toast.LENGTH_SHORT).show()
            return
        }
        // Reached only when the write succeeded, since the catch returns first.
        lengthInchesField.text.clear()
        widthInchesField.text.clear()
        heightInchesField.text.clear()
    }

    /**
     * Calculate-only path for meters mode. The three values must parse; the same conversion as
     * saveMetersResult is then shown without writing, and Meter_Result is logged only when a price
     * parses.
     */
    fun calculateMetersInputs() {  //   DEFINING VARIABLES AND VALIDATING INPUTS

        lengthTotal = 0.0
        widthTotal = 0.0
        heightTotal = 0.0
        pricePerCft = " "

        lengthValue = lengthInchesField.text.toString().trim { it <= ' ' }
        widthValue = widthInchesField.text.toString().trim { it <= ' ' }
        heightValue = heightInchesField.text.toString().trim { it <= ' ' }
        customerName = customerNameField.text.toString().trim { it <= ' ' }
        truckNumber = truckNumberField.text.toString().trim { it <= ' ' }
        pricePerCft = pricePerCftField.text.toString().trim { it <= ' ' }

        when {
            lengthValue.toDoubleOrNull() == null -> {
                lengthInchesField.error = "Enter a value"
                lengthInchesField.requestFocus()
            }

            widthValue.toDoubleOrNull() == null -> {
                widthInchesField.error = "Enter a value"
                widthInchesField.requestFocus()
            }

            heightValue.toDoubleOrNull() == null -> {
                heightInchesField.error = "Enter a value"
                heightInchesField.requestFocus()
            }

            else -> {
                val imm: InputMethodManager =
                    getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(
                    currentFocus!!.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )

                lengthTotal = (lengthValue.toDouble())
                widthTotal = (widthValue.toDouble())
                heightTotal = (heightValue.toDouble())
                cubicFeet = (lengthTotal * widthTotal * heightTotal) * 35.315

                cubicFeetResult = decimalFormat.format(cubicFeet)
                cftResult.text = "CFT(ft³) : $cubicFeetResult"

                additionalResult.visibility = View.VISIBLE
                cubicMetersResult = decimalFormat.format(lengthTotal * widthTotal * heightTotal)
                additionalResult.text = " m³: $cubicMetersResult"

                if (pricePerCft.toDoubleOrNull() == null) {
                    priceResult.text = " Total Price : Please enter price."
                } else {
                    totalPrice = (cubicFeet * pricePerCft.toDouble())
                    totalPriceResult = decimalFormat.format(totalPrice)
                    priceResult.text = "Total Price : $totalPriceResult"
                    val bundle1 = ParametersBuilder()
                    bundle1.param(
                        FirebaseAnalytics.Param.ITEM_ID,
                        getSelectedUnit()!!
                    )
                    firebaseAnalytics.logEvent("Meter_Result", bundle1.bundle)
                }
            }
        }
    }

    //    YARDS CALCULATION MEDHODS
    fun validateYardsInputs() { //    DEFINING VARIABLES AND VALIDATING INPUTS
        // Save path for yards mode, with the same order of checks as the inches save. The typed
        // yards go into the *Inches strings.
        lengthTotal = 0.0
        widthTotal = 0.0
        heightTotal = 0.0
        pricePerCft = " "

        lengthInches = lengthInchesField.text.toString().trim { it <= ' ' }
        widthInches = widthInchesField.text.toString().trim { it <= ' ' }
        heightInches = heightInchesField.text.toString().trim { it <= ' ' }
        customerName = customerNameField.text.toString().trim { it <= ' ' }
        truckNumber = truckNumberField.text.toString().trim { it <= ' ' }
        pricePerCft = pricePerCftField.text.toString().trim { it <= ' ' }
        fileName = ""
        when {

            customerName.isEmpty() -> {
                customerNameField.error = "Enter customer name"
                customerNameField.requestFocus()
            }
            truckNumber.isEmpty() -> {
                truckNumberField.error = "Enter Truck number"
                truckNumberField.requestFocus()
            }

            lengthInches.toDoubleOrNull() == null -> {
                lengthInchesField.error = "Enter a value"
                lengthInchesField.requestFocus()
            }

            widthInches.toDoubleOrNull() == null -> {
                widthInchesField.error = "Enter a value"
                widthInchesField.requestFocus()
            }

            heightInches.toDoubleOrNull() == null -> {
                heightInchesField.error = "Enter a value"
                heightInchesField.requestFocus()
            }

            else -> {
                saveYardsResult()
            }
        }
    }

    /**
     * Converts cubic yards to cubic feet, shows both, and writes and logs a record. On success it
     * clears the three dimension fields; like the inches and meters saves, it needs a focused view
     * for currentFocus!!.
     */
    fun saveYardsResult() {
        additionalResult.visibility = View.VISIBLE
        fileName = customerName

        val imm: InputMethodManager =
            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        lengthTotal = (lengthInches.toDouble())
        widthTotal = (widthInches.toDouble())
        heightTotal = (heightInches.toDouble())
        // One cubic yard is 27 ft³ (3³). Example: 3 × 2 × 2 yd = 12 yd³, which gives 324 ft³.
        cubicFeet = (lengthTotal * widthTotal * heightTotal) * 27

        cubicFeetResult = decimalFormat.format(cubicFeet)
        cubicYardsResult = decimalFormat.format(lengthTotal * widthTotal * heightTotal)
        cftResult.text = "CFT(ft³) : $cubicFeetResult"
        additionalResult.text = " yd³: $cubicYardsResult"


        if (pricePerCft.toDoubleOrNull() == null) {
            priceResult.text = " Total Price : Please enter price."
            totalPriceResult = null
        } else {
            totalPrice = (cubicFeet * pricePerCft.toDouble())
            totalPriceResult = decimalFormat.format(totalPrice)
            priceResult.text = "Total Price : $totalPriceResult"
        }
        if (!fileName.contains(".txt")) {
            fileName += ".txt"
        }
        fileName = fileName.lowercase(Locale.getDefault())
        if (totalPriceResult == null) {
            totalPriceResult = "Price not Entered"
        }

        // Same layout as the meters record plus one more field: the cubic yards with a "$" prefix
        // and a closing "~". Yards records therefore have one field more than records for the
        // other units.
        val content =
            "\n" + customerName + " ~ " + truckNumber + " ~ " + date + " ~ " + lengthTotal + "*" + widthTotal + "*" + heightTotal + " ~ " + cubicFeetResult + " ~ $" + pricePerCft + " ~ $" + totalPriceResult + "~ $" + cubicYardsResult + "~"

        try {
            val outputStreamWriter = OutputStreamWriter(
                openFileOutput(
                    fileName, MODE_APPEND
                )
            )
            outputStreamWriter.use { it.write(content) }
            Toast.makeText(this, "Data stored on customer name : $customerName", Toast.LENGTH_SHORT)
                .show()
            val bundle1 = ParametersBuilder()
            bundle1.param("File Name", getFileName()!!)
            bundle1.param("File Data", content)
            firebaseAnalytics.logEvent(
                "Save_Yards",
                bundle1.bundle
            )
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, "Data not saved : ${e.message}", Toast.LENGTH_SHORT).show()
            return
        }
        lengthInchesField.text.clear()
        widthInchesField.text.clear()
        heightInchesField.text.clear()
    }

    /**
     * Calculate-only path for yards mode. It mirrors calculateMetersInputs with the factor 27, and
     * Yards_Result is logged only when a price parses.
     */
    fun calculateYardsInputs() {  //   DEFINING VARIABLES AND VALIDATING INPUTS

        lengthTotal = 0.0
        widthTotal = 0.0
        heightTotal = 0.0
        pricePerCft = " "

        lengthInches = lengthInchesField.text.toString().trim { it <= ' ' }
        widthInches = widthInchesField.text.toString().trim { it <= ' ' }
        heightInches = heightInchesField.text.toString().trim { it <= ' ' }
        customerName = customerNameField.text.toString().trim { it <= ' ' }
        truckNumber = truckNumberField.text.toString().trim { it <= ' ' }
        pricePerCft = pricePerCftField.text.toString().trim { it <= ' ' }

        when {
            lengthInches.toDoubleOrNull() == null -> {
                lengthInchesField.error = "Enter a value"
                lengthInchesField.requestFocus()
            }

            widthInches.toDoubleOrNull() == null -> {
                widthInchesField.error = "Enter a value"
                widthInchesField.requestFocus()
            }

            heightInches.toDoubleOrNull() == null -> {
                heightInchesField.error = "Enter a value"
                heightInchesField.requestFocus()
            }

            else -> {
                val imm: InputMethodManager =
                    getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                lengthTotal = (lengthInches.toDouble())
                widthTotal = (widthInches.toDouble())
                heightTotal = (heightInches.toDouble())
                cubicFeet = (lengthTotal * widthTotal * heightTotal) * 27

                cubicFeetResult = decimalFormat.format(cubicFeet)
                cftResult.text = "CFT(ft³) : $cubicFeetResult"

                additionalResult.visibility = View.VISIBLE
                cubicYardsResult = decimalFormat.format(lengthTotal * widthTotal * heightTotal)
                additionalResult.text = " yd³: $cubicYardsResult"

                if (pricePerCft.toDoubleOrNull() == null) {
                    priceResult.text = " Total Price : Please enter price."
                } else {
                    totalPrice = (cubicFeet * pricePerCft.toDouble())
                    totalPriceResult = decimalFormat.format(totalPrice)
                    priceResult.text = "Total Price : $totalPriceResult"
                    val bundle1 = ParametersBuilder()
                    bundle1.param(
                        FirebaseAnalytics.Param.ITEM_ID,
                        getSelectedUnit()!!
                    )
                    firebaseAnalytics.logEvent("Yards_Result", bundle1.bundle)
                }
            }
        }
    }

    /**
     * Called after a foot save. It clears every dimension and the price and removes the dimension
     * error marks, but leaves the name, truck number and both result areas as they are.
     */
    fun clearAllFields() {
        lengthFeetField.text.clear()
        lengthInchesField.text.clear()
        widthFeetField.text.clear()
        widthInchesField.text.clear()
        heightFeetField.text.clear()
        heightInchesField.text.clear()
        pricePerCftField.text.clear()

        lengthFeetField.error = null
        widthFeetField.error = null
        heightFeetField.error = null

        lengthInchesField.error = null
        widthInchesField.error = null
        heightInchesField.error = null
        hideKeyboard()
    }

    /**
     * Called on a unit change, by the Clear button and by the Clear menu item. Besides clearing
     * inputs and errors like clearAllFields, it blanks both result lines to a single space and
     * hides the secondary line. The name and truck fields are left alone.
     */
    fun resetFields() {
        lengthFeetField.text.clear()
        lengthInchesField.text.clear()
        widthFeetField.text.clear()
        widthInchesField.text.clear()
        heightFeetField.text.clear()
        heightInchesField.text.clear()
        pricePerCftField.text.clear()
        cftResult.text = " "
        priceResult.text = " "
        additionalResult.text = " "
        additionalResult.visibility = View.GONE

        lengthFeetField.error = null
        widthFeetField.error = null
        heightFeetField.error = null

        lengthInchesField.error = null
        widthInchesField.error = null
        heightInchesField.error = null
        hideKeyboard()
    }

    /**
     * Returns the last record written by saveFootResult, or an empty string if none has been
     * written yet.
     */
    fun getFileContent(): String {
        return fileContent
    }

    /**
     * fileName is a non-null String, so this never returns null despite the nullable type.
     */
    fun getFileName(): String? {
        return fileName
    }

    /**
     * Null until a spinner callback first runs; the calculate methods' getSelectedUnit()!! depends
     * on that having happened.
     */
    fun getSelectedUnit(): String? {
        return measurementSelection
    }

    fun getUnitSpinner(): Spinner? {
        return unitSpinner
    }

    /**
     * Read by the Calculate and Save click handlers to pick the unit path.
     */
    fun getUnitMode(): Int {
        return mode
    }

    /**
     * Called from both spinner callbacks with the current item text.
     */
    fun setSelectedUnit(unit: String?) {
        measurementSelection = unit
    }

    fun setUnitMode(unitMode: Int) {
        mode = unitMode
    }

    /**
     * Order matters here. The layout must be set before any findViewById, every lateinit view must
     * be bound before the listeners below are attached, and setupUnitSpinner must fill the adapter
     * before setupUnitSpinnerListener. Analytics is assigned early because the spinner listener
     * and the click handlers log through it.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Initializes the mobile ads SDK with NoOpAdListener as its completion listener, then
        // loads one request into both banner views. The views are nullable, so a missing view
        // simply skips loading.
        MobileAds.initialize(
            this@MainActivity, NoOpAdListener
        )
        adViewTop = findViewById(R.id.frame_adContainer_id1)
        adViewBottom = findViewById(R.id.frame_adContainer_id2)
        val adRequest: AdRequest =
            AdRequest.Builder().build()
        adViewTop?.loadAd(adRequest)
        adViewBottom?.loadAd(adRequest)
        firebaseAnalytics = Firebase.analytics
        // splashPending lives in the companion object and so lasts for the whole process. The 750
        // ms pause therefore happens only on the first creation; later creations in the same
        // process skip it. SystemClock.sleep blocks the calling thread for that time.
        if (splashPending == 1) {
            try {
                SystemClock.sleep(750)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            splashPending = 0
        }

        clearButton = findViewById(R.id.clearbutton)
        lengthFeetField = findViewById(R.id.lengthfeet)
        lengthInchesField = findViewById(R.id.lenthinches)
        widthFeetField = findViewById(R.id.widthfeet)
        widthInchesField = findViewById(R.id.widthinches)
        heightFeetField = findViewById(R.id.heightfeet)
        heightInchesField = findViewById(R.id.heightinches)
        calculateButton = findViewById(R.id.calculate)
        dateField = findViewById(R.id.dateview)
        pricePerCftField = findViewById(R.id.pricepercft)
        priceResult = findViewById(R.id.priceresult)
        cftResult = findViewById(R.id.result)
        additionalResult = findViewById(R.id.result_additional_id)

        saveButton = findViewById(R.id.calcsave)
        customerNameField = findViewById(R.id.customername)
        truckNumberField = findViewById(R.id.trucknumber)

        unitSpinner = findViewById(R.id.spinner_id)
        lengthLabel = findViewById(R.id.len_tv_id)
        widthLabel = findViewById(R.id.wid_tv_id)
        heightLabel = findViewById(R.id.ht_tv_id)

        // Gives the lateinit name and truck strings a value so they exist before any handler reads
        // them.
        customerName = customerNameField.text.toString().trim { it <= ' ' }
        truckNumber = truckNumberField.text.toString().trim { it <= ' ' }
        // The result TextViews are disabled and given no input type, so they only display text.
        cftResult.isEnabled = false
        cftResult.inputType = InputType.TYPE_NULL
        priceResult.isEnabled = false
        priceResult.inputType = InputType.TYPE_NULL
        calendar = Calendar.getInstance()
        year = calendar[Calendar.YEAR]
        month = calendar[Calendar.MONTH]
        day = calendar[Calendar.DAY_OF_MONTH]
        date = StringBuilder()
        // Calendar.MONTH is zero-based, hence month + 1: March comes back as 2 and is shown as 3.
        date?.append(day)?.append("/")?.append(month + 1)?.append("/")?.append(year)
        dateField.setText(date)
        // Not focusable, so tapping it does not bring up the keyboard; the date changes only
        // through the picker opened by setDate.
        dateField.isFocusable = false
        additionalResult.visibility = View.GONE
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        val drawerLayout: DrawerLayout = findViewById(R.id.drawer_layout)
        // Links the drawer to the toolbar's navigation button; syncState makes the icon match the
        // drawer's current state.
        val toggle = ActionBarDrawerToggle(
            this,
            drawerLayout,
            toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        drawerLayout.addDrawerListener(toggle)
        toggle.syncState()
        val navigationView: NavigationView = findViewById(R.id.nav_view)
        navigationView.setNavigationItemSelectedListener(this)
        setupUnitSpinner()
        setupUnitSpinnerListener()


//		CALCULATE BUTTON
        calculateButton.setOnClickListener(object : View.OnClickListener {
            @SuppressLint("SetTextI18n")
            override fun onClick(v: View) {
                // Calculate never writes a file. It dispatches on mode to the matching calculate
                // method, and any mode outside 1–4 does nothing.
                if (getUnitMode() == 1) {
                    calculateFootInputs()
                } else if (getUnitMode() == 2) {
                    calculateInchesInputs()
                } else if (getUnitMode() == 3) {
                    calculateMetersInputs()
                } else if (getUnitMode() == 4) {
                    calculateYardsInputs()
                }
            }
        })

        clearButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                resetFields()
            }
        })

        saveButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Save dispatches on mode to the matching validate method, which calls its save
                // method only when every check passes.
                if (getUnitMode() == 1) {
                    validateFootInputs()
                } else if (getUnitMode() == 2) {
                    validateInchesInputs()
                } else if (getUnitMode() == 3) {
                    validateMetersInputs()
                } else if (getUnitMode() == 4) {
                    validateYardsInputs()
                }
            }
        })
    }

    /**
     * Returning true shows the menu from R.menu.menu; its items are handled in
     * onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater: MenuInflater = menuInflater
        inflater.inflate(R.menu.menu, menu)
        return true
    }

    /**
     * Rebuilds the date text as day/month/year with the same month + 1 shift as onCreate. The
     * parameters shadow the fields of the same names, so those fields keep the launch date and the
     * picker reopens there.
     */
    override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
        date = StringBuilder()
        date?.append(day)?.append("/")?.append(month + 1)?.append("/")?.append(year)
        dateField.setText(date)
    }

    /**
     * Opens a date picker at the date captured in onCreate, with this activity receiving the
     * choice in onDateSet. The view argument is not read.
     */
    fun setDate(v: View?) {
        hideKeyboard()
        val dp = DatePickerDialog(this, this, year, month, day)
        dp.show()
    }

    /**
     * The back key finishes the activity and then ends the whole process, so for back the super
     * call is not reached. Other keys get the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            Process.killProcess(Process.myPid())
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Other apps and About open their screens and return without closing the drawer. Exit ends the
     * process before the drawer code runs. Every other item, including Home, which does nothing
     * else, falls through to close the drawer.
     */
    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        val id: Int = menuItem.itemId
        when (id) {
            R.id.otherapps -> {
                startActivity(Intent(this@MainActivity, Otherapps::class.java))
                return true
            }
            R.id.share_app -> {
                // Sends the app's store page link as plain text through a chooser; the catch shows
                // a message when no app can receive it.
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                val shareBody =
                    "https://play.google.com/store/apps/details?id=calculator.cubicfeet.truck.truckcubicfeetcalculator"
                intent.putExtra(Intent.EXTRA_TEXT, shareBody)
                try {
                    startActivity(Intent.createChooser(intent, "Sharing..."))
                } catch (ex: ActivityNotFoundException) {
                    Toast.makeText(
                        this,
                        "There are no clients installed.",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            R.id.home -> {
            }
            R.id.exit -> {
                System.exit(0)
            }
            R.id.rate -> {
                // Tries the store app's link first and falls back to the store web page when no
                // app handles it.
                val uri: Uri = Uri.parse("market://details?id=$packageName")
                val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                try {
                    startActivity(goToMarket)
                } catch (e: ActivityNotFoundException) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=$packageName")
                        )
                    )
                }
            }
            R.id.about -> {
                startActivity(Intent(this@MainActivity, About::class.java))
                return true
            }
        }
        val drawer: DrawerLayout = findViewById(R.id.drawer_layout)
        drawer.closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * The Clear menu item runs the same reset as the Clear button; other items go to the default
     * handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.clear -> {
                resetFields()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {
        /**
         * Set to 1 until the first onCreate has paused, then 0 for the rest of the process.
         */
        var splashPending = 1
    }
}

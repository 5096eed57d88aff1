/*
 * Provides a screen that takes length, width and height in meters, converts their product to cubic
 * feet, optionally multiplies it by a price per cubic foot, and can append the entry as one text
 * line to a per-customer file in the app's private storage. onCreate binds the views, prefills
 * name and truck number from the launching intent and shows the current date. calculate and
 * calculateandsave both first trim every input into shared string fields, then check them in a
 * fixed order and flag only the first bad field. calculateandsave hands off to savedata, which
 * reparses those same fields, so the trimming step must run before it.
 */
package calculator.cubicfeet.truck.truckcubicfeetcalculator

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.text.InputType
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import java.io.OutputStreamWriter
import java.text.DecimalFormat
import java.util.Calendar

/**
 * The activity is its own date listener, so setDate passes this as both the context and the
 * callback of the DatePickerDialog.
 */
class Meter : AppCompatActivity(), DatePickerDialog.OnDateSetListener {
    private lateinit var clearButton: Button
    /**
     * customername and trucknum hold the intent extras and are used only to prefill the two text
     * fields in onCreate.
     */
    private var customername: String? = null
    private var trucknum: String? = null
    /**
     * lenth, width and height (with custname, trucksnum and priceperft below) hold the trimmed
     * text of the last calculate or calculateandsave run; savedata reads them rather than the
     * views.
     */
    private var lenth: String? = null
    private var width: String? = null
    private var height: String? = null
    private var custname: String? = null
    private var trucksnum: String? = null
    private var priceperft: String? = null
    private var priceresult: String? = null
    /**
     * Parsed dimensions; both calculate paths reset them to 0.0 before reading input.
     */
    private var lent: Double = 0.0
    private var wid: Double = 0.0
    private var hei: Double = 0.0
    private var result: Double = 0.0
    private var totalPrice: Double = 0.0
    /**
     * res and priceresult are the formatted volume and total; savedata writes both into the saved
     * line.
     */
    private var res: String? = null
    private var filename: String? = null
    /**
     * Text of the selected day, shown in the date field and embedded in every saved line.
     */
    private var date: StringBuilder? = null
    private var cal: Calendar? = null
    /**
     * Set once in onCreate from Calendar, where month is 0-based; setDate opens the dialog at
     * these values.
     */
    private var year: Int = 0
    private var month: Int = 0
    private var day: Int = 0
    private var adView1: AdView? = null
    private var adView2: AdView? = null
    private lateinit var customerNameField: EditText
    private lateinit var trucknumber: EditText
    private lateinit var lentnumber: EditText
    private lateinit var widthnumber: EditText
    private lateinit var heightnumber: EditText
    private lateinit var datecalculate: EditText
    private lateinit var price_enter: EditText
    private lateinit var priceResultView: TextView
    private lateinit var resultcubicfeet: TextView
    private lateinit var calculate_button: Button
    /**
     * Starts at 1 for each new instance, so the pause in onCreate runs once per created activity.
     */
    private var Startscreen: Int = 1
    /**
     * The pattern ".##" keeps at most two fraction digits and drops trailing zeros, so 0.5 shows
     * as ".5" and 12.0 as "12"; separators follow the default locale.
     */
    private var decimalFormat: DecimalFormat = DecimalFormat(".##")

    fun Clicktoview(view: View){
        // Opens the Fileview activity; the View argument is not used.
        val intent = Intent(this,Fileview::class.java)
        startActivity(intent)
    }

    fun hideKeyboard() {
        // With no focused view there is no window token to use, so the keyboard is left as it is.
        val view: View? = currentFocus
        if (view != null) {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }


    /**
     * This relies on the trimmed fields set by calculateandsave. Call it only after that method
     * has checked that name and truck number are non-empty and all three dimensions are numbers.
     */
    fun savedata(){
        // The file is named after the trimmed customer name, so each customer's entries pile up in
        // one file.
        filename = custname
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(currentFocus!!.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS)

        lent  = lenth!!.toDouble()
        wid = width!!.toDouble()
        hei = height!!.toDouble()

        // cubic meters to cubic feet
        result =  (lent * wid) * hei  * 35.315
        // Example: 2 by 2 by 2 meters gives 8 times 35.315 = 282.52, shown as "CFT : 282.52".
        res = decimalFormat.format(result)
        resultcubicfeet.text = "CFT : " + res

        var priceresultstring = " "
        // The price is optional; a blank or non-numeric price still lets the entry be saved.
        if (priceperft!!.toDoubleOrNull() == null) {
            priceresultstring = " Total Price : "+"Please enter price."
            // An empty total makes the saved line end with a bare "$".
            priceresult = ""
        } else {
            totalPrice = result * priceperft!!.toDouble()
            priceresult = decimalFormat.format(totalPrice)
            priceresultstring = "Total Price : " + priceresult
        }
        priceResultView.text = priceresultstring


        // Example: a customer named "Smith" becomes "Smith.txt" and then "smith.txt"; a name that
        // already contains ".txt" gets no second suffix.
        if (filename!!.indexOf(".txt") == -1) {
            filename = filename + ".txt"
        }

        filename = filename!!.toLowerCase()

        // Each record begins with a newline and separates fields by two spaces; dimensions print
        // as doubles joined by "*", e.g. "2.0*2.0*2.0".
        var content = "\n"  +custname + "  "+ trucksnum+ "  " + date + "  " + lent+ "*"+ wid+"*"+ hei +"  " + res + "  "+"$" +priceperft+ "  "+"$" +priceresult
        try {
            // MODE_APPEND creates the file on first use and adds to its end afterwards; a name
            // containing a path separator makes openFileOutput throw, which the catch below
            // handles.
            val outputStreamWriter = OutputStreamWriter(openFileOutput(filename, Context.MODE_APPEND))
            // use closes the writer even if write throws.
            outputStreamWriter.use { it.write(content) }
            val toast = Toast.makeText(this, "Data saved to File : " + custname, Toast.LENGTH_SHORT)
            toast.show()
        }
        catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, "Data not saved : " + e.message, Toast.LENGTH_SHORT).show()
            // Returning here keeps the entered dimensions, so the user can retry without retyping.
            return
        }

        // On success only the dimensions are cleared; name, truck number, price and date stay for
        // the next entry.
        lentnumber.getText().clear()
        widthnumber.getText().clear()
        heightnumber.getText().clear()


    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        // month is 0-based from the picker, so +1 gives the usual day/month/year text; the year,
        // month and day fields are not updated here.
        date = (StringBuilder().append(dayOfMonth).append("/").append(month + 1).append("/").append(year))
        datecalculate.setText(date)
    }

    fun setDate(view: View) {
        hideKeyboard()
        // The dialog always opens at the date captured in onCreate, not at the last date picked.
        DatePickerDialog(this, this, year, month, day).show()
    }

    /**
     * Resets measurements, price and results but keeps name, truck number and date.
     */
    fun clearFields() {
        lentnumber.getText().clear()
        widthnumber.getText().clear()
        heightnumber.getText().clear()
        price_enter.getText().clear()
        resultcubicfeet.setText(" ")
        priceResultView.setText(" ")
        hideKeyboard()
    }


    fun calculate(){
        lent = 0.0
        wid = 0.0
        hei = 0.0
        // A placeholder only; the trim block below always overwrites it.
        priceperft = " "

        // each block trims leading and trailing whitespace of a field
        var test = lentnumber.getText().toString()
        // Characters at or below a space are dropped from both ends. Example: "  2.5 " leaves
        // start 2 and end 4, giving "2.5"; an empty or all-space string yields "" because start
        // passes end.
        run {
            var start = 0
            var end = test.length - 1
            var leadingDone = false
            while (start <= end) {
                if(!leadingDone) {
                    if (test.get(start) > ' ') leadingDone = true else start++
                }else{
                    if(test.get(end) > ' ')break else end--
                }
            }
            lenth = test.subSequence(start, end + 1).toString()
        }

        test = widthnumber.getText().toString()
        run {
            var start = 0
            var end = test.length - 1
            var leadingDone = false
            while (start <= end) {
                if(!leadingDone) {
                    if (test.get(start) > ' ') leadingDone = true else start++
                }else{
                    if(test.get(end) > ' ')break else end--
                }
            }
            width = test.subSequence(start, end + 1).toString()
        }

        test = heightnumber.getText().toString()
        run {
            var start = 0
            var end = test.length - 1
            var leadingDone = false
            while (start <= end) {
                if(!leadingDone) {
                    if (test.get(start) > ' ') leadingDone = true else start++
                }else{
                    if(test.get(end) > ' ')break else end--
                }
            }
            height = test.subSequence(start, end + 1).toString()
        }


        test = customerNameField.getText().toString()
        run {
            var start = 0
            var end = test.length - 1
            var leadingDone = false
            while (start <= end) {
                if(!leadingDone) {
                    if (test.get(start) > ' ') leadingDone = true else start++
                }else{
                    if(test.get(end) > ' ')break else end--
                }
            }
            custname = test.subSequence(start, end + 1).toString()
        }


        test = trucknumber.getText().toString()
        run {
            var start = 0
            var end = test.length - 1
            var leadingDone = false
            while (start <= end) {
                if(!leadingDone) {
                    if (test.get(start) > ' ') leadingDone = true else start++
                }else{
                    if(test.get(end) > ' ')break else end--
                }
            }
            trucksnum = test.subSequence(start, end + 1).toString()
        }


        test = price_enter.getText().toString()
        run {
            var start = 0
            var end = test.length - 1
            var leadingDone = false
            while (start <= end) {
                if(!leadingDone) {
                    if (test.get(start) > ' ') leadingDone = true else start++
                }else{
                    if(test.get(end) > ' ')break else end--
                }
            }
            priceperft = test.subSequence(start, end + 1).toString()
        }

        var focusView: EditText? = null
        // Only the first empty or non-numeric dimension is flagged and focused. When the else
        // branch runs, it returns, so focusView is always set by the time the final requestFocus is reached.
        if (lenth!!.toDoubleOrNull() == null) {
            // Setting error shows the message on that field until its text changes.
            lentnumber.error = "Enter a value"
            focusView = lentnumber

        } else if (width!!.toDoubleOrNull() == null) {
            widthnumber.error = "Enter a value"
            focusView = widthnumber

        } else if (height!!.toDoubleOrNull() == null) {
            heightnumber.error = "Enter a value"
            focusView = heightnumber
        } else {

            var priceresultstring = " "
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            // Reached only when all three dimensions parse; the price is not required for a
            // result.
            imm.hideSoftInputFromWindow(currentFocus!!.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS)

            lent = lenth!!.toDouble()
            wid = width!!.toDouble()
            hei = height!!.toDouble()

            // cubic meters to cubic feet
            result = (lent * wid) * hei * 35.315
            res = decimalFormat.format(result)
            resultcubicfeet.text = "CFT : " + res


            // Unlike savedata, this branch leaves priceresult unchanged when no price is given.
            if (priceperft!!.toDoubleOrNull() == null) {
                priceresultstring = " Total Price : "+"Please enter price."
            } else {
                totalPrice = result * priceperft!!.toDouble()
                priceresult = decimalFormat.format(totalPrice)
                priceresultstring = "Total Price : " + priceresult
            }
            priceResultView.text = priceresultstring
            // Returning skips requestFocus, since no field was flagged.
            return
        }

        // Moves the cursor to the flagged field so the user sees which value is missing.
        focusView!!.requestFocus()
    }


    /**
     * Shares the trimming code with calculate, but also requires name and truck number, because
     * they identify the file and the record.
     */
    fun calculateandsave(view: View) {

        lent = 0.0
        wid = 0.0
        hei = 0.0
        priceperft =" "

        // each block trims leading and trailing whitespace of a field
        var test = lentnumber.getText().toString()
        run {
            var start = 0
            var end = test.length - 1
            var leadingDone = false
            while (start <= end) {
                if(!leadingDone) {
                    if (test.get(start) > ' ') leadingDone = true else start++
                }else{
                    if(test.get(end) > ' ')break else end--
                }
            }
            lenth = test.subSequence(start, end + 1).toString()
        }

        test = widthnumber.getText().toString()
        run {
            var start = 0
            var end = test.length - 1
            var leadingDone = false
            while (start <= end) {
                if(!leadingDone) {
                    if (test.get(start) > ' ') leadingDone = true else start++
                }else{
                    if(test.get(end) > ' ')break else end--
                }
            }
            width = test.subSequence(start, end + 1).toString()
        }

        test = heightnumber.getText().toString()
        run {
            var start = 0
            var end = test.length - 1
            var leadingDone = false
            while (start <= end) {
                if(!leadingDone) {
                    if (test.get(start) > ' ') leadingDone = true else start++
                }else{
                    if(test.get(end) > ' ')break else end--
                }
            }
            height = test.subSequence(start, end + 1).toString()
        }


        test = customerNameField.getText().toString()
        run {
            var start = 0
            var end = test.length - 1
            var leadingDone = false
            while (start <= end) {
                if(!leadingDone) {
                    if (test.get(start) > ' ') leadingDone = true else start++
                }else{
                    if(test.get(end) > ' ')break else end--
                }
            }
            custname = test.subSequence(start, end + 1).toString()
        }


        test = trucknumber.getText().toString()
        run {
            var start = 0
            var end = test.length - 1
            var leadingDone = false
            while (start <= end) {
                if(!leadingDone) {
                    if (test.get(start) > ' ') leadingDone = true else start++
                }else{
                    if(test.get(end) > ' ')break else end--
                }
            }
            trucksnum = test.subSequence(start, end + 1).toString()
        }


        test = price_enter.getText().toString()
        run {
            var start = 0
            var end = test.length - 1
            var leadingDone = false
            while (start <= end) {
                if(!leadingDone) {
                    if (test.get(start) > ' ') leadingDone = true else start++
                }else{
                    if(test.get(end) > ' ')break else end--
                }
            }
            priceperft = test.subSequence(start, end + 1).toString()
        }

        var focusView: EditText? = null

        // Checks run in order: name, truck number, then length, width, height; only the first
        // failure is marked.
        if (custname!!.isEmpty()) {
            customerNameField.error = "Enter customer name"
            focusView = customerNameField

        } else if (trucksnum!!.isEmpty()) {
            trucknumber.error = "Enter Truck number"
            focusView = trucknumber

        } else if (lenth!!.toDoubleOrNull() == null) {
            lentnumber.error = "Enter a value"
            focusView = lentnumber

        } else if (width!!.toDoubleOrNull() == null) {
            widthnumber.error = "Enter a value"
            focusView = widthnumber

        } else if (height!!.toDoubleOrNull() == null) {
            heightnumber.error = "Enter a value"
            focusView = heightnumber

        } else {
            // Only reached when every check passed, which is the precondition savedata documents.
            savedata()
            return
        }

        // focusView is non-null here, because every branch that falls through assigns it.
        focusView!!.requestFocus()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.meter)
        adView1 = findViewById(R.id.frame_adContainer_id1)
        adView2 = findViewById(R.id.frame_adContainer_id2)
        // One request object serves both ad views.
        val adRequest = AdRequest.Builder().build()
        adView1?.loadAd(adRequest)
        adView2?.loadAd(adRequest)
        if (Startscreen == 1) {
            try {
                // Blocks the main thread for 750 ms before the views are bound.
                SystemClock.sleep(750)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            Startscreen = 0
        }

        customerNameField = findViewById(R.id.customername)
        trucknumber = findViewById(R.id.trucknumber)
        resultcubicfeet = findViewById(R.id.result)
        lentnumber = findViewById(R.id.lenthmeter)
        widthnumber = findViewById(R.id.widthmeter)
        heightnumber = findViewById(R.id.heightmeter)
        calculate_button = findViewById(R.id.calculate)
        datecalculate = findViewById(R.id.dateview)
        price_enter = findViewById(R.id.pricepercft)
        priceResultView = findViewById(R.id.priceresult)
        clearButton = findViewById(R.id.clearbutton)

        // Disabled and with no input type, the result views act as output only.
        resultcubicfeet.setEnabled(false)
        resultcubicfeet.setInputType(InputType.TYPE_NULL)

        priceResultView.setEnabled(false)
        priceResultView.setInputType(InputType.TYPE_NULL)
        val intent = intent
        // Either extra may be absent, in which case the matching field starts empty.
        customername = intent.getStringExtra("customername")
        trucknum = intent.getStringExtra("trucknum")
        customerNameField.setText(customername)
        trucknumber.setText(trucknum)
        cal = Calendar.getInstance()
        year = cal!!.get(Calendar.YEAR)
        month = cal!!.get(Calendar.MONTH)
        day = cal!!.get(Calendar.DAY_OF_MONTH)

        // Shows the current date by default, in the same format onDateSet uses.
        date = (StringBuilder().append(day).append("/").append(month + 1).append("/").append(year))
        datecalculate.setText(date)
        // Not focusable, so a tap does not raise the keyboard; the date only changes through
        // setDate's dialog.
        datecalculate.setFocusable(false)

        // The calculate button only shows results; saving goes through calculateandsave.
        calculate_button.setOnClickListener{
            calculate()
        }

        clearButton.setOnClickListener {
            clearFields()
        }





    }
}

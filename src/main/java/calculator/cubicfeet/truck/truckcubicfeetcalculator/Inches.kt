/*
 * Computes a load's volume in cubic feet from length, width and height typed in inches, plus an
 * optional total price from a price per cubic foot, and can append each entry as one text line to
 * a per-customer file in app-private storage. onCreate binds the views, fills name and truck
 * number from the launching Intent, shows today's date and wires the calculate and clear buttons.
 * calculate() only displays results, while calculateandsave() also checks name and truck and then
 * calls save(), which recomputes, displays and appends. Both entry points first trim every field
 * into the shared txt* strings, which save() reads, so save() depends on that step having run. The
 * date string is shared between onCreate, onDateSet and the saved line.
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
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.text.DecimalFormat
import java.util.Calendar

/**
 * Implements OnDateSetListener so the activity itself receives the date chosen in the dialog that
 * setDate opens.
 */
class Inches : AppCompatActivity(), DatePickerDialog.OnDateSetListener {

   
    /**
     * Parsed dimensions in inches from the last successful calculation; each run resets them to
     * 0.0 before parsing again.
     */
    private var textlength : Double = 0.0 ;
    private var textwidth: Double = 0.0;
    private var textheight: Double = 0.0;
    /**
     * Holds cubic inches right after the multiplication and cubic feet once it has been divided by
     * 1728.
     */
    private var cubicfeet: Double = 0.0;
    private var savetext : String ="";
    private var totalprice: Double=0.0;
    private var finalprice : String = "";
    /**
     * Pattern "#.##" keeps at most two decimals and drops trailing zeros, so 11.574074 prints as
     * "11.57" and 12.0 as "12". The decimal separator follows the default locale.
     */
    private val df = DecimalFormat("#.##")
    /**
     * The txt* strings hold the trimmed field texts set by calculate or calculateandsave, and
     * save() reads them without trimming again.
     */
    private var txtlen : String ="";
    private var txtwid: String ="";
    private var txthgt: String ="";
    private var txtname: String ="";
    private var txttruck: String ="";
    private var txtres: String ="";
    private var txtprc: String ="";
    private var priceText: String ="";
    private var cftText: String ="";
    private var pricePrompt: String ="";
    /**
     * Starts at 1 for every new activity instance, so the launch pause in onCreate runs once per
     * instance, including a recreated one.
     */
    private var checklaunch: Int =1;
    /**
     * Captured when the activity is constructed and captured again in onCreate. mYear, mMonth and
     * mDay seed the picker in setDate. onDateSet never updates them, so the picker always opens on
     * the onCreate date.
     */
    private var ca: Calendar = Calendar.getInstance()
    private var mYear: Int = ca.get(Calendar.YEAR);
    private var mMonth: Int = ca.get(Calendar.MONTH);
    private var mDay: Int = ca.get(Calendar.DAY_OF_MONTH);
    private var editdate : EditText?=null;
    /**
     * Text of the chosen date as day/month/year with a one-based month. It stays null until
     * onCreate sets it, and save() writes its contents into the record.
     */
    private var date : StringBuilder?=null;
    //Ad
    private var adContainer1: AdView? = null
    private var adContainer2: AdView? = null

    /**
     * One request built once and passed to both banners.
     */
    private val adRequest = AdRequest.Builder().build();
  
    /**
     * Derived from the customer name inside save(). calculateandsave empties it before validating.
     */
    private var fileName : String =""
    private lateinit var lengthField : EditText
    private lateinit var widthField : EditText
    private lateinit var heightField : EditText
    private lateinit var customerNameField : EditText
    private lateinit var truckNumberField : EditText
    private lateinit var priceField : EditText
    private lateinit var cftResult: TextView
    private lateinit var priceResult: TextView
    private lateinit var clickbutton: Button
    private lateinit var clear : Button;

    /**
     * Opens the Fileview activity. The View parameter gives it the shape of a View click handler.
     */
    fun Clicktoview(view : View) {
        var viewfileIntent : Intent = Intent(this, Fileview::class.java)
        startActivity(viewfileIntent);
    }


    /**
     * Does nothing when no view has focus, so it can be called at any time.
     */
    fun hideKeyboard() {
        // Check if no view has focus
        val view = currentFocus
        if (view != null) {
            val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    fun save() {
        fileName = txtname;
        val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // The !! throws a NullPointerException if no view has focus. In practice the tapped button
        // or a field usually holds it.
        val v = currentFocus!!

        inputManager.hideSoftInputFromWindow(v.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)


        textlength = txtlen.toDouble();
        textwidth = txtwid.toDouble();
        textheight = txthgt.toDouble();
        cubicfeet = textlength * textwidth * textheight;
        // cubic inches to cubic feet
        cubicfeet/=1728;
        txtres = df.format(cubicfeet)
        cftText = (("CFT" + " : " + txtres))
        cftResult.setText(cftText);
        // With no usable price, finalprice is emptied. The saved line then ends with "$" followed
        // by the raw price text and a bare "$".
        if(txtprc.toDoubleOrNull() == null) {
            pricePrompt = "Please enter price."
            priceText = " Total Price : " + pricePrompt
            finalprice = ""
        } else {
            // Example: 12.0 cubic feet at 2.5 per cubic foot gives 30.0, formatted as "30".
            totalprice = cubicfeet * txtprc.toDouble();
            finalprice = df.format(totalprice);
            priceText = "Total Price : " + finalprice
        }
        priceResult.setText(priceText);

        // ".txt" is added only when it appears nowhere in the name. "north yard" becomes "north
        // yard.txt", while a name that already contains ".txt" is kept as typed.
        if(fileName.indexOf(".txt") == -1) {
            fileName = fileName + ".txt"
        }
        // Lowercasing uses the default locale. Names that differ only in letter case write to the
        // same file.
        fileName = fileName.toLowerCase();
        // The leading newline starts each appended record on its own line, and fields are
        // separated by two spaces. Dimensions print as Doubles, for example "24.0*24.0*36.0", and
        // the date prints the builder's text.
        savetext ="\n" + txtname + "  " + txttruck + "  " + date + "  " + textlength + "*" + textwidth + "*" + textheight + "  " + txtres + "  $" + txtprc + "  $" + finalprice;
        try {
            // MODE_APPEND creates the file in the app's private files directory when it is absent
            // and otherwise adds to its end.
            var fileOutputStream : FileOutputStream = openFileOutput(fileName, Context.MODE_APPEND);
            var outputStreamWriter : OutputStreamWriter = OutputStreamWriter(fileOutputStream);
            // use() closes the writer and the underlying stream even if write() throws.
            outputStreamWriter.use { it.write(savetext) }
            Toast.makeText(this, "Data stored on customer name : "+ txtname, Toast.LENGTH_SHORT).show()
        }
        catch(e: Exception) {
            e.printStackTrace();
            Toast.makeText(this, "Data not saved : " + e.message, Toast.LENGTH_SHORT).show()
            // Returning here skips the clearing below, so the user keeps the entered dimensions
            // after a failed save.
            return;
        }
        // Name, truck, price and date stay filled, so the next load for the same customer needs
        // only new dimensions.
        lengthField.text.clear();
        widthField.text.clear();
        heightField.text.clear();
    }

    /**
     * Keeps customer name, truck number and date. The two result views get a single space rather
     * than empty text.
     */
    fun clearall() {
        lengthField.text.clear();
        widthField.text.clear();
        heightField.text.clear();
        priceField.text.clear();
        cftResult.setText(" ");
        priceResult.setText(" ");
        hideKeyboard();
    }

    /**
     * Trims every field, checks them in order (name, truck, length, width, height) and saves. The
     * first field that is empty, or a dimension that is no number, gets an error and focus, and
     * nothing is saved.
     */
    fun calculateandsave(view : View) {
        textlength = 0.0;
        textwidth = 0.0;
        textheight = 0.0;
        // A placeholder only, since the price field's text replaces it below.
        txtprc = " ";
        var start : Int = 0
        var end : Int = 0;
        var found : Boolean = false; 
        // The trim loop moves start forward over characters at or below ' ' (spaces and control
        // characters) until it finds a non-blank one. It then moves end backward to the last
        // non-blank character. For example, "  12 " gives start 2 and end 3, so the result is
        // "12". Text that is empty or all blank yields "".
        txtlen = lengthField.getText().toString()
        end = txtlen.length - 1;
        start = 0
        found = false;
        while(start <= end) {
            var currentchar : Char = txtlen.get(if (found == false) start else end)
            if (currentchar <= ' ') {
                if (found == false)
                    start++
                else
                    end--
            }
            else {
                if (found == false)
                    found = true
                else
                    break
            }
        }
        txtlen = txtlen.subSequence(start, end + 1).toString();
        // The same trim is repeated for width, height, name, truck and price in turn.
        txtwid = widthField.getText().toString()
        end = txtwid.length - 1;
        start = 0
        found = false;
        while (start <= end) {
            var currentchar: Char = txtwid.get(if (found == false) start else end)
            if (currentchar <= ' ') {
                if (found == false)
                    start++
                else
                    end--
            } else {
                if (found == false)
                    found = true
                else
                    break
            }
        }
        txtwid = txtwid.subSequence(start, end + 1).toString();
        txthgt = heightField.getText().toString()
        end = txthgt.length - 1;
        start = 0
        found = false;
        while (start <= end) {
            var currentchar: Char = txthgt.get(if (found == false) start else end)
            if (currentchar <= ' ') {
                if (found == false)
                    start++
                else
                    end--
            } else {
                if (found == false)
                    found = true
                else
                    break
            }
        }
        txthgt = txthgt.subSequence(start, end + 1).toString();
        txtname = customerNameField.getText().toString()
        end = txtname.length - 1;
        start = 0
        found = false;
        while (start <= end) {
            var currentchar: Char = txtname.get(if (found == false) start else end)
            if (currentchar <= ' ') {
                if (found == false)
                    start++
                else
                    end--
            } else {
                if (found == false)
                    found = true
                else
                    break
            }
        }
        txtname = txtname.subSequence(start, end + 1).toString();
        txttruck = truckNumberField.getText().toString()
        end = txttruck.length - 1;
        start = 0
        found = false;
        while (start <= end) {
            var currentchar: Char = txttruck.get(if (found == false) start else end)
            if (currentchar <= ' ') {
                if (found == false)
                    start++
                else
                    end--
            } else {
                if (found == false)
                    found = true
                else
                    break
            }
        }
        txttruck = txttruck.subSequence(start, end + 1).toString();
        txtprc = priceField.getText().toString()
        end = txtprc.length - 1;
        start = 0
        found = false;
        while (start <= end) {
            var currentchar: Char = txtprc.get(if (found == false) start else end)
            if (currentchar <= ' ') {
                if (found == false)
                    start++
                else
                    end--
            } else {
                if (found == false)
                    found = true
                else
                    break
            }
        }
        txtprc = txtprc.subSequence(start, end + 1).toString();
        // Cleared so that a failed validation leaves no file name from an earlier save.
        fileName = ""
        // Checks stop at the first failure, so only one field shows an error per tap.
        if(txtname.length == 0) {
            customerNameField.setError("Enter customer name");
            customerNameField.requestFocus();
            return;
        } else if(txttruck.length == 0) {
            truckNumberField.setError("Enter Truck number");
            truckNumberField.requestFocus();
            return;
        } else if (txtlen.toDoubleOrNull() == null) {
            lengthField.setError("Enter a value");
            lengthField.requestFocus();
            return;
        } else if (txtwid.toDoubleOrNull() == null) {
            widthField.setError("Enter a value");
            widthField.requestFocus();
            return;
        } else if (txthgt.toDoubleOrNull() == null) {
            heightField.setError("Enter a value");
            heightField.requestFocus();
            return;
        } else {
            // Reached only when name and truck are non-empty and all three dimensions are numbers.
            // The price may still be empty.
            save();
        }
    }

    /**
     * Runs the same trimming and dimension checks as calculateandsave, but it ignores name and
     * truck, never touches the file and clears no fields.
     */
    fun calculate() {
        textlength = 0.0;
        textwidth = 0.0;
        textheight = 0.0;
        // A placeholder only, since the price field's text replaces it below.
        txtprc = " ";
        var start : Int = 0
        var end : Int = 0;
        var found : Boolean = false; 
        txtlen = lengthField.getText().toString()
        end = txtlen.length - 1;
        start = 0
        found = false;
        while(start <= end) {
            var currentchar : Char = txtlen.get(if (found == false) start else end)
            if (currentchar <= ' ') {
                if (found == false)
                    start++
                else
                    end--
            }
            else {
                if (found == false)
                    found = true
                else
                    break
            }
        }
        txtlen = txtlen.subSequence(start, end + 1).toString();
        txtwid = widthField.getText().toString()
        end = txtwid.length - 1;
        start = 0
        found = false;
        while (start <= end) {
            var currentchar: Char = txtwid.get(if (found == false) start else end)
            if (currentchar <= ' ') {
                if (found == false)
                    start++
                else
                    end--
            } else {
                if (found == false)
                    found = true
                else
                    break
            }
        }
        txtwid = txtwid.subSequence(start, end + 1).toString();
        txthgt = heightField.getText().toString()
        end = txthgt.length - 1;
        start = 0
        found = false;
        while (start <= end) {
            var currentchar: Char = txthgt.get(if (found == false) start else end)
            if (currentchar <= ' ') {
                if (found == false)
                    start++
                else
                    end--
            } else {
                if (found == false)
                    found = true
                else
                    break
            }
        }
        txthgt = txthgt.subSequence(start, end + 1).toString();
        txtname = customerNameField.getText().toString()
        end = txtname.length - 1;
        start = 0
        found = false;
        while (start <= end) {
            var currentchar: Char = txtname.get(if (found == false) start else end)
            if (currentchar <= ' ') {
                if (found == false)
                    start++
                else
                    end--
            } else {
                if (found == false)
                    found = true
                else
                    break
            }
        }
        txtname = txtname.subSequence(start, end + 1).toString();
        txttruck = truckNumberField.getText().toString()
        end = txttruck.length - 1;
        start = 0
        found = false;
        while (start <= end) {
            var currentchar: Char = txttruck.get(if (found == false) start else end)
            if (currentchar <= ' ') {
                if (found == false)
                    start++
                else
                    end--
            } else {
                if (found == false)
                    found = true
                else
                    break
            }
        }
        txttruck = txttruck.subSequence(start, end + 1).toString();
        txtprc = priceField.getText().toString()
        end = txtprc.length - 1;
        start = 0
        found = false;
        while (start <= end) {
            var currentchar: Char = txtprc.get(if (found == false) start else end)
            if (currentchar <= ' ') {
                if (found == false)
                    start++
                else
                    end--
            } else {
                if (found == false)
                    found = true
                else
                    break
            }
        }
        txtprc = txtprc.subSequence(start, end + 1).toString();
        // Only the dimensions are validated here. A missing or non-numeric price just produces the
        // price prompt.
        if (txtlen.toDoubleOrNull() == null) {
            lengthField.setError("Enter a value");
            lengthField.requestFocus();
            return;
        } else if (txtwid.toDoubleOrNull() == null) {
            widthField.setError("Enter a value");
            widthField.requestFocus();
            return;
        } else if (txthgt.toDoubleOrNull() == null) {
            heightField.setError("Enter a value");
            heightField.requestFocus();
            return;
        } else {
            val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

            // The !! throws if no view has focus when the keyboard is being hidden.
            val v = currentFocus!!

            inputManager.hideSoftInputFromWindow(v.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            textlength = txtlen.toDouble();
            textwidth = txtwid.toDouble();
            textheight = txthgt.toDouble();
            cubicfeet = textlength * textwidth * textheight;
            // cubic inches to cubic feet
            cubicfeet/=1728;
            txtres = df.format(cubicfeet)
            cftText = (("CFT" + " : " + txtres))
            cftResult.setText(cftText);
            // Unlike save(), this branch leaves finalprice unchanged. Only the displayed text is
            // affected.
            if(txtprc.toDoubleOrNull() == null) {
                pricePrompt = "Please enter price."
                priceText = " Total Price : " + pricePrompt
            } else {
                totalprice = cubicfeet * txtprc.toDouble();
                finalprice = df.format(totalprice);
                priceText = "Total Price : " + finalprice
            }
            priceResult.setText(priceText);
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.inches);
        // Either banner may be absent from the layout, which is why the loads use safe calls.
        adContainer1 = findViewById<AdView>(R.id.frame_adContainer_id1)
        adContainer2 = findViewById<AdView>(R.id.frame_adContainer_id2)
        adContainer1?.loadAd(adRequest)
        adContainer2?.loadAd(adRequest)
        // Pauses the main thread for 750 ms during creation. SystemClock.sleep handles
        // interruption internally, so the catch is not reached by interruption.
        if(checklaunch == 1) {
            try {
                SystemClock.sleep(750)
            }
            catch (e : Exception) {
                e.printStackTrace()
            }
            checklaunch = 0;
        }
         //end ad
        customerNameField = findViewById(R.id.customername);
        truckNumberField = findViewById<EditText>(R.id.trucknumber);
        cftResult = findViewById<TextView>(R.id.result);
        lengthField = findViewById<EditText>(R.id.lenthinches);
        widthField = findViewById<EditText>(R.id.widthinches);
        heightField = findViewById<EditText>(R.id.heightinches);
        clickbutton  = findViewById<Button>(R.id.calculate);
        editdate = findViewById(R.id.dateview);
        priceField = findViewById(R.id.pricepercft)
        priceResult = findViewById(R.id.priceresult);
        clear = findViewById(R.id.clearbutton);
        // Disabling the result views and setting a null input type make them display-only.
        cftResult.setEnabled(false);
        cftResult.setInputType(InputType.TYPE_NULL);
        // The price result view is made display-only in the same way as the volume result.
        priceResult.setEnabled(false);
        priceResult.setInputType(InputType.TYPE_NULL);
        // Customer name and truck number passed in with the intent
        val intenttocalculate : Intent = getIntent()
        // Either extra is null when the launching Intent did not carry it.
        var extrastr : String? = intenttocalculate.getStringExtra("customername")
        var extraintstr : String? = intenttocalculate.getStringExtra("trucknum");
        customerNameField.setText(extrastr);
        truckNumberField.setText(extraintstr);
        ca= Calendar.getInstance();
        mYear= ca.get(Calendar.YEAR);
        mMonth= ca.get(Calendar.MONTH);
        mDay= ca.get(Calendar.DAY_OF_MONTH);
        // One is added because Calendar.MONTH counts from zero. For example, a January value of 0
        // is shown as 1.
        date = StringBuilder().append(mDay).append("/").append(mMonth + 1).append("/").append(mYear);
        editdate?.setText(date);
        // Not focusable, so tapping it opens no keyboard, and the date changes only through the
        // picker.
        editdate?.setFocusable(false);
        // The calculate button only displays results. Saving goes through calculateandsave.
        clickbutton.setOnClickListener {
            calculate();
        }
        // The clear button empties the dimension and price fields and blanks both result views.
        clear.setOnClickListener {
            clearall();
        }
    }

    /**
     * The picker's month is zero-based like Calendar's, hence m + 1. Only the shown and saved text
     * changes here.
     */
    override fun onDateSet(view: DatePicker, y: Int, m: Int, d: Int) {
        date = StringBuilder().append(d).append("/").append(m + 1).append("/").append(y);
        editdate?.setText(date);
    }

    /**
     * Hides the keyboard first so it does not cover the dialog. The activity itself is passed as
     * the date listener.
     */
    fun setDate(view : View) {
        hideKeyboard();
        DatePickerDialog(this, this, mYear, mMonth, mDay).show()
    }

}

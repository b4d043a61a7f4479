/*
 * Provides a shared base activity whose subclasses inherit form helpers, dialogs, permission
 * prompts and device queries, plus a top-level database handle. Each subclass's onCreate replaces
 * the global db, which checkCities then reads to decide whether sync data exists. Spinner helpers
 * treat position 0 as "nothing chosen": getYears and getMonths put a placeholder there,
 * validateSpn and getViewData read it as empty, and the selection helpers fall back to it. The
 * validate* and has* checks return true when the input is bad, so callers branch on true to show
 * an error. checkPermission feeds showPermissionPopup, which records first-time state in Pref and
 * requests permissions with the companion request codes.
 */
package com.tortazo.instabid2w

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Rect
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.Settings
import android.text.Html
import android.text.Spanned
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.DatePicker
import android.widget.ScrollView
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import com.tortazo.instabid2w.db.Pref
import com.tortazo.instabid2w.db.SyncDataBase2
import com.tortazo.instabid2w.models.Evaluation
import com.tortazo.instabid2w.models.Item
import com.tortazo.instabid2w.models.Items
import com.tortazo.instabid2w.models.ItemsSections
import com.tortazo.instabid2w.models.offers.CartDetailsPojo
import com.tortazo.instabid2w.myutils.CustomAdapter
import com.tortazo.instabid2w.myutils.CustomAdapter_Makes
import com.tortazo.instabid2w.myutils.SyncData
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.io.RandomAccessFile
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Random
import java.util.UUID
import java.util.regex.Pattern
import org.json.JSONObject

/**
 * Global handle shared by every screen; it is null until the first AppConstants subclass runs
 * onCreate, and each later onCreate replaces it with a new instance bound to that activity.
 */
var db: SyncDataBase2? = null

open class AppConstants : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before any helper that reads db, such as checkCities, or that helper sees null
        // and reports no data.
        db = SyncDataBase2(this)

    }

    /**
     * Joins params into an application/x-www-form-urlencoded body, URL-encoding keys and values as
     * UTF-8; for example {a="1", b="x y"} gives "a=1&b=x+y", because URLEncoder turns a space into
     * a plus.
     */
    @Throws(UnsupportedEncodingException::class)
    fun getPostMapString(params: Map<String, String>): String {
        val result = StringBuilder()
        var first = true
        for ((key, value) in params) {
            // The first pair gets no leading separator, and every later pair is prefixed with "&".
            if (first)
                first = false
            else
                result.append("&")

            if (value != null) {
                result.append(URLEncoder.encode(key, "UTF-8"))
                result.append("=")
                result.append(URLEncoder.encode(value, "UTF-8"))
            }
        }

        return result.toString()

    }

    /**
     * Returns a random UUID string in 8-4-4-4-12 hex form, not a number.
     */
    fun getRandomNumber(): String {
        return UUID.randomUUID().toString()
    }

    // true when the field is blank
    fun validateET(et: AppCompatEditText): Boolean {
        // A character at or below a space counts as whitespace here, so a field holding only
        // spaces, tabs or newlines is reported blank.
        return if (et.text.toString().trim { it <= ' ' }.length > 0) false else true
    }

    /**
     * Shows the custom alert layout with the given title and message; both OK and Cancel just
     * dismiss it, and tapping outside also dismisses it because it is cancelable.
     */
    fun alertMessageDialog(title: String, message: String, from: String) {
        val dialog = Dialog(this, R.style.ThemeDialogCustom)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.custom_alert_dialogue)
        dialog.setCancelable(true)
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation

        val alerttitle = dialog.findViewById<View>(R.id.alert_title) as AppCompatTextView
        val alerttext = dialog.findViewById<View>(R.id.alert_text) as AppCompatTextView

        alerttitle.text = title
        alerttext.text = message

        val btok = dialog.findViewById<View>(R.id.btn_ok) as AppCompatButton
        val btsearch = dialog.findViewById<View>(R.id.btn_search) as AppCompatButton
        val btcan = dialog.findViewById<View>(R.id.btn_cancel) as AppCompatButton


        dialog.show()
        btok.setOnClickListener { dialog.dismiss() }
        btcan.setOnClickListener { dialog.dismiss() }
    }


    /**
     * Opens a modal date picker, preset from day, month and year strings when all three are
     * non-empty, and on Set writes the choice into et_date as dd-MM-yyyy.
     */
    fun dialogDatePicker(date: String, month: String, year: String, et_date: AppCompatEditText) {
        val dialog = Dialog(this, R.style.ThemeDialogCustom)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.custom_dialog_datepicker)
        dialog.setCancelable(false)
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation


        val picker = dialog.findViewById<View>(R.id.datePicker1) as DatePicker
        val btok = dialog.findViewById<View>(R.id.btn_set) as AppCompatButton
        val btcan = dialog.findViewById<View>(R.id.btn_cancel) as AppCompatButton

        if (date.length > 0 && month.length > 0 && year.length > 0) {
            val y = Integer.parseInt(year)
            // DatePicker months are zero-based, so a month string of "3" becomes index 2.
            val m = Integer.parseInt(month) - 1
            val d = Integer.parseInt(date)
            picker.updateDate(y, m, d)
        }
        btok.setOnClickListener {
            // Converts back from zero-based: index 2 becomes 3, and day 7 with it is written as
            // "07-03-" followed by the year.
            val mm = picker.month + 1
            val dd = picker.dayOfMonth
            et_date.setText((if (dd < 10) "0$dd" else "$dd") + "-" + (if (mm < 10) "0$mm" else "$mm") + "-" + picker.year)
            dialog.dismiss()
        }
        btcan.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Returns true as soon as any network reported by allNetworkInfo is in the CONNECTED state,
     * and false if none is.
     */
    fun isConnectingToInternet(): Boolean {
        val connectivity = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (connectivity != null) {
            val info = connectivity.allNetworkInfo
            if (info != null)
                for (networkInfo in info) {
                    if (networkInfo.state == NetworkInfo.State.CONNECTED) {
                        return true
                    }
                }
        }
        return false
    }

    /**
     * Returns true when there is NO connection, after showing the no-network alert, so callers
     * should stop when it returns true.
     */
    fun netCheck(): Boolean {
        var network = false
        if (!isConnectingToInternet()) {
            val title = resources.getString(R.string.NoNet)
            val message = resources.getString(R.string.networkErrorMessage)
            alertMessageDialog(title, message, "")
            network = true
        }
        return network
    }

    /**
     * Reads a form widget's value as a trimmed string, picked by the widget's runtime type; null
     * or any other view type gives "".
     */
    fun getViewData(v: View?): String {
        var data = ""
        if (v is AppCompatEditText) {
            data = v.text.toString()
        } else if (v is AppCompatSpinner) {
            if (v.selectedItem != null) {
                // Position 0 is the placeholder row, so it yields "" the same as having no
                // selection.
                if (v.selectedItemPosition != 0) {
                    data = v.selectedItem.toString()
                }
            }
        } else if (v is SeekBar) {
            val km = v.progress

            data = km.toString() + ""
        } else if (v is AppCompatCheckBox) {
            data = v.text.toString()
        } else if (v is DatePicker) {
            var month = v.month + 1
            var date = v.dayOfMonth
            val year = v.year
            var mm = ""
            var dd = ""
            if (month < 10) {
                mm = "0$month"
            } else {
                mm = "" + month
            }
            if (date < 10) {
                dd = "0$date"
            } else {
                dd = "" + date
            }
            data = "$year-$mm-$dd"
        } else if (v is AppCompatButton) {
            data = v.text.toString()
        } else if (v is AppCompatTextView) {
            data = v.text.toString()
        }

        return data.trim { it <= ' ' }
    }


    /**
     * Builds a multi-line device report; the RAM(mb) line is totalRAM in kB divided by 1024 with
     * integer division, so 3,000,000 kB shows as 2929.
     */
    val systemInfo: String
        get() {
            val sb = StringBuilder()
            sb.append("PROCESSOR:- ").append(getProcessorName()).append("\n")
                    .append("MODEL:- ").append(Build.MODEL).append("\n")
                    .append("RAM(mb):- ").append(totalRAM / 1024).append("\n")
                    .append("OS VERSION:- ").append(Build.VERSION.RELEASE).append("\n")
                    .append("API LEVEL:-").append(Build.VERSION.SDK_INT).append("\n")
                    .append("ABI:- ").append(Build.CPU_ABI).append("\n")
                    .append("RAM(kb):- ").append(totalRAM).append("\n")
                    .append("MANUFACTURER:- ").append(Build.MANUFACTURER)

            return sb.toString()
        }


    /**
     * Maps the screen size bucket, not the density, to a label: small, normal and large give
     * "ldpi", "mdpi" and "hdpi", and any other bucket, including xlarge, gives null.
     */
    val screenDensity: String?
        get() {
            val x: String?
            when (resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) {
                Configuration.SCREENLAYOUT_SIZE_SMALL -> x = "ldpi"
                Configuration.SCREENLAYOUT_SIZE_NORMAL -> x = "mdpi"
                Configuration.SCREENLAYOUT_SIZE_LARGE -> x = "hdpi"
                else -> x = null
            }
            return x
        }

    /**
     * Joins "abi: <ABI>" with the whole of /proc/cpuinfo, splits the result on ':' and keeps piece
     * 1 with "processor" and newlines removed.
     */
    fun getProcessorName(): String {
        val stringBuilder = StringBuilder()
        var cpuInfo = Build.CPU_ABI
        stringBuilder.append("abi: ").append(cpuInfo).append("\n")
        if (File("/proc/cpuinfo").exists()) {
            try {
                // If reading fails partway, the lines read so far stay in the builder and the
                // exception is only printed.
                val reader: BufferedReader? = BufferedReader(FileReader(File("/proc/cpuinfo")))
                var text = reader!!.readLine()
                while (text != null) {
                    stringBuilder.append(text).append("\n")
                    text = reader.readLine()
                }
                reader.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        cpuInfo = stringBuilder.toString()
        // Piece 1 lies between the first and second colon; with ABI "x86" and cpuinfo starting
        // "processor\t: 0", it is " x86\nprocessor\t", which becomes " x86\t".
        val arr = cpuInfo.split(":")
        val processor = arr[1].replace("processor", "").replace("\n", "")
        return processor
    }

    /**
     * A full sync counts as done only when the areas table has at least one non-null value and the
     * stored sync flag equals "y".
     */
    protected fun checkFullSync(): Boolean {
        if (checkCities()) {
            return if (Pref.`in`.sync_done == "y") true else false
        } else
            return false

    }


    /**
     * Queries the " top " column of the " instabid_areas " table through db and returns true if
     * any row's first value is non-null; it returns false when db is still null or no rows come
     * back.
     */
    fun checkCities(): Boolean {
        var isCount = false
        val dataList = db?.getTableColumnsData(this, " instabid_areas ", arrayOf(" top "))
        if (isNotNull(dataList)) {
            if (dataList!!.size > 0) {
                for (i in 0..dataList.size - 1) {
                    if (isNotNull(dataList[i][0])) {
                        isCount = true

                    }
                }
            }
        }

        return isCount
    }

    /**
     * BACK only dismisses the dialog; SYNC starts SyncData with the tag of the screen asked for.
     */
    fun alertSyncDialog(act: Activity, title: String, message: String, from: String) {
        // Builds the dialog on act rather than this, so a caller can show it over a different
        // activity.
        val dialog = Dialog(act, R.style.ThemeDialogCustom)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.custom_alert_dialogue)
        dialog.setCancelable(true)


        val alerttitle = dialog.findViewById<View>(R.id.alert_title) as AppCompatTextView
        val alerttext = dialog.findViewById<View>(R.id.alert_text) as AppCompatTextView

        alerttitle.text = title
        alerttext.text = message

        val btok = dialog.findViewById<View>(R.id.btn_ok) as AppCompatButton
        val btcan = dialog.findViewById<View>(R.id.btn_cancel) as AppCompatButton
        val btsearch = dialog.findViewById<View>(R.id.btn_search) as AppCompatButton
        // The shared layout has three buttons; OK is hidden so only BACK and SYNC show.
        btok.visibility = View.GONE
        btcan.visibility = View.VISIBLE
        btsearch.visibility = View.VISIBLE
        btcan.text = "BACK"
        btsearch.text = "SYNC"

        btok.setOnClickListener { dialog.dismiss() }
        btcan.setOnClickListener { dialog.dismiss() }
        btsearch.setOnClickListener { dialog.dismiss(); act.startActivity(Intent(act, SyncData::class.java).putExtra("from", from)) }


        dialog.show()
    }

    /**
     * Reads the first line of /proc/meminfo and keeps the last run of digits in it, which is the
     * size in kB, or 0 if the file cannot be read.
     */
    val totalRAM: Long
        get() {
            val re: RandomAccessFile
            var tot: Long
            val df = DecimalFormat("#.##")
            try {
                re = RandomAccessFile("/proc/meminfo", "r")
                val load = re.readLine()
                // Get the Number value from the string
                val p = Pattern.compile("(\\d+)")
                val m = p.matcher(load)
                var value = ""
                // Each find overwrites value, so the last digit group on the line wins; a line
                // with no digits leaves value empty and parseDouble throws.
                while (m.find()) {
                    value = m.group(1)
                }
                re.close()
                tot = java.lang.Double.parseDouble(value).toLong()
            } catch (ex: IOException) {
                ex.printStackTrace()
                tot = 0
            }

            return tot
        }

    /**
     * Returns the GPS provider state as the text "true" or "false", not as a Boolean.
     */
    fun getGPSstatus(): String {

        val manager = getSystemService(Context.LOCATION_SERVICE) as LocationManager

        return if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) "true" else "false"
    }

    /**
     * Returns true when the placeholder at position 0 is still selected, meaning the field is
     * unset.
     */
    fun validateSpn(spn: AppCompatSpinner): Boolean {
        var isValid = false
        if (spn.selectedItemPosition == 0) {
            isValid = true
        }

        return isValid
    }


    /**
     * An empty response shows a generic connection-failed message, and any other text is shown as
     * it is; failures while showing the dialog are printed and swallowed.
     */
    fun apiFailure(ctx: Context, res: String) {
        if (res == "") {
            try {
                alertMessage(ctx, "Oops..!", "Connection failed, please try again")
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else {
            try {
                alertMessage(ctx, "Oops..!", res)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }


    }

    /**
     * Selects the first index of selection in list when ev is non-null and the list holds it;
     * otherwise it falls back to position 0.
     */
    fun spinnerSelectionEV(ev: Evaluation, spn: AppCompatSpinner, list: List<String>, selection: String) {
        if (isNotNull(ev) && list.contains(selection)) {

            val index = list.indexOf(selection)
            spn.setSelection(index)

        } else
            spn.setSelection(0)
    }


    /**
     * Same rule as the Evaluation overload, but keyed on a cart details object passed last.
     */
    fun spinnerSelectionEV(spn: AppCompatSpinner, list: List<String>, selection: String, ev: CartDetailsPojo) {
        if (isNotNull(ev) && list.contains(selection)) {

            val index = list.indexOf(selection)
            spn.setSelection(index)

        } else
            spn.setSelection(0)
    }


    /**
     * Copies the NoOfOwners string array into a mutable list that can be given to
     * setDataToSpinner.
     */
    fun getOwners(): ArrayList<String> {
        val owners = ArrayList<String>()
        val entries = resources.getStringArray(R.array.NoOfOwners)
        for (s in entries) {
            owners.add(s)
        }
        return owners

    }

    fun getConditons(): ArrayList<String> {
        val conditions = ArrayList<String>()
        val entries = resources.getStringArray(R.array.condition)
        for (s in entries) {
            conditions.add(s)
        }
        return conditions

    }
    fun getAConditons(): ArrayList<String> {
        val conditions = ArrayList<String>()
        val entries = resources.getStringArray(R.array.accidental)
        for (s in entries) {
            conditions.add(s)
        }
        return conditions

    }

    /**
     * With a null ev the second branch still selects the match, so in effect any selection found
     * in list is chosen and anything else resets to position 0.
     */
    fun spinnerSelection(ev: Evaluation?, spn: AppCompatSpinner, list: List<String>, selection: String) {
        if (isNotNull(ev) && list.contains(selection)) {

            val index = list.indexOf(selection)
            spn.setSelection(index)

        } else if (isNotNull(selection) && list.contains(selection)) {

            val index = list.indexOf(selection)
            spn.setSelection(index)

        } else
            spn.setSelection(0)
    }


    fun spinnerSelection(spn: AppCompatSpinner, list: List<String>, selection: String, ev: CartDetailsPojo?) {
        if (isNotNull(ev) && list.contains(selection)) {

            val index = list.indexOf(selection)
            spn.setSelection(index)

        } else if (isNotNull(selection) && list.contains(selection)) {

            val index = list.indexOf(selection)
            spn.setSelection(index)

        } else
            spn.setSelection(0)
    }

    /**
     * Status 3 is a validation failure: the title comes from "details" and the message from the
     * description of the last entry in validationErrors.validationerror, because each loop pass
     * overwrites mes.
     */
    fun apiStatusRes(ctx: Context, status: Int, job: JSONObject) {

        if (status == 3) {
            try {
                var title = ""
                var mes = ""
                title = job.getString("details")

                val jarr = job.getJSONObject("validationErrors")
                        .getJSONArray("validationerror")

                for (i in 0..jarr.length() - 1) {
                    val jobj = jarr.getJSONObject(i)
                    // With an empty error array mes stays "", and the dialog shows only the title.
                    mes = jobj.getString("description")


                }
                alertMessage(ctx, title, mes)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else {
            // Any other status shows "details" under a fixed title; a missing key throws
            // JSONException, which is caught and printed, so no dialog appears.
            try {
                val mes = job.getString("details")
                alertMessage(ctx, "Alert..!", mes)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Shows url in a cancelable WebView dialog with JavaScript on, the page fitted to the width
     * and pinch zoom allowed without on-screen zoom buttons.
     */
    fun alertURLDialog(context: Context,
                       url: String) {
        val dialog = Dialog(context, R.style.ThemeDialogCustom)

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.webviewdialog)
        dialog.setCancelable(true)
        val close = dialog.findViewById<View>(R.id.bt_close_web) as AppCompatImageView
        val wv = dialog.findViewById<View>(R.id.webview) as WebView
        val webSettings = wv.settings
        webSettings.javaScriptEnabled = true
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true

        wv.settings.loadWithOverviewMode = true
        wv.settings.useWideViewPort = true
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN

        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to an outside browser.
        wv.webViewClient = WebViewClient()
        try {
            wv.loadUrl(url)
        } catch (ex: IllegalArgumentException) {
            ex.printStackTrace()
        }

        close.setOnClickListener { dialog.dismiss() }
        // Returning true for BACK consumes the key, so it closes the dialog without also reaching
        // the activity.
        dialog.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog.dismiss()
                true
            } else
                false
        }
        dialog.show()
    }


    /**
     * context must be an AppConstants instance, or the cast below throws ClassCastException before
     * anything is shown.
     */
    fun alertMessage(context: Context, title: String, msg: String) {
        val dialog = Dialog(context, R.style.ThemeDialogCustom)

        val root = context as AppConstants
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.custom_alert_dialogue)


        val alerttitle = dialog.findViewById<View>(R.id.alert_title) as AppCompatTextView
        val alerttext = dialog.findViewById<View>(R.id.alert_text) as AppCompatTextView

        alerttitle.text = title
        alerttext.text = msg

        val btok = dialog.findViewById<View>(R.id.btn_ok) as AppCompatButton

        btok.setOnClickListener { dialog.dismiss() }

        dialog.show()
    }

    /**
     * Binds lst to spn through CustomAdapter with the platform's simple spinner layouts.
     */
    fun setDataToSpinner(spn: AppCompatSpinner, lst: ArrayList<String>) {
        val adapter = CustomAdapter(
                this, // Context
                android.R.layout.simple_spinner_item, // Spinner items layout
                lst // Spinner items data
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spn.adapter = adapter
        // Returning false leaves the touch to the spinner so it still opens, after it takes focus
        // and the keyboard is closed.
        spn.setOnTouchListener { view, motionEvent ->
            spn.isFocusableInTouchMode = true
            spn.requestFocus()
            hideKeyboard()
            false
        }
    }

    /**
     * Does nothing when no view has focus, because the window token comes from the focused view.
     */
    fun hideKeyboard() {
        val view = this.currentFocus
        if (view != null) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * Formats the current time with the given SimpleDateFormat pattern in the default locale; an
     * invalid pattern throws IllegalArgumentException.
     */
    fun getTodayDate(format: String): String {
        val date = Date()
        val sdfDateSave = SimpleDateFormat(format)
        return sdfDateSave.format(date)

    }


    /**
     * Appends an ItemsSections entry carrying sectionName, used as a header row in the makes list.
     */
    fun setSectionHeader(itemsSection: MutableList<Item>, sectionName: String) {
        val pm = ItemsSections()
        pm.sectionLetter = sectionName
        itemsSection.add(pm)
    }

    /**
     * Adds a header only when there are items and the name is non-empty, then appends every item
     * in order, so an empty list adds nothing at all.
     */
    fun setSectionSpinner(itemsSection: MutableList<Item>, sectionName: String, popularmakes: ArrayList<Items>) {

        if (popularmakes.size > 0) {
            if (sectionName.length > 0) {
                setSectionHeader(itemsSection, sectionName)
            }
            for (i in 0..popularmakes.size - 1) {
                val pm = popularmakes[i]
                itemsSection.add(pm)
            }
        }
    }

    fun setMakesDataToSpinner(spn: AppCompatSpinner, `lst`: List<Item>) {
        val adapter = CustomAdapter_Makes(
                this, // Context
                android.R.layout.simple_spinner_item, // Spinner items layout
                lst // Spinner items data
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spn.adapter = adapter
        spn.setOnTouchListener { view, motionEvent ->
            spn.isFocusableInTouchMode = true
            spn.requestFocus()
            hideKeyboard()
            false
        }
    }

    /**
     * Returns the index of the first non-header entry whose name matches city exactly, case
     * included, counting header rows in the index; with no match it returns 0.
     */
    fun getSpinnerItemPosition(city: String, data: ArrayList<Item>): Int {
        var pos = 0

        for (i in 0..data.size - 1) {
            val item = data[i]
            if (!item.isSectionItem) {
                val entry = item as Items
                if (entry.name.equals(city, ignoreCase = false)) {
                    pos = i
                    break
                }
            }


        }
        return pos

    }

    /**
     * Position 0 is a placeholder, then the years follow from the current year down to 1988
     * inclusive, newest first.
     */
    fun getYears(): ArrayList<String> {
        val years = ArrayList<String>()
        years.add("--Select Mfg Year--")
        val sdfDateSave = SimpleDateFormat("yyyy")

        val date = Date()
        val cs = sdfDateSave.format(date)
        for (i in Integer.parseInt(cs) downTo 1988) {
            years.add(i.toString() + "")
        }

        return years
    }

    fun getFuelType(): ArrayList<String> {
        val fuelTypes = ArrayList<String>()

        val sList = resources.getStringArray(R.array.FuelType)
        for (s in sList) {
            fuelTypes.add(s)
        }
        return fuelTypes

    }

    /**
     * Position 0 is a placeholder, then "01" through "12" follow, zero padded so each is two
     * characters.
     */
    fun getMonths(): ArrayList<String> {
        val months = ArrayList<String>()
        months.add("--Select Month--")
        var i = 1
        while (i <= 12) {
            if (i < 10) {
                months.add("0$i")
            } else {
                months.add("" + i)
            }

            i++
        }
        return months

    }

    fun getRegtype(): ArrayList<String> {
        val regTypes = ArrayList<String>()

        val entries = resources.getStringArray(R.array.RegType)
        for (s in entries) {
            regTypes.add(s)
        }
        return regTypes

    }

    fun getinsurnacetypes(): ArrayList<String> {
        val list = ArrayList<String>()

        val entries = resources.getStringArray(R.array.InsuranceType)
        for (s in entries) {
            list.add(s)
        }

        return list

    }

    /**
     * Reverses the order of the dash-separated parts, so "a-b-c" becomes "c-b-a", which turns
     * yyyy-MM-dd into dd-MM-yyyy and back; text without a dash gives "".
     */
    fun getDispDate(oldDate: String): String {
        var currentDate = ""
        if (oldDate.contains("-")) {
            val parts = oldDate.split("\\-".toRegex())
                    .dropLastWhile { it.isEmpty() }.toTypedArray()
            currentDate = parts[2] + "-" + parts[1] + "-" + parts[0]
        }
        return currentDate
    }


    fun getNoOfClaimBonusStatus(): ArrayList<String> {
        val list = ArrayList<String>()
        val claim = resources.getStringArray(R.array.ins_claim)
        for (s in claim) {
            list.add(s)
        }
        return list
    }

    /**
     * Scrolls scroll so that et stays visible. Modes 0 and 1 scroll to the offset focus after 300
     * or 100 ms, but only if et has focus at call time. Mode 2 registers a layout listener
     * instead.
     */
    fun ScreenLift(scroll: View, et: View, focus: Int, pos: Int) {


        when (pos) {
            0 ->

                if (et.hasFocus()) {
                    val r = Runnable { scroll.scrollTo(0, focus) }
                    scroll.postDelayed(r, 300)
                }

            1 ->

                if (et.hasFocus()) {
                    val r = Runnable { scroll.scrollTo(0, focus) }
                    scroll.postDelayed(r, 100)
                }

            2 ->

                scroll.getViewTreeObserver().addOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener {
                    val r = Rect()
                    et.getGlobalVisibleRect(r)
                    val screenHeight = scroll.getRootView().getHeight()

                    // r.bottom is the position above soft keypad or device button.
                    // if keypad is shown, the r.bottom is smaller than that before.
                    val keypadHeight = screenHeight - r.bottom

                    // The keyboard is taken as open when the space below et is over 15% of the
                    // root height; with a root of 2000 and r.bottom at 1500, 500 is over 300.
                    if (keypadHeight > screenHeight * 0.15) {
                        // keyboard is opened
                        if (et.hasFocus()) {

                            val loc = IntArray(2)

                            et.getLocationOnScreen(loc)


                            // When the ScrollView is shorter than this gap, it scrolls down by the
                            // difference; other view types are skipped by the safe cast.
                            val i = screenHeight - (r.bottom + loc[1])

                            val myscroll = scroll as? ScrollView

                            if (myscroll != null) {
                                val visibleHeight = myscroll!!.getHeight()
                                if (i > visibleHeight) {
                                    myscroll!!.scrollBy(0, i - visibleHeight)
                                }

                            }
                        }


                    }
                })
        }
    }


    /**
     * Mode 0 jumps to the top after 100 ms and mode 1 to the bottom after 1000 ms; any other mode
     * does nothing.
     */
    fun setScrollontop(myscroll: ScrollView, focus: Int, pos: Int) {

        when (pos) {
            0 -> {
                val r = Runnable { myscroll.fullScroll(ScrollView.FOCUS_UP) }
                myscroll.postDelayed(r, 100)
            }
            1 -> {
                val handler = Handler()
                val ee = Runnable { myscroll.fullScroll(ScrollView.FOCUS_DOWN) }
                myscroll.postDelayed(ee, 1000)
            }

        }
    }

    /**
     * Maps "CAMERA", "STORAGE" or "LOCATION" to a manifest permission and request code, and
     * returns true only if the permission is already granted. Otherwise it shows a prompt and
     * returns false.
     */
    fun checkPermission(permission: String, from: String): Boolean {
        var myPermission = ""
        var requestCode = 0
        when (permission) {

            "CAMERA" -> {
                myPermission = Manifest.permission.CAMERA
                requestCode = REQUEST_CODE_ASK_CAMERA_PERMISSIONS
            }
            "STORAGE" -> {
                myPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE
                requestCode = REQUEST_CODE_ASK_STORAGE_PERMISSIONS
            }
            "LOCATION" -> {
                myPermission = Manifest.permission.ACCESS_FINE_LOCATION

                requestCode = REQUEST_CODE_ASK_LOCATION_PERMISSIONS
            }
        }


        if (ActivityCompat.checkSelfPermission(this, myPermission) != PackageManager.PERMISSION_GRANTED) {
            // When Android advises a rationale, the normal explanation prompt is shown.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, myPermission)) {
                showPermissionPopup(from, permission, myPermission, requestCode)
                return false
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, myPermission)) {

                // With no rationale advised, the first ask for this from key gets the normal
                // prompt; later asks take the "Never" variant, which sends the user to settings.
                if (Pref.`in`.isFirstTimeAskingPermission(from)) {
                    showPermissionPopup(from, permission, myPermission, requestCode)
                } else {
                    showPermissionPopup(from + "Never", permission, myPermission, requestCode)
                }
                return false
            }
            return false
        } else
            return true
    }

    /**
     * The title and message are chosen by from ("storage", "camera" or "location"), not by
     * permission; any other key leaves them empty.
     */
    private fun showPermissionPopup(from: String, permission: String, myPermission: String, requestCode: Int) {
        var title = ""
        var msg = ""
        var pos = "OK"
        if (from.contains("Never")) {
            title = "Permission Required"
            msg = "You have denied the required permission $permission for this action. To use Instabid app, please open settings, go to permissions and allow them."
            pos = "SETTINGS"
        } else {
            when (from) {

                "storage" -> {
                    title = "Storage Access Needed"
                    msg = "We require storage access so that you can upload images against your listings, evaluations and auctions."
                }

                "camera" -> {
                    title = "Camera Access Needed"
                    msg = "We require camera access so that you can upload images against your listings, evaluations and auctions."
                }
                "location" -> {
                    title = "Location Access Needed"
                    msg = "Location access needed to show cars near to you."
                }
            }

        }


        AlertDialog.Builder(this)
                .setTitle(fromhtml("<font color=\"#CC0000\">$title</font>"))
                .setMessage(msg)
                .setPositiveButton(pos) { dialog, which ->
                    if (from.contains("Never")) {
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", packageName, null))
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)

                    } else {

                        // The result goes to onRequestPermissionsResult with requestCode, and the
                        // Pref flag is cleared so the next denial takes the settings path.
                        ActivityCompat.requestPermissions(this, arrayOf(myPermission), requestCode)
                        Pref.`in`.firstTimeAskingPermission(from, false)
                    }
                }
                .setNegativeButton("CANCEL") { dialog, which -> dialog.cancel() }
                .setCancelable(false)
                .create()
                .show()
    }

    /**
     * Parses HTML with the legacy mode flag on API 24 and newer, and with the one-argument form
     * before that.
     */
    fun fromhtml(html: String): Spanned {
        val result: Spanned
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        } else {
            result = Html.fromHtml(html)
        }
        return result
    }

    /**
     * Shows an update prompt that cannot be cancelled; key 1 hides the later button so the update
     * cannot be skipped, and key2 adds a welcome message after choosing later.
     */
    fun dialog_AppUpdate(context: Context, title: String, message: String, key: Int, key2: Boolean) {
        val dialog_update = Dialog(context, R.style.ThemeDialogCustom)
        dialog_update.setContentView(R.layout.custom_dialog_with_ok_cancel)
        dialog_update.setCancelable(false)

        val alerttitle = dialog_update.findViewById<AppCompatTextView>(R.id.alert_title)
        val alerttext = dialog_update.findViewById<AppCompatTextView>(R.id.alert_text)

        alerttitle.text = title
        alerttext.text = message

        val btok = dialog_update.findViewById<AppCompatButton>(R.id.btn_ok)

        val btcan = dialog_update.findViewById<AppCompatButton>(R.id.btn_cancel)
        btok.text = context.resources.getString(R.string.updatenow)
        btcan.text = context.resources.getString(R.string.updatelater)
        if (key == 1) {
            btcan.visibility = View.GONE
        } else {
            btcan.visibility = View.VISIBLE
        }


        // Opens a market: URI for this package through ACTION_VIEW and leaves the dialog open.
        btok.setOnClickListener {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName)))
        }

        btcan.setOnClickListener {
            dialog_update.dismiss()
            if (key2) {
                alertMessage(context, "Welcome...!", "Welcome " + Pref.`in`.name + " from " + Pref.`in`.company)
            }
        }

        // Errors from show(), such as a finishing activity's window, are printed instead of
        // crashing.
        try {
            dialog_update.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * True only when external storage is mounted read-write; a read-only mount gives false.
     */
    val isSDCARDMounted: Boolean
        get() {
            val status = Environment.getExternalStorageState()

            return status == Environment.MEDIA_MOUNTED
        }

    // true when the number is not a valid 10-digit mobile number
    fun hasMobileNumber(editText: AppCompatEditText): Boolean {

        // Only a 10-digit number starting with 6 to 9 passes: "9876543210" returns false, while
        // "5876543210" or an 11-digit entry returns true.
        val mobileNUmber = editText.getText().toString().trim { it <= ' ' }
        if (mobileNUmber.length == 10) {
            val pattern = Pattern.compile("^[6-9][0-9]{9}\$")
            return !pattern.matcher(mobileNUmber).matches()
        }
        return true
    }

    // true when the e-mail is invalid
    fun validateEmail(editText: AppCompatEditText): Boolean {
        val email = editText.getText().toString().trim { it <= ' ' }
        // An empty address or one starting with '_' is rejected before the regex runs.
        if (email.length == 0 || email[0] == '_') {
            return true
        }
        val core_email = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$"
        val pattern = Pattern.compile(core_email)
        // The address must match the pattern and also be longer than 5 characters.
        return !(pattern.matcher(email).matches() && email.length > 5)
    }


    /**
     * Returns an 8-digit number from 10000000 to 99999999, because nextInt(90000000) gives 0 to
     * 89999999; it is random, so repeats are possible.
     */
    fun generateLeadID(): String {
        val rnd = Random()

        return "" + (10000000 + rnd.nextInt(90000000))

    }

    /**
     * Returns a 5-digit number from 10000 to 99999, with the same possibility of repeats.
     */
    fun generateRandomUniqueKeyImages(): String {
        val rnd = Random()
        return "" + (10000 + rnd.nextInt(90000))

    }

    /**
     * Turns the dd-MM-yyyy text from dialogDatePicker into yyyy-MM-dd by reversing the
     * dash-separated parts; text without a dash gives "".
     */
    fun setServerDate(dt: AppCompatEditText): String {
        val dd = dt.getText().toString().trim { it <= ' ' }
        var serverDate = ""
        if (dd.contains("-")) {
            val date = dd.split("\\-".toRegex())
                    .dropLastWhile { it.isEmpty() }.toTypedArray()
            serverDate = date[2] + "-" + date[1] + "-" + date[0]
        }
        return serverDate
    }

    fun isNotNull(data: Any?): Boolean {
        return data != null
    }

    /**
     * Returns the same five sync step labels whatever from is.
     */
    fun syncArray(from: String): Array<String> {
        return arrayOf("Cities", "Colors", "Image Tags", "Makes Models", "Sync")
    }

    /**
     * Request codes passed to requestPermissions, so onRequestPermissionsResult can tell which
     * permission answered.
     */
    companion object {

        var REQUEST_CODE_ASK_STORAGE_PERMISSIONS = 121
        var REQUEST_CODE_ASK_LOCATION_PERMISSIONS = 124
        var REQUEST_CODE_ASK_CAMERA_PERMISSIONS = 125
    }
}

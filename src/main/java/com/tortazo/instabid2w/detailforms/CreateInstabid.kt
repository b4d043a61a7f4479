/*
 * An Android activity that collects seller and vehicle details for a lead and writes them as one
 * row of the local "instabid_ev" table, then opens NextVehicleActivity. onCreate reads Pref mode:
 * when it is set, the lead in the "data" extra is parsed from JSON for editing; otherwise an empty
 * CartDetailsPojo is used. Views are bound, dropdowns are filled from SyncDataBase2, listeners are
 * attached, and in edit mode the stored values are prefilled. The spinners cascade from city to
 * location and from make to model to variant, and each listener reloads the next list. The Next
 * button validates the form and then inserts or updates the row keyed by the lead id.
 */
package com.tortazo.instabid2w.detailforms

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import com.tortazo.instabid2w.AppConstants
import com.tortazo.instabid2w.R
import com.tortazo.instabid2w.db.Pref
import com.tortazo.instabid2w.db.SyncDataBase2
import com.tortazo.instabid2w.models.Item
import com.tortazo.instabid2w.models.Items
import com.tortazo.instabid2w.models.offers.CartDetailsPojo
import com.tortazo.instabid2w.myutils.CustomCheckBox
import com.tortazo.instabid2w.myutils.CustomEditText
import com.google.gson.Gson

/**
 * The screen's state lives in the fields below, and the spinner listeners and the save path read
 * and overwrite that state.
 */
class CreateInstabid :AppConstants(){

    lateinit var sp_city:AppCompatSpinner
    lateinit var sp_location:AppCompatSpinner
    lateinit var sp_category:AppCompatSpinner
    lateinit var sp_make:AppCompatSpinner
    lateinit var sp_model:AppCompatSpinner
    lateinit var sp_variant:AppCompatSpinner

    lateinit var cb_wants_to_purchase: CustomCheckBox

    lateinit var et_account:CustomEditText
    lateinit var et_date:CustomEditText
    lateinit var et_seller_name:CustomEditText
    lateinit var et_seller_mobile:CustomEditText
    lateinit var et_seller_address:CustomEditText
    lateinit var et_seller_landline:CustomEditText
    lateinit var et_seller_email:CustomEditText

    internal var itemsSection: ArrayList<Item> = ArrayList()
    /**
     * Holds the chosen city name. It is the key passed to getAreas and the value saved as
     * lead_sd_city. It becomes "" when the placeholder or a non-city row is picked.
     */
    var str_city:String = ""  // location = city   <> area -- location
    var btn_nextvehicle: AppCompatTextView?=null
    /**
     * Mirrors the purchase checkbox as "Yes" or "No" and is saved as lead_sd_ispurchasenew.
     */
    var selection:String = "No"

    internal var cities:List<String> = ArrayList()
    /**
     * Used only when Pref holds a fixed instabid_make. It then holds the placeholder followed by
     * that single make.
     */
    internal var arl_new: ArrayList<String> = ArrayList()


    internal var areas:ArrayList<String> = ArrayList()
    internal var catgry:ArrayList<String> = ArrayList()

    internal var model:ArrayList<String> = ArrayList()
    internal var variant:ArrayList<String> = ArrayList()

    lateinit var myscroll: ScrollView
    lateinit var ll_main: LinearLayout

    internal lateinit var db: SyncDataBase2

    /**
     * Flat list of section headers and city rows in the same order as the sp_city adapter, so the
     * city listener can index it by spinner position.
     */
    internal var itemsSectionCity: ArrayList<Item> = ArrayList()
    internal var topcities: ArrayList<Items> = ArrayList()
    internal var othercities: ArrayList<Items> = ArrayList()

    internal var makes: ArrayList<Item> = ArrayList()
    internal var popularmakes: ArrayList<Items> = ArrayList()
    internal var othermakes: ArrayList<Items> = ArrayList()
    /**
     * The make name saved as lead_sd_make. setColumnValues dereferences it with !!, so it must not
     * be null when saving.
     */
    var mymake: String? = ""

    var count:Int? = 0

    /**
     * The lead being edited. In edit mode it comes from the intent JSON; in new mode it is an
     * empty CartDetailsPojo.
     */
    var ev: CartDetailsPojo?= null
    /**
     * The raw JSON from the intent, forwarded unchanged to NextVehicleActivity. It is "" for a new
     * lead.
     */
    var res:String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_createinstabid)

        db = SyncDataBase2(this)

        // Pref mode selects edit mode. Gson yields null for a missing extra, which is why later
        // code checks isNotNull(ev).
        if(Pref.getIn().mode) {
            res = intent.getStringExtra("data")
            ev = Gson().fromJson(res, CartDetailsPojo::class.java)
        }else {
            res = ""
            ev = CartDetailsPojo()
        }

        // initialize must run first because it binds the lateinit views. Reading them earlier
        // throws UninitializedPropertyAccessException.
        initialize()
        dispDropDowns()
        listeners()

        // Prefill runs only in edit mode, and only after the lists it selects from have been
        // loaded by dispDropDowns.
        if (Pref.getIn().mode && isNotNull(ev)) {
            prefillData()
        }
    }

    fun initialize(){
        ll_main = findViewById(R.id.ll_main)
        myscroll = findViewById(R.id.scroll)

        sp_city = findViewById(R.id.sp_city)
        sp_location = findViewById(R.id.sp_location)
        sp_category = findViewById(R.id.sp_category)
        sp_make = findViewById(R.id.sp_make)
        sp_model = findViewById(R.id.sp_model)
        sp_variant = findViewById(R.id.sp_variant)

        et_account = findViewById(R.id.et_account)
        et_date = findViewById(R.id.et_date)
        et_seller_name = findViewById(R.id.et_seller_name)
        et_seller_mobile = findViewById(R.id.et_seller_mobile)
        et_seller_address = findViewById(R.id.et_seller_address)
        et_seller_landline = findViewById(R.id.et_seller_landline)
        et_seller_email = findViewById(R.id.et_seller_email)

        cb_wants_to_purchase = findViewById(R.id.cb_wants_to_purchase)
        btn_nextvehicle = findViewById(R.id.btn_nextvehicle)

        // Making the container focusable and focusing it keeps initial focus off the input fields.
        ll_main.isFocusableInTouchMode = true
        ll_main.requestFocus()

        // Each seller field passes the scroll view, itself and its top offset to ScreenLift. This
        // happens on every focus change, whether focus is gained or lost, because hasFocus is not
        // checked.
        et_seller_name.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                ScreenLift(myscroll, et_seller_name, et_seller_name.top, 0)
            }
        }
        et_seller_mobile.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                ScreenLift(myscroll, et_seller_mobile, et_seller_mobile.top, 0)
            }
        }
        et_seller_address.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                ScreenLift(myscroll, et_seller_address, et_seller_address.top, 0)
            }
        }
        et_seller_landline.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                ScreenLift(myscroll, et_seller_landline, et_seller_landline.top, 0)
            }
        }
        et_seller_email.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                ScreenLift(myscroll, et_seller_email, et_seller_email.top, 0)
            }
        }
    }

    private fun dispDropDowns(){
        // The database stays open for all the lookups below and is closed at the end of this
        // method.
        db.open()

        itemsSectionCity.clear()
        // The "y" and "n" flags split top cities from other cities. A header row is added first,
        // so position 0 is the placeholder that the city listener treats as no selection.
        topcities = db.getCitysNew("y")
        othercities = db.getCitysNew("n")

        setSectionHeader(itemsSectionCity, "--Select City--")
        setSectionSpinner(itemsSectionCity, "Top Cities", topcities)
        setSectionSpinner(itemsSectionCity, "Other Cities", othercities)
        setMakesDataToSpinner(sp_city, itemsSectionCity)
        // The saved city is preselected and also copied into str_city, so the location list below
        // loads for it.
        if(isNotNull(Pref.getIn().city)) {
            val city = Pref.getIn().city
            sp_city.setSelection(getSpinnerItemPosition(city, itemsSectionCity))
            str_city = Pref.getIn().city
        }

        areas = db.getAreas(str_city)
        setDataToSpinner(sp_location, areas)

        // These set hints only. The saved account name comes from Pref name, not from this field.
        et_account.setHint(""+Pref.getIn().name)
        et_date.setHint(getTodayDate("dd-MM-yyyy"))

        catgry.add("--Select Lead Source--")
        catgry.add("Direct")
        catgry.add("Internet")
        setDataToSpinner(sp_category, catgry)

        // There are two make modes. With no fixed make, a sectioned list of popular and other
        // makes is built. With a fixed make, the list has just two entries.
        if(Pref.getIn().instabid_make.trim()==""){
            popularmakes = db.getGroupedMakes("y")
            othermakes = db.getGroupedMakes("n")
            setSectionHeader(itemsSection, "--Select Make--")
            setSectionSpinner(itemsSection, "Popular Makes", popularmakes)
            setSectionSpinner(itemsSection, "Other Makes", othermakes)
            setMakesDataToSpinner(sp_make, itemsSection)
            if(Pref.getIn().mode) {
                // In edit mode the stored carExeMake is located in the sectioned list, and its
                // position is kept in setmakespos.
                mymake = ev!!.fields.carExeMake
                setmakespos = getSpinnerItemPosition(
                    mymake!!,
                    itemsSection
                )
                sp_make.setSelection(
                    setmakespos
                )
            }
        }else{
            mymake = Pref.getIn().instabid_make.trim()
            arl_new.add("--Select Make--")
            arl_new.add(mymake!!)
            setDataToSpinner(sp_make, arl_new)
            if(Pref.getIn().mode) {
                if (isNotNull(ev)) {
                    // With a fixed make, edit mode selects it only when the stored carExe is
                    // "Yes". New mode always shows the placeholder.
                    if (ev!!.fields.carExe == "Yes") {
                        sp_make.setSelection(1)
                    }
                }
            }else{
                sp_make.setSelection(0)
            }
        }

        // The model list is keyed on the selected make's text. When nothing is chosen, the
        // placeholder text itself is passed to getModels.
        model = db.getModels(sp_make.getSelectedItem().toString())
        setDataToSpinner(sp_model, model)
        variant = db.getVariants(sp_model.getSelectedItem().toString())
        setDataToSpinner(sp_variant, variant)

        db.close()
    }

    /**
     * Collects a readable label for each invalid field. validate() refills it on every button
     * press.
     */
    internal var validate:ArrayList<String> = ArrayList()
    fun listeners(){
        cb_wants_to_purchase.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if(isChecked){
                    selection = "Yes"
                }else{
                    selection = "No"
                }
            }
        })

        sp_city.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                // Reloads locations on each city pick. With the placeholder selected, the list
                // shrinks to a single placeholder entry.
                areas.clear()
                if(sp_city.selectedItemPosition!=0){
                    val item:Item = itemsSectionCity[position]
                    // Only rows whose view tag is a ViewHolderName are cities; any other row sets
                    // str_city to "". If view is null, str_city keeps its previous value.
                    if(view != null) {
                        if (view.tag.javaClass.simpleName == "ViewHolderName") {
                            var cityItem:Items = item as Items
                            str_city = cityItem.name
                        }else{str_city = ""}
                    }
                    areas = db.getAreas(str_city)
                }else{
                    str_city = ""
                    areas.add("--Select Location--")
                }

                setDataToSpinner(sp_location, areas)
                // Edit mode always tries to reselect the stored location. New mode restores
                // dealer_area only when the picked city is the saved home city.
                if(Pref.getIn().mode){
                    spinnerSelection(sp_location, areas, ev!!.fields!!.location, ev)
                }else{
                    if(Pref.getIn().city == str_city){
                        spinnerSelection(sp_location, areas, Pref.getIn().dealer_area, null)
                    }
                }
                // A list of exactly two entries, for example a placeholder plus one location, has
                // its second entry selected automatically.
                if(areas.size==2){
                    sp_location.setSelection(1)
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        sp_make.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                model.clear()
                // Same pattern as the city listener. Without a fixed make, the make name comes
                // from the tapped ViewHolderName row, and each returned model name is trimmed.
                if(Pref.getIn().instabid_make.trim()==""){
                    if(sp_make.selectedItemPosition!=0) {
                        val item: Item = itemsSection[position]
                        if(view != null) {
                            if (view.tag.javaClass.simpleName == "ViewHolderName") {
                                var makeItem: Items = item as Items
                                mymake = makeItem.name
                            }else { mymake = "" }
                        }
                        for (e in 0 until db.getModels(mymake).size) {
                            model.add(db.getModels(mymake)[e].trim())
                        }
                    }else{
                        model.add("--Select Model--")
                    }
                }else{
                    // getModels already puts the "--Select Model--" placeholder first.
                    model = db.getModels(sp_make.getSelectedItem().toString())
                }

                setDataToSpinner(sp_model, model)
                // In edit mode each make change tries to reselect the stored carExeModel in the
                // fresh list.
                if(Pref.getIn().mode) {
                    spinnerSelection(sp_model, model, ev!!.fields.carExeModel, ev)
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        sp_model.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                variant.clear()
                // Any real model loads its variants. The placeholder leaves only "--Select
                // Variant--".
                if(sp_model.getSelectedItemPosition()!=0) {
                    variant = db.getVariants(sp_model.getSelectedItem().toString())
                }else{
                    variant.add("--Select Variant--")
                }
                setDataToSpinner(sp_variant, variant)
                if(Pref.getIn().mode) {
                    spinnerSelection(sp_variant, variant, ev!!.fields.carExeVariant, ev)
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // If any field fails, each label goes on its own line. For example ["City","Location"]
        // becomes "City\nLocation", shown in one alert. Saving happens only when no label was
        // collected.
        btn_nextvehicle?.setOnClickListener(View.OnClickListener {
            validate()
            if (validate.size != 0) {
                var message = ""
                for (i in 0 until validate.size) {
                    message += validate[i].trim { it <= ' ' } + "\n"
                }
                alertMessageDialog("Please fill valid details...", message.trim { it <= ' ' }, "")
                return@OnClickListener
            }
            updateData()
        })
    }

    private fun validate() {
        validate.clear()
        // City, location and category are always checked. Make, model and variant are checked only
        // when the purchase box is ticked. Email is checked only when it is non-empty. Landline is
        // never checked.
        if (validateSpn(sp_city))validate.add("City")
        if (validateSpn(sp_location))validate.add("Location")
        if (validateSpn(sp_category))validate.add("Category")
        if(cb_wants_to_purchase.isChecked) {
            if (validateSpn(sp_make))validate.add("Make")
            if (validateSpn(sp_model))validate.add("Model")
            if (validateSpn(sp_variant))validate.add("Variant")
        }
        if (validateET(et_seller_name))validate.add("Seller Name")
        if (validateET(et_seller_address))validate.add("Seller Address")
        if (hasMobileNumber(et_seller_mobile))validate.add("Valid Mobile Number")
        if(getViewData(et_seller_email).length > 0){
            if (validateEmail(et_seller_email))validate.add("Valid Email Id")
        }
    }

    /**
     * Decides between insert and update by looking up the lead id, then navigates only after a
     * successful write.
     */
    private fun updateData() {
        db.open()
        var inserted = 0L
        var updated = false
        // In edit mode the lead id comes from ev; otherwise a new one is generated. Either way it
        // is stored in Pref before the lookup, because the lookup and the values both read
        // prefLeadId.
        if (Pref.getIn().mode) {
            Pref.getIn().savePrefLeadId(ev!!.fields.id)
        } else {
            Pref.getIn().savePrefLeadId(generateLeadID())
        }
        // If a row with this lead id exists, it is updated where dealer id, lead id and
        // checkmodule "E" all match. Otherwise a full row is inserted.
        if (db.getCountByValues(this, " instabid_ev ", "key_lead_id", Pref.getIn().prefLeadId) > 0) {
            setColumnValues(2)
            updated = db.updateROWByValues(this, " instabid_ev ", arr_Columns, arr_Values, arrayOf("key_dealer_id", "key_lead_id", "checkmodule"), arrayOf(Pref.getIn().dealer_id.toString() + "", Pref.getIn().prefLeadId, "E"))
        } else {
            setColumnValues(1)
            inserted = db.insertintoTable(this, " instabid_ev ", arr_Columns, arr_Values)
        }
        db.close()
        // The update reports success as true, and the insert as a non-zero row id. If neither
        // happens, the user stays on this screen.
        if (updated || inserted != 0L) {
            val nextIntent = Intent(this, NextVehicleActivity::class.java)
            nextIntent.putExtra("data", res)
            startActivity(nextIntent)
            overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out)
        }
    }

    internal var arr_Columns: Array<String>? = null
    internal var arr_Values: Array<String>? = null
    /**
     * qry 1 builds the insert set: 16 columns including the dealer and lead keys, marked
     * "offline". Any other value builds the 14-column update set without keys, marked "online". In
     * both cases columns and values are paired by index, so the two arrays must keep the same
     * length and order.
     */
    private fun setColumnValues(qry: Int) {
        if (qry == 1) {
            arr_Columns = arrayOf(
                "key_dealer_id",
                "key_lead_id",
                "lead_sd_city",
                "lead_sd_loc",
                "lead_sd_accntname",
                "lead_sd_catg",
                "lead_sd_name",
                "lead_sd_mobnum",
                "lead_sd_address",
                "lead_sd_email",
                "lead_sd_ispurchasenew",
                "lead_sd_make",
                "lead_sd_model",
                "lead_sd_variant",
                "checkmodule",
                "checkonlineoffline"
            )
            // Location, category, model and variant are saved as the spinners' displayed text,
            // while the city is str_city taken from the tapped row.
            arr_Values = arrayOf(
                Pref.getIn().dealer_id.toString() + "",
                Pref.getIn().prefLeadId,
                str_city,
                getViewData(sp_location),
                Pref.getIn().name,
                getViewData(sp_category),
                getViewData(et_seller_name),
                getViewData(et_seller_mobile),
                getViewData(et_seller_address),
                getViewData(et_seller_email),
                selection,
                mymake!!,
                getViewData(sp_model),
                getViewData(sp_variant),
                "E",
                "offline"
            )
        } else {
            arr_Columns = arrayOf(
                "lead_sd_city",
                "lead_sd_loc",
                "lead_sd_accntname",
                "lead_sd_catg",
                "lead_sd_name",
                "lead_sd_mobnum",
                "lead_sd_address",
                "lead_sd_email",
                "lead_sd_ispurchasenew",
                "lead_sd_make",
                "lead_sd_model",
                "lead_sd_variant",
                "checkmodule",
                "checkonlineoffline"
            )
            arr_Values = arrayOf(
                str_city,
                getViewData(sp_location),
                Pref.getIn().name,
                getViewData(sp_category),
                getViewData(et_seller_name),
                getViewData(et_seller_mobile),
                getViewData(et_seller_address),
                getViewData(et_seller_email),
                selection,
                mymake!!,
                getViewData(sp_model),
                getViewData(sp_variant),
                "E",
                "online"
            )
        }
    }

    /**
     * Position of the stored make in the sectioned make list, set by dispDropDowns in edit mode.
     */
    internal var setmakespos = 0
    /**
     * Copies the edited lead into the form. The category is set only when sourceCategory is
     * present.
     */
    fun prefillData(){
        if (isNotNull(ev)) {
            if (isNotNull(ev!!.fields.sourceCategory)) {
                spinnerSelection(sp_category, catgry, ev!!.fields.sourceCategory, ev!!)
            }
        }

        // Model and location are matched against the lists loaded at this moment, so they depend
        // on the make and city already chosen.
        spinnerSelection(sp_model, model, ev!!.fields.carExeModel, ev)
        spinnerSelection(sp_location, areas, ev!!.fields.location, ev)

        et_seller_name.setText(ev!!.fields.name)
        et_seller_mobile.setText(ev!!.fields.mobile)
        et_seller_address.setText(ev!!.fields.address)
        et_seller_landline.setText(ev!!.fields.phone)
        et_seller_email.setText(ev!!.fields.email)
        // setChecked also fires the checkbox listener, which sets selection to the same value
        // assigned here.
        if (ev!!.fields.carExe == "Yes") {
            selection = "Yes";
            cb_wants_to_purchase.setChecked(true);
        } else {
            selection = "No";
            cb_wants_to_purchase.setChecked(false);
        }
    }
}

/*
 * Collects vehicle specification, registration and insurance details in a form split into three
 * collapsible sections. It writes them to the instabid_ev row for the current dealer and lead,
 * then opens ImagesActivity. When Pref mode is on, the record arrives as JSON, is parsed into a
 * CartDetailsPojo that preselects the form, and is passed on with its make, model, variant and
 * year updated. The make, model and variant spinners cascade: picking a make loads its models from
 * SyncDataBase2, and picking a model loads its variants. onCreate must bind views, fill them and
 * only then attach listeners.
 */
package com.tortazo.instabid2w.detailforms

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView

import com.tortazo.instabid2w.AppConstants
import com.tortazo.instabid2w.R
import com.tortazo.instabid2w.db.Pref
import com.tortazo.instabid2w.db.SyncDataBase2
import com.tortazo.instabid2w.models.Evaluation
import com.tortazo.instabid2w.models.Item
import com.tortazo.instabid2w.models.Items
import com.tortazo.instabid2w.models.offers.CartDetailsPojo
import com.tortazo.instabid2w.models.offers.Fields
import com.tortazo.instabid2w.myutils.CustomEditText
import com.google.gson.Gson

@Suppress("PrivatePropertyName", "UNUSED_EXPRESSION")
class NextVehicleActivity : AppConstants() {

    /**
     * Backing list for the make spinner: a leading header, then a header and entries for popular
     * makes, then the same for other makes. An index here equals a spinner position, which the
     * make listener relies on when it reads itemsSection[position].
     */
    internal var itemsSection = ArrayList<Item>()
    internal var popularmakes: ArrayList<Items> = ArrayList()
    internal var othermakes: ArrayList<Items> = ArrayList()
    /**
     * Make name written to the table. It comes from the saved record in edit mode or from the
     * picked entry in the make listener, and is set empty when the picked row is not an entry.
     */
    internal lateinit var car_makes: String
    internal var setmakespos = 0

    /**
     * Opened for the queries in displayValues, the spinner listeners and upDateData.
     */
    internal lateinit var db: SyncDataBase2
    /**
     * Clickable section headers; each one's child at index 1 is the arrow view that setvisible
     * swaps. The ll_ layouts are the bodies they expand or collapse.
     */
    lateinit var lay_spec: RelativeLayout
    lateinit var lay_reg: RelativeLayout
    lateinit var lay_ins: RelativeLayout
    lateinit var ll_lay_spec: LinearLayout
    lateinit var ll_lay_reg: LinearLayout
    lateinit var ll_lay_ins: LinearLayout
    lateinit var sp_vmake: AppCompatSpinner
    lateinit var sp_vmodel: AppCompatSpinner
    lateinit var sp_vvariant: AppCompatSpinner
    lateinit var sp_fuel: AppCompatSpinner
    lateinit var sp_month: AppCompatSpinner
    lateinit var sp_year: AppCompatSpinner
    lateinit var et_kms_run: CustomEditText
    lateinit var sp_reg_type: AppCompatSpinner
    lateinit var et_reg_number: CustomEditText
    lateinit var et_reg_date: CustomEditText
    lateinit var et_fv_date: CustomEditText
    lateinit var et_tv_date: CustomEditText
    lateinit var sp_owners: AppCompatSpinner
    lateinit var sp_ins_type: AppCompatSpinner
    lateinit var et_ins_date: CustomEditText
    lateinit var sp_claim_bonus: AppCompatSpinner
    lateinit var btn_submit: AppCompatTextView
    /**
     * JSON of the record, passed to ImagesActivity as the data extra; it stays empty outside edit
     * mode.
     */
    var res: String? = ""
    internal var ev: CartDetailsPojo = CartDetailsPojo()
    internal var ev_pojo: Evaluation = Evaluation()
    lateinit var txt_reg_num_error: AppCompatTextView
    internal var make: List<String> = ArrayList()
    internal var model = ArrayList<String>()
    internal var variant: ArrayList<String> = ArrayList()
    /**
     * Labels of the fields that failed their check, rebuilt on each submit tap.
     */
    internal var validate: ArrayList<String> = ArrayList()
    lateinit var sp_color: AppCompatSpinner
    internal lateinit var dt: DatePicker
    /**
     * Yes while the registration type is Taxi or Commercial Registration, empty otherwise; it is
     * stored in the fitness_crt column.
     */
    var fitness_crt: String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nextvehicle)
        db= SyncDataBase2(this@NextVehicleActivity)
        if (Pref.getIn().mode) {
            // Edit mode: the record to edit arrives as JSON under the data extra and is parsed so
            // its fields can preselect the form.
            res = intent.getStringExtra("data")
            ev = Gson().fromJson(res, CartDetailsPojo::class.java)

        }
        else {
            res = ""
            ev = CartDetailsPojo()
        }

        // Order matters: the views must be bound before displayValues fills them, and the
        // selection listeners are attached only after the spinners hold their data and saved
        // selections.
        initialize()
        displayValues()
        listeners()

    }

    fun initialize() {
        btn_submit = findViewById(R.id.btn_submit)
        lay_spec = findViewById(R.id.lay_spec)
        lay_reg = findViewById(R.id.lay_reg)
        lay_ins = findViewById(R.id.lay_ins)
        ll_lay_spec = findViewById(R.id.ll_lay_spec)
        ll_lay_reg = findViewById(R.id.ll_lay_reg)
        ll_lay_ins = findViewById(R.id.ll_lay_ins)
        sp_year = findViewById(R.id.sp_year)
        sp_vmake = findViewById(R.id.sp_vmake)
        sp_vmodel = findViewById(R.id.sp_vmodel)
        sp_vvariant = findViewById(R.id.sp_vvariant)
        sp_fuel = findViewById(R.id.sp_fuel)
        sp_color = findViewById(R.id.sp_color)
        sp_month = findViewById(R.id.sp_month)
        sp_reg_type = findViewById(R.id.sp_reg_type)
        sp_owners = findViewById(R.id.sp_owners)
        sp_ins_type = findViewById(R.id.sp_ins_type)
        sp_claim_bonus = findViewById(R.id.sp_claim_bonus)
        et_kms_run = findViewById(R.id.et_kms_run)
        et_reg_number = findViewById<CustomEditText>(R.id.et_reg_number)
        et_reg_date = findViewById<CustomEditText>(R.id.et_reg_date)
        et_fv_date = findViewById<CustomEditText>(R.id.et_fv_date)
        et_tv_date = findViewById<CustomEditText>(R.id.et_tv_date)
        et_ins_date = findViewById<CustomEditText>(R.id.et_ins_date)
        txt_reg_num_error = findViewById<AppCompatTextView>(R.id.txt_reg_num_error)
    }

    fun listeners() {
        btn_submit.setOnClickListener {

            validation()
            if (validate.size != 0) {
                // Example: with validate holding Make and "KMs Run " (with a trailing space), each
                // entry is trimmed and followed by a line break, and the final trim drops the last
                // break, giving two lines in the dialog.
                var txt_validate = ""
                for (i in 0..validate.size - 1) {
                    txt_validate =
                            txt_validate + validate[i].trim() + "\n"
                }
                alertMessageDialog(
                        "Please fill details.", txt_validate.trim(),
                        "")
                return@setOnClickListener

            }
            // Navigation happens only when the row update reports success.
            if (upDateData()) {
                var imagesIntent = Intent(this@NextVehicleActivity, ImagesActivity::class.java)
                imagesIntent.putExtra("data", res)
                imagesIntent.putExtra("from", "nextviehicle")
                startActivity(imagesIntent)
                overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out)
            }

        }
        // Each header passes its own body and itself as the first pair, so they take the toggled
        // slots and the other two pairs take the collapsed ones.
        lay_spec.setOnClickListener {
            setvisible(
                    ll_lay_spec,
                    ll_lay_reg,
                    ll_lay_ins,
                    lay_spec,
                    lay_reg,
                    lay_ins)
        }
        lay_reg.setOnClickListener {
            setvisible(
                    ll_lay_reg,
                    ll_lay_spec,
                    ll_lay_ins,
                    lay_reg,
                    lay_spec,
                    lay_ins)
        }
        lay_ins.setOnClickListener {
            setvisible(
                    ll_lay_ins,
                    ll_lay_spec,
                    ll_lay_reg,
                    lay_ins,
                    lay_spec,
                    lay_reg)
        }
        // displayValues closes the database when it finishes, so it is reopened here because the
        // make and model listeners query it on each selection change.
        db.open()
        sp_vmake.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                    parent: AdapterView<*>,
                    v: View?,
                    position: Int,
                    id: Long) {
                // Emptied first so models from the previous make never linger in the list.
                model.clear()

                // Position 0 is the Select Make header, which has no models, so the model spinner
                // gets a single placeholder instead.
                if (sp_vmake.selectedItemPosition != 0) {
                    val item: Item = itemsSection[position]
                    // When the callback has no view, car_makes keeps whatever value it held
                    // before.
                    if (v != null) {
                        // Only section entries (not headers) carry a make name
                        if (v.tag!!::class.java.simpleName.equals("ViewHolderName"))
                        { car_makes = (item as Items).name }
                        else {
                            car_makes = ""
                        }
                    }
                    // Each model name is trimmed before it is added.
                    for (i in 0..db.getModels(car_makes).size-1) {
                        model.add(db.getModels(car_makes)[i].trim())
                    }
                } else {
                    model.add("--Select Model--")
                }
                setDataToSpinner(sp_vmodel,

                    model)
                // In edit mode the saved model is looked up in the refilled list and selected
                // again.
                if (Pref.getIn().mode) {
                    spinnerSelection(sp_vmodel,
                        model,
                        ev.fields.model,
                        ev)

                }

            }
            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }
        sp_vmodel.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                    parent: AdapterView<*>,
                    v: View?,
                    position: Int,
                    id: Long) {
                variant.clear()
                // Position 0 is the Select Model placeholder; then the variant spinner shows only
                // a Select Variant placeholder instead of a database lookup.
                if (sp_vmodel.selectedItemPosition != 0) {
                    variant = db.getVariants(
                            sp_vmodel
                                    .selectedItem
                                    .toString())
                } else {
                    variant.add("--Select Variant--")
                }
                setDataToSpinner(sp_vvariant, variant)
                if (Pref.getIn().mode) {
                    spinnerSelection(sp_vvariant,
                        variant,
                        ev.fields.variant,
                        ev)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }
        sp_reg_type.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // The same two type names decide in validation whether the fitness and tax dates
                // are required. For any other type both dates are cleared so stale text is not
                // saved, fitness_crt becomes empty, and the fields are hidden.
                if (sp_reg_type.selectedItem.toString().equals("Taxi") ||
                        sp_reg_type.selectedItem.toString().equals("Commercial Registration")) {
                    et_fv_date.visibility = View.VISIBLE
                    et_tv_date.visibility = View.VISIBLE
                    fitness_crt = "Yes"
                } else {
                    et_fv_date.setText("")
                    et_tv_date.setText("")
                    fitness_crt=""
                    et_fv_date.visibility = View.GONE
                    et_tv_date.visibility = View.GONE
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }
        et_reg_date.setOnClickListener {
            // A field holding dash-separated text is split into its three parts so the picker
            // opens at that date, and dropLastWhile removes empty trailing pieces left by a
            // trailing dash. An empty field opens the picker with three empty parts.
            if ((et_reg_date.text.toString().trim()).contains("-")) {
            val mDate = (et_reg_date.text.toString().trim()).split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            dialogDatePicker(mDate[0],mDate[1],mDate[2],et_reg_date)
            }

            else
                dialogDatePicker("","","",et_reg_date)
        }

        et_fv_date.setOnClickListener {
            if ((et_fv_date.text.toString().trim()).contains("-")) {
                val mDate = (et_fv_date.text.toString().trim()).split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                dialogDatePicker(mDate[0], mDate[1], mDate[2], et_fv_date)
            }
            else
                dialogDatePicker("","","",et_fv_date)
        }
        et_tv_date.setOnClickListener {
            if ((et_tv_date.text.toString().trim()).contains("-")) {
                val mDate = (et_tv_date.text.toString().trim()).split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                dialogDatePicker(mDate[0], mDate[1], mDate[2], et_tv_date)
            }
            else
                dialogDatePicker("","","",et_tv_date)

        }
        et_ins_date.setOnClickListener {
            if ((et_ins_date.text.toString().trim()).contains("-")) {
                val mDate = (et_ins_date.text.toString().trim()).split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                dialogDatePicker(mDate[0], mDate[1], mDate[2], et_ins_date)
            }
            else dialogDatePicker("","","",et_ins_date)

        }
    }

    fun displayValues() {
        db.open()
        setDataToSpinner(sp_year, getYears())
        // Makes grouped under the flags y and n become the Popular Makes and Other Makes groups of
        // the make spinner.
        popularmakes = db.getGroupedMakes("y")
        othermakes = db.getGroupedMakes("n")
        setSectionHeader(itemsSection, "--Select Make--")
        setSectionSpinner(itemsSection, "Popular Makes", popularmakes)
        setSectionSpinner(itemsSection, "Other Makes", othermakes)
        setMakesDataToSpinner(sp_vmake, itemsSection)
        // In edit mode the saved make is located in itemsSection and selected before models are
        // loaded, so the model lookup below uses that make's text rather than the header's.
        if (Pref.getIn().mode) {

            car_makes=ev.fields.make
            setmakespos = getSpinnerItemPosition(car_makes, itemsSection)
            sp_vmake.setSelection(setmakespos)
        }
        // Models and variants are loaded from the current selections. Outside edit mode the make
        // spinner still sits on its header row, so these lookups use the header text.
        model = db.getModels(sp_vmake.selectedItem.toString())
        setDataToSpinner(sp_vmodel,

            model)
        variant = db.getVariants(sp_vmodel.selectedItem.toString())
        setDataToSpinner(sp_vvariant, variant)
        setDataToSpinner(sp_fuel, getFuelType())
        setDataToSpinner(sp_color, db.getCarColors())
        setDataToSpinner(sp_month, getMonths())
        setDataToSpinner(sp_reg_type, getRegtype())
        setDataToSpinner(sp_owners, getOwners())
        setDataToSpinner(sp_ins_type, getinsurnacetypes())
        setDataToSpinner(sp_claim_bonus, getNoOfClaimBonusStatus())
        // Runs only after every spinner above holds its list, because prefilldata selects values
        // within those lists.
        if (Pref.getIn().mode) {
           prefilldata()
        }
        // Closed when loading ends; listeners opens it again for its queries.
        db.close()
    }
    /**
     * Accordion behavior: section and header toggle, while the other two sections always collapse.
     * Child 1 of each header RelativeLayout must be its arrow view.
     */
    private fun setvisible(section: LinearLayout, otherSection1: LinearLayout, otherSection2: LinearLayout,
                           header: RelativeLayout, otherHeader1: RelativeLayout, otherHeader2: RelativeLayout) {
        if (section.visibility == View.VISIBLE) {
            section.visibility = View.GONE
            header.getChildAt(1).setBackgroundResource(R.drawable.circle_right_arrow)
        } else {
            section.visibility = View.VISIBLE
            header.getChildAt(1).setBackgroundResource(R.drawable.circle_down_arrow)
            // Making the section focusable in touch mode lets requestFocus take effect while the
            // device is in touch mode, which a view not focusable there would ignore.
            section.isFocusableInTouchMode = true
            section.requestFocus()
        }
        otherSection1.visibility = View.GONE
        otherSection2.visibility = View.GONE
        otherHeader1.getChildAt(1).setBackgroundResource(R.drawable.circle_right_arrow)
        otherHeader2.getChildAt(1).setBackgroundResource(R.drawable.circle_right_arrow)


    }

    /**
     * Each check that returns true adds that field's label, and the order of the checks sets the
     * order of the lines in the dialog.
     */
    private fun validation() {
        // Cleared first so labels from an earlier tap are not repeated.
        validate.clear()
        if (validateSpn(sp_vmake)) validate.add("Make")
        if (validateSpn(sp_vmodel)) validate.add("Model")
        if (validateSpn(sp_vvariant)) validate.add("Variant")
        if (validateSpn(sp_fuel)) validate.add("Fuel")
        if (validateET(et_kms_run)) validate.add("KMs Run ")
        if (validateSpn(sp_color)) validate.add("Color")
        if (validateSpn(sp_month)) validate.add("Manufacturing month")
        if (validateSpn(sp_year)) validate.add("Manufacturing year")
        if (validateSpn(sp_reg_type)) validate.add("Registration Type")
        if (validateET(et_reg_number)) validate.add("Registration Number")
        // Fitness and tax validity dates are required only for the two registration types that
        // make them visible.
        if (sp_reg_type.selectedItem.toString().equals("Taxi") ||
            sp_reg_type.selectedItem.toString().equals("Commercial Registration")) {
            if (validateET(et_fv_date)) validate.add("Fitness Certificate Validity Date")
            if (validateET(et_tv_date)) validate.add("Tax Validity Date")
        }

        // The claim bonus is required only when the insurance type is Comprehensive.
        if (((getViewData(sp_ins_type))).toString().equals("Comprehensive")) {
            if (validateSpn(sp_claim_bonus)) validate.add("Claim Bonus")
        }

    }
    private fun upDateData(): Boolean {
        db.open()
        if (Pref.getIn().mode) {
            // In edit mode the in-memory object is updated as well, so the make, model and variant
            // picked here stay in step with the saved row, and res, which the next screen gets,
            // carries them. Only these four fields are copied; everything else goes only to the
            // table.
            ev.fields.make = car_makes
            ev.fields.model = getViewData(sp_vmodel)
            ev.fields.variant = getViewData(sp_vvariant)
            ev.fields.mfgyear = getViewData(sp_year)
            res = Gson().toJson(ev)

        }
        // fields and values are paired by index, 18 of each: the column named at each index here
        // takes the value at the same index below. Adding or moving a column means changing both
        // arrays at the same place.
        val fields = arrayOf("car_spec_make",
            "car_spec_model",
            "car_spec_variant",
            "car_spec_fuel",
            "car_spec_mileage",
            "car_spec_mcolor",
            "car_spec_manuf_month",
            "car_spec_manuf_year",
            "reg_type",
            "reg_num",
            "reg_init_date",
            "fitness_crt",
            "reg_fv_date",
            "reg_tv_date",
            "reg_owner",
            "ins_info_type",
            "ins_exp_date",
            "ins_claim_bonus_status")
        // Dates pass through setServerDate and fitness_crt comes from the field, while the rest
        // take the shown text through getViewData. The make comes from car_makes rather than from
        // the spinner's text, since the make spinner also holds header rows.
        val values = arrayOf(car_makes,
            getViewData(sp_vmodel),
            getViewData(sp_vvariant),
            getViewData(sp_fuel),
            getViewData(et_kms_run),
            getViewData(sp_color),
            getViewData(sp_month),
            getViewData(sp_year),
            getViewData(sp_reg_type),
            getViewData(et_reg_number),
            setServerDate(et_reg_date),
            fitness_crt,
            setServerDate(et_fv_date),
            setServerDate(et_tv_date),
            getViewData(sp_owners),
            getViewData(sp_ins_type),
            setServerDate(et_ins_date),
            getViewData(sp_claim_bonus))
        // Only the instabid_ev row matching the dealer id, the lead id from Pref and checkmodule E
        // is updated, and the Boolean result decides whether the submit handler moves on to
        // ImagesActivity.
        return db.updateROWByValues(this@NextVehicleActivity,
                " instabid_ev ",
                fields,
                values,
                arrayOf("key_dealer_id", "key_lead_id", "checkmodule"),
                arrayOf("" + Pref.getIn().getDealer_id(), Pref.getIn().getPrefLeadId(), "E"))
    }

    /**
     * Selects or fills each control from the saved record. Model and variant are matched against
     * the lists displayValues loaded, so it must run after them.
     */
    fun prefilldata() {
        spinnerSelection(sp_year, getYears(), ev.fields.mfgyear, ev)
        spinnerSelection(sp_vmodel, model, ev.fields.model, ev)
        spinnerSelection(sp_vvariant, variant, ev.fields.variant, ev)
        spinnerSelection(sp_fuel, getFuelType(), ev.fields.fuel, ev)
        et_kms_run.setText(ev.fields.mileage)
        spinnerSelection(sp_color, db.getCarColors(), ev.fields.color, ev)
        spinnerSelection(sp_month, getMonths(), ev.fields.mfgmonth, ev)
        spinnerSelection(sp_reg_type, getRegtype(), ev.fields.regtype, ev)
        et_reg_number.setText(ev.fields.regno)
        et_reg_date.setText(getDispDate(ev.fields.regDate))
        // Fitness and tax dates are set only when the saved values pass isNotNull, so fields for
        // other registration types stay empty.
        if (isNotNull(ev.fields.fitnessCertificateValidity)) et_fv_date.setText(getDispDate(ev.fields.fitnessCertificateValidity))
        if (isNotNull(ev.fields.taxValidity)) et_tv_date.setText(getDispDate(ev.fields.taxValidity))
        spinnerSelection(sp_owners, getOwners(), ev.fields.owner, ev)
        spinnerSelection(sp_ins_type, getinsurnacetypes(), ev.fields.insurance, ev)
        et_ins_date.setText(getDispDate(ev.fields.insExp))
        spinnerSelection(sp_claim_bonus, getNoOfClaimBonusStatus(), ev.fields.claimBonus, ev)
        // Finally the spec section is toggled and the registration and insurance sections are
        // collapsed.
        setvisible(
            ll_lay_spec,
            ll_lay_reg,
            ll_lay_ins,
            lay_spec,
            lay_reg,
            lay_ins)

    }

}

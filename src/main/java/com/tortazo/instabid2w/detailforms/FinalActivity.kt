/*
 * Collects the condition, accidental and remark inputs, validates them, and sends the locally
 * stored evaluation together with these inputs to the server. It then uploads the evaluation's
 * images, one request per image. onCreate loads the local evaluation record into ev_pojo, and when
 * Pref.getIn().getMode() is true it prefills the form from a JSON CartDetailsPojo passed as the
 * "data" extra. A submit click runs validate, then submit, then leadcheck (only when that mode is
 * false), then lastServiceInEvaluation, which reads image records from the instabid_ev table,
 * sorts them into deleted-URL and regular lists, and on success starts lastServiceData or
 * lastServiceImages. duplicatecheckflag, str_image_check, lead_id, unique_random, reupload_count
 * and the two image counters are shared state that these requests read in turn.
 */
package com.tortazo.instabid2w.detailforms

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import com.tortazo.instabid2w.AppConstants
import com.tortazo.instabid2w.R
import com.tortazo.instabid2w.db.Pref
import com.tortazo.instabid2w.db.SyncDataBase2
import com.tortazo.instabid2w.models.Evaluation
import com.tortazo.instabid2w.models.offers.CartDetailsPojo
import com.tortazo.instabid2w.myutils.CTEProgress
import com.tortazo.instabid2w.myutils.CustomEditText
import com.tortazo.instabid2w.netwrokservices.APIResponse
import com.tortazo.instabid2w.netwrokservices.RetrofitClient
import com.tortazo.instabid2w.offers.Offer_Results
import com.google.gson.Gson
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject

/**
 * Extends AppConstants, whose helpers (netCheck, validateSpn, validateET, getViewData,
 * setDataToSpinner, spinnerSelection, alert and API status handlers) this class calls without
 * defining them.
 */
class FinalActivity : AppConstants() {

    lateinit var ev: Evaluation
    lateinit var ev_pojo: Evaluation
    lateinit var sp_condition: AppCompatSpinner
    lateinit var sp_accedental: AppCompatSpinner
    lateinit var et_cexp: CustomEditText
    lateinit var et_remarks: CustomEditText
    lateinit var et_vremarks: CustomEditText
    lateinit var btn_submit_server: AppCompatTextView
    lateinit var db: SyncDataBase2
    /**
     * Labels of failed checks, rebuilt by validate() on each submit click; an empty list lets the
     * submission go ahead.
     */
    internal var validate = java.util.ArrayList<String>()
    /**
     * Set to "1" when leadcheck gets status 3 or the user picks a new lead, and to "0" when
     * updating the duplicate. "1" makes each image request send image_check=1 and
     * image_action=add, whatever action the stored record holds.
     */
    internal var str_image_check: String? = ""
    /**
     * Stays -1 until the duplicate dialog is answered. 0 sends updatecertification with
     * dupselllead, 1 sends submitcertification with duplicate_check=1, and -1 sends
     * submitcertification alone.
     */
    internal var duplicatecheckflag = -1
    /**
     * Sent with every image request and with the done request; alertDialogImages raises it before
     * a retry, so the first retry sends 2.
     */
    internal var reupload_count = 1
    /**
     * Generated once per upload pass and sent with each image request and with the done request,
     * so the server can group them.
     */
    lateinit var unique_random: String
    lateinit var details: String
    /**
     * selllead_id returned by a successful evaluation submission; every image request and the done
     * request target it.
     */
    lateinit var lead_id: String
    /**
     * selllead_id of the existing lead found by leadcheck, used only when the user chooses to
     * update that lead.
     */
    lateinit var dupselllead: String
    /**
     * Index into arl_dbimagepath_name of the record lastServiceImages sends; it also drives the
     * progress text.
     */
    var image_count = 0
    /**
     * Index into arl_dbimagepath_data_deleted of the record lastServiceData sends.
     */
    var image_dataCount = 0
    /**
     * Image records whose third field is not urldeleted, or whose name is Sticker. For these
     * records the third field is also the file path that deleteImages removes.
     */
    var arl_dbimagepath_name = java.util.ArrayList<String>()
    /**
     * Records whose third field is urldeleted and whose name is not Sticker (ignoring case). When
     * any exist, they are sent before the regular list.
     */
    internal var arl_dbimagepath_data_deleted = java.util.ArrayList<String>()
    lateinit var str_dbpathTotal: String
    /**
     * Columns of the last row read for the lead; each column holds image records joined by "##".
     */
    internal var str_paths: Array<String>? = null
    internal var arl_dblist: List<Array<String>> = java.util.ArrayList()

    /**
     * Raw JSON from the "data" extra in edit mode, parsed into data for prefilling.
     */
    var res: String? = ""
    internal var data = CartDetailsPojo()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_finalsubmission)
        // When getMode() is true the screen edits an existing entry and prefills from the JSON
        // extra; otherwise it starts from an empty CartDetailsPojo.
        if (Pref.getIn().getMode()) {
            res = intent.getStringExtra("data")
            data = Gson().fromJson(res, CartDetailsPojo::class.java)
        } else {
            res = ""
            data = CartDetailsPojo()
        }
        // initialize must run first, because displayValues and listeners use the views and ev_pojo
        // that it sets.
        initialize()
        displayValues()
        listeners()
    }

    /**
     * Binds the views and loads the local evaluation record for the current dealer id and lead id
     * into ev_pojo, which feeds every later request. db is kept as a field for the image read and
     * the row deletes.
     */
    fun initialize() {
        sp_condition = findViewById<AppCompatSpinner>(R.id.sp_condition)
        sp_accedental = findViewById<AppCompatSpinner>(R.id.sp_accedental)
        et_cexp = findViewById<CustomEditText>(R.id.et_cexp)
        et_remarks = findViewById<CustomEditText>(R.id.et_remarks)
        et_vremarks = findViewById<CustomEditText>(R.id.et_vremarks)
        btn_submit_server = findViewById(R.id.btn_submit_server)
        db = SyncDataBase2(this)
        db.open()
        ev_pojo = db.getAllEvaluationData("" + Pref.getIn().getDealer_id(), Pref.getIn().getPrefLeadId())
        db.close()
    }

    /**
     * Fills both spinners before prefilling, since spinnerSelection picks a value from the list
     * that was just set.
     */
    fun displayValues() {
        setDataToSpinner(sp_condition, getConditons())
        setDataToSpinner(sp_accedental, getAConditons())
        if (Pref.getIn().getMode()) {
            prefilldata()
        }
    }

    /**
     * Copies the saved customer expectation, both remark texts and the two spinner choices from
     * data.fields into the form.
     */
    fun prefilldata() {
        et_cexp.setText(data.fields.customerExp)
        spinnerSelection(sp_condition, getConditons(), data.fields.dealerStatus, data)
        spinnerSelection(sp_accedental, getAConditons(), data.fields.accidentalBonnet, data)
        et_remarks.setText(data.fields.accidentalRemarks)
        et_vremarks.setText(data.fields.listRemarks)
    }

    fun listeners() {
        sp_condition.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Position 4 is the only condition that shows the accidental spinner and remarks.
                // validate and lastServiceInEvaluation check the same index, so hidden fields are
                // neither required nor sent.
                if (sp_condition.getSelectedItemPosition() == 4) {

                    sp_accedental.setVisibility(View.VISIBLE)
                    et_remarks.setVisibility(View.VISIBLE)
                    // The accidental list is set again each time position 4 is picked, and in edit
                    // mode the saved accidental choice is applied again.
                    setDataToSpinner(sp_accedental, getAConditons())
                    if (Pref.getIn().getMode()) {
                        spinnerSelection(sp_accedental, getAConditons(), data.fields.accidentalBonnet, data)
                    }
                } else {
                    sp_accedental.setVisibility(View.GONE)
                    et_remarks.setVisibility(View.GONE)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        })

        btn_submit_server.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                validate()
                // Each failed label becomes one line of the dialog; for example ["Condition",
                // "Vehicle Remarks"] shows "Condition\nVehicle Remarks" after the final trim.
                if (validate.size != 0) {
                    var message = ""
                    for (i in 0 until validate.size) {
                        message += validate.get(i).trim() + "\n"
                    }
                    alertMessageDialog("Please fill valid details...", message.trim(), "")
                } else {
                    submit()
                }
            }
        })
    }

    /**
     * Goes ahead only when netCheck() returns false. Edit mode skips the duplicate lookup and
     * submits at once; a new entry goes through leadcheck first.
     */
    fun submit() {
        if (!netCheck()) {
            if (Pref.getIn().getMode()) {
                lastServiceInEvaluation()
            } else {
                leadcheck()
            }
        }
    }

    /**
     * Adds a label for each field whose validateSpn or validateET call returns true; the
     * accidental pair is checked only for condition position 4.
     */
    fun validate() {
        validate.clear()
        if (validateSpn(sp_condition)) {
            validate.add("Condition")
        }
        if (sp_condition.getSelectedItemPosition() == 4) {
            if (validateSpn(sp_accedental)) {
                validate.add("Accidental Status")
            }
            if (validateET(et_remarks)) {
                validate.add("Accidental Remarks")
            }
        }
        if (validateET(et_vremarks)) {
            validate.add("Vehicle Remarks")
        }
    }

    /**
     * Asks the server whether a lead with the evaluation's mobile number and registration number
     * already exists. Status 1 means it does: the lead's id is kept and the user picks update or
     * new lead. Status 3 submits at once as a new lead with image_check on. Other statuses go to
     * apiStatusRes, and parse errors are only printed.
     */
    fun leadcheck() {
        val map = HashMap<String, String>()
        map.put("action", "leadcheck")
        // ev_pojo's mobnum and reg_num are asserted non-null, so a record lacking either one
        // throws here.
        map.put("mobile", ev_pojo?.mobnum!!)
        map.put("selllead_id", "")
        map.put("regno", ev_pojo?.reg_num!!)
        RetrofitClient.getInstance().doBackProcess(this@FinalActivity, map, "", object : APIResponse {
            override fun onSuccess(res: String) {
                try {
                    val jobj = JSONObject(res)
                    val status = jobj.getInt("status")
                    if (status == 1) {
                        val fieldsObject = jobj.getJSONObject("fields")
                        dupselllead = fieldsObject.getString("selllead_id")
                        alerttochecklead("Duplicate lead", "Update lead", "New lead")
                    } else if (status == 3) {
                        // duplicatecheckflag is left unchanged here, so a first submission sends
                        // submitcertification with no duplicate_check.
                        str_image_check = "1"
                        lastServiceInEvaluation()
                    } else {
                        apiStatusRes(this@FinalActivity, status, jobj)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(res: String) {
                apiFailure(this@FinalActivity, res)
            }
        })
    }

    /**
     * The dialog is cancelable; dismissing it without pressing a button leaves both flags
     * unchanged and sends nothing.
     */
    fun alerttochecklead(title: String, buttontext: String, newbuttontext: String) {
        val myDilog = Dialog(this, R.style.ThemeDialogCustom)
        myDilog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        myDilog.setContentView(R.layout.custom_alert_dialogue_duplicatecheck)
        myDilog.setCancelable(true)
        val tv_alert_title = myDilog.findViewById<AppCompatTextView>(R.id.alert_title)
        val btn_update_lead = myDilog.findViewById<AppCompatButton>(R.id.btn_update)
        val btn_newlead = myDilog.findViewById<AppCompatButton>(R.id.btn_Continue_lead)
        tv_alert_title.text = title
        btn_update_lead.text = buttontext
        btn_newlead.text = newbuttontext

        btn_update_lead.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                myDilog.dismiss()
                // Update path: the submission targets dupselllead, and image records keep their
                // stored action.
                duplicatecheckflag = 0
                str_image_check = "0"
                if (!netCheck()) {
                    lastServiceInEvaluation()
                }
            }
        })

        btn_newlead.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                myDilog.dismiss()
                // New-lead path: the submission adds duplicate_check=1, and every image is sent as
                // add.
                duplicatecheckflag = 1
                str_image_check = "1"
                if (!netCheck()) {
                    lastServiceInEvaluation()
                }
            }
        })
        myDilog.show()
    }

    // Getting images data from db
    private fun gettingDatafromDatabase() {
        // Reads the image_data column of the instabid_ev rows whose key_lead_id is the current
        // lead.
        var str_db_tablestring = arrayOf("image_data")
        var str_dbcond_string = arrayOf("key_lead_id")
        var str_dbcond_array = arrayOf(Pref.getIn().getPrefLeadId())
        arl_dblist = db.getTableColumnsDataByValues(
            this@FinalActivity, " instabid_ev ",
            str_db_tablestring, str_dbcond_string, str_dbcond_array
        )
        if (arl_dblist.size > 0) {
            // Each pass overwrites str_paths, so only the row left after the loop, the last one,
            // is parsed.
            for (i in 0 until arl_dblist.size) {
                str_paths = arl_dblist.get(i)
            }
            if (str_paths!!.size > 0) {
                for (i in 0 until str_paths!!.size) {
                    str_dbpathTotal = str_paths!!.get(i)
                    // A column holds records joined by "##", and each record holds fields joined
                    // by "|", with trailing empty pieces dropped. For
                    // "p|n|/f.jpg|x##p2|n2|urldeleted|x", the first record goes to the name list
                    // and the second goes to the deleted list unless its name is Sticker.
                    val str_dbpath = str_dbpathTotal.split("##".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                    for (j in str_dbpath.indices) {
                        val pathName = str_dbpath[j].split("\\|".toRegex())
                            .dropLastWhile { it.isEmpty() }
                            .toTypedArray()

                        // Records without a path field (the single-field edit flag, or a record
                        // with only an id and a name) are skipped.
                        if (pathName.size > 2) {
                            // Sticker records stay in the regular upload list even when they are
                            // marked urldeleted.
                            if (pathName[2] == "urldeleted" && !pathName[1].equals("Sticker", true)) {
                                arl_dbimagepath_data_deleted?.add(str_dbpath[j])
                            } else {
                                arl_dbimagepath_name?.add(str_dbpath[j])
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the full evaluation request from ev_pojo, the stored location and the form. On status
     * 1 it stores the returned lead id, makes a fresh unique_random and starts the image uploads,
     * sending deleted-URL records first when there are any.
     */
    fun lastServiceInEvaluation() {
        // Both lists are cleared before reloading, so that repeated submissions do not collect the
        // same records twice.
        arl_dbimagepath_data_deleted?.clear()
        arl_dbimagepath_name?.clear()
        gettingDatafromDatabase()
        val map = HashMap<String, String>()
        // The action and lead id depend on the mode and on duplicatecheckflag, following the three
        // cases given at that field.
        if (Pref.getIn().getMode()) {
            map.put("selllead_id", Pref.getIn().getPrefLeadId())
            map.put("action", resources.getString(R.string.updatecertification))
        } else {
            if (duplicatecheckflag == 0) {
                map.put("selllead_id", dupselllead)
                map.put("action", resources.getString(R.string.updatecertification))
            } else if (duplicatecheckflag == 1) {
                map.put("duplicate_check", "1")
                map.put("action", resources.getString(R.string.submitcertification))
            } else {
                map.put("action", resources.getString(R.string.submitcertification))
            }
        }

        map.put("app_latitude", Pref.getIn().getLatitude())
        map.put("app_longitude", Pref.getIn().getLongitude())
        map.put("city", ev_pojo?.city!!)
        map.put("location", ev_pojo?.loc!!)
        map.put("name", ev_pojo?.name!!)
        map.put("mobile", ev_pojo?.mobnum!!)
        map.put("source_category", ev_pojo?.catg!!)
        map.put("address", ev_pojo?.address!!)
        map.put("email", ev_pojo?.email!!)
        map.put("engineer", Pref.getIn().getName())

        map.put("car_exe", ev_pojo?.car_exe!!)
        map.put("car_exe_make", ev_pojo?.car_exe_make!!)
        map.put("car_exe_model", ev_pojo?.car_exe_model!!)
        map.put("car_exe_variant", ev_pojo?.car_exe_variant!!)

        map.put("make", ev_pojo?.car_spec_make!!)
        map.put("model", ev_pojo?.car_spec_model!!)
        map.put("variant", ev_pojo?.car_spec_variant!!)
        map.put("fuel", ev_pojo?.car_spec_fuel!!)
        map.put("color_family", ev_pojo?.car_spec_mcolor!!)
        map.put("color", ev_pojo?.car_spec_mcolor!!)
        map.put("mileage", ev_pojo?.car_spec_mileage!!)
        map.put("mfgmonth", ev_pojo?.car_spec_manuf_month!!)
        map.put("mfgyear", ev_pojo?.car_spec_manuf_year!!)

        map.put("regtype", ev_pojo?.reg_type!!)
        map.put("regno", ev_pojo?.reg_num!!)
        map.put("fitness_certificate_validity", ev_pojo?.fitness_certificate_validity!!)
        map.put("tax_validity", ev_pojo?.tax_validity!!)
        map.put("fitness_certificate", ev_pojo?.fitness_certificate!!)
        map.put("reg_date", ev_pojo?.reg_init_date!!)
        map.put("owner", ev_pojo?.reg_owner!!)
        map.put("insurance", ev_pojo?.ins_info_type!!)
        map.put("ins_exp", ev_pojo?.ins_exp_date!!)
        map.put("claim_bonus", ev_pojo?.ins_claim_bonus_status!!)
        map.put("customer_exp", getViewData(et_cexp))
        map.put("dealer_status", getViewData(sp_condition))
        map.put("list_remarks", getViewData(et_vremarks))
        // Accidental fields are sent only for condition position 4, matching validate.
        if (sp_condition.getSelectedItemPosition() == 4) {
            map.put("accidental_bonnet", getViewData(sp_accedental))
            map.put("accidental_remarks", getViewData(et_remarks))
        }

        RetrofitClient.getInstance().doBackProcess(this@FinalActivity, map, "", object : APIResponse {
            override fun onSuccess(res: String) {
                try {
                    val jobj = JSONObject(res)
                    val status = jobj.getInt("status")
                    // "details" is read before status is checked; a reply without it gives "".
                    details = jobj.optString("details")

                    if (status == 1) {
                        // Uploads start only if netCheck() again returns false.
                        if (!netCheck()) {
                            lead_id = jobj.getString("selllead_id")
                            unique_random = generateRandomUniqueKeyImages()
                            if (arl_dbimagepath_data_deleted?.size!! > 0) {
                                lastServiceData()
                            } else {
                                // image_count is reset so that the regular list starts from its
                                // first record.
                                image_count = 0
                                lastServiceImages()
                            }
                        }
                    } else if (status == 12) {
                        // Status 12 shows the server's details text in a dialog tagged limit_msg.
                        alertMessageDialog("Message...!", details, "limit_msg")
                    } else {
                        apiStatusRes(this@FinalActivity, status, jobj)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(res: String) {
                apiFailure(this@FinalActivity, res)
            }
        })
    }

    /**
     * Sends the record at image_dataCount from the deleted list. A six-field record gives sno,
     * tag, path or URL, id (fifth field) and action (sixth field). A four-field record gives the
     * first three fields and is sent as add with id 0. Any other size sends empty strings with id
     * 0 and no file.
     */
    fun lastServiceData() {
        var map = HashMap<String, String>()
        map.put("action", resources.getString(R.string.uploadimages))
        map.put("reupload_count", reupload_count.toString())
        map.put("is_inventory", "n")
        map.put("selllead_id", lead_id)
        val imageDeletedName = arl_dbimagepath_data_deleted.get(image_dataCount).split("\\|".toRegex())
            .dropLastWhile { it.isEmpty() }.toTypedArray()
        var imagePath = ""
        var imageName = ""
        var imageTag = ""
        var imageId = "0"
        var imageAction = "add"
        if (imageDeletedName.size == 6) {
            imagePath = imageDeletedName[0]
            imageName = imageDeletedName[1]
            imageTag = imageDeletedName[2]
            imageId = imageDeletedName[4]
            imageAction = imageDeletedName[5]
        } else if (imageDeletedName.size == 4) {
            imagePath = imageDeletedName[0]
            imageName = imageDeletedName[1]
            imageTag = imageDeletedName[2]
            imageAction = "add"
        }
        map.put("damage_image", "n")
        map.put("damage_parameters", "")
        map.put("image_sno", imagePath)
        map.put("image_tag", imageName)
        map.put("image_id", imageId)
        // When str_image_check is "1", the stored action is replaced by add.
        if (str_image_check == "1") {
            map.put("image_check", "1")
            map.put("image_action", "add")
        } else {
            map.put("image_action", imageAction)
        }
        map.put("unique_random", unique_random)
        map.put("image_sno", imagePath)
        map.put("image_tag", imageName)
        // A third field that is a link or the urldeleted marker is sent as the url value instead
        // of a file, and getMultiPart then returns null for it.
        if (imageTag.contains("http") || imageTag.contains("urldeleted")) {
            map.put("url", imageTag)
            imageTag = "url"
        }

        // This request puts the file part under an empty key, while lastServiceImages uses "file".
        RetrofitClient.getInstance().getNoCryptResImages(
            this@FinalActivity, map,
            getMultiPart(imageTag, ""), LastServiceDataResponse(this@FinalActivity)
        )
    }

    /**
     * Returns null for the "url" marker or an empty path. Otherwise it wraps the local file as a
     * multipart/form-data part under the given key, using the file's own name.
     */
    private fun getMultiPart(imagePath: String, key: String): MultipartBody.Part? {
        var body: MultipartBody.Part? = null
        if (imagePath != "url" && imagePath.length != 0) {
            val file = File(imagePath)
            val requestFile = RequestBody.create(
                MediaType.parse("multipart/form-data"),
                file
            )
            body = MultipartBody.Part.createFormData(key, file.getName(), requestFile)
        }
        return body
    }

    /**
     * Shows a non-cancelable notice whose OK button leads on to the upload retry dialog.
     */
    fun alertDialogConfirm(title: String, message: String, from: String) {
        val myDilog = Dialog(this, R.style.ThemeDialogCustom)
        myDilog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        myDilog.setContentView(R.layout.custom_alert_dialogue)
        myDilog.setCancelable(false)
        val tv_alert_title = myDilog.findViewById<AppCompatTextView>(R.id.alert_title)
        val tv_alert_txt = myDilog.findViewById<AppCompatTextView>(R.id.alert_text)
        tv_alert_title.text = title
        tv_alert_txt.text = message
        myDilog.findViewById<AppCompatButton>(R.id.btn_ok).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                myDilog.dismiss()
                alertDialogImages()
            }
        })
        myDilog.show()
    }

    /**
     * Offers two choices: retry the image uploads, or save for later and leave.
     */
    fun alertDialogImages() {
        val myDilog = Dialog(this, R.style.ThemeDialogCustom)
        myDilog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        myDilog.setContentView(R.layout.custom_alert_dialogue_images)
        myDilog.setCancelable(true)
        val btn_Submit = myDilog.findViewById<AppCompatButton>(R.id.btn_Submit)
        val btn_SaveLater = myDilog.findViewById<AppCompatButton>(R.id.btn_Continue)
        btn_Submit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                myDilog.dismiss()
                // Retry raises reupload_count, restarts both lists from index 0 and uses a new
                // unique_random, again sending deleted-URL records first.
                ++reupload_count
                image_count = 0
                image_dataCount = 0
                if (!netCheck()) {
                    unique_random = generateRandomUniqueKeyImages()
                    if (arl_dbimagepath_data_deleted?.size!! > 0) {
                        lastServiceData()
                    } else {
                        lastServiceImages()
                    }
                }
            }
        })
        btn_SaveLater.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                myDilog.dismiss()
                // Save later deletes this dealer's local rows for the lead (checkmodule E), then
                // the image files of the regular list, and opens Offer_Results with the car
                // details, clearing activities above it.
                if (Pref.getIn().getPrefLeadId().length > 0) {
                    db.open()
                    var str_db_columns = arrayOf("key_dealer_id", "key_lead_id", "checkmodule")
                    var str_db_values = arrayOf(
                        "" + Pref.getIn().getDealer_id(),
                        Pref.getIn().getPrefLeadId(), "E"
                    )
                    db.deleteRowsByValues(this@FinalActivity, " instabid_ev ", str_db_columns, str_db_values)
                    db.close()
                }
                deleteImages(arl_dbimagepath_name)
                arl_dbimagepath_name?.clear()
                startActivity(
                        Intent(this@FinalActivity, Offer_Results::class.java)
                        .putExtra("make", ev_pojo?.car_spec_make)
                        .putExtra("model", ev_pojo?.car_spec_model)
                        .putExtra("variant", ev_pojo?.car_spec_variant)
                        .putExtra("year", ev_pojo?.car_spec_manuf_year)
                        .putExtra("city",ev_pojo?.city)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                )
                finish()
            }
        })
        myDilog.show()
    }

    /**
     * Deletes the file named by the third "|"-separated field of each non-empty record. Records
     * reach here from gettingDatafromDatabase, which keeps only records with more than two fields.
     */
    fun deleteImages(filePath: java.util.ArrayList<String>) {
        for (i in 0 until filePath?.size!!) {
            if (filePath.get(i).length > 0) {
                val pathName = filePath.get(i).split("\\|".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                deleteImage(pathName[2])
            }
        }
    }

    /**
     * Prints whether the file was missing, deleted or could not be deleted; a missing file is only
     * logged.
     */
    fun deleteImage(filePath: String) {
        val imageFile = File(filePath)
        if (imageFile.exists()) {
            if (imageFile.delete()) {
                println("Image Deleted at:$filePath")
            } else {
                println("not able to delete Image at:$filePath")
            }
        } else {
            println("Image not exist at:$filePath")
        }
    }

    /**
     * Sends the regular-list record at image_count while showing a progress dialog. For
     * image_count 0 and five records, the text reads "Uploading images 1 out of 5".
     */
    fun lastServiceImages() {
        val map = HashMap<String, String>()
        val str_loadingText = "Uploading images " + (image_count + 1).toString() + " out of " +
                arl_dbimagepath_name?.size.toString()
        try {
            // The dialog is shown through runOnUiThread, and any exception from posting it is
            // printed.
            runOnUiThread(object : Runnable {
                override fun run() {
                    CTEProgress.getInstance().show(this@FinalActivity)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
        CTEProgress.getInstance().progress(str_loadingText)
        CTEProgress.tv_loading_text.visibility = View.VISIBLE
        map.put("action", resources.getString(R.string.uploadimages))
        map.put("reupload_count", reupload_count.toString())
        map.put("is_inventory", "n")
        map.put("selllead_id", lead_id)

        var imagePath = ""
        var imageName = ""
        var imageTag = ""
        var imageId = "0"
        var imageAction = "add"

        // Record fields follow the same six-field or four-field layout as in lastServiceData.
        val dbimageList = arl_dbimagepath_name.get(image_count).split("\\|".toRegex())
            .dropLastWhile { it.isEmpty() }.toTypedArray()

        if (dbimageList.size == 6) {
            imagePath = dbimageList[0]
            imageName = dbimageList[1]
            imageTag = dbimageList[2]
            imageId = dbimageList[4]
            imageAction = dbimageList[5]
        } else if (dbimageList.size == 4) {
            imagePath = dbimageList[0]
            imageName = dbimageList[1]
            imageTag = dbimageList[2]
            imageAction = "add"
        }
        map.put("damage_image", "n")
        map.put("damage_parameters", "")
        map.put("image_id", imageId)
        if (str_image_check == "1") {
            map.put("image_check", "1")
            map.put("image_action", "add")
        } else {
            map.put("image_action", imageAction)
        }
        map.put("unique_random", unique_random)
        map.put("image_sno", imagePath)
        map.put("image_tag", imageName)
        if (imageTag.contains("http") || imageTag.contains("urldeleted")) {
            map.put("url", imageTag)
            imageTag = "url"
        }

        // Local files go up under the "file" key, and the reply is handled by
        // LastServiceImagesResponse.
        RetrofitClient.getInstance().getNoCryptResImages(
            this@FinalActivity, map,
            getMultiPart(imageTag, "file"), LastServiceImagesResponse(this@FinalActivity)
        )
    }

    /**
     * Tells the server that the upload pass for lead_id and unique_random is done, along with the
     * current reupload_count. On status 1 it removes the local rows and image files, as save later
     * does, and opens Offer_Results; other statuses go to apiStatusRes.
     */
    fun finalImagesService() {
        val map = HashMap<String, String>()
        map.put("is_inventory", "n")
        map.put("selllead_id", lead_id)
        map.put("unique_random", unique_random)
        map.put("action", resources.getString(R.string.uploadimages_done))
        map.put("reupload_count", reupload_count.toString())

        RetrofitClient.getInstance().doBackProcess(this@FinalActivity, map, "", object : APIResponse {
            override fun onSuccess(res: String) {
                try {
                    val jobj = JSONObject(res)
                    val status = jobj.getInt("status")
                    if (status == 1) {
                        if (Pref.getIn().getPrefLeadId().length > 0) {
                            db.open()
                            var str_db_columns = arrayOf("key_dealer_id", "key_lead_id", "checkmodule")
                            var str_db_values = arrayOf(
                                "" + Pref.getIn().getDealer_id(),
                                Pref.getIn().getPrefLeadId(), "E"
                            )
                            db.deleteRowsByValues(this@FinalActivity, " instabid_ev ", str_db_columns, str_db_values)
                            db.close()
                        }
                        deleteImages(arl_dbimagepath_name!!)

                        startActivity(
                                Intent(this@FinalActivity, Offer_Results::class.java)
                                .putExtra("make", ev_pojo?.car_spec_make)
                                .putExtra("model", ev_pojo?.car_spec_model)
                                .putExtra("variant", ev_pojo?.car_spec_variant)
                                .putExtra("year", ev_pojo?.car_spec_manuf_year)
                                .putExtra("city",ev_pojo?.city)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        )
                        finish()
                    } else {
                        apiStatusRes(this@FinalActivity, status, jobj)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(res: String) {
                apiFailure(this@FinalActivity, res)
            }
        })
    }

}

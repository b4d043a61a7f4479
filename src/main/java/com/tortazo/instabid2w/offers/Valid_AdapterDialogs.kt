/*
 * Builds request parameter maps and shows the offer screens' modal dialogs: a call prompt, an
 * availability confirmation, a plain notice and an offline bid form. Every dialog uses a custom
 * layout in the same theme and animation, then shows or hides that layout's buttons to choose
 * which actions appear. The availability and bid dialogs send their maps through RetrofitClient's
 * doBackProcess, parse the JSON reply into CartDetailsPojo and treat status 1 as success, handing
 * any other status to AppConstants().apiStatusRes. On success they ask Offers_DashBoard.offerctx,
 * when set, to update, and the bid flow goes on to open the notice dialog.
 */
package com.tortazo.instabid2w.offers

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.Window
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.tortazo.instabid2w.AppConstants
import com.tortazo.instabid2w.R
import com.tortazo.instabid2w.models.offers.CartDetailsPojo
import com.tortazo.instabid2w.netwrokservices.APIResponse
import com.tortazo.instabid2w.netwrokservices.RetrofitClient
import com.google.gson.Gson
import org.json.JSONObject

/**
 * Map for the lead load request; the action value is read from a string resource rather than
 * written as a literal.
 */
fun getParams(context: Context, str_leadId: String): HashMap<String,String>
{
    var params: HashMap<String,String> =HashMap();
    params.put("action",context.resources.getString(R.string.loadlead))
    params.put("selllead_id",str_leadId)
    return  params;
}

/**
 * Same shape as getParams plus gf_avail_id, with the submitavail action; alertMessageDialog1 sends
 * this map.
 */
fun getParams_avail(context: Context, str_leadId: String,gf_avail_id:String): HashMap<String,String>
{
    var params: HashMap<String,String> =HashMap();
    params.put("action",context.resources.getString(R.string.submitavail))
    params.put("selllead_id",str_leadId)
    params.put("gf_avail_id",gf_avail_id)
    return  params;
}
/**
 * Two-button prompt whose search button is relabeled OK and opens the dialer prefilled with
 * mobileno; ACTION_DIAL only fills in the number, and the user still places the call.
 */
fun alertMessageDialog(context: Context,from:String, title: String, message: String,mobileno:String) {
    val myDialog = Dialog(context, R.style.ThemeDialogCustom)
    myDialog.setContentView(R.layout.custom_alert_dialogue)
    myDialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
    myDialog.setCancelable(true)
    val  textViewTitle = myDialog.findViewById<View>(R.id.alert_title) as AppCompatTextView
    val  textViewText = myDialog.findViewById<View>(R.id.alert_text) as AppCompatTextView
    textViewTitle.setText(title)
    textViewText.setText(message)
    val btnOk: AppCompatButton = myDialog.findViewById<AppCompatButton>(R.id.btn_ok)
    val btnCancel: AppCompatButton = myDialog.findViewById<AppCompatButton>(R.id.btn_cancel)
    val btnSearch: AppCompatButton = myDialog.findViewById<AppCompatButton>(R.id.btn_search)
    // The layout is shared with alertMessageDialog2, which shows only btn_ok; here the visibility
    // is flipped so search and cancel are offered and btn_ok is hidden.
    btnSearch.setVisibility(View.VISIBLE)
    btnSearch.setText("OK")
    btnCancel.setVisibility(View.VISIBLE)
    btnOk.setVisibility(View.GONE)
    btnOk.setOnClickListener {
        myDialog.dismiss()
    }
    btnSearch.setOnClickListener {
        var intent= Intent( Intent.ACTION_DIAL)
        // With mobileno "9876543210" the URI becomes tel:9876543210.
        val number = "tel:$mobileno"
        intent.data = Uri.parse(number)
        context.startActivity(intent)
        myDialog.dismiss()
    }
    btnCancel.setOnClickListener {
        myDialog.dismiss()
    }
    myDialog.show()
}



/**
 * Search posts getParams_avail and closes the dialog at once without waiting for the reply, so the
 * callbacks report through context with a Toast or an alert rather than through this dialog.
 */
public fun alertMessageDialog1(context: Context, title: String, message: String, selllead: String, gf_avail_id: String) {
    val myDialog = Dialog(context, R.style.ThemeDialogCustom)
    myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    myDialog.setContentView(R.layout.custom_alert_dialogue_images)
    myDialog.setCancelable(true)
    myDialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
    val textViewTitle: AppCompatTextView = myDialog.findViewById<AppCompatTextView>(R.id.alert_title)
    val textViewText: AppCompatTextView = myDialog.findViewById<AppCompatTextView>(R.id.alert_text)
    textViewTitle.setText(title)
    textViewText.setText(message)
    val btnSubmit: AppCompatButton = myDialog.findViewById<AppCompatButton>(R.id.btn_Submit)
    val btnContinue: AppCompatButton = myDialog.findViewById<AppCompatButton>(R.id.btn_Continue)
    btnSubmit.setVisibility(View.GONE)
    btnContinue.setVisibility(View.GONE)
    val btnSearch: AppCompatButton = myDialog.findViewById<AppCompatButton>(R.id.btn_search)
    val btnCancel: AppCompatButton = myDialog.findViewById<AppCompatButton>(R.id.btn_cancel)
    btnSearch.setVisibility(View.VISIBLE)
    btnCancel.setVisibility(View.VISIBLE)
    btnSearch.setOnClickListener {
        RetrofitClient.getInstance().doBackProcess(context, getParams_avail(context, selllead, gf_avail_id), "", object :
                APIResponse {
            override fun onSuccess(result: String?) {
                try {
                    var obj = Gson().fromJson(result, CartDetailsPojo::class.java)
                    if (obj.status == 1) {
                        // offerctx is a shared static reference that may be null; then the refresh
                        // is skipped while the Toast still shows.
                        if (Offers_DashBoard.offerctx != null) {
                            Offers_DashBoard.offerctx!!.updateAvail()
                        }
                        Toast.makeText(context, obj.details, Toast.LENGTH_SHORT).show()
                    } else {
                        // Any status other than 1 is handed to apiStatusRes together with the full
                        // reply parsed as JSON.
                        AppConstants().apiStatusRes(context, obj.status, JSONObject(result))
                    }
                } catch (e: Exception) {
                    // A reply Gson cannot parse ends here with only a stack trace, and the user
                    // sees no message.
                    e.printStackTrace()
                }
            }

            override fun onFailure(s: String?) {
                // On failure the reply is read as JSON with a details field, whose text is shown
                // in the alert.
                AppConstants().alertMessage(context, "Alert..!", JSONObject(s).getString("details"))
            }
        })
        myDialog.dismiss()
    }
    btnCancel.setOnClickListener {
        myDialog.dismiss()
    }
    myDialog.show()
}


/**
 * Notice with a single OK button; pressing it asks the dashboard, when set, to refresh its offline
 * bid data before closing, while closing it by back or outside touch skips that refresh.
 */
public fun alertMessageDialog2(context: Context, title: String, message: String) {
    val myDialog = Dialog(context, R.style.ThemeDialogCustom)
    myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    myDialog.setContentView(R.layout.custom_alert_dialogue)
    myDialog.setCancelable(true)
    myDialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
    val textViewTitle: AppCompatTextView = myDialog.findViewById<View>(R.id.alert_title) as AppCompatTextView
    val textViewText: AppCompatTextView = myDialog.findViewById<View>(R.id.alert_text) as AppCompatTextView
    textViewTitle.setText(title)
    val btnOk: AppCompatButton = myDialog.findViewById<AppCompatButton>(R.id.btn_ok)
    val btnSearch: AppCompatButton = myDialog.findViewById<AppCompatButton>(R.id.btn_search)
    val btnCancel: AppCompatButton = myDialog.findViewById<AppCompatButton>(R.id.btn_cancel)
    btnOk.setVisibility(View.VISIBLE)
    btnSearch.setVisibility(View.GONE)
    btnCancel.setVisibility(View.GONE)
    textViewText.setText(message)
    btnOk.setOnClickListener {
        if (Offers_DashBoard.offerctx != null) {
            Offers_DashBoard.offerctx!!.updateOfflinebid()
        }
        myDialog.dismiss()
    }
    btnSearch.setOnClickListener { myDialog.dismiss() }
    btnCancel.setOnClickListener { myDialog.dismiss() }
    myDialog.show()
}
/**
 * Offline bid form that checks dealer name, mobile and amount on each submit tap, and posts the
 * bid only when all three pass and the amount exceeds price.
 */
public fun alertDialogOfflineBid(context: Context, gf_avail_id: String, price: String, position: Int) {
    val dialog = Dialog(context, R.style.ThemeDialogCustom)
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog.setContentView(R.layout.custom_alert_dialogue_offline_bid)
    dialog.setCancelable(true)
    dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
    val btnSubmit: AppCompatTextView = dialog.findViewById<AppCompatTextView>(R.id.btn_submit)
    val edtDealerName = dialog.findViewById<View>(R.id.dealer_name) as AppCompatEditText
    val edtMobile = dialog.findViewById<View>(R.id.mobile_no) as AppCompatEditText
    val edtBidAMount = dialog.findViewById<View>(R.id.bid_amount) as AppCompatEditText
    val tvDealerNameError: AppCompatTextView = dialog.findViewById<AppCompatTextView>(R.id.name_text)
    val tvMobileError: AppCompatTextView = dialog.findViewById<AppCompatTextView>(R.id.mobile_text)
    val tvBidError: AppCompatTextView = dialog.findViewById<AppCompatTextView>(R.id.bid_text)
    btnSubmit.setOnClickListener {
        // Each check sets its error label's visibility, and those visibilities are read back below
        // as the pass or fail state, so every check runs on every tap and old errors are cleared.
        if (edtDealerName.getText()!!.length == 0) tvDealerNameError.visibility = View.VISIBLE else tvDealerNameError.visibility = View.GONE
        val mobileText = edtMobile.getText().toString()
        var len = mobileText.length
        var st = 0
        // For " 12 ", st moves from 0 to 1 and et from 3 to 2, giving "12"; empty or all-blank
        // text leaves st past et and yields an empty string.
        var et = len - 1
        var startFound: Boolean = false

        // trim characters <= ' ' from both ends
        while (st <= et) {
            val edgeChar = if (!startFound) mobileText.get(st).toString() else mobileText.get(et).toString()
            val notwhitespace: Boolean = !(edgeChar.elementAt(0) <= ' ')
            if (!startFound) {
                if (!notwhitespace) st++ else startFound = true
            } else {
                if (notwhitespace) break
                et = et - 1
            }
        }
        val mbNumber: String = mobileText.subSequence(st, et + 1).toString()
        // Only the trimmed length is checked, needing at least 10 characters; digits are not
        // checked, and the request below sends the field as typed rather than the trimmed text.
        if (mbNumber.length < 10) tvMobileError.visibility = View.VISIBLE else tvMobileError.visibility = View.GONE
        if (edtBidAMount.getText()!!.length == 0) tvBidError.visibility = View.VISIBLE else tvBidError.visibility = View.GONE
        if (tvDealerNameError.visibility != View.VISIBLE && tvMobileError.visibility != View.VISIBLE && tvBidError.visibility != View.VISIBLE) {
            // Compares the amounts as decimals, so a decimal point or digits past Long range are
            // compared too. The bid must be strictly greater, so equal to price is refused.
            if (getViewData(edtBidAMount).toBigDecimal() > price.toBigDecimal()) {
                // With price 500, a bid of 500.5 reaches this request, while a bid of 500 gets the
                // Toast instead.
                var mParams: HashMap<String, String> = HashMap()
                mParams.put("action", context.resources.getString(R.string.offlinebid_service))
                mParams.put("offline_bid_dealer", getViewData(edtDealerName))
                mParams.put("offline_bid_amount", getViewData(edtBidAMount))
                mParams.put("offline_bid_mobile", getViewData(edtMobile))
                mParams.put("gf_avail_id", gf_avail_id)
                RetrofitClient.getInstance().doBackProcess(context, mParams, "", object :
                        APIResponse {
                    override fun onSuccess(result: String?) {
                        try {
                            val obj = Gson().fromJson(result, CartDetailsPojo::class.java)
                            // Success opens alertMessageDialog2 with the server's details and
                            // closes the form; on any other status the form stays open so the user
                            // can correct and resend.
                            if (obj.status == 1) {
                                val msg = obj.details
                                alertMessageDialog2(context, "Message..!", msg)
                                dialog.dismiss()
                            } else {
                                AppConstants().apiStatusRes(context, obj.status, JSONObject(result))
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // A reply that cannot be parsed closes the form without any message.
                            dialog.dismiss()
                        }
                    }

                    override fun onFailure(result: String?) {
                        // The form is closed before the failure alert appears.
                        dialog.dismiss()
                        AppConstants().alertMessage(context, "Alert..!", JSONObject(result).getString("details"))
                    }
                })
            } else Toast.makeText(context, " Amount should be greater than shared Instabid: Rs.$price", Toast.LENGTH_LONG).show()
        }
    }
    dialog.show()
}
/**
 * Returns the text of an AppCompatEditText, and an empty string for any other view or null.
 */
fun getViewData(v: View?): String {
    if (v is AppCompatEditText) return (v as AppCompatEditText?)!!.getText().toString()

    return ""
}

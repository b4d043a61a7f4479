/*
 * Binds a list of Offer records to RecyclerView rows, one row per entry, using the
 * valid_offers_adapter_item layout. onBindViewHolder builds the row text from the offer's fields
 * and picks which of three buttons (avail, offline bid, edit) to show. Click handlers capture the
 * bound position and read the offer at that index when tapped. The edit button sends a request
 * built by getParams with the offer's selllead_id, and on status 1 opens CreateInstabid with the
 * raw response.
 */
package com.tortazo.instabid2w.offers

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.Html
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tortazo.instabid2w.AppConstants
import com.tortazo.instabid2w.R
import com.tortazo.instabid2w.db.Pref
import com.tortazo.instabid2w.detailforms.CreateInstabid
import com.tortazo.instabid2w.models.offers.CartDetailsPojo
import com.tortazo.instabid2w.models.offers.Offer
import com.tortazo.instabid2w.netwrokservices.APIResponse
import com.tortazo.instabid2w.netwrokservices.RetrofitClient
import com.google.gson.Gson
import org.json.JSONObject

/**
 * The list is read by index on every bind and click, so changes to it appear only after the
 * adapter is notified; context is used for inflating, dialogs, the network call and starting
 * activities.
 */
class Valid_Adapter(



    internal var context: Context, val gaureentyoffers: ArrayList<Offer>) :
    RecyclerView.Adapter<ViewHolder>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.valid_offers_adapter_item, parent, false)
        return ViewHolder(view)
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The guard matters because first() throws on an empty name; an empty name clears the
        // text, so a recycled row keeps no old name. Example: "anil" is shown as "Anil".
        if (gaureentyoffers[position].name.isNotEmpty()) {
            var namemobo: SpannableStringBuilder = SpannableStringBuilder()
            val name: SpannableString = SpannableString(gaureentyoffers[position].name.first().uppercaseChar().toString() + gaureentyoffers[position].name.substring(1))
            var mob: SpannableString? = null
            var mobilno = ""
            // With mobile "98765", mobilno is "(98765)" (length 7); the name is bolded only when a
            // mobile exists.
            if (gaureentyoffers[position].mobile.isNotEmpty()) {
                mobilno = "(" + gaureentyoffers[position].mobile + ")"
                mob = SpannableString(mobilno)
                name.setSpan(StyleSpan(Typeface.BOLD), 0, gaureentyoffers[position].name.length, 0)
                // This bolds index 0, the opening parenthesis.
                mob.setSpan(StyleSpan(Typeface.BOLD), 0, 1, 0)
            }
            // Tapping the number span passes the "call" action, a confirm text and the mobile to
            // alertMessageDialog.
            val clickableSpanmobo: ClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    alertMessageDialog(
                        context, "call",
                        "Confirm Call", "Call: " + gaureentyoffers[position].name + " (" + gaureentyoffers[position].mobile + ")",
                        gaureentyoffers[position].mobile
                    )
                }
            }

            /*setting the names*/
            namemobo.append(name)
            if (gaureentyoffers[position].mobile.isNotEmpty()) {
                if (mob != null) {
                    // With mobile "98765": bold covers 6..7 (the closing parenthesis), while the
                    // clickable and blue spans cover 1..6, the digits only.
                    mob.setSpan(StyleSpan(Typeface.BOLD), gaureentyoffers[position].mobile.length + 1, mobilno.length, 0)
                    mob.setSpan(clickableSpanmobo, 1, gaureentyoffers[position].mobile.length + 1, 0)
                    mob.setSpan(
                        ForegroundColorSpan(Color.BLUE),
                        1,
                        gaureentyoffers[position].mobile.length + 1,
                        0
                    )
                    namemobo.append(mob)
                }
            }
            // A ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
            holder.tv_name_mobileno.movementMethod = LinkMovementMethod.getInstance()
            holder.tv_name_mobileno.setText(namemobo, TextView.BufferType.SPANNABLE)

         } else {
            holder.tv_name_mobileno.text = ""
        }

        // Model, price and quote are interpreted as HTML. When price or quote is present they go
        // on a line below the model; otherwise only the model text remains, since both are empty.
        if (gaureentyoffers[position].price.isNotEmpty() || gaureentyoffers[position].quote.isNotEmpty()) {
            holder.tv_valid_model.text = Html.fromHtml(
                "<i>" + gaureentyoffers[position].model_text + "</i><br></br>" +
                        "<b>" + gaureentyoffers[position].price + "</b><i>" + gaureentyoffers[position].quote + "</i>"
            )
        } else {
            holder.tv_valid_model.text = Html.fromHtml(
                "<i>" + gaureentyoffers[position].model_text + "</i>" +
                        "<b>" + gaureentyoffers[position].price + "</b><i> " + gaureentyoffers[position].quote + "</i>"
            )
        }

        // valid_date is also parsed as HTML; a null or empty date hides the view instead of
        // showing blank space.
        if (gaureentyoffers[position].valid_date != null && gaureentyoffers[position].valid_date.isNotEmpty()) {
            holder.tv_valid_validdate!!.text = Html.fromHtml(
                gaureentyoffers[position].valid_date
            )
            holder.tv_valid_validdate!!.visibility = View.VISIBLE
        } else {
            holder.tv_valid_validdate!!.visibility = View.GONE
        }


        // Avail shows only when price is non-empty.
        if (gaureentyoffers[position].price.isNotEmpty()) {
            holder.btn_valid_avail.visibility = View.VISIBLE

        } else {
            holder.btn_valid_avail.visibility = View.GONE
        }

        // "2" shows the offline bid button, but the block below may hide it again.
        if (gaureentyoffers[position].offline_bid_received.equals("2")) {
            holder.btn_offline_bid.visibility = View.VISIBLE
        } else {
            holder.btn_offline_bid.visibility = View.GONE
        }

        // Edit and avail are exclusive. Example: price "500" with flag "2" shows only avail; empty
        // price with flag "2" shows edit and offline bid; empty price with any other flag shows
        // edit alone.
        if (holder.btn_valid_avail.visibility == View.VISIBLE) {
            holder.btn_valid_edit.visibility = View.GONE
            if (holder.btn_offline_bid.visibility == View.VISIBLE) {
                holder.btn_offline_bid.visibility = View.GONE
            }
        } else {
            holder.btn_valid_edit.visibility = View.VISIBLE
        }

        // "1" shows the received offline bid text with a bold label instead of the button.
        if (gaureentyoffers[position].offline_bid_received.equals("1")) {
            holder.tv_offline_bid!!.visibility = View.VISIBLE
            holder.tv_offline_bid!!.text = Html.fromHtml(
                "<b>Offline Bid: </b>" + gaureentyoffers[position].offline_bid_text
            )
        } else {
            holder.tv_offline_bid!!.visibility = View.GONE
        }

        // Passes the offer's model_text, selllead_id and gf_avail_id to alertMessageDialog1 under
        // the title "Please re-confirm".
        holder.btn_valid_avail.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                alertMessageDialog1(
                    context,"Please re-confirm",gaureentyoffers[position].model_text,gaureentyoffers[position].selllead_id,gaureentyoffers[position].gf_avail_id)
            }
        })
        // Passes gf_avail_id, price_value and the row position to alertDialogOfflineBid.
        holder.btn_offline_bid.setOnClickListener { view -> alertDialogOfflineBid(context, gaureentyoffers[position].gf_avail_id, gaureentyoffers[position].price_value, position) }
        holder.btn_valid_edit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                RetrofitClient.getInstance()
                    .doBackProcess(
                        context, getParams(
                            context, gaureentyoffers[position].selllead_id
                        ), "",
                        object : APIResponse {
                            // Status 1 switches Pref into mode true and opens CreateInstabid with
                            // the raw response; other statuses go to apiStatusRes. Parse errors
                            // are printed and shown as a data error.
                            override fun onSuccess(res: String) {
                                try {
                                    val cartDetailsPojo = Gson().fromJson(
                                        res,
                                        CartDetailsPojo::class.java
                                    )
                                    if (cartDetailsPojo.status == 1) {
                                        // The mode is set before startActivity, so it is already
                                        // true when CreateInstabid starts.
                                        Pref.getIn().setMode(true)
                                        val intent = Intent(context, CreateInstabid::class.java)
                                        intent.putExtra(
                                            "data",
                                            res
                                        )
                                        context.startActivity(intent)
                                    } else {
                                        // JSONObject(res) throwing here is caught below and shown
                                        // as the data error alert.
                                        AppConstants().apiStatusRes(
                                            context,
                                            cartDetailsPojo.status,
                                            JSONObject(res)
                                        )
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    AppConstants().alertMessage(context, "Alert..!", "Oops! Data Error")
                                }
                            }

                            override fun onFailure(res: String) {
                                // The alert text is the "details" field of res parsed as a JSON
                                // object.
                                AppConstants().alertMessage(
                                    context,
                                    "Alert..!",
                                    JSONObject(res).getString("details")
                                )
                            }
                        })
            }
        })
    }

    /**
     * One row per offer; an empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return gaureentyoffers.size
    }
}

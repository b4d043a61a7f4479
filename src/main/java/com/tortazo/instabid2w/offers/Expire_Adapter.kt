/*
 * Lists expired offers in a RecyclerView and lets the user resubmit one as new. Each row shows the
 * offer's model text, and shows the valid date and price only when they are non-empty. Tapping a
 * row's button sends that offer's selllead_id through RetrofitClient.doBackProcess, using the
 * params from getLoadLeadParams. On a status of 1 the raw response is handed to CreateInstabid;
 * any other status goes to AppConstants for status handling.
 */
package com.tortazo.instabid2w.offers

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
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
 * The list is held by reference and read by position on every bind, and getItemCount reports its
 * current size.
 */
class Expire_Adapter(internal var context: Context,val gaureentyoffers: ArrayList<Offer>) : RecyclerView.Adapter<Expire_Adapter.ViewHolderss>() {
    override fun onBindViewHolder(holder: ViewHolderss, position: Int) {
        holder.goffer_btn_exp_submtAsNew.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // position is the value captured when this row was bound; the lead id is looked up
                // in the list only when the click happens.
                RetrofitClient.getInstance().doBackProcess(context,getLoadLeadParams(gaureentyoffers[position].selllead_id), "",object : APIResponse {
                    override fun onSuccess(res: String) {
                        try {
                            val cartDetailsPojo = Gson().fromJson(res, CartDetailsPojo::class.java)
                            // Only status 1 counts as success; any other status, e.g. 0, goes to
                            // apiStatusRes together with the parsed response object.
                            if (cartDetailsPojo.status == 1) {
                                // Pref mode is set to true before CreateInstabid starts, and the
                                // whole response string travels under the "data" extra rather than
                                // the parsed pojo.
                                Pref.getIn().mode = true
                                val intent = Intent(context, CreateInstabid::class.java)
                                intent.putExtra("data",res)
                                context.startActivity(intent)

                            } else {
                                AppConstants().apiStatusRes(context,cartDetailsPojo.status,JSONObject(res))
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onFailure(res: String) {
                        // The failure body is parsed as JSON, and its "details" field is shown in
                        // an alert titled "Alert..!".
                        AppConstants().alertMessage(context,"Alert..!",JSONObject(res).getString("details"))
                    }
                })
            }
        })

        holder.txt_expire_offer_model.setText(gaureentyoffers[position].model_text)

        // An empty string hides the view with GONE so the row collapses; the else branch also
        // undoes a VISIBLE state left over from a recycled holder.
        if (gaureentyoffers[position].valid_date.length > 0) {
            holder.txt_expire_offer_validdate.setText(gaureentyoffers[position].valid_date)
            holder.txt_expire_offer_validdate.setVisibility(View.VISIBLE)
        }else{
            holder.txt_expire_offer_validdate.setVisibility(View.GONE)
        }

        // Same rule as the date: a price of "" hides the cost view, and any other value is shown
        // as given.
        if (gaureentyoffers[position].price.length > 0) {
        holder.txt_expire_offer_cost.setText(gaureentyoffers[position].price)
            holder.txt_expire_offer_cost.setVisibility(View.VISIBLE)
        }else{
            holder.txt_expire_offer_cost.setVisibility(View.GONE)
        }


    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderss {
        val view = LayoutInflater.from(context).inflate(R.layout.expire_offers_adapter_item, parent, false)
        return ViewHolderss(view)
    }

    override fun getItemCount(): Int {
        return gaureentyoffers.size
    }

    /**
     * Builds the request body: action is the loadlead string resource, and selllead_id is the
     * given id passed unchanged, even when empty.
     */
    fun getLoadLeadParams(str_leadId: String): HashMap<String, String> {
        val params = HashMap<String, String>()
        params["action"] = context.getResources().getString(R.string.loadlead)
        params["selllead_id"] = str_leadId
        return params
    }

    /**
     * Looks up the four views once per inflated row, so each bind reuses them instead of searching
     * again.
     */
    class ViewHolderss(view: View) : RecyclerView.ViewHolder(view) {
        internal var txt_expire_offer_model: AppCompatTextView
        internal var txt_expire_offer_cost: AppCompatTextView
        internal var txt_expire_offer_validdate: AppCompatTextView
        internal var goffer_btn_exp_submtAsNew: AppCompatTextView

        init {
            txt_expire_offer_model = itemView.findViewById(R.id.txt_expire_offer_model)
            txt_expire_offer_cost = itemView.findViewById(R.id.txt_expire_offer_cost)
            txt_expire_offer_validdate = itemView.findViewById(R.id.txt_expire_offer_validdate)
            goffer_btn_exp_submtAsNew = itemView.findViewById(R.id.goffer_btn_exp_submtAsNew)

        }
    }



}

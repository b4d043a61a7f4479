/*
 * Binds a list of Offer objects into RecyclerView rows inflated from avail_offers_adapter_item.
 * Each row shows the lead id, an HTML-styled line with the model text, price and quote, an
 * optional offline bid line and an optional validity date. Optional lines are hidden with GONE
 * when they have no content. The adapter keeps the list it was given, so changes to that list need
 * an adapter notification before they appear.
 */
package com.tortazo.instabid2w.offers

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.tortazo.instabid2w.R
import com.tortazo.instabid2w.models.offers.Offer

import java.util.ArrayList

class Avail_Adapter(internal var context: Context, val gaureentyoffers: ArrayList<Offer>) : RecyclerView.Adapter<Avail_Adapter.ViewHolders>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolders {
        val view: View
        val inflater = LayoutInflater.from(context)
        // Inflating with the parent and attachToRoot false applies the parent's layout params
        // without adding the view twice.
        view = inflater.inflate(R.layout.avail_offers_adapter_item, parent, false)
        return ViewHolders(view)
    }

    override fun onBindViewHolder(holder: ViewHolders, position: Int) {
        val goffer_loc = gaureentyoffers[position]
        holder.avail_leadId.text = goffer_loc.selllead_id
        // When price and quote are both empty, the model text is followed directly by empty tags.
        // Otherwise a line break puts price and quote on a second line. Example: price "500" with
        // an empty quote takes the second branch.
        if (!(goffer_loc.price.length > 0 || goffer_loc.quote.length > 0)) {
            holder.goffer_model.text = Html.fromHtml("<i>"+gaureentyoffers[position].model_text + "</i><b>" + gaureentyoffers[position].price + "</b><i> "+gaureentyoffers[position].quote + "</i>")
        } else {
            holder.goffer_model.text = Html.fromHtml("<i>"+gaureentyoffers[position].model_text + "</i><br></br><b>" + gaureentyoffers[position].price + "</b><i>"+gaureentyoffers[position].quote + "</i>")
        }
        // Only the exact string "1" shows the offline bid line.
        if (gaureentyoffers[position].offline_bid_received == "1") {
            holder.tv_offline_bid_avail.visibility = View.VISIBLE
            holder.tv_offline_bid_avail.text = Html.fromHtml("<b>Offline Bid: </b>"+gaureentyoffers[position].offline_bid_text)
        } else {
            // Visibility is set in both branches because recycled holders keep the state from an
            // earlier row.
            holder.tv_offline_bid_avail.visibility = View.GONE
        }
        if (gaureentyoffers[position].valid_date!= null && gaureentyoffers[position].valid_date.length > 0) {
            // The date goes through Html.fromHtml, so any markup in it is rendered.
            holder.tv_goffer_avaidate.text = Html.fromHtml(gaureentyoffers[position].valid_date)
            holder.tv_goffer_avaidate.visibility = View.VISIBLE
        } else {
            holder.tv_goffer_avaidate.visibility = View.GONE
        }


    }

    override fun getItemCount(): Int {
        return gaureentyoffers.size
    }

    class ViewHolders(view: View): RecyclerView.ViewHolder(view) {
        internal var avail_leadId: AppCompatTextView
        internal var goffer_model: AppCompatTextView
        internal var tv_goffer_avaidate: AppCompatTextView
        internal var availedOfferId: AppCompatTextView
        internal var tv_offline_bid_avail: AppCompatTextView
        /**
         * Each view is looked up once per holder, so binding does not call findViewById again.
         */
        init {
            availedOfferId = itemView.findViewById(R.id.availedOfferId)
            avail_leadId = itemView.findViewById(R.id.avail_leadId)
            goffer_model = itemView.findViewById(R.id.goffer_model)
            tv_goffer_avaidate = itemView.findViewById(R.id.goffer_avaidate)
            tv_offline_bid_avail = itemView.findViewById(R.id.tv_offline_bid_avail)
        }
    }
}

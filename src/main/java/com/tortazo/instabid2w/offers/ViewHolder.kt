/*
 * Caches the views of one RecyclerView row so an adapter can fill them without repeated lookups.
 * Every view is looked up once, when the holder is constructed.
 */
package com.tortazo.instabid2w.offers

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.tortazo.instabid2w.R

class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    internal var tv_name_mobileno: AppCompatTextView
    internal var tv_valid_model: AppCompatTextView
    /**
     * This field and the next are nullable, so a row layout may omit these ids and callers must
     * null-check them before use.
     */
    internal var tv_valid_validdate: AppCompatTextView?
    internal var tv_offline_bid: AppCompatTextView?
    internal var btn_valid_avail: AppCompatTextView
    internal var btn_valid_edit: AppCompatTextView
    internal var btn_offline_bid: AppCompatTextView

    init {
        tv_name_mobileno = itemView.findViewById(R.id.tv_name_mobileno)
        // The lookup id differs from the field name.
        tv_valid_model = itemView.findViewById(R.id.tv_modeltext)
        tv_valid_validdate = itemView.findViewById(R.id.tv_valid_validdate)
        tv_offline_bid = itemView.findViewById(R.id.tv_offline_bid)
        btn_valid_avail = itemView.findViewById(R.id.btn_valid_avail)
        btn_valid_edit = itemView.findViewById(R.id.btn_valid_edit)
        btn_offline_bid = itemView.findViewById(R.id.btn_offline_bid)
    }
}

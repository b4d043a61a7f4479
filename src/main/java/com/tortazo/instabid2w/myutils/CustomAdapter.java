/*
 * Spinner adapter over a list of strings. It inflates a fresh row from the same layout for both
 * the closed spinner and its drop-down. In the drop-down, position 0 gets the accent background
 * with white text and the other items get black text. The closed spinner shows every item in
 * black.
 */
package com.tortazo.instabid2w.myutils;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatTextView;

import com.tortazo.instabid2w.R;

import java.util.List;

/**
 * Custom spinner adapter for displaying a list of strings.
 */
public class CustomAdapter extends ArrayAdapter<String> {

    private Activity activity;
    /**
     * The same list that is handed to the superclass. Both view methods read text from it by
     * position, so it must stay in step with the adapter's count.
     */
    private List<String> data;
    LayoutInflater inflater;

    public CustomAdapter(Activity activity, int textViewResourceId,
                         List<String> data) {
        super(activity, textViewResourceId, data);
        this.activity = activity;
        this.data = data;
        inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    // The first row is highlighted in the drop-down list
    @Override
    public View getDropDownView(int position, View row, ViewGroup parent) {
        // The recycled row passed in is ignored and a new one is inflated on every call, so the
        // position 0 background never carries over to other rows.
        row = inflater.inflate(R.layout.spinner_rows, parent, false);

        AppCompatTextView name = (AppCompatTextView) row.findViewById(R.id.sp_name);

        if (position == 0) {
            name.setBackgroundColor(activity.getResources().getColor(R.color.cte_color));
            name.setTextColor(Color.WHITE);
        } else {
            name.setTextColor(Color.BLACK);
        }

        name.setText(data.get(position));


        return row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);

    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {

        View row = inflater.inflate(R.layout.spinner_rows, parent, false);
        AppCompatTextView name = (AppCompatTextView) row.findViewById(R.id.sp_name);
        // Both branches set black, so position 0 looks the same as every other item in the closed
        // spinner.
        if (position == 0) {
            name.setTextColor(Color.BLACK);
        } else {
            name.setTextColor(Color.BLACK);
        }
        name.setText(data.get(position));
        return row;
    }

}

/*
 * Spinner adapter for a mixed list of section headers (ItemsSections) and named entries (Items).
 * It uses isSectionItem to choose between two row layouts. Each row is tagged with a holder, and
 * the adapter keeps the most recent holder of each kind in holderSection and holderName. A
 * recycled row is reused only if its tag equals that current holder; otherwise a new row is
 * inflated. In the drop-down, headers get white text on a fixed background color and headers after
 * the first are disabled. In the closed spinner all text is black.
 */
package com.tortazo.instabid2w.myutils;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatTextView;

import com.tortazo.instabid2w.R;
import com.tortazo.instabid2w.models.Item;
import com.tortazo.instabid2w.models.Items;
import com.tortazo.instabid2w.models.ItemsSections;

import java.util.List;

public class CustomAdapter_Makes extends ArrayAdapter<Item> {

    private Activity activity;
    private List<Item> data;
    /**
     * The item for the row being built. It is overwritten on every call and only carries data
     * between lines of the same call.
     */
    private Item objItem;

    /**
     * The holder classes do not override equals, so the tag check compares identity. A recycled
     * row matches only if it is the last row of its kind that was built or reused.
     */
    ViewHolderName holderName;
    ViewHolderSectionName holderSection;
    LayoutInflater inflater;

    public CustomAdapter_Makes(Activity activity, int textViewResourceId,
                         List<Item> data) {
        super(activity, textViewResourceId, data);
        this.activity = activity;
        this.data = data;
        inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    // Section headers and make names use different row layouts
    @Override
    public View getDropDownView(int position, View row, ViewGroup parent) {
        objItem = data.get(position);

        if (objItem.isSectionItem()) {

            ItemsSections objItems = (ItemsSections) objItem;

            // Example: the convertView came from a name row, so its tag is a ViewHolderName. That
            // tag cannot equal holderSection, so a fresh section layout is inflated instead of
            // reusing a row of the wrong layout.
            if (row == null || !row.getTag().equals(holderSection)) {
                row = inflater.inflate(R.layout.spinner_rows_makes, parent, false);
                holderSection = new ViewHolderSectionName();
                row.setTag(holderSection);
            } else {
                holderSection = (ViewHolderSectionName) row.getTag();
            }

            // The text view is looked up again on every call rather than read from the holder, so
            // the holder only marks which kind of row this is.
            holderSection.section = (AppCompatTextView) row.findViewById(R.id.sections);

            // Only the header at position 0 gets left gravity.
            if (position == 0) {
                holderSection.section.setGravity(Gravity.LEFT);
            } else {
                // Section headers other than the first are not selectable
                row.setEnabled(false);
                row.setOnClickListener(null);
            }

            holderSection.section.setBackgroundColor(Color.parseColor("#cc0000"));
            holderSection.section.setTextColor(Color.WHITE);
            holderSection.section.setText(objItems.getSectionLetter());
        }else {

            // Any item whose isSectionItem is false is cast to Items, so the list may hold only
            // these two subtypes or the cast throws ClassCastException.
            Items objItems = (Items) objItem;

            if (row == null || !row.getTag().equals(holderName)) {
                row = inflater.inflate(R.layout.spinner_rows, parent, false);
                holderName = new ViewHolderName();
                row.setTag(holderName);
            } else {
                holderName = (ViewHolderName) row.getTag();
            }

            holderName.name = (AppCompatTextView) row.findViewById(R.id.sp_name);

            holderName.name.setTextColor(Color.BLACK);
            holderName.name.setText(objItems.getName());
        }

        return row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);

    }

    public View getCustomView(int position, View row, ViewGroup parent) {
        // For a position past the end of data, the row passed in is returned unchanged (possibly
        // null) instead of throwing IndexOutOfBoundsException.
        if(position < data.size()) {
            objItem = data.get(position);

            if (objItem.isSectionItem()) {

                ItemsSections objItems = (ItemsSections) objItem;

                if (row == null || !row.getTag().equals(holderSection)) {
                    row = inflater.inflate(R.layout.spinner_rows_makes, parent, false);
                    holderSection = new ViewHolderSectionName();
                    row.setTag(holderSection);
                } else {
                    holderSection = (ViewHolderSectionName) row.getTag();
                }

                holderSection.section = (AppCompatTextView) row.findViewById(R.id.sections);

                // Both branches set black text. Position 0 differs only in its left gravity.
                if (position == 0) {
                    holderSection.section.setGravity(Gravity.LEFT);
                    holderSection.section.setTextColor(Color.BLACK);
                } else {
                    holderSection.section.setTextColor(Color.BLACK);
                }
                holderSection.section.setText(objItems.getSectionLetter());
            } else {
                Items objItems = (Items) objItem;

                if (row == null || !row.getTag().equals(holderName)) {
                    row = inflater.inflate(R.layout.spinner_rows, parent, false);
                    holderName = new ViewHolderName();
                    row.setTag(holderName);
                } else {
                    holderName = (ViewHolderName) row.getTag();
                }

                holderName.name = (AppCompatTextView) row.findViewById(R.id.sp_name);

                holderName.name.setTextColor(Color.BLACK);
                holderName.name.setText(objItems.getName());
            }
        }
        return row;
    }

    /**
     * Only the identity of a holder matters to the tag checks. Its field is refilled every time a
     * row is used.
     */
    public static class ViewHolderName {

        public AppCompatTextView name;
    }

    public static class ViewHolderSectionName {

        public AppCompatTextView section;
    }

}

package com.tortazo.instabid2w.myutils;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.tortazo.instabid2w.AppConstants;
import com.tortazo.instabid2w.R;
import com.tortazo.instabid2w.models.image_pojo;

import java.io.File;
import java.util.ArrayList;

/**
 * Picture picker that ImagesActivity starts for result. It receives the tag list in "data" and
 * the tapped tag in "Position", and shows the device's pictures, newest first, each with a tick.
 * Done puts the ticked pictures, in the order they were ticked, into the tags from Position on
 * that hold no picture (image_check "no"), and returns the whole list as "return_object".
 */
public class CustomeGallery extends AppConstants {
    /**
     * The caller's tag list. Done fills tags in place and sends this same list back.
     */
    ArrayList<image_pojo> arl_image_data;
    int position = 0;
    int freeSlots = 0;
    ArrayList<String> arl_gallery_paths = new ArrayList<>();
    /**
     * Ticked paths in tick order. Unticking removes a path, so a later tick goes to the end and
     * fills a later tag.
     */
    ArrayList<String> arl_selected_paths = new ArrayList<>();
    GridView gv_gallery;
    AppCompatButton btn_done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custome_gallery);
        Bundle extras = getIntent().getExtras();
        // Both extras must be present. A missing bundle or "data" list fails here or in the count
        // below.
        arl_image_data = (ArrayList<image_pojo>) extras.getSerializable("data");
        // getInt gives 0 when Position is absent, and then every empty tag counts.
        position = extras.getInt("Position");

        // Only the empty tags from Position on can take a picture, so no more can be ticked.
        for (int i = position; i < arl_image_data.size(); i++) {
            if ("no".equals(arl_image_data.get(i).getImage_check())) {
                freeSlots++;
            }
        }

        loadGalleryPaths();

        gv_gallery = (GridView) findViewById(R.id.gv_gallery);
        btn_done = (AppCompatButton) findViewById(R.id.btn_gallery_done);
        gv_gallery.setAdapter(new GalleryAdapter());

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: Position 2, empty tags at indexes 3 and 6, two pictures ticked. The
                // first goes to index 3 and the second to 6. Tags before Position are never
                // touched.
                int next = 0;
                for (int i = position; i < arl_image_data.size() && next < arl_selected_paths.size(); i++) {
                    if ("no".equals(arl_image_data.get(i).getImage_check())) {
                        arl_image_data.get(i).setPath(arl_selected_paths.get(next));
                        arl_image_data.get(i).setImage_check("yes");
                        next++;
                    }
                }
                Intent intent = new Intent();
                // Sent even when nothing was ticked, so RESULT_OK can carry an unchanged list.
                intent.putExtra("return_object", arl_image_data);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Reads the file paths of the device's pictures from MediaStore, newest first. The resolver
     * may give no cursor, and then the grid stays empty.
     */
    private void loadGalleryPaths() {
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            // DATA holds a file path that Glide loads as a File. getColumnIndexOrThrow throws if
            // the column is absent.
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                arl_gallery_paths.add(cursor.getString(dataColumn));
            }
            cursor.close();
        }
    }

    class GalleryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return arl_gallery_paths.size();
        }

        @Override
        public Object getItem(int i) {
            return arl_gallery_paths.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(CustomeGallery.this).inflate(R.layout.custome_gallery_item, parent, false);
            }
            final String path = arl_gallery_paths.get(i);
            AppCompatImageView iv_thumb = (AppCompatImageView) view.findViewById(R.id.iv_gallery_thumb);
            final AppCompatCheckBox cb_select = (AppCompatCheckBox) view.findViewById(R.id.cb_gallery_select);

            Glide.with(CustomeGallery.this)
                    .load(new File(path))
                    .centerCrop()
                    .placeholder(R.drawable.no_image_gallery)
                    .error(R.drawable.no_image_gallery)
                    .into(iv_thumb);

            // Grid rows are reused, so the tick is set from the selection each time and never left
            // over from the previous row.
            cb_select.setChecked(arl_selected_paths.contains(path));
            // The box has already toggled itself when this runs.
            cb_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cb_select.isChecked()) {
                        // With freeSlots 0 every tick is undone at once.
                        if (arl_selected_paths.size() < freeSlots) {
                            arl_selected_paths.add(path);
                        } else {
                            cb_select.setChecked(false);
                            Toast.makeText(CustomeGallery.this, "You can select only " + freeSlots + " pictures", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        arl_selected_paths.remove(path);
                    }
                }
            });
            // Tapping the picture ticks it like the box.
            iv_thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // performClick toggles the box and runs its listener, so the same limit
                    // applies to taps on the picture.
                    cb_select.performClick();
                }
            });
            return view;
        }
    }
}

/*
 * Downloads reference data (cities, colors, image tags, makes with models and variants) step by
 * step into a local database while a progress dialog that cannot be cancelled stays on screen,
 * then marks the sync done and moves on. onCreate opens and closes the database around a single
 * deleteDataFromTables call, shows the dialog and calls SyncDB(0). Each SyncDB request that
 * succeeds hands its JSON to a doBack task, which animates the bar, parses and stores the rows,
 * and then calls SyncDB for the next index. Step i takes its request action from the sync_array
 * resource and its label (which picks the parser) from sync_actions, so the two arrays must stay
 * in the same order.
 */
package com.tortazo.instabid2w.myutils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.tortazo.instabid2w.AppConstants;
import com.tortazo.instabid2w.R;
import com.tortazo.instabid2w.db.Pref;
import com.tortazo.instabid2w.db.SyncDataBase2;
import com.tortazo.instabid2w.detailforms.CreateInstabid;
import com.tortazo.instabid2w.models.cities.Cities;
import com.tortazo.instabid2w.models.imagetags.ImageTags;
import com.tortazo.instabid2w.models.makemodel.Makes;
import com.tortazo.instabid2w.models.makemodel.Models;
import com.tortazo.instabid2w.models.makemodel.Variants;
import com.tortazo.instabid2w.netwrokservices.APIResponse;
import com.tortazo.instabid2w.netwrokservices.RetrofitClient;
import com.tortazo.instabid2w.offers.Offers_DashBoard;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncData extends AppConstants {
    Context context;
    BootstrapProgressBar progressBar;
    AppCompatTextView txt_percentage, total_percentage, tv_msg;
    private SyncDataBase2 db;
    private JSONObject object;
    private int status;
    /**
     * Step labels from syncArray(from). Each label picks the parser in doBack, and the array
     * length picks the progress mode.
     */
    private String[] sync_actions;
    String from = "";
    Dialog sync_progress;
    /**
     * Running progress total. SyncDB raises it before each doBack starts, so it holds the point
     * the bar should reach at the end of that step.
     */
    public int progress_position = 0;

    /**
     * Three-step percentages, filled only when sync_actions does not have 10 entries. The
     * non-five-step path reads iterations[i], so it covers steps 0 to 2 only.
     */
    Integer[] iterations = new Integer[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transparent_layout);
        context = this;
        // from stays "" when the extra does not pass isNotNull. sync_update_sync uses the value to
        // choose the next screen.
        if (isNotNull(getIntent().getStringExtra("from"))) {
            from = getIntent().getStringExtra("from");
        } else {
            from = "";
        }
        db = new SyncDataBase2(context);
        db.open();
        AppConstants constants = new AppConstants();
        sync_actions = constants.syncArray(from);

        // split the progress range into three steps
        if (sync_actions.length != 10) {
            iterations[0] = 33;
            // Worked: (100 - 33) / 2 = 33 under integer division, and the next line gives 100 - 66
            // = 34, so the three steps add up to exactly 100.
            iterations[1] = (100 - iterations[0]) / 2;
            iterations[2] = 100 - (iterations[0] + iterations[1]);
        }
        db.deleteDataFromTables();
        db.close();
        CreateProgressDialog(context);
        SyncDB(0);
    }


    private void CreateProgressDialog(Context context) {
        sync_progress = new Dialog(context, R.style.ThemeDialogCustom);
        sync_progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sync_progress.setCancelable(false);
        sync_progress.setCanceledOnTouchOutside(false);
        sync_progress.setContentView(R.layout.custom_horizantal_progress);
        progressBar = sync_progress.findViewById(R.id.progressbar);
        total_percentage = sync_progress.findViewById(R.id.total_percentage);
        txt_percentage = sync_progress.findViewById(R.id.txt_percentage);
        tv_msg = sync_progress.findViewById(R.id.tv_sync_msg);
        progressBar.setBootstrapSize(0.4f);
        sync_progress.show();
    }

    /**
     * Sends the request for step i. SyncDB returns at once, and the success or failure callback
     * decides whether the chain goes on.
     */
    private void SyncDB(int i) {
        //prepare params
        HashMap<String, String> params = new HashMap<>();
        params.put("action", context.getResources().getStringArray(R.array.sync_array)[i]);
        // Only the "updatesyncdone" action also sends the stored latitude and longitude from Pref.
        if (context.getResources().getStringArray(R.array.sync_array)[i].equals("updatesyncdone")) {
            params.put("app_latitude", Pref.getIn().getLatitude());
            params.put("app_longitude", Pref.getIn().getLongitude());
        }
        // Cleared before each request so that nothing from the previous step carries into this
        // callback.
        status = 0;
        object = null;
        APIResponse apiResponse = new APIResponse() {
            @Override
            public void onSuccess(String response) {
                try {
                    object = new JSONObject(response);
                    status = object.getInt("status");
                    if (status == 1) {
                        doBack back;
                        // A five-step sync advances 20 points per step (5 × 20 = 100). Otherwise
                        // the step adds its iterations[i] share: 33, then 33, then 34.
                        if (sync_actions.length == 5) {
                            progress_position = progress_position + 20;
                        } else {
                            progress_position = progress_position + iterations[i];
                        }
                        // Passing -1 as the iteration tells doBack to use the five-step start
                        // point, count × 20.
                        back = new doBack(sync_actions[i], object, i, progress_position, sync_actions.length != 5 ? iterations[i] : -1);
                        back.execute(100);


                    } else {
                        // Any status other than 1 ends the chain here and closes the dialog. The
                        // response is handed to apiStatusRes.
                        sync_progress.dismiss();
                        new AppConstants().apiStatusRes(SyncData.this, status, object);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that fails to parse, or has no "status", is handled like a network
                    // error: the dialog closes and the activity finishes.
                    onFailure("Oops! Data Error");
                }
            }

            @Override
            public void onFailure(String error) {
                sync_progress.dismiss();
                // Finish is delayed by 800 ms. apiFailure runs right away after posting, so its
                // output appears before the activity closes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 800);
                new AppConstants().apiFailure(SyncData.this, error);

            }
        };
        RetrofitClient.getInstance().doBackProcess(this, params, "online", apiResponse);
    }

    /**
     * Runs one step. It animates the bar up to the step's target, parses and stores the response,
     * then in onPostExecute either starts the next step or ends the sync.
     */
    private class doBack extends AsyncTask<Integer, Integer, String> {
        String value;
        JSONObject object;
        int count = 0;
        int prog_count = 1;
        /**
         * The target total for this step, copied at construction. It hides the outer field of the
         * same name.
         */
        int progress_position = 0;
        int iteration = 0;
        int data;

        private doBack(String val, JSONObject object, int j, int pos, int it) {
            value = val;
            this.object = object;
            count = j;
            progress_position = pos;
            iteration = it;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The database is opened here for the helper methods. Each helper closes it after
            // inserting, and onPostExecute closes it again.
            db.open();
            tv_msg.setText("Syncing - " + value);
        }

        @Override
        protected String doInBackground(Integer... params) {
            try {
                // Sets the start point to the previous step's end. For three steps: step 0 starts
                // at 0, step 1 at 33, step 2 at 66. Any higher step would start at 0.
                int iter = 0;
                if (iteration != -1) {
                    if (count != 0) {
                        if (count == 1) {
                            iter = iterations[0];
                        } else if (count == 2) {
                            iter = iterations[0] + iterations[1];
                        }
                    }
                    prog_count = iter;
                } else {
                    // Five-step worked example: step 2 starts at 40, and its target is 60.
                    prog_count = count * 20;
                }
                // Publishes every integer from the start up to the target, inclusive, 50 ms apart.
                // A 40→60 step therefore gives 21 updates, about a second, before parsing begins.
                while (prog_count <= progress_position) {
                    Thread.sleep(50);
                    publishProgress(prog_count);
                    prog_count++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Labels other than these five leave data at 0, which ends the chain through
            // onPostExecute.
            switch (value) {
                case "Cities":
                    data = sync_cities(db, object);
                    break;
                case "Colors":
                    data = sync_car_colors(db, object);
                    break;
                case "Image Tags":
                    data = sync_image_tags(db, object);
                    break;
                case "Makes Models":
                    data = sync_makes_model(db, object);
                    break;
                // "Sync" stores nothing. It sets data to 0 on purpose, so onPostExecute neither
                // starts another step nor reports an error.
                case "Sync":
                    data = 0;
                    sync_update_sync();
                    break;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // count now holds the index of the next action to request.
            count++;
            db.close();
            // A step that yields no rows, or whose parse or insert threw, returns 0 and stops the
            // chain. Later steps, including the final "Sync", then never run, and the sync ends as
            // on a network failure.
            if (data > 0) {
                SyncDB(count);
            } else if (!value.equals("Sync")) {
                sync_progress.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 800);
                new AppConstants().apiFailure(SyncData.this, "Oops! Data Error");
            }
        }

        @Override
        protected void onProgressUpdate(final Integer... values) {
            runOnUiThread(new Thread(new Runnable() {
                public void run() {
                    // Values above 100 still update the percentage text but do not move the bar.
                    if (values[0] <= 100)
                        progressBar.setProgress(values[0]);
                    txt_percentage.setText(String.valueOf(values[0]) + "%");
                }
            }));
        }
    }

    /**
     * Flattens each city's "areas" into one row per area. Each row repeats the city's "city" and
     * "topcity" strings, and the area name comes from "n".
     */
    private int sync_cities(SyncDataBase2 db, JSONObject object) {
        int length = 0;
        ArrayList<Cities> areas = new ArrayList<>();
        try {
            JSONArray data = object.getJSONArray("data");
            // The return value counts cities, not areas. For example, two cities with 3 and 0
            // areas store 3 rows and return 2, so the chain goes on.
            length = data.length();
            for (int i = 0; i < data.length(); i++) {
                JSONArray cityAreas = data.getJSONObject(i).getJSONArray("areas");
                for (int j = 0; j < cityAreas.length(); j++) {
                    Cities area = new Cities();
                    area.setCity(data.getJSONObject(i).getString("city"));
                    area.setLocation(cityAreas.getJSONObject(j).getString("n"));
                    area.setTopcity(data.getJSONObject(i).getString("topcity"));
                    areas.add(area);
                }
            }
            // Insertion happens only after every entry has parsed, so a malformed entry throws
            // before anything is written.
            db.insertAreas(areas);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            length = 0;
        }
        // 0 if "data" is missing or the step failed, which stops the sync chain.
        return length;
    }

    /**
     * Splits the nested makes → models → variants JSON into three flat lists. A model row carries
     * its make's name, and a variant row carries only its model's name.
     */
    private int sync_makes_model(SyncDataBase2 db, JSONObject object) {
        int length = 0;
        ArrayList<Makes> makes = new ArrayList<>();
        ArrayList<Models> models = new ArrayList<>();
        ArrayList<Variants> variants = new ArrayList<>();
        try {
            JSONArray data = object.getJSONArray("makes");
            // The value returned counts makes only, so a non-empty "makes" array keeps the chain
            // going even if no models or variants are present.
            length = data.length();
            for (int i = 0; i < data.length(); i++) {
                JSONObject obj = data.getJSONObject(i);
                Makes make = new Makes();
                make.setName(obj.getString("name"));
                make.setPop(obj.getString("pop"));
                makes.add(make);
                JSONArray models_data = obj.getJSONArray("models");
                for (int j = 0; j < models_data.length(); j++) {
                    JSONObject models_obj = models_data.getJSONObject(j);
                    Models model = new Models();
                    model.setMakename(obj.getString("name"));
                    model.setModelname(models_obj.getString("name"));
                    models.add(model);
                    JSONArray vars = models_obj.getJSONArray("variants");
                    for (int k = 0; k < vars.length(); k++) {
                        JSONObject vars_obj = vars.getJSONObject(k);
                        Variants variant = new Variants();
                        variant.setModelname(models_obj.getString("name"));
                        variant.setVariantname(vars_obj.getString("name"));
                        variants.add(variant);
                    }
                }
            }
            // Insert order is makes, then models, then variants. An exception in a later insert is
            // caught below and returns 0.
            db.insertMakes(makes);
            db.insertModels(models);
            db.insertVariants(variants);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            length = 0;
        }
        return length;
    }

    /**
     * Reads the "imagetags" array. Each entry needs "sno", "name" and "orientation", or the whole
     * step returns 0.
     */
    private int sync_image_tags(SyncDataBase2 db, JSONObject object) {
        int length = 0;
        ArrayList<ImageTags> tags = new ArrayList<>();
        try {
            JSONArray data = object.getJSONArray("imagetags");
            length = data.length();
            for (int i = 0; i < data.length(); i++) {
                JSONObject obj = data.getJSONObject(i);
                ImageTags tag = new ImageTags();
                tag.setSno(obj.getString("sno"));
                tag.setName(obj.getString("name"));
                tag.setOrientation(obj.getString("orientation"));
                tags.add(tag);
            }
            db.insertImageTags(tags);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            length = 0;
        }
        return length;
    }

    /**
     * Colors arrive as plain strings under "fields", and each one is stored as is.
     */
    private int sync_car_colors(SyncDataBase2 db, JSONObject object) {
        int length = 0;
        ArrayList<String> colors = new ArrayList<>();
        try {
            JSONArray data = object.getJSONArray("fields");
            length = data.length();
            for (int i = 0; i < data.length(); i++) {
                colors.add(data.getString(i));
            }
            db.insertintoTableColors(colors);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            length = 0;
        }
        return length;
    }

    /**
     * Runs on the doBack worker thread, since it is called from doInBackground, so the toast,
     * navigation and finish are posted to the UI thread.
     */
    private void sync_update_sync() {
        try {
            // Sets the done flag before any navigation, so it is written even if a later call
            // throws.
            Pref.getIn().setSync_done("y");
            sync_progress.dismiss();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SyncData.this, "Sync completed successfully.", Toast.LENGTH_LONG).show();
                    // Any other from value, "" included, opens no new screen; the activity just
                    // closes after the delay.
                    switch (from) {
                        case "insta":
                            startActivity(new Intent(SyncData.this, CreateInstabid.class));
                            overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                            break;
                        case "insta_online":
                            startActivity(new Intent(SyncData.this, Offers_DashBoard.class));
                            overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                            break;
                    }

                    // The 800 ms delay before finish matches the failure paths. The started
                    // screen's transition runs before this activity closes.
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 800);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

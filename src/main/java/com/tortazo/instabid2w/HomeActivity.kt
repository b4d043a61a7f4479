/*
 * Home screen that sends the user to the offers dashboard, bid creation or settings, letting the
 * first two through only when checkFullSync passes and otherwise showing a sync prompt. Each time
 * it resumes it posts a home request built from stored credentials plus the keys in
 * R.array.UserHDetails, and a status 1 reply is read back under those same keys and saved. After
 * every reply that arrives, whether it parses or not, updateAlert checks the stored update
 * version. Launch extras can add a welcome or URL dialog.
 */
package com.tortazo.instabid2w

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import com.tortazo.instabid2w.db.Pref
import com.tortazo.instabid2w.detailforms.CreateInstabid
import com.tortazo.instabid2w.netwrokservices.APIResponse
import com.tortazo.instabid2w.netwrokservices.RetrofitClient
import com.tortazo.instabid2w.offers.Offers_DashBoard
import com.tortazo.instabid2w.settings.ManageSettingsHome
import org.json.JSONObject

class HomeActivity : AppConstants() {

    /**
     * Keys from R.array.UserHDetails are used both as request parameter names in getparams and as
     * response field names in doBackProcess, so the array order fixes the order of the list given
     * to saveHomeUserDetails. They are assigned in onCreate, which runs before onResume first
     * calls doBackProcess.
     */
    internal lateinit var h_key : Array<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        h_key = resources.getStringArray(R.array.UserHDetails)

        var tv_instabid: AppCompatTextView = findViewById(R.id.btn_instabid)
        var tv_offers_received: AppCompatTextView = findViewById(R.id.btn_offers_received)
        var tv_manage_settings: AppCompatTextView = findViewById(R.id.btn_manage_settings)

        tv_instabid.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                Toast.makeText(this@HomeActivity,"Clicked on instabid",Toast.LENGTH_SHORT).show()
            }
        })

        tv_offers_received.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                if(checkFullSync()){
                    var intent = Intent(this@HomeActivity, Offers_DashBoard::class.java)
                    startActivity(intent)
                    overridePendingTransition(R.anim.left_slide_in,R.anim.left_slide_out)
                }else{
                    // The last argument tags which destination was requested: "insta_online" here
                    // for the offers dashboard, "insta" for bid creation below.
                    alertSyncDialog(this@HomeActivity,resources.getString(R.string.alert),resources.getString(R.string.sync_message),"insta_online")
                }
            }
        })

        // Setting a second click listener on btn_instabid replaces the one set above, so taps run
        // this handler.
        tv_instabid.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                if(checkFullSync()){
                    Pref.getIn().setMode(false)
                    val intent = Intent(this@HomeActivity, CreateInstabid::class.java)
                    startActivity(intent)
                    overridePendingTransition(R.anim.left_slide_in,R.anim.left_slide_out)
                }else{
                    alertSyncDialog(this@HomeActivity,resources.getString(R.string.alert),resources.getString(R.string.sync_message),"insta")
                }
            }
        })

        tv_manage_settings.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                val intent = Intent(this@HomeActivity, ManageSettingsHome::class.java)
                startActivity(intent)
                overridePendingTransition(R.anim.left_slide_in,R.anim.left_slide_out)
            }
        })

        // Extras are read only when the launching intent carries a bundle, and initExtras looks
        // for "key" and "url".
        if(isNotNull(intent.extras)){
            initExtras()
        }
    }

    override fun onResume() {
        super.onResume()
        doBackProcess()
    }

    fun initExtras(){
        // The same "key" flag is passed on to dialog_AppUpdate in updateAlert, so it affects the
        // update dialog too.
        if(intent.getBooleanExtra("key",false)){
            alertMessage(this,"Welcome...!","Welcome "+Pref.getIn().name+" from "+Pref.getIn().company)
        }

        if(isNotNull(intent.getStringExtra("url"))){
            alertURLDialog(this,intent.getStringExtra("url"))
        }
    }

    /**
     * Fixed entries are put first and the per-user keys after, so a UserHDetails key equal to
     * action, event_mode, user or password would overwrite that entry. With two keys in the array
     * the map holds six entries, each value read from Pref.
     */
    fun getparams() : MutableMap<String,String>{
        val headers: MutableMap<String,String> = HashMap()
        headers.put("action",resources.getString(R.string.homeapi))
        headers.put("event_mode","live")
        headers.put("user",Pref.getIn().user_name)
        headers.put("password",Pref.getIn().psw)
        for(key in h_key){
            headers.put(key,Pref.getIn().getSharedPref_val(key))
        }
        return headers
    }

    fun doBackProcess(){
        RetrofitClient.getInstance()
            .doBackProcess(this,getparams(),"online",object: APIResponse{
                override fun onSuccess(res: String) {
                    try {
                        val json = JSONObject(res)
                        // Status 1 saves the user details, 5 shows the details text in a dialog
                        // tagged normal_logout, 13 is ignored, and every other code goes to
                        // apiStatusRes.
                        when (val status = json.getInt("status")) {
                            1 -> {
                                var list = ArrayList<String>()
                                for (key in h_key) {
                                    // getString throws if any key is absent, which skips
                                    // saveHomeUserDetails entirely. Details are saved only when
                                    // every key is present, and the catch below absorbs the
                                    // exception.
                                    list.add(json.getString(key))
                                }
                                Pref.getIn().saveHomeUserDetails(list)
                            }
                            5 -> {
                                val msg = json.getString("details")
                                alertMessageDialog("Message...!", msg, "normal_logout")
                            }
                            13 -> {
                            }
                            else -> {
                                apiStatusRes(
                                    this@HomeActivity,
                                    status,
                                    json
                                )
                            }
                        }

                    }catch (e: Exception){
                        e.printStackTrace()
                    }finally {
                        // This runs after every onSuccess, even when the JSON fails to parse, so
                        // the update prompt can appear on a malformed reply.
                        updateAlert(Pref.getIn().update_version)
                    }
                }

                override fun onFailure(res: String) {
                    // The failure path only shows the message and never runs updateAlert.
                    Toast.makeText(this@HomeActivity,res,Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * Only "1" and "2" show the dialog, passing that same number as updateType with identical
     * text. Any other stored value shows nothing.
     */
    fun updateAlert(status: String){
        var updateType: Int
        if (status.equals("1")){
            updateType = 1
            dialog_AppUpdate(
                this,
                "New Version Notice",
                "A new version of the Instabid2w app has been launched. " +
                        "\n\n" +
                        "Download it from the Google Playstore now. " +
                        "\nAfter upgrading, please resync your app. \n",updateType,intent.getBooleanExtra("key",false)
            )
        }else if(status.equals("2")){
            updateType = 2
            dialog_AppUpdate(
                this,
                "New Version Notice",
                "A new version of the Instabid2w app has been launched. " +
                        "\n\n" +
                        "Download it from the Google Playstore now. " +
                        "\nAfter upgrading, please resync your app. \n",updateType,intent.getBooleanExtra("key",false)
            )
        }
    }
}

/*
 * Runs the sign-in screen. On creation it stores the device location in Pref, or "0.0" for each
 * coordinate when none is available, and creates an app code if none exists. It then wires the
 * username and password fields, their clear and show-password icons, and the terms and login
 * buttons. A login tap passes netCheck and validations before LoginApi sends getLoginParams
 * through RetrofitClient. A reply with status 1 is stored by saveShare and the screen hands over
 * to LoginSplash; other statuses go to apiStatusRes, and an unreadable reply clears the Pref
 * encryption fields and shows an error dialog.
 */
package com.tortazo.instabid2w

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.tortazo.instabid2w.db.Pref
import com.tortazo.instabid2w.netwrokservices.APIResponse
import com.tortazo.instabid2w.netwrokservices.RetrofitClient
import java.util.ArrayList
import java.util.HashMap
import org.json.JSONObject

class LoginActivity : AppConstants() {
    lateinit var tv_tnc_click: AppCompatTextView
    lateinit var et_usernam: AppCompatEditText
    lateinit var et_psw: AppCompatEditText
    lateinit var img_eye: AppCompatImageView
    /**
     * True while the password is masked; each eye tap flips it together with the input type and
     * icon.
     */
    internal var check_visibility = true

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        val appLocationService: AppLocationService = AppLocationService(
            this@LoginActivity
        )

        // The location is read once per creation, and getLoginParams later sends these strings as
        // app_latitude and app_longitude.
        if (appLocationService.isLocationAvailable()) {
            run { Pref.getIn().latitude = "" + appLocationService.getLatitude() }
            run { Pref.getIn().longitude = "" + appLocationService.getLongitude() }
        } else {
            Pref.getIn().latitude = "0.0"
            Pref.getIn().longitude = "0.0"
        }


        // A non-empty app_code means a code was stored earlier, so firstTime is false. Otherwise a
        // new code from getRandomNumber is saved and firstTime is true, so only the run that
        // creates the code sees true.
        if (Pref.getIn().app_code.length > 0) {
            Pref.getIn().firstTime = false
        } else {
            Pref.getIn().app_code = getRandomNumber()
            Pref.getIn().firstTime = true
        }

        val tv_appid = findViewById<AppCompatTextView>(R.id.tv_appid)
        // the version number follows an 18-character prefix in api_id
        tv_appid.setText("Version: "+resources.getString(R.string.api_id).substring(18))

        tv_tnc_click = findViewById<AppCompatTextView>(R.id.tv_tnc_click)
        tv_tnc_click.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The terms dialog opens only when netCheck() returns false; the login button uses
                // the same condition.
                if (!netCheck()) {
                    alertURLDialog(
                        this@LoginActivity,
                        "https://www.vehicle-auction.example/mob/terms/"
                    )
                }
            }
        })

        var btn_login = findViewById<AppCompatButton>(R.id.btn_login)
        btn_login?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (!netCheck()) {
                    if (validations()) {
                        LoginApi()
                    }

                }
            }
        })

        var img_clear_username = findViewById<AppCompatImageView>(R.id.img_clear_username)
        var img_clear_psw = findViewById<AppCompatImageView>(R.id.img_clear_psw)

        et_usernam = findViewById<AppCompatEditText>(R.id.et_username)
        et_psw = findViewById<AppCompatEditText>(R.id.et_psw)
        img_eye = findViewById<AppCompatImageView>(R.id.img_eye)

        img_eye.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (check_visibility) {
                    // Plain TYPE_CLASS_TEXT without the password variation shows the characters.
                    // Moving the selection to the text length keeps the cursor after the last
                    // character.
                    et_psw.setInputType(
                        InputType.TYPE_CLASS_TEXT
                    )
                    img_eye.setImageResource(R.drawable.password_invisible)
                    et_psw.setSelection(et_psw.text!!.length)

                    check_visibility = false
                } else {
                    et_psw.setInputType(
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    )
                    img_eye.setImageResource(R.drawable.password_visible)
                    et_psw.setSelection(et_psw.text!!.length)

                    check_visibility = true
                }
            }
        })

        et_usernam.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // The clear icon shows only while the field holds at least one character; p0 is
                // asserted non-null.
                if (p0!!.length > 0) {
                    img_clear_username.setVisibility(View.VISIBLE)
                } else {
                    img_clear_username.setVisibility(View.GONE)
                }
            }

            override fun afterTextChanged(p0: Editable?) {

            }
        })

        et_psw.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // The eye icon hides along with the clear icon when the password empties, but
                // check_visibility is not reset, so the last show or hide mode carries over to new
                // input.
                if (p0!!.length > 0) {
                    img_clear_psw.setVisibility(View.VISIBLE)
                    img_eye.setVisibility(View.VISIBLE)
                } else {
                    img_clear_psw.setVisibility(View.GONE)
                    img_eye.setVisibility(View.GONE)

                }
            }

            override fun afterTextChanged(p0: Editable?) {

            }
        })

        img_clear_username.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                et_usernam.setText("")
            }
        })

        img_clear_psw.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                et_psw.setText("")
            }
        })
    }

    /**
     * Checks username before password and returns false at the first field where validateET is
     * true, so each tap shows at most one dialog. Returns true only when neither check trips.
     */
    fun validations(): Boolean {
        if (validateET(et_usernam)) {
            alertMessageDialog(
                "Message...!",
                "Please enter username", ""
            )
            return false
        }
        if (validateET(et_psw)) {
            alertMessageDialog(
                "Message...!",
                "Please enter password", ""
            )
            return false
        }
        return true
    }

    /**
     * After the default back handling, a HOME-category intent brings up the launcher and this
     * activity finishes.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        var i = Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    /**
     * Credentials are trimmed before sending, while the location comes from the Pref strings
     * written in onCreate. The "" + concatenation turns a null latitude, longitude, systemInfo or
     * screenDensity into the text "null".
     */
    private fun getLoginParams(): MutableMap<String?, String?> {
        var params: MutableMap<String?, String?> = HashMap<String?, String?>()
        params.put("action", resources.getString(R.string.authenticate))
        params.put("user", getViewData(et_usernam).trim().toString())
        params.put("password", getViewData(et_psw).trim().toString())
        params.put("app_latitude", "" + Pref.getIn().latitude)
        params.put("app_longitude", "" + Pref.getIn().longitude)
        params.put("system_info", "" + systemInfo)
        params.put("dpi", "" + screenDensity)
        return params
    }

    /**
     * The reply is parsed as JSON with an integer status; only 1 leads to saveShare and
     * LoginSplash.
     */
    private fun LoginApi() {
        RetrofitClient.getInstance().getMCryptLog(this@LoginActivity, getLoginParams(), object :
            APIResponse {
            override fun onSuccess(res: String?) {
                try {
                    val jsonObject = JSONObject(res)
                    if (jsonObject.getInt("status") == 1) {
                        saveShare(jsonObject)
                        val intent = Intent(this@LoginActivity, LoginSplash::class.java)
                        startActivity(intent)
                        finish()
                    } else {
                        apiStatusRes(
                            this@LoginActivity, jsonObject.getInt("status"),
                            jsonObject
                        )
                    }
                } catch (e: Exception) {
                    // A reply that is not JSON or has no status ends here. Crt and Dyn_key are
                    // emptied and Encryption is set to "No" before the generic error dialog.
                    e.printStackTrace()
                    Pref.getIn().run {
                        setCrt("")
                        setEncryption("No")
                        setDyn_key("")
                    }
                    alertMessageDialog(
                        "Message...!",
                        "Error", ""
                    )
                }
            }

            override fun onFailure(res: String) {
                apiFailure(this@LoginActivity, res)
            }
        })
    }

    /**
     * Reads one string for each key in the UserDetails array resource, in array order, and hands
     * the list to Pref.saveUserDetails. It then stores the typed username and password, dealer_id
     * and remember = true. A missing key throws inside the loop and is swallowed, so none of these
     * values are saved, yet LoginApi still opens LoginSplash afterwards.
     */
    private fun saveShare(jsonObject: JSONObject) {
        try {
            val keys = resources.getStringArray(R.array.UserDetails)
            var userDetails = ArrayList<String>()
            for (key in keys) {
                userDetails.add(jsonObject.getString(key))
            }

            Pref.getIn().saveUserDetails(userDetails)
            Pref.getIn().user_name = getViewData(et_usernam)
            Pref.getIn().psw = getViewData(et_psw)
            Pref.getIn().dealer_id = jsonObject.getInt("dealer_id")
            Pref.getIn().remember = true

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

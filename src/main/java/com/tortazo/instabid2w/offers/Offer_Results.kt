/*
 * Shows a one-line summary of a vehicle offer, built from the make, model, variant, year and city
 * extras joined by single spaces. The OK button opens Offers_DashBoard with "from" set to "Valid
 * Offers", so the dashboard starts on that tab. Back goes to HomeActivity instead. Both routes
 * clear the task and finish this screen.
 */
package com.tortazo.instabid2w.offers

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.tortazo.instabid2w.AppConstants
import com.tortazo.instabid2w.HomeActivity
import com.tortazo.instabid2w.R

class Offer_Results : AppConstants() {
    lateinit var tv_cartrade_offer: AppCompatTextView
    lateinit var btn_ok: AppCompatTextView
    lateinit var  make: String
    lateinit var model:String
    lateinit var variant:String
    lateinit var year:String
    lateinit var city:String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cartrade_offer)
        btn_ok = findViewById(R.id.btn_ok)
        tv_cartrade_offer = findViewById(R.id.tv_cartrade_offer)
        if(intent != null){
            make = intent.getStringExtra("make")
            model = intent.getStringExtra("model")
            variant = intent.getStringExtra("variant")
            year = intent.getStringExtra("year")
            city = intent.getStringExtra("city")
        }

        // For example, extras "A", "B", "C", "Y" and "D" are shown as "A B C Y D".
        tv_cartrade_offer.setText("$make $model $variant $year $city")

        btn_ok.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val dashboardIntent = Intent(this@Offer_Results, Offers_DashBoard::class.java)
                // CLEAR_TASK combined with NEW_TASK drops every activity in the current task, so
                // the dashboard becomes its root.
                dashboardIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                dashboardIntent.putExtra("from","Valid Offers")
                startActivity(dashboardIntent)
                finish()
            }
        })


    }

    override fun onBackPressed() {
        // super finishes this screen first; HomeActivity then starts as the root of a cleared
        // task.
        super.onBackPressed()
        val homePageIntent = Intent(this, HomeActivity::class.java)
        homePageIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(homePageIntent)
        finish()
    }

}

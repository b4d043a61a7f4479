/*
 * Hosts three offer tabs (Availed, Valid and Expired) in a ViewPager fed by TabPagerAdapter. The
 * TabLayout and ViewPager are wired both ways, so swiping and tapping stay in step. onCreate runs
 * loadActivity, which reads the "from" extra, finds the views and then configures the tabs. The
 * tabs must exist before the adapter is given their count. offerctx exposes the latest instance,
 * and through it updateAvail jumps to the Availed tab while updateOfflinebid rebuilds the screen.
 */
package com.tortazo.instabid2w.offers

import android.content.Intent
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.tortazo.instabid2w.AppConstants
import com.tortazo.instabid2w.HomeActivity
import com.tortazo.instabid2w.R
import com.google.android.material.tabs.TabLayout

class Offers_DashBoard :AppConstants(), UpdateTab {
    companion object {
        /**
         * Holds the most recently constructed dashboard; every new instance overwrites it, and it
         * is cleared when that dashboard is destroyed.
         */
        var offerctx : Offers_DashBoard ? = null
    }
    init {
        offerctx = this
    }

    var mViewPager: ViewPager? = null
    var tablayout: TabLayout? = null
       /**
        * Index order is tab order: 0 is Availed, 1 is Valid and 2 is Expired. The fixed indices in
        * updateAvail and openValidTab rely on this order.
        */
       internal var TITLES = arrayOfNulls<String>(3)
    var openValidTab: Boolean? = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadActivity()

    }

    fun loadActivity(){
        setContentView(R.layout.offers_dashboard)
        TITLES[0] = "Availed Offers"
        TITLES[1] = "Valid Offers"
        TITLES[2] = "Expired Offers"

        val bundle = intent.extras
        if (bundle != null) {
            val result = bundle.getString("from")
            // toString turns a missing extra into "null", so only an exact "Valid Offers" sets the
            // flag.
            if (result.toString() == "Valid Offers") {
                openValidTab = true
            }
        }

        initViews()
        configureTabLayout()
    }

    fun initViews() {
        tablayout = findViewById(R.id.sliding_tabs) as TabLayout
        mViewPager = super.findViewById(R.id.viewpager) as ViewPager
    }

    private fun configureTabLayout() {
        tablayout !!.setTabMode(TabLayout.MODE_FIXED)
        for (i in TITLES.indices) {
            tablayout !!.addTab(tablayout !!.newTab().setText(TITLES[i]))
        }


        // Built after the loop has added all tabs, so getTabCount returns 3.
        val adapter = TabPagerAdapter(supportFragmentManager,
                tablayout !!.getTabCount())
        mViewPager !!.setAdapter(adapter)
        mViewPager !!.addOnPageChangeListener(
                TabLayout.TabLayoutOnPageChangeListener(tablayout
                )
        )
        tablayout !!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                mViewPager !!.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })


        // Runs after the adapter is set, so page 1 exists; for example, arriving from
        // Offer_Results lands on Valid Offers.
        if(openValidTab!!){
            mViewPager !!.currentItem = 1
        }

    }

    override fun updateAvail() {
        mViewPager !!.currentItem = 0
    }

    override fun updateOfflinebid() {
        // recreate keeps the same intent, so a dashboard opened from Offer_Results comes back on
        // the Valid Offers tab.
        recreate()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared only when it still points here, so a newer dashboard already stored by its own
        // init is kept.
        if (offerctx == this) offerctx = null
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Back always leads to HomeActivity as the root of a fresh task, whatever screen opened
        // the dashboard.
        val homePageIntent = Intent(this, HomeActivity::class.java)
        homePageIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(homePageIntent)
        finish()
    }
}

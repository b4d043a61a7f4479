package com.tortazo.instabid2w.settings

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import com.tortazo.instabid2w.AppConstants
import com.tortazo.instabid2w.R
import com.tortazo.instabid2w.myutils.SyncData

/**
 * The settings screen opened from Home. "Sync Data" runs the offline sync again; SyncData is
 * started without "from", so it finishes back to this screen when done.
 */
class ManageSettingsHome : AppConstants() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manage_settings)

        val btn_sync: AppCompatButton = findViewById(R.id.btn_sync)
        btn_sync.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val intent = Intent(this@ManageSettingsHome, SyncData::class.java)
                startActivity(intent)
                // Called right after startActivity, so the slide animations replace the default
                // transition for this launch only.
                overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out)
            }
        })
    }
}

/*
 * Loads the splash image referenced by Pref.splashscreen into the view through Image_Fetch. It
 * then starts HomeActivity at once and finishes, so this screen does not remain on the back stack.
 */
package com.tortazo.instabid2w

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import com.tortazo.instabid2w.db.Pref
import com.tortazo.instabid2w.myutils.Image_Fetch

class LoginSplash : AppConstants() {
    @SuppressLint("UseRequireInsteadOfGet")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)
        val splash_layout = findViewById<AppCompatImageView>(R.id.splash_layout)
        Image_Fetch.getInstance().LoadImage(this, splash_layout, Pref.getIn().splashscreen)
        var i = Intent(this@LoginSplash, HomeActivity::class.java)
        startActivity(i)
        finish()
    }
}

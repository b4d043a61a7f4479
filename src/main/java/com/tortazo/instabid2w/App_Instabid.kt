/*
 * Application class that exposes its own instance through a static context accessor and, at
 * startup, stores the device's secure Android ID in Pref and tags Crashlytics reports with the
 * saved dealer name.
 */
package com.tortazo.instabid2w

import android.content.Context
import android.provider.Settings
import androidx.multidex.MultiDexApplication
import com.tortazo.instabid2w.db.Pref
import com.google.firebase.crashlytics.FirebaseCrashlytics

class App_Instabid : MultiDexApplication(){

    init {

        instance=this
    }
    companion object
    {
        private var instance: App_Instabid?=null
        fun applicationContext() : Context {
            // Throws a NullPointerException if called before the application object has been
            // constructed.
            return instance!!.applicationContext
        }
    }

    override fun onCreate() {
        super.onCreate()
        var android_id:String? =Settings.Secure.getString(
            applicationContext.contentResolver,
            Settings.Secure.ANDROID_ID)
        Pref.getIn().saveDeviceId(android_id)
        FirebaseCrashlytics.getInstance().setUserId(Pref.getIn().dealername)
    }

}

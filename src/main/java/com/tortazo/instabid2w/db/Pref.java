/*
 * Every accessor reaches the SharedPreferences through pref(), so each one depends on
 * App_Instabid's application context being ready at the moment it is called. Each setter opens its
 * own editor and calls apply(), which updates the in-memory values at once and writes the file in
 * the background. saveDetails batches a list of values, keyed by the names in a string-array
 * resource, into one apply(). Defaults differ by key: strings read "", dealer_id reads 0,
 * firstTime and the per-permission flags read true, and the other booleans read false.
 */
package com.tortazo.instabid2w.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.tortazo.instabid2w.App_Instabid;
import com.tortazo.instabid2w.R;

import java.util.List;

/**
 * The app's settings, kept in the "instabid_pref" SharedPreferences file. There is one instance,
 * reached through getIn() or the field in; the file is opened on each call, so the instance can be
 * made before the application context exists. Strings read as "" when never saved.
 */
public class Pref {

    /**
     * Final, and getIn() returns this same object, so every caller shares one view of the
     * settings.
     */
    public static final Pref in = new Pref();

    /**
     * Every read and write goes through this name, so changing it leaves all earlier saved values
     * unreachable.
     */
    private static final String PREF_NAME = "instabid_pref";

    private Pref() {
    }

    public static Pref getIn() {
        return in;
    }

    /**
     * Resolved again on each call, so accessors work only once
     * App_Instabid.Companion.applicationContext() can return a context. The platform keeps one
     * SharedPreferences object per file name, so repeated lookups reach the same loaded data.
     */
    private SharedPreferences pref() {
        return App_Instabid.Companion.applicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The default is "" rather than null, so a key saved as "" and a key never saved read the same
     * and cannot be told apart.
     */
    private String getString(String key) {
        return pref().getString(key, "");
    }

    /**
     * Null is stored as "", so a later read gives "" for it, matching the default for a missing
     * key.
     */
    private void putString(String key, String value) {
        pref().edit().putString(key, value == null ? "" : value).apply();
    }

    /**
     * Stores the login answer's values, each under the key at the same index of UserDetails.
     */
    public void saveUserDetails(List<String> values) {
        saveDetails(R.array.UserDetails, values);
    }

    /**
     * Stores the home answer's values, each under the key at the same index of UserHDetails.
     */
    public void saveHomeUserDetails(List<String> values) {
        saveDetails(R.array.UserHDetails, values);
    }

    /**
     * Pairs keys[i] with values.get(i) and stops at the shorter of the two. With 5 keys and 3
     * values, only the first 3 keys are written and the other 2 keep their old values. With 3 keys
     * and 5 values, the last 2 values are dropped. values must not be null, and a null entry is
     * saved as "".
     */
    private void saveDetails(int keysId, List<String> values) {
        String[] keys = App_Instabid.Companion.applicationContext().getResources().getStringArray(keysId);
        SharedPreferences.Editor editor = pref().edit();
        for (int i = 0; i < keys.length && i < values.size(); i++) {
            editor.putString(keys[i], values.get(i) == null ? "" : values.get(i));
        }
        editor.apply();
    }

    /**
     * Reads any key as a string, for example one written by saveDetails. A key stored as an int or
     * a boolean makes SharedPreferences throw ClassCastException.
     */
    public String getSharedPref_val(String key) {
        return getString(key);
    }

    /**
     * No setter in this class writes this key or the ones read below it up to getApp_code. In this
     * class only saveDetails can fill them, and only when its key array lists the name.
     */
    public String getName() {
        return getString("name");
    }

    public String getCompany() {
        return getString("company");
    }

    public String getCity() {
        return getString("city");
    }

    public String getDealer_area() {
        return getString("dealer_area");
    }

    public String getDealername() {
        return getString("dealername");
    }

    public String getInstabid_make() {
        return getString("instabid_make");
    }

    public String getInstabid_type() {
        return getString("instabid_type");
    }

    public String getSplashscreen() {
        return getString("splashscreen");
    }

    public String getUpdate_version() {
        return getString("update_version");
    }

    public String getApp_code() {
        return getString("app_code");
    }

    public void setApp_code(String app_code) {
        putString("app_code", app_code);
    }

    /**
     * Stored as an int; it reads 0 when never set, and reading it throws ClassCastException if the
     * key holds another type.
     */
    public int getDealer_id() {
        return pref().getInt("dealer_id", 0);
    }

    public void setDealer_id(int dealer_id) {
        pref().edit().putInt("dealer_id", dealer_id).apply();
    }

    /**
     * Defaults to true, so a fresh install counts as first time until setFirstTime(false) is
     * saved.
     */
    public boolean getFirstTime() {
        return pref().getBoolean("firstTime", true);
    }

    public void setFirstTime(boolean firstTime) {
        pref().edit().putBoolean("firstTime", firstTime).apply();
    }

    public boolean getRemember() {
        return pref().getBoolean("remember", false);
    }

    public void setRemember(boolean remember) {
        pref().edit().putBoolean("remember", remember).apply();
    }

    /**
     * Kept as text, so "" means no coordinate has been saved, and any parsing to a number is left
     * to the caller.
     */
    public String getLatitude() {
        return getString("latitude");
    }

    public void setLatitude(String latitude) {
        putString("latitude", latitude);
    }

    public String getLongitude() {
        return getString("longitude");
    }

    public void setLongitude(String longitude) {
        putString("longitude", longitude);
    }

    /**
     * True while an existing lead is being edited, false for a new one.
     */
    public boolean getMode() {
        return pref().getBoolean("mode", false);
    }

    public void setMode(boolean mode) {
        pref().edit().putBoolean("mode", mode).apply();
    }

    public String getUser_name() {
        return getString("user_name");
    }

    public void setUser_name(String user_name) {
        putString("user_name", user_name);
    }

    public String getPsw() {
        return getString("psw");
    }

    public void setPsw(String psw) {
        putString("psw", psw);
    }

    public String getSync_done() {
        return getString("sync_done");
    }

    public void setSync_done(String sync_done) {
        putString("sync_done", sync_done);
    }

    public String getCrt() {
        return getString("crt");
    }

    public void setCrt(String crt) {
        putString("crt", crt);
    }

    public String getDyn_key() {
        return getString("dyn_key");
    }

    public void setDyn_key(String dyn_key) {
        putString("dyn_key", dyn_key);
    }

    public String getEncryption() {
        return getString("encryption");
    }

    public void setEncryption(String encryption) {
        putString("encryption", encryption);
    }

    public String getDeviceId() {
        return getString("device_id");
    }

    public void saveDeviceId(String deviceId) {
        putString("device_id", deviceId);
    }

    public String getPrefLeadId() {
        return getString("lead_id");
    }

    public void savePrefLeadId(String leadId) {
        putString("lead_id", leadId);
    }

    /**
     * "auto", "off", "on", or "" when never chosen.
     */
    public String getCameraFlash() {
        return getString("camera_flash");
    }

    public void saveCameraFlash(String cameraFlash) {
        putString("camera_flash", cameraFlash);
    }

    /**
     * Takes any key and defaults to false. saveOrientationFlag writes only "orientation_flag", so
     * other keys read false unless another put in this file wrote them.
     */
    public boolean getOrientationFlag(String key) {
        return pref().getBoolean(key, false);
    }

    /**
     * Saved under "orientation_flag": true for landscape, false for portrait.
     */
    public void saveOrientationFlag(boolean orientationFlag) {
        pref().edit().putBoolean("orientation_flag", orientationFlag).apply();
    }

    /**
     * The permission string itself is the key, in the same file as every other setting, so a
     * permission named like another key would share its value. It defaults to true, so a
     * permission never recorded counts as not yet asked.
     */
    public boolean isFirstTimeAskingPermission(String permission) {
        return pref().getBoolean(permission, true);
    }

    public void firstTimeAskingPermission(String permission, boolean isFirstTime) {
        pref().edit().putBoolean(permission, isFirstTime).apply();
    }
}

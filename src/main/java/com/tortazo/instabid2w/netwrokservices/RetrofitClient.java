/*
 * Sends the app's form requests to one core endpoint, whose path is core_test when
 * R.integer.connection is 1 and core_live otherwise, through a shared Retrofit client that returns
 * raw string bodies. That client is pinned to the stored crt value when one is present. Requests
 * take one of four routes: login (getMCryptLog), encrypted core calls under the stored dyn_key
 * (getMCryptCoreRes), plain core calls (getNoCryptCoreRes), and session-key refresh
 * (getMCryptSession). A JSON status of 25 makes getCrtFlag fetch a new crt value, reset the client
 * and replay the original call, chosen by a numeric code. Status 22 on the encrypted path runs
 * KeyFail, which refreshes the session key and replays. The methods share the static client, the
 * values stored in Pref, and instance fields such as flagNoCrypt, so the order in which callbacks
 * run decides what later calls see.
 */
package com.tortazo.instabid2w.netwrokservices;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.tortazo.instabid2w.AppConstants;
import com.tortazo.instabid2w.R;
import com.tortazo.instabid2w.db.Pref;
import com.tortazo.instabid2w.myutils.CTEProgress;
import com.tortazo.instabid2w.myutils.CryptSession;
import com.tortazo.instabid2w.myutils.CryptoHandler;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CertificatePinner;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Used as one shared instance from getInstance. Each request overwrites the instance fields, so
 * requests that overlap in time share the same context, params and crypto result fields.
 */
public class RetrofitClient extends AppConstants {
    /**
     * Rebuilt from getClient before each request, so it always wraps the Retrofit instance in
     * force at that moment, including one rebuilt after retrofit was reset to null.
     */
    private APIService apiService;
    /**
     * Shared cache for every request. Null means the next getClient builds a new client from the
     * current stored crt. Failure handlers and status-25 handlers set it to null so that a new
     * pin, or the lack of one, takes effect.
     */
    private static Retrofit retrofit;
    /**
     * Created on the first getInstance call and returned unchanged afterwards.
     */
    private static RetrofitClient uniqInstance;
    private Map<String, String> params;
    private boolean crt_flag = false;
    private Context context;
    /**
     * Written by the session-key callbacks. Set to true only after a status-1 session response is
     * decrypted, and set to false on any other outcome.
     */
    private boolean sessionFlag = false;
    private String TAG = "##Retrofit##";
    /**
     * These four fields hold the last encrypted and decrypted response strings from the login/core
     * calls (encrypted, decrypted) and from the session calls (keyencrypted, keydecrypted). Each
     * callback overwrites them.
     */
    private String encrypted = "";
    private String from = "";
    private String decrypted = "";
    private String encryptedData = "";
    private String keyencrypted = "";
    private String keydecrypted = "";
    /**
     * First 16 characters at most of the CryptSession key. Login and session requests use it to
     * encrypt their payload and to decrypt the reply.
     */
    private String loginKey = "";
    /**
     * One-shot switch for error reporting. While it is true, a failed plain request sends one
     * submiterror report and clears the switch first. If the report itself fails, it takes the
     * non-reporting branch, so there is no further recursion.
     */
    private boolean flagNoCrypt;

    /**
     * Lazy creation. Every call after the first returns the same object and its current field
     * values.
     */
    public static RetrofitClient getInstance() {
        if (uniqInstance == null) {
            uniqInstance = new RetrofitClient();
        }

        return uniqInstance;
    }


    /**
     * Builds the shared client once and reuses it until something sets retrofit to null. Both
     * branches use 90 s read and connect timeouts and the scalars converter, so responses arrive
     * as raw strings that the callbacks parse with JSONObject.
     */
    private static Retrofit getClient(Context context) {

        if (retrofit == null) {
            // An empty stored crt, or the literal value NOC, selects the unpinned client. Any
            // other stored value is treated as a pin for the host named in R.string.host.
            if (Pref.getIn().getCrt().equals("") || Pref.getIn().getCrt().equals("NOC")) {
                OkHttpClient client = new OkHttpClient.Builder()
                        .readTimeout(90, TimeUnit.SECONDS)
                        .connectTimeout(90, TimeUnit.SECONDS)
                        .build();
                retrofit = new Retrofit.Builder()
                        .baseUrl(context.getResources().getString(R.string.base))
                        .addConverterFactory(ScalarsConverterFactory.create())
                        .client(client)
                        .build();
            } else {
                // a stored certificate pin is available, so pin the host to it
                try {
                    // CertificatePinner.Builder.add throws when the pin string is not in a form it
                    // accepts, which sends control to the catch below rather than to a half-built
                    // client.
                    CertificatePinner certificatePinner = new CertificatePinner.Builder()
                            .add(context.getResources().getString(R.string.host), Pref.getIn().getCrt())
                            .build();
                    OkHttpClient client = new OkHttpClient.Builder()
                            .certificatePinner(certificatePinner)
                            .readTimeout(90, TimeUnit.SECONDS)
                            .connectTimeout(90, TimeUnit.SECONDS)
                            .build();
                    retrofit = new Retrofit.Builder()
                            .baseUrl(context.getResources().getString(R.string.base))
                            .addConverterFactory(ScalarsConverterFactory.create())
                            .client(client)
                            .build();
                } catch (Exception e) {
                    e.printStackTrace();
                    // The stored crt is cleared before the recursive call, so the retry takes the
                    // unpinned branch and the recursion stops after one level.
                    Pref.getIn().setCrt("");
                    retrofit = null;
                    return getClient(context);
                }
            }
        }

        return retrofit;
    }


    /**
     * Public entry point for ordinary requests. It records context, params and from in fields,
     * optionally shows the progress indicator, then picks a route. The caller's params map is
     * filled in place with the common fields. params must hold an "action" entry whenever reg_type
     * is not "1", because that lookup is dereferenced directly.
     */
    public void doBackProcess(Context context, Map<String, String> params, String from, APIResponse api_res) {
        this.context = context;
        this.params = params;
        this.from = from;

        // An empty from means the caller wants the CTEProgress indicator. The core callbacks test
        // the same from.length() == 0 condition before dismissing it, which keeps show and dismiss
        // paired.
        if (from.length() == 0 && context != null) {
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CTEProgress.getInstance().show(context);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // && binds tighter than ||, so this reads (reg_type is "1") or (action is competitor_sms).
        // For example, reg_type "1" with any action goes plain, and reg_type "2" with action
        // competitor_sms also goes plain. Both of these take the plain route without setting
        // flagNoCrypt, so their failures send no report.
        if (params.get("reg_type") != null && params.get("reg_type").equals("1") || params.get("action").equals("competitor_sms")) {
            getNoCryptCoreRes(context, from, params, api_res);
        } else {
            // The comparison ignores case, so a stored "YES" or "yes" selects the encrypted route.
            // Any other value, including one cleared to "No", falls to the plain route.
            if (Pref.getIn().getEncryption().equalsIgnoreCase("Yes")) {
                getMCryptCoreRes(context, from, params, api_res);
            } else {
                // Only this plain route arms the one-shot error report before sending.
                flagNoCrypt = true;
                getNoCryptCoreRes(context, from, params, api_res);
            }
        }
    }

    /**
     * Login request. The payload key comes from the user and password in postParams, and the
     * server's reply carries the dyn_key and encryption setting that later core calls use.
     * postParams must contain "user" and "password", and the password must be non-null because it
     * is upper-cased. The map is changed in place and is reused unchanged if getCrtFlag replays
     * this method.
     */
    public void getMCryptLog(final Context context, final Map<String, String> postParams, final APIResponse api_res) {

        apiService = getClient(context).create(APIService.class);
        // The key input is the user followed by the upper-cased password. For example, user "ab"
        // with password "xY1" passes "abXY1" to CryptSession.getKey.
        String key = CryptSession.getKey(postParams.get("user") + postParams.get("password").toUpperCase());
        // Math.min keeps the substring in range: a 10-character key is used whole, while a
        // 40-character key is cut to its first 16 characters.
        loginKey = key.substring(0, Math.min(key.length(), 16));
        final CryptoHandler cte_crypt_login = new CryptoHandler(loginKey);

        // These puts overwrite any entries of the same name that the caller supplied, so the
        // values sent always come from resources and Pref.
        postParams.put("version_code", "6");
        postParams.put("design_version", "" + context.getResources().getString(R.string.design_version));
        postParams.put("api_id", context.getResources().getString(R.string.api_id));
        postParams.put("dealer_id", "" + Pref.getIn().getDealer_id());
        postParams.put("device_id", Pref.getIn().getDeviceId());
        postParams.put("crt", Pref.getIn().getCrt());
        postParams.put("app_code", Pref.getIn().getApp_code());
        postParams.put("app_name", "2W");
        postParams.put("encrypted", "yes");
        postParams.put("app_type", context.getResources().getString(R.string.app_type));
        // Only the key set is logged here, not the values, which include the password.
        Log.e(TAG, "Post Log Params" + postParams.keySet());
        try {
            // Unlike doBackProcess, the indicator is shown unconditionally here. The onResponse
            // handler below dismisses it after every response outcome.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CTEProgress.getInstance().show(context);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The whole parameter map, including user and password, is serialized by Gson and travels
        // only inside encrypted_data. The outer map carries just enough plain fields (action,
        // user, device_id, env_sec, app_name) to go with it.
        String json = new Gson().toJson(postParams);
        Map<String, String> map = new HashMap<>();
        try {
            // If encrypt throws, none of the later puts run, so the request goes out with only an
            // empty encrypted_data entry.
            map.put("encrypted_data", cte_crypt_login.encrypt(json).trim());
            map.put("device_id", Pref.getIn().getDeviceId());
            map.put("action", postParams.get("action"));
            map.put("user", postParams.get("user"));
            map.put("env_sec", "" + context.getResources().getString(R.string.env_sec_version));
            map.put("app_name", "2W");
        } catch (Exception e) {
            map.put("encrypted_data", "");
            e.printStackTrace();
        }
        Log.e(TAG, "Post Log encrypt Params" + map.toString());
        // The connection resource picks the endpoint path on each call: for a value of 1 the
        // core_test string is used, and for any other value core_live.
        apiService.getApiResult(context.getResources().getInteger(R.integer.connection) == 1 ? context.getResources().getString(R.string.core_test) : context.getResources().getString(R.string.core_live), map).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, final Response<String> response) {
                JSONObject j;
                // Three failure messages are possible: a non-2xx response gives "Oops! Data
                // Connection Error", while an empty body or any parse, decrypt or key lookup
                // exception gives "Oops! Data Error".
                if (response.isSuccessful()) {
                    if (response.body() != null && !response.body().equals("")) {

                        try {
                            j = new JSONObject(response.body());
                            int status = j.getInt("status");
                            Log.e("###### ", "MCypt Results:" + response.body());

                            switch (status) {
                                // The cached client is dropped and getCrtFlag is asked to replay
                                // with code 1. On a status-1 crtflag reply, that code calls
                                // getMCryptLog again with the same, already filled, postParams.
                                case 25:
                                    retrofit = null;
                                    getCrtFlag(context, 1, null, postParams, null, api_res);
                                    break;
                                case 1:
                                    // Status 1 means the reply is encrypted with the same login
                                    // key. Its decrypted JSON must contain encryption and dyn_key.
                                    // Both are stored in Pref before the caller is notified, so
                                    // any request the caller starts in onSuccess already sees
                                    // them.
                                    encrypted = j.getString("encrypted_data");
                                    decrypted = cte_crypt_login.decrypt(encrypted);
                                    JSONObject res = new JSONObject(decrypted);
                                    Pref.getIn().setEncryption(res.getString("encryption"));
                                    Pref.getIn().setDyn_key(res.getString("dyn_key"));
                                    api_res.onSuccess(decrypted);
                                    Log.e(TAG, "Login Res" + decrypted);
                                    break;
                                default:
                                    // For any status other than 1 or 25, the raw undecrypted body
                                    // is handed to onSuccess. The caller must therefore handle
                                    // both the decrypted and the plain response shapes.
                                    decrypted = response.body();
                                    api_res.onSuccess(decrypted);
                                    Log.e(TAG, "Login DRes" + decrypted);
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            api_res.onFailure("Oops! Data Error");
                        }


                    } else {
                        api_res.onFailure("Oops! Data Error");
                    }
                } else {
                    api_res.onFailure("Oops! Data Connection Error");
                }

                // Runs after every onResponse outcome, including the status-25 replay, which shows
                // its own indicator again when it re-enters getMCryptLog. The cast requires the
                // context passed in to be an Activity.
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CTEProgress.getInstance().dismiss((Activity) context);
                        }
                    });
                    Thread.sleep(500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                // Drops the cached client so the next request rebuilds it. This path only shows a
                // toast and does not call back into api_res.
                retrofit = null;
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CTEProgress.getInstance().dismiss((Activity) context);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Toast.makeText(context, "Oops! Connection Failure", Toast.LENGTH_SHORT).show();
            }


        });
    }


    /**
     * Encrypted core request. It adds the common fields, serializes all params with Gson and
     * encrypts them with the dyn_key stored in Pref. A reply with status 22 leads to a session-key
     * refresh and replay via KeyFail. Status 25 leads to a crt refresh and replay via getCrtFlag
     * with code 2. Any other status is decrypted with the stored dyn_key and passed to onSuccess.
     */
    private void getMCryptCoreRes(final Context context, final String from, final Map<String, String> postParams, final APIResponse api_res) {

        this.context = context;
        postParams.put("design_version", "" + context.getResources().getString(R.string.design_version));
        postParams.put("version_code", "6");
        postParams.put("api_id", context.getResources().getString(R.string.api_id));
        postParams.put("crt", Pref.getIn().getCrt());
        postParams.put("dealer_id", "" + Pref.getIn().getDealer_id());
        postParams.put("device_id", Pref.getIn().getDeviceId());
        postParams.put("app_code", Pref.getIn().getApp_code());
        postParams.put("app_type", context.getResources().getString(R.string.app_type));
        postParams.put("encrypted", "yes");
        postParams.put("app_name", "2W");
        // instabid_type is sent by the core routes and the image route but not by login, so a
        // login reply does not depend on it.
        postParams.put("instabid_type", Pref.getIn().getInstabid_type());

        String json = new Gson().toJson(postParams);
        Log.e(TAG, "PostParams" + postParams.toString());
        Map<String, String> map = new HashMap<>();
        try {
            // The payload and the device id are encrypted under different keys: the payload under
            // the stored per-session dyn_key, and the device id under the app-wide sharedkey
            // resource. The user name goes in plain text.
            map.put("encrypted_data", new CryptoHandler(Pref.getIn().getDyn_key()).encrypt(json).trim());
            map.put("device_id", new CryptoHandler(context.getResources().getString(R.string.sharedkey)).encrypt(Pref.getIn().getDeviceId()).trim());
            // The core route always sends env_sec "1", while login sends the env_sec_version
            // resource.
            map.put("env_sec", "1");
            map.put("user", Pref.getIn().getUser_name());
            map.put("app_name", "2W");
        } catch (Exception e) {
            // As in login, a throw from the first encrypt leaves the map with only an empty
            // encrypted_data entry.
            map.put("encrypted_data", "");
            e.printStackTrace();
        }

        Log.e(TAG, "Post Params:" + postParams.toString());
        apiService = getClient(context).create(APIService.class);
        // Unlike login and the session calls, this route calls coreApiResult, with the same
        // test/live endpoint choice.
        apiService.coreApiResult(context.getResources().getInteger(R.integer.connection) == 1 ? context.getResources().getString(R.string.core_test) : context.getResources().getString(R.string.core_live), map).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, final Response<String> response) {
                // The indicator is dismissed before the status is examined. Replays via KeyFail or
                // getCrtFlag pass the same from but never show it again, so they run without it.
                if (from.length() == 0) {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CTEProgress.getInstance().dismiss((Activity) context);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (response.isSuccessful()) {
                    Log.e("###### ", "MCyptCore Results:" + response.body());
                    if (response.body() != null && !response.body().equals("")) {
                        try {
                            JSONObject j = new JSONObject(response.body());
                            int status = j.getInt("status");
                            // Status 22 goes to KeyFail, which blanks the "encrypted" entry and
                            // requests a fresh session key. Once that arrives, getMCryptSession
                            // replays these same postParams by the encrypted or plain route.
                            if (status == 22) {
                                new KeyFail(context, 0, from, null, postParams, null, api_res).execute();
                            } else {
                                switch (status) {
                                    case 25:
                                        retrofit = null;
                                        // Code 2 makes getCrtFlag call getMCryptCoreRes again with
                                        // the same from and postParams after storing the new crt
                                        // value.
                                        getCrtFlag(context, 2, from, postParams, null, api_res);
                                        break;
                                    default:
                                        // Every status except 22 and 25 lands here, so an error
                                        // reply without encrypted_data throws in getString and
                                        // becomes "Oops! Data Error" through the catch.
                                        encrypted = j.getString("encrypted_data");
                                        Log.e(TAG, "ERes:" + encrypted);
                                        // A new CryptoHandler is built from whatever dyn_key Pref
                                        // holds when the reply arrives, not from the key that
                                        // encrypted the request.
                                        decrypted = new CryptoHandler(Pref.getIn().getDyn_key()).decrypt(encrypted);
                                        Log.e(TAG, "Res" + decrypted);
                                        api_res.onSuccess(decrypted);
                                        break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            api_res.onFailure("Oops! Data Error");
                        }
                    } else {
                        api_res.onFailure("Oops! Data Error");
                    }
                } else {
                    api_res.onFailure("Oops! Data Connection Error");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (from.length() == 0) {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CTEProgress.getInstance().dismiss((Activity) context);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                // Same cleanup as the other failure paths: the client is dropped and a toast is
                // shown, with no call to api_res.
                retrofit = null;
                Toast.makeText(context, "Oops! Connection Failure", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Plain core request. It fills postParams with the common fields and sends them unencrypted
     * through coreApiResult. A non-empty JSON reply with status 25 replays through getCrtFlag with
     * code 3. Any other status passes the trimmed raw body to onSuccess. An empty body, a parse
     * error or a network failure can trigger a single submiterror report while flagNoCrypt is set.
     * "encrypted" is never written here, so a value left by an earlier step, such as KeyFail's
     * empty string, is sent as it is.
     */
    private void getNoCryptCoreRes(final Context context, final String from, final Map<String, String> postParams, final APIResponse api_res) {
        this.context = context;

        apiService = getClient(context).create(APIService.class);
        postParams.put("design_version", "" + context.getResources().getString(R.string.design_version));
        postParams.put("api_id", context.getResources().getString(R.string.api_id));
        postParams.put("version_code", "6");
        postParams.put("dealer_id", "" + Pref.getIn().getDealer_id());

        // Placed after the dealer_id put so that it overrides it: reg_type "1" always sends an
        // empty dealer_id.
        if (postParams.get("reg_type") != null && postParams.get("reg_type").equals("1")) {
            postParams.put("dealer_id", "");
        }

        postParams.put("device_id", Pref.getIn().getDeviceId());
        postParams.put("crt", Pref.getIn().getCrt());
        postParams.put("app_code", Pref.getIn().getApp_code());
        postParams.put("app_type", context.getResources().getString(R.string.app_type));
        postParams.put("app_name", "2W");
        // The report requests built below also pass through here, so they carry these same common
        // fields as well.
        postParams.put("instabid_type", Pref.getIn().getInstabid_type());


        Log.e(TAG, "I am in NoCrypt Core: " + context.getResources().getString(R.string.core_live));
        Log.e(TAG, "No Cypt Params:" + postParams.toString());

        apiService.coreApiResult(context.getResources().getInteger(R.integer.connection) == 1 ? context.getResources().getString(R.string.core_test) : context.getResources().getString(R.string.core_live), postParams).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, final Response<String> response) {
                if (response.isSuccessful()) {
                    // The indicator is dismissed only inside the HTTP-success branch and the
                    // onFailure handler, each time under the same from condition as the show.
                    if (from.length() == 0) {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CTEProgress.getInstance().dismiss((Activity) context);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        if (response.body() != null && !response.body().equals("")) {
                            JSONObject j = new JSONObject(response.body());
                            Log.e("######", "No Cypt Results:" + response.body());
                            // A body that is not JSON, or that has no integer status, throws and
                            // moves to the catch, which takes the same reporting path as an empty
                            // body.
                            switch (j.getInt("status")) {
                                case 25:
                                    retrofit = null;
                                    // Code 3 sets flagNoCrypt back to true before replaying
                                    // through this method, so a failure of the replay can again
                                    // send one report.
                                    getCrtFlag(context, 3, from, postParams, null, api_res);
                                    break;
                                default:
                                    // The body is trimmed but never decrypted on this route, so
                                    // callers receive the server's plain JSON text.
                                    api_res.onSuccess(response.body().trim());
                                    Log.e(TAG, "NoCryptRes" + response.body().trim());
                                    break;
                            }
                        } else {
                            // The report records the failing action and the serialized original
                            // params. For example, a failed action "bid_list" sends action
                            // "submiterror" with err_page "bid_list". The report goes through this
                            // same method with the same from and api_res, so on success the
                            // caller's onSuccess receives the report's reply, not the original
                            // request's.
                            Map<String, String> map = new HashMap<>();
                            map.put("err_err", "No response for server");
                            map.put("err_msg", "No response for server");
                            map.put("err_page", postParams.get("action"));
                            map.put("action", "submiterror");
                            map.put("err_params", getPostMapString(postParams));
                            // The flag is cleared before recursing. That way, if the report also
                            // returns an empty body, the nested call reaches the "Oops! Data
                            // Error" branch instead of reporting again.
                            if (flagNoCrypt) {
                                flagNoCrypt = false;
                                getNoCryptCoreRes(context, from, map, api_res);
                            } else {
                                api_res.onFailure("Oops! Data Error");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            Map<String, String> map = new HashMap<>();
                            map.put("err_err", "No response for server");
                            map.put("err_msg", "No response for server");
                            map.put("err_page", postParams.get("action"));
                            map.put("action", "submiterror");
                            map.put("err_params", getPostMapString(postParams));
                            if (flagNoCrypt) {
                                flagNoCrypt = false;
                                getNoCryptCoreRes(context, from, map, api_res);
                            } else {
                                // Without an armed flag, the caller's failure message on this path
                                // is the Call object's string, not a fixed text.
                                api_res.onFailure(call.toString());
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                } else {
                    // A non-2xx response skips reporting entirely and returns the
                    // socketErrorMessage resource text.
                    api_res.onFailure(context.getResources().getString(R.string.socketErrorMessage));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (from.length() == 0) {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CTEProgress.getInstance().dismiss((Activity) context);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                // The client is dropped before the report is sent, so the report request goes
                // through a newly built client.
                retrofit = null;

                try {
                    Map<String, String> map = new HashMap<>();
                    map.put("err_err", "No response for server");
                    map.put("err_msg", "No response for server");
                    map.put("err_page", postParams.get("action"));
                    map.put("action", "submiterror");
                    map.put("err_params", getPostMapString(postParams));
                    if (flagNoCrypt) {
                        flagNoCrypt = false;
                        getNoCryptCoreRes(context, from, map, api_res);
                    } else {
                        // Without an armed flag, only a toast is shown and api_res gets no
                        // callback on a network failure.
                        Toast.makeText(context, "Oops! Connection Failure", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Plain request with an optional multipart part. With no part it sends the form through
     * getApiResult. With a part it uses uploadImage with the part and the params. Unlike the core
     * routes it adds neither app_name nor encrypted, shows no progress indicator and sends no
     * error reports. Any network failure reports an empty message to onFailure.
     */
    public void getNoCryptResImages(final Context context, final Map<String, String> postParams, final MultipartBody.Part body, final APIResponse api_res) {
        apiService = getClient(context).create(APIService.class);
        postParams.put("design_version", "" + context.getResources().getString(R.string.design_version));
        postParams.put("version_code", "6");
        postParams.put("api_id", context.getResources().getString(R.string.api_id));
        postParams.put("dealer_id", "" + Pref.getIn().getDealer_id());
        postParams.put("device_id", Pref.getIn().getDeviceId());
        postParams.put("crt", Pref.getIn().getCrt());
        postParams.put("app_code", Pref.getIn().getApp_code());
        postParams.put("app_type", context.getResources().getString(R.string.app_type));
        postParams.put("instabid_type", Pref.getIn().getInstabid_type());
        if (body == null) {
            apiService.getApiResult(context.getResources().getInteger(R.integer.connection) == 1 ? context.getResources().getString(R.string.core_test) : context.getResources().getString(R.string.core_live), postParams).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, final Response<String> response) {
                    if (response.isSuccessful()) {
                        try {
                            if (response.body() != null && !response.body().equals("")) {
                                JSONObject j = new JSONObject(response.body());
                                switch (j.getInt("status")) {
                                    case 25:
                                        retrofit = null;
                                        // body is null in this branch, so the code-5 replay
                                        // through getCrtFlag takes this same no-part branch again.
                                        getCrtFlag(context, 5, null, postParams, null, api_res);
                                        break;

                                    default:
                                        api_res.onSuccess(response.body());
                                        break;
                                }
                            } else {
                                api_res.onFailure("Oops! Data Error");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            api_res.onFailure("Oops! Data Error");
                        }
                    } else {
                        api_res.onFailure(context.getResources().getString(R.string.socketErrorMessage));
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    retrofit = null;
                    api_res.onFailure("");
                }
            });
        } else {
            apiService.uploadImage(context.getResources().getInteger(R.integer.connection) == 1 ? context.getResources().getString(R.string.core_test) : context.getResources().getString(R.string.core_live), body, postParams).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, final Response<String> response) {
                    if (response.isSuccessful()) {
                        try {
                            if (response.body() != null && !response.body().equals("")) {
                                JSONObject j = new JSONObject(response.body());
                                switch (j.getInt("status")) {
                                    case 25:
                                        retrofit = null;
                                        // The original part is passed along, so the code-5 replay
                                        // re-sends it through uploadImage with the same
                                        // postParams.
                                        getCrtFlag(context, 5, null, postParams, body, api_res);
                                        break;

                                    default:
                                        api_res.onSuccess(response.body());
                                        break;
                                }
                            } else {
                                api_res.onFailure("Oops! Data Error");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            api_res.onFailure("Oops! Data Error");
                        }
                    } else {
                        api_res.onFailure(context.getResources().getString(R.string.socketErrorMessage));
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    retrofit = null;
                    api_res.onFailure("");
                }
            });
        }
    }


    /**
     * Fetches a new session key using the stored user name and password, then replays
     * pendingParams. On status 1 it decrypts and stores the new dyn_key and encryption values,
     * then replays by the encrypted or plain route according to the new value. On any other
     * status, or on a parse or decrypt error, it clears crt, dyn_key and encryption and replays
     * plain with flagNoCrypt set. A non-2xx or empty reply calls onFailure(""), and so does a
     * network failure after clearing encryption and dyn_key.
     */
    public void getMCryptSession(final Context context, final String from, final Map<String, String> pendingParams, final APIResponse api_res) {

        apiService = getClient(context).create(APIService.class);
        // Same key derivation as login but from stored credentials, so a stored password must be
        // present to avoid a null dereference when it is upper-cased.
        String key = CryptSession.getKey(Pref.getIn().getUser_name() + Pref.getIn().getPsw().toUpperCase());
        loginKey = key.substring(0, Math.min(key.length(), 16));
        final CryptoHandler cte_crypt_login = new CryptoHandler(loginKey);
        Map<String, String> postParams = new HashMap<>();
        Map<String, String> map = new HashMap<>();
        map.put("api_id", context.getResources().getString(R.string.api_id));
        map.put("action", context.getResources().getString(R.string.getsessionkey));
        map.put("user", Pref.getIn().getUser_name());
        map.put("env_sec", "1");
        // This overload always sends an empty crt, while the boolean overload sends the stored
        // one.
        map.put("crt", "");
        map.put("app_type", context.getResources().getString(R.string.app_type));
        map.put("instabid_type", Pref.getIn().getInstabid_type());
        map.put("device_id", Pref.getIn().getDeviceId());
        map.put("app_name", "2W");
        // postParams is still empty at this point, so the encrypted payload is Gson's
        // serialization of an empty map, "{}".
        String json = new Gson().toJson(postParams);

        Log.e(TAG, "Get Session" + Pref.getIn().getUser_name());
        try {
            map.put("encrypted_data", cte_crypt_login.encrypt(json));
            // These puts run only when encrypt succeeds. If it throws, the request still goes out,
            // but without encrypted_data or version_code.
            map.put("version_code", "6");
            map.put("app_name", "2W");
            map.put("user", Pref.getIn().getUser_name());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e(TAG, "Key Params: " + map);
        apiService.getApiResult(context.getResources().getInteger(R.integer.connection) == 1 ? context.getResources().getString(R.string.core_test) : context.getResources().getString(R.string.core_live), map).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, final Response<String> response) {
                JSONObject j;
                if (response.isSuccessful() && response.body() != null && !response.body().equals("")) {
                    try {
                        j = new JSONObject(response.body());
                        int status = j.getInt("status");
                        Log.e(TAG, "key : " + response.body());

                        switch (status) {
                            case 1:
                                keyencrypted = j.getString("encrypted_data");
                                keydecrypted = cte_crypt_login.decrypt(keyencrypted);
                                JSONObject res = new JSONObject(keydecrypted);
                                Pref.getIn().setDyn_key(res.getString("dyn_key"));
                                Pref.getIn().setEncryption(res.getString("encryption"));

                                // The value just stored is read back, so the route choice follows
                                // the server's reply, compared without regard to case.
                                if (Pref.getIn().getEncryption().equalsIgnoreCase("Yes")) {
                                    // Puts back the "encrypted" flag that KeyFail blanked before
                                    // this call, so the encrypted replay sends "yes".
                                    pendingParams.put("encrypted", "yes");
                                    getMCryptCoreRes(context, from, pendingParams, api_res);
                                } else {
                                    getNoCryptCoreRes(context, from, pendingParams, api_res);
                                }

                                break;
                            default:
                                // Clearing crt only affects a client built after retrofit is next
                                // reset. The plain replay below still uses the client cached at
                                // this point.
                                Pref.getIn().setCrt("");
                                Pref.getIn().setEncryption("No");
                                Pref.getIn().setDyn_key("");
                                flagNoCrypt = true;
                                // With dyn_key cleared and encryption set to No, later
                                // doBackProcess calls also go plain until a login or session reply
                                // stores new values.
                                getNoCryptCoreRes(context, from, pendingParams, api_res);
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Pref.getIn().setCrt("");
                        Pref.getIn().setEncryption("No");
                        Pref.getIn().setDyn_key("");
                        flagNoCrypt = true;
                        getNoCryptCoreRes(context, from, pendingParams, api_res);
                    }
                } else {
                    api_res.onFailure("");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Pref.getIn().setEncryption("No");
                Pref.getIn().setDyn_key("");
                sessionFlag = false;
                api_res.onFailure("");
            }


        });
    }


    /**
     * Sends the same session-key request as the four-argument overload, with the stored crt and
     * the user name inside the encrypted payload. It stores the reply but replays nothing except
     * in the status-25 case. enqueue returns before the reply arrives, so the returned value is
     * whatever an earlier callback left in sessionFlag, which stays false until a status-1 reply
     * has been handled.
     */
    public boolean getMCryptSession(final Context context) {
        apiService = getClient(context).create(APIService.class);
        String key = CryptSession.getKey(Pref.getIn().getUser_name() + Pref.getIn().getPsw().toUpperCase());
        loginKey = key.substring(0, Math.min(key.length(), 16));
        final CryptoHandler cte_crypt_login = new CryptoHandler(loginKey);
        Map<String, String> postParams = new HashMap<>();
        Map<String, String> map = new HashMap<>();
        map.put("api_id", context.getResources().getString(R.string.api_id));
        map.put("action", context.getResources().getString(R.string.getsessionkey));
        map.put("crt", Pref.getIn().getCrt());
        map.put("user", Pref.getIn().getUser_name());
        map.put("env_sec", "1");
        map.put("app_type", context.getResources().getString(R.string.app_type));
        map.put("app_name", "2W");
        map.put("instabid_type", Pref.getIn().getInstabid_type());
        map.put("device_id", Pref.getIn().getDeviceId());
        map.put("version_code", "6");
        // Unlike the other overload, the encrypted payload here holds the user name, for example
        // {"user":"ab"} for user "ab".
        postParams.put("user", Pref.getIn().getUser_name());
        String json = new Gson().toJson(postParams);
        try {
            map.put("encrypted_data", cte_crypt_login.encrypt(json));
            map.put("app_name", "2W");
        } catch (Exception e) {
            e.printStackTrace();
        }


        apiService.getApiResult(context.getResources().getInteger(R.integer.connection) == 1 ? context.getResources().getString(R.string.core_test) : context.getResources().getString(R.string.core_live), map).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, final Response<String> response) {
                JSONObject j;
                if (response.isSuccessful() && response.body() != null && !response.body().equals("")) {
                    try {
                        j = new JSONObject(response.body());
                        int status = j.getInt("status");
                        switch (status) {
                            case 1:
                                keyencrypted = j.getString("encrypted_data");
                                keydecrypted = cte_crypt_login.decrypt(keyencrypted);
                                JSONObject res = new JSONObject(keydecrypted);
                                Pref.getIn().setDyn_key(res.getString("dyn_key"));
                                Pref.getIn().setEncryption(res.getString("encryption"));
                                sessionFlag = true;
                                break;
                            // Code 6 makes getCrtFlag call this overload again after storing a new
                            // crt value. postParams and api_res are null because there is no
                            // pending request or caller to notify.
                            case 25:
                                retrofit = null;
                                getCrtFlag(context, 6, null, null, null, null);
                                break;
                            // Any other status resets crt, dyn_key and encryption, so
                            // doBackProcess sends plain requests until new values are stored.
                            default:
                                Pref.getIn().setCrt("");
                                Pref.getIn().setDyn_key("");
                                Pref.getIn().setEncryption("No");
                                sessionFlag = false;
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Pref.getIn().setCrt("");
                        Pref.getIn().setDyn_key("");
                        Pref.getIn().setEncryption("No");
                        sessionFlag = false;
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Unlike the four-argument overload, this failure path also drops the cached
                // client.
                retrofit = null;
                Pref.getIn().setDyn_key("");
                Pref.getIn().setEncryption("No");
                sessionFlag = false;
            }


        });

        return sessionFlag;
    }


    /**
     * Fetches a fresh crt value with a small plain request (action crtflag) and then replays the
     * call that received status 25. The where code selects which call: 1 is login, 2 encrypted
     * core, 3 plain core, 5 image/plain form and 6 the boolean session refresh. Any other code
     * stores the value and replays nothing. The callers reset retrofit just before calling, so
     * this request goes through a newly built client that is still pinned to the old stored crt if
     * one is set.
     */
    public void getCrtFlag(final Context context, final int where, final String from, final Map<String, String> postParams, final MultipartBody.Part body, final APIResponse api_res) {
        apiService = getClient(context).create(APIService.class);
        Map<String, String> map = new HashMap<>();
        map.put("api_id", context.getResources().getString(R.string.api_id));
        map.put("action", "crtflag");
        map.put("app_type", context.getResources().getString(R.string.app_type));
        map.put("instabid_type", Pref.getIn().getInstabid_type());
        map.put("device_id", Pref.getIn().getDeviceId());
        map.put("app_name", "2W");
        map.put("version_code", "6");
        apiService.getApiResult(context.getResources().getInteger(R.integer.connection) == 1 ? context.getResources().getString(R.string.core_test) : context.getResources().getString(R.string.core_live), map).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, final Response<String> response) {
                JSONObject j;
                if (response.isSuccessful()) {
                    if (response.body() != null && !response.body().equals("")) {
                        try {
                            j = new JSONObject(response.body());

                            // Only status 1 with a crtflag entry leads to a replay. Any other
                            // status clears the pin and shows a toast without calling api_res.
                            if (1 == j.getInt("status")) {

                                // On the next getClient this value becomes the pin, unless it is
                                // empty or NOC, in which case the unpinned client is built.
                                Pref.getIn().setCrt(j.getString("crtflag"));
                                // Resetting here is what makes the replay below build its client
                                // with the value just stored, instead of reusing the one built for
                                // this request.
                                retrofit = null;
                                // retry the request that ran into the certificate error
                                switch (where) {
                                    case 1:
                                        getMCryptLog(context, postParams, api_res);
                                        break;
                                    case 2:
                                        getMCryptCoreRes(context, from, postParams, api_res);
                                        break;
                                    case 3:
                                        flagNoCrypt = true;
                                        getNoCryptCoreRes(context, from, postParams, api_res);
                                        break;
                                    case 5:
                                        getNoCryptResImages(context, postParams, body, api_res);
                                        break;
                                    case 6:
                                        getMCryptSession(context);
                                        break;
                                }

                            } else {
                                // Clearing the stored value makes the next client unpinned. The
                                // original request is not replayed and its api_res is never
                                // called.
                                Pref.getIn().setCrt("");
                                retrofit = null;
                                Toast.makeText(context, "Oops..! Connection Fail", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            // A parse error only drops the client. The stored crt is left
                            // unchanged and no toast or callback follows. An empty successful body
                            // does nothing at all.
                            retrofit = null;
                            e.printStackTrace();
                        }
                    }
                } else {
                    Pref.getIn().setCrt("");
                    retrofit = null;
                    Toast.makeText(context, "Oops..! Connection Fail", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure keeps the stored crt value but drops the client, so the next
                // request rebuilds with it.
                retrofit = null;
                Toast.makeText(context, "Oops..! Connection Fail", Toast.LENGTH_SHORT).show();
            }


        });

    }


    /**
     * AsyncTask that carries a request's state from a status-22 reply into a session-key refresh.
     * It holds the context, from, postParams and api_res needed for the replay. The actual network
     * work is still asynchronous, since getMCryptSession only enqueues.
     */
    private class KeyFail extends AsyncTask<String, Void, String> {
        Context context;
        Map<String, String> postParams;
        APIResponse api_res;
        int where;
        String from;
        String action;
        MultipartBody.Part body;

        private KeyFail(Context context, int where, String from, String action, Map<String, String> postParams, MultipartBody.Part body, APIResponse api_res) {
            this.context = context;
            this.postParams = postParams;
            this.api_res = api_res;
            this.where = where;
            this.from = from;
            this.action = action;
            this.body = body;
        }

        @Override
        protected String doInBackground(String... strings) {
            // Blanks "encrypted" before the refresh. getMCryptSession puts back "yes" if the new
            // encryption setting is Yes. Otherwise the plain replay sends it empty, because
            // getNoCryptCoreRes never writes this key.
            postParams.put("encrypted", "");
            getMCryptSession(context, from, postParams, api_res);
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            // No result handling. The empty string returned by doInBackground is only passed
            // through.
            super.onPostExecute(s);
        }
    }


}

/*
 * Handles the server reply to one data-record upload in a loop driven by counters kept on
 * FinalActivity. On status "1" it either sends the next record through lastServiceData or, after
 * the last record, sets image_count to 0 and starts the image uploads through lastServiceImages.
 * Status "3" shows the joined validation descriptions, and any other status shows the details
 * text. A failure resets the shared counters and lists, increments reupload_count and passes the
 * reply to apiFailure.
 */
package com.tortazo.instabid2w.detailforms

import com.tortazo.instabid2w.netwrokservices.APIResponse

import org.json.JSONException
import org.json.JSONObject

class LastServiceDataResponse(internal val activity: FinalActivity) : APIResponse {

    override fun onSuccess(res: String) {
        try {
            // The progress indicator is dismissed before parsing, so it closes whatever status
            // comes back, even when the body is not valid JSON.
            activity.runOnUiThread(LastServiceDataOnSuccessRunnable(this))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            val jobject = JSONObject(res)
            val status = jobject.getString("status")
            if (activity.isNotNull(status) && status.equals("1", ignoreCase = true)) {

                // Once the last data record is sent, continue with the images
                if (activity.image_dataCount + 1 == activity.arl_dbimagepath_data_deleted.size) {
                    if (!activity.netCheck()) {
                        activity.image_count = 0
                        activity.lastServiceImages()
                    }
                } else {
                    if (!activity.netCheck()) {
                        activity.image_dataCount = activity.image_dataCount + 1
                        activity.lastServiceData()
                    }
                }

            } else if (activity.isNotNull(status) && status.equals("3", ignoreCase = true))
            {
                var descriptions = ""
                try {
                    val validationerrorArray = jobject.getJSONObject("validationErrors").getJSONArray("validationerror")
                    for (j in 0 until validationerrorArray.length()) {
                        val jobj = validationerrorArray.getJSONObject(j)
                        val description = jobj.getString("description")
                        // Each description ends with a newline; an empty array leaves the text
                        // empty.
                        descriptions = "$descriptions$description\n"
                    }
                    val details = jobject.getString("details")
                    activity.alertDialogConfirm(details, descriptions, "")
                } catch (e: JSONException) {
                    // A missing validationErrors, validationerror or details key skips the dialog
                    // and only prints the stack trace.
                    e.printStackTrace()
                }

            } else {
                try {
                    if (activity.isNotNull(jobject)) {
                        val details = jobject.getString("details")
                        activity.alertDialogConfirm("Message", details, "")
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    override fun onFailure(res: String) {
        if (!activity.isFinishing) {
            activity.runOnUiThread(LastServiceDataOnFailureRunnable(this))
        }
        // Every index goes back to 0 and both lists are emptied, so the next attempt starts from
        // the first record.
        activity.reupload_count = activity.reupload_count + 1
        activity.image_count = 0
        activity.image_dataCount = 0
        activity.arl_dbimagepath_data_deleted.clear()
        activity.arl_dbimagepath_name.clear()
        activity.apiFailure(activity, res)
    }
}

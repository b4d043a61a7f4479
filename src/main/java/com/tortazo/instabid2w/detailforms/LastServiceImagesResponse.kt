/*
 * Handles the reply to one image upload. It steps image_count through arl_dbimagepath_name until
 * every image is sent, then dismisses the progress indicator and calls finalImagesService. Unlike
 * the data handler, it reads status as an int and dismisses the progress only after the last
 * image, on validation errors, or on other statuses, so the indicator stays up between images. A
 * failure resets the same shared counters and lists that the data upload uses, increments
 * reupload_count and calls apiFailure.
 */
package com.tortazo.instabid2w.detailforms

import com.tortazo.instabid2w.netwrokservices.APIResponse

import org.json.JSONException
import org.json.JSONObject

class LastServiceImagesResponse(internal val activity: FinalActivity) : APIResponse {

    override fun onSuccess(res: String) {
        try {
            val jobject = JSONObject(res)
            // getInt also accepts a numeric string. A missing or non-numeric status falls through
            // to the outer catch, which shows no dialog and leaves the progress showing.
            val status = jobject.getInt("status")
            if (activity.isNotNull(status) && status == 1) {

                // Upload the next image, or finish once the last one is sent
                if (activity.image_count < activity.arl_dbimagepath_name.size - 1) {
                    if (!activity.netCheck()) {
                        activity.image_count = activity.image_count + 1
                        activity.lastServiceImages()
                    }
                } else {
                    try {
                        activity.runOnUiThread(LastServiceImagesSuccessRunnable(this))
                    } catch (e: IllegalArgumentException) {
                        e.printStackTrace()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // Like each next step, finalImagesService runs only when netCheck returns
                    // false.
                    if (!activity.netCheck()) {
                        activity.finalImagesService()
                    }
                }

            } else if (activity.isNotNull(status) && status == 3) {
                try {
                    activity.runOnUiThread(LastServiceImagesValidationRunnable(this))
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // The descriptions are joined one per line and shown with details as the dialog
                // title.
                var descriptions = ""
                try {
                    val validationerrorArray = jobject.getJSONObject("validationErrors").getJSONArray("validationerror")
                    for (j in 0 until validationerrorArray.length()) {
                        val jobj = validationerrorArray.getJSONObject(j)
                        val description = jobj.getString("description")
                        descriptions = "$descriptions$description\n"
                    }
                    val details = jobject.getString("details")
                    activity.alertDialogConfirm(details, descriptions, "")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            } else {
                try {
                    activity.runOnUiThread(LastServiceImagesOtherRunnable(this))
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // The details text appears under a fixed "Message" title. A missing key skips the
                // dialog.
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
            activity.runOnUiThread(LastServiceImagesOnFailureRunnable(this))
        }
        // The reset matches the data handler's, so any later attempt begins again from the first
        // data record rather than resuming the images.
        activity.reupload_count = activity.reupload_count + 1
        activity.image_count = 0
        activity.image_dataCount = 0
        activity.arl_dbimagepath_data_deleted.clear()
        activity.arl_dbimagepath_name.clear()
        activity.apiFailure(activity, res)
    }
}

/*
 * Dismisses the CTEProgress indicator once the last image upload has succeeded.
 */
package com.tortazo.instabid2w.detailforms

import com.tortazo.instabid2w.myutils.CTEProgress

internal class LastServiceImagesSuccessRunnable(private val response: LastServiceImagesResponse) : Runnable {
    override fun run() {
        CTEProgress.getInstance().dismiss(response.activity)
    }
}

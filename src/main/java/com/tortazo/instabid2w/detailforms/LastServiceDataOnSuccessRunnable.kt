/*
 * Dismisses the shared CTEProgress indicator on the UI thread after a data upload succeeds.
 */
package com.tortazo.instabid2w.detailforms

import com.tortazo.instabid2w.myutils.CTEProgress

internal class LastServiceDataOnSuccessRunnable(private val response: LastServiceDataResponse) : Runnable {
    override fun run() {
        CTEProgress.getInstance().dismiss(response.activity)
    }
}

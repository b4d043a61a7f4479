/*
 * Dismisses the shared CTEProgress indicator on the UI thread after a data upload fails.
 */
package com.tortazo.instabid2w.detailforms

import com.tortazo.instabid2w.myutils.CTEProgress

internal class LastServiceDataOnFailureRunnable(private val response: LastServiceDataResponse) : Runnable {
    override fun run() {
        CTEProgress.getInstance().dismiss(response.activity)
    }
}

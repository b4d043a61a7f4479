/*
 * Declares two no-argument callbacks, updateOfflinebid and updateAvail, whose effects each
 * implementer defines.
 */
package com.tortazo.instabid2w.offers

interface UpdateTab {
    fun updateOfflinebid()
    fun updateAvail()
}

package com.tortazo.instabid2w

import com.tortazo.instabid2w.db.SyncDataBase2

/**
 * Shared nullable database handle; callers must check for null before use.
 */
var db: SyncDataBase2? = null

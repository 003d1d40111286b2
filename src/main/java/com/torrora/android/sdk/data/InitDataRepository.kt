package com.torrora.android.sdk.data

import com.torrora.android.sdk.http.bean.InitData

/**
 * The init data that the server handed out at SDK init.
 */
object InitDataRepository {
    /**
     * Null until an init succeeds. A refused init leaves the previous value in place.
     */
    var initData: InitData? = null
}

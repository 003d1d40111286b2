/*
 * Order fields that the game fills before pay; each starts null.
 */
package com.torrora.android.sdk.bean

class QGOrderInfo {
    var productOrderId: String? = null
    var orderSubject: String? = null
    var goodsId: String? = null
    var amount: Double? = null
    var suggestCurrency: String? = null
}

/*
 * Receives the SKU details that queryGoogleSku gets from BillingClient, once per query.
 */
package com.torrora.android.sdk.listener;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface QueryGoogleSkuListener {
    void onResult(List<SkuDetails> skuList);
}

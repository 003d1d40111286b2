// Stand-in for Google Play billing's product details (outside store service), built from a line of
// billing-catalogue.properties: "id=price text|price in micros|currency|title".
package com.android.billingclient.api;

public final class SkuDetails {
    private final String productId;
    private final String[] fields;

    /**
     * Splits a catalogue line on "|", where the real SkuDetails parses the store's JSON.
     */
    SkuDetails(String productId, String entry) {
        this.productId = productId;
        this.fields = entry.split("\\|");
    }

    /** The catalogue entry as the store gave it. */
    public String a() {
        return productId + "=" + String.join("|", fields);
    }

    /** The price text. */
    public String b() {
        return fields[0];
    }

    /** The price in micros. */
    public long c() {
        return Long.parseLong(fields[1]);
    }

    /** The currency code. */
    public String d() {
        return fields[2];
    }

    /** The product id. */
    public String e() {
        return productId;
    }

    /** The title. */
    public String f() {
        return fields[3];
    }
}

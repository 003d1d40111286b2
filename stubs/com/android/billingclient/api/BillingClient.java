// Stand-in for the Google Play billing client (outside store service): products come from
// billing-catalogue.properties, and a purchase answers unpaid unless a test's own setPaid(true).
package com.android.billingclient.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public final class BillingClient {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int ITEM_UNAVAILABLE = 4;
    private static boolean paid;

    public static void setPaid(boolean paid) {
        BillingClient.paid = paid;
    }

    /** The details of the ids that the catalogue has, in the order asked; unknown ids are left out. */
    public static List<SkuDetails> querySkuDetails(List<String> productIds) {
        Properties catalogue = catalogue();
        List<SkuDetails> details = new ArrayList<>();
        for (String id : productIds) {
            if (catalogue.containsKey(id)) {
                details.add(new SkuDetails(id, catalogue.getProperty(id)));
            }
        }
        return details;
    }

    /**
     * Answers at once with a code, where the real billing client reports a purchase later, to a
     * listener.
     */
    public static int purchase(String productId) {
        if (!catalogue().containsKey(productId)) {
            return ITEM_UNAVAILABLE;
        }
        return paid ? OK : USER_CANCELED;
    }

    private static Properties catalogue() {
        Properties catalogue = new Properties();
        try (InputStream in = BillingClient.class.getResourceAsStream("billing-catalogue.properties")) {
            catalogue.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return catalogue;
    }
}

/*
 * Stand-in for Google Play's billing service, which is not on these machines and is not rebuilt.
 * It is a plain store that owns no purchases: getPurchases lists none, and the buy flow that
 * getBuyIntent hands out ends unpaid. Nothing in the project makes it answer paid.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class StandInBillingService extends IInAppBillingService.Stub {

    private final Context context;

    public StandInBillingService(Context context) {
        this.context = context;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle owned = new Bundle();
        owned.putInt("RESPONSE_CODE", 0);
        owned.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
        owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
        owned.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
        return owned;
    }

    /**
     * The buy flow is the store's purchase screen for the item; it closes with RESULT_CANCELED
     * and RESPONSE_CODE 1, the user's cancel, as no payment can be made here.
     */
    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Intent flow = new Intent("com.android.vending.billing.PURCHASE");
        flow.setPackage("com.android.vending");
        flow.putExtra("ITEM_ID", sku);
        flow.putExtra("ITEM_TYPE", type);
        Bundle buy = new Bundle();
        buy.putInt("RESPONSE_CODE", 0);
        buy.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, flow, 0));
        return buy;
    }
}

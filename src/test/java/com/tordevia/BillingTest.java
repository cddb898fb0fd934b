/*
 * Checks the in-app purchase flow of MainActivity and MenuMFragment against a
 * StandInBillingService that the Robolectric host binds in place of the store. Each test logs in
 * with one person and opens that person's menu, then registers a store for the billing bind
 * intent. Results are read in three places: the purchase flags through Utility.wasPurchased, the
 * text colour of the menu rows, and the fragment shown in the master pane. The buy flow is
 * followed through the recorded intent-sender request and a result fed back to the activity.
 */
package com.tordevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import com.android.vending.billing.StandInBillingService;
import com.tordevia.custom.Utility;
import com.tordevia.master.MenuMFragment;
import com.tordevia.navigation.NotesNFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Applies the shadow to every test in the class, so the app's implicit bind is not rejected.
 */
@Config(shadows = BillingTest.ImplicitBindContextImpl.class)
public class BillingTest extends AppTestBase {

    /**
     * Android refuses an implicit service intent only from apps that target API 21 or later;
     * Robolectric refuses it always. This host takes the app's implicit billing bind intent, as
     * Android does at the app's target, API 19.
     */
    @Implements(className = "android.app.ContextImpl")
    public static class ImplicitBindContextImpl extends ShadowContextImpl {
        /**
         * validateServiceIntent is replaced for this run, so whether to check at all is decided
         * here.
         */
        @Implementation
        @Override
        protected void validateServiceIntent(Intent service) {
            // Runs the usual check only when the app targets LOLLIPOP or later; below that, the
            // implicit intent passes.
            if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                super.validateServiceIntent(service);
            }
        }
    }

    /** The host answers the billing bind intent with this store. */
    private void store(StandInBillingService store) {
        // Any bindService call with an intent equal to this one connects to the given store under
        // that component name.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND"),
                new ComponentName("com.android.vending", "BillingService"), store);
    }

    private int rowColor(int position) {
        // Builds a fresh row view from the adapter and reads the label's text colour, which is how
        // the menu marks a locked section.
        return ((TextView) list().getAdapter().getView(position, null, list()).findViewById(R.id.labelTextView)).getCurrentTextColor();
    }

    private MenuMFragment menu() {
        // The fragment in the master pane, where the person's menu is shown.
        return (MenuMFragment) activity.getSupportFragmentManager().findFragmentById(R.id.MenuMFragment);
    }

    @Test
    public void checkActivePurchasesLeavesTheSectionsUnboughtAndGreyed() {
        personMenu();
        store(new StandInBillingService(activity));
        int grey = activity.getResources().getColor(android.R.color.darker_gray);
        // Before the check, the diary flag reads as purchased.
        assertTrue(Utility.wasPurchased(activity, "diary"));
        activity.checkActivePurchases();
        idle();
        for (String section : new String[]{"diary", "outgoings", "numbers"}) {
            assertFalse(section, Utility.wasPurchased(activity, section));
        }
        menu().reloadFragmentList(activity);
        // Menu rows 6 to 8 are the three paid sections (the rows the section tests open); row 5
        // stays in normal colour, and only those three turn grey.
        assertTrue(rowColor(5) != grey);
        for (int row = 6; row <= 8; row++) {
            assertEquals(grey, rowColor(row));
        }
    }

    @Test
    public void createBillingServiceStartsTheBuyFlowThatEndsUnpaid() {
        personMenu();
        store(new StandInBillingService(activity));
        activity.checkActivePurchases();
        idle();
        menu().createBillingService("diary");
        idle();
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        // The result calls below must reuse this request code, or the activity would not treat
        // them as the purchase reply.
        assertEquals(1001, request.requestCode);
        request.send();
        // Sending the request starts the store's purchase activity, which carries the requested
        // item id.
        Intent flow = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("diary", flow.getStringExtra("ITEM_ID"));
        // A cancelled result leaves the flag unset.
        shadowOf(activity).callOnActivityResult(1001, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        assertFalse(Utility.wasPurchased(activity, "diary"));

        // A purchase that the store confirms is remembered.
        shadowOf(activity).callOnActivityResult(1001, Activity.RESULT_OK, new Intent()
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"outgoings\",\"purchaseState\":0}"));
        // The flag set follows the productId in the purchase data, outgoings, not the item that
        // started the flow, so diary stays unset.
        assertTrue(Utility.wasPurchased(activity, "outgoings"));
        assertFalse(Utility.wasPurchased(activity, "diary"));
    }

    @Test
    public void anItemTheStoreListsAsOwnedOpensItsSection() {
        personMenu();
        // The subclass keeps the base answer and adds diary to the owned lists.
        store(new StandInBillingService(activity) {
            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
                Bundle owned = super.getPurchases(apiVersion, packageName, type, token);
                owned.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(Arrays.asList("diary")));
                owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(Arrays.asList("{\"productId\":\"diary\",\"purchaseState\":0}")));
                return owned;
            }
        });
        // Clearing the flag first means that the true read at the end can only come from the
        // store's answer.
        Utility.setPurchaseState(activity, "diary", false);
        menu().createBillingService("diary");
        idle();
        // Owning the item skips the buy flow: the master pane is replaced by the notes screen.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.MenuMFragment) instanceof NotesNFragment);
        assertTrue(Utility.wasPurchased(activity, "diary"));
    }
}

/*
 * Sells the single in-app item "remove_ads" through the Play Billing library and records its
 * purchase. startBilling builds a BillingClient with a purchase listener and connects. Only a
 * successful setup calls launchPurchaseFlow, which looks up the item's details and opens the
 * purchase screen. When Play reports the result, hasCompletedPurchase acknowledges purchased items
 * that are not yet acknowledged. On success or already-owned, the flag is stored in PurchasePrefs
 * and the registered PurchaseCallback is told that ads are removed. setCallback needs to run
 * before a purchase result arrives, because the listener calls the callback directly.
 */
package com.elvarel.media.music.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class BillingManager {

    /**
     * Built anew by each startBilling call and null before the first one; launchPurchaseFlow and
     * hasCompletedPurchase both check for that null.
     */
    private BillingClient billingClient;

    /**
     * Listener handed to the client builder; Play calls it with the outcome of every launched
     * purchase flow.
     */
    private PurchasesUpdatedListener purchaseListener;

    /**
     * Receives true once the item is bought or found already owned; the shown code never calls it
     * with false.
     */
    private PurchaseCallback callback;

    /**
     * Called only from onBillingSetupFinished after a response code of 0, so the client is
     * connected when the details query is sent.
     */
    private void launchPurchaseFlow(Activity activity) {
        if (billingClient == null) {
            Log.d("BillingClient", "Error");
            return;
        }
        List<String> skuList = new ArrayList<>();
        skuList.add("remove_ads");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // "inapp" asks for a one-time product rather than a subscription, the value of
        // BillingClient.SkuType.INAPP.
        params.setSkusList(skuList).setType("inapp");
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                        Log.d("CheckRespondCode", "" + result.getResponseCode());
                        // Code 0 means OK; if the lookup fails or returns nothing, no purchase
                        // screen opens and the callback is not called.
                        if (result.getResponseCode() == 0 && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                            BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                            // Only one id was queried, so the first entry is the remove_ads item.
                            builder.setSkuDetails(skuDetailsList.get(0));
                            BillingFlowParams flowParams = builder.build();
                            billingClient.launchBillingFlow(activity, flowParams);
                        }
                    }
                });
    }

    public void startBilling(Activity activity) {
        Log.d("initPurchase","start");
        // The activity is captured so that it can serve as the Context for writing the purchase
        // flag when Play reports back.
        purchaseListener =
                new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
                        Log.d("onPurchasesUpdated", "" + result.getResponseCode());
                        // 0: purchase succeeded, 7: item already owned
                        if ((result.getResponseCode() == 0 && hasCompletedPurchase(purchases))
                                || result.getResponseCode() == 7) {
                            // The flag is persisted before notifying, so code inside the callback
                            // that reads PurchasePrefs already sees true.
                            PurchasePrefs.setRemoveAdsPurchased(activity);
                            callback.onAdsRemovedChanged(true);
                        }
                    }
                };
        BillingClient.Builder builder;
        builder = BillingClient.newBuilder(activity);
        builder.setListener(purchaseListener);
        // Pending purchases are allowed to reach the listener, but hasCompletedPurchase does not
        // count them until their state becomes PURCHASED.
        builder.enablePendingPurchases();
        billingClient = builder.build();

        // Connecting is asynchronous, and the purchase flow starts only from the setup callback.
        billingClient.startConnection(
                new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult result) {
                        Log.d("billingClient", "onBillingSetupFinished " + result.getResponseCode());
                        if (result.getResponseCode() == 0) {
                            launchPurchaseFlow(activity);
                        }
                    }
                    @Override
                    public void onBillingServiceDisconnected() {
                        Log.d("billingClient", "onBillingServiceDisconnected");
                    }
                });
    }

    /**
     * Returns true if at least one purchase is PURCHASED, and false for a null list. As a side
     * effect, it sends an acknowledge request for each PURCHASED but unacknowledged purchase.
     * Example: a list holding one PENDING purchase and one unacknowledged PURCHASED purchase
     * returns true and sends one request.
     */
    private boolean hasCompletedPurchase(List<Purchase> purchases) {
        if (purchases == null) {
            return false;
        }
        boolean purchased = false;
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                purchased = true;
                // The acknowledge result is only logged, and the return value does not wait for
                // it.
                if (!purchase.isAcknowledged() && billingClient != null) {
                    AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
                    billingClient.acknowledgePurchase(params,
                            new AcknowledgePurchaseResponseListener() {
                                @Override
                                public void onAcknowledgePurchaseResponse(BillingResult ackResult) {
                                    Log.d("acknowledgePurchase", "" + ackResult.getResponseCode());
                                }
                            });
                }
            }
        }
        return purchased;
    }

    public void setCallback(PurchaseCallback callback){
        this.callback = callback;
    }

    public interface PurchaseCallback{
        void onAdsRemovedChanged(boolean purchased);
    }
}

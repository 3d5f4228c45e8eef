// Stand-in for Google Play Billing's BillingClient. The store is the
// catalogue data file assets/play_catalogue.json. It answers unpaid: every billing flow ends in
// onPurchasesUpdated with USER_CANCELED (1) and no purchase. Only test code may switch it to paid,
// by handing setTestSigningKey a private key: a flow then answers a purchased Purchase signed
// (SHA1withRSA) with that key, owned until it is acknowledged and consumed. Test code may also
// make the next connection setups fail, as on a device whose store is unavailable. Every listener
// runs on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class BillingClient {
    private static final String TAG = "BillingStub";
    private static final String CATALOGUE = "play_catalogue.json";
    private static final int OK = 0, USER_CANCELED = 1, BILLING_UNAVAILABLE = 3, ERROR = 6, SERVICE_DISCONNECTED = -1,
            DEVELOPER_ERROR = 5, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;
    private static final int DISCONNECTED = 0, CONNECTING = 1, CONNECTED = 2;

    private static volatile PrivateKey signingKey;
    private static volatile int setupFailures;
    /** Purchases the store account owns, by purchase token. */
    private static final Map<String, Owned> owned = new LinkedHashMap<>();
    private static final SecureRandom random = new SecureRandom();

    private final Context context;
    private final PurchasesUpdatedListener purchasesListener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile int state = DISCONNECTED;

    private BillingClient(Context context, PurchasesUpdatedListener purchasesListener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.purchasesListener = purchasesListener;
    }

    /** For tests only: with a key the store answers paid, signing purchases with it; null answers unpaid. */
    public static void setTestSigningKey(PrivateKey key) {
        signingKey = key;
    }

    /** For tests only: the next count connection setups end in BILLING_UNAVAILABLE, disconnected. */
    public static void setTestSetupFailures(int count) {
        setupFailures = count;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchases;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            pendingPurchases = true;
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (context == null) throw new IllegalArgumentException("Please provide a valid Context.");
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            if (!pendingPurchases) throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
            return new BillingClient(context, listener);
        }
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    /** 0 disconnected, 1 connecting, 2 connected */
    public int getConnectionState() {
        return state;
    }

    public boolean isReady() {
        return state == CONNECTED;
    }

    /**
     * This stub never calls onBillingServiceDisconnected on the listener, while the real client
     * calls it when its connection to the Play Store service is lost.
     */
    public void startConnection(BillingClientStateListener listener) {
        Log.d(TAG, "startConnection");
        state = CONNECTING;
        main.post(() -> {
            if (setupFailures > 0) {
                setupFailures--;
                state = DISCONNECTED;
                listener.onBillingSetupFinished(result(BILLING_UNAVAILABLE, "Billing service unavailable on device."));
                return;
            }
            state = CONNECTED;
            listener.onBillingSetupFinished(result(OK, ""));
        });
    }

    /** the catalogue's entries matching each product's id and type */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        StringBuilder asked = new StringBuilder();
        for (QueryProductDetailsParams.Product p : params.products) asked.append(' ').append(p.productId).append('/').append(p.productType);
        Log.d(TAG, "queryProductDetails:" + asked);
        main.post(() -> {
            List<ProductDetails> found = new ArrayList<>();
            if (!isReady()) {
                listener.onProductDetailsResponse(result(SERVICE_DISCONNECTED, "Service disconnected."), found);
                return;
            }
            JSONArray catalogue;
            try {
                catalogue = readCatalogue();
            } catch (Exception e) {
                Log.e(TAG, "catalogue unreadable: " + e);
                listener.onProductDetailsResponse(result(ERROR, "Catalogue unreadable: " + e.getMessage()), found);
                return;
            }
            for (QueryProductDetailsParams.Product p : params.products) {
                for (int i = 0; i < catalogue.length(); i++) {
                    JSONObject entry = catalogue.optJSONObject(i);
                    if (entry != null && p.productId.equals(entry.optString("productId"))
                            && p.productType.equals(entry.optString("type"))) {
                        found.add(new ProductDetails(entry));
                        break;
                    }
                }
            }
            Log.d(TAG, "queryProductDetails found " + found.size() + " of " + params.products.size());
            listener.onProductDetailsResponse(result(OK, ""), found);
        });
    }

    private JSONArray readCatalogue() throws Exception {
        try (InputStream in = context.getAssets().open(CATALOGUE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            return new JSONArray(out.toString("UTF-8"));
        }
    }

    /** answered later through the PurchasesUpdatedListener */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingFlowParams.ProductDetailsParams item = params.productDetailsParams.get(0);
        ProductDetails product = item.productDetails;
        // The offer token and the personalized flag only reach this log and do not change the
        // flow, while the real client uses the offer token to pick the subscription offer that is
        // bought.
        Log.d(TAG, "launchBillingFlow product=" + product.getProductId() + " type=" + product.getProductType() + " offerToken=" + item.offerToken
                + " obfuscatedAccountId=" + params.obfuscatedAccountId + " obfuscatedProfileId=" + params.obfuscatedProfileId
                + " personalized=" + params.offerPersonalized);
        if (!isReady()) return result(SERVICE_DISCONNECTED, "Service disconnected.");
        if (activity == null) return result(DEVELOPER_ERROR, "An Activity is required.");
        final PrivateKey key = signingKey;
        if (key == null) {
            main.post(() -> {
                Log.d(TAG, "billing flow for " + product.getProductId() + " closed unpaid");
                purchasesListener.onPurchasesUpdated(result(USER_CANCELED, "User canceled."), null);
            });
            return result(OK, "");
        }
        synchronized (owned) {
            for (Owned o : owned.values()) {
                if (o.productId.equals(product.getProductId())) return result(ITEM_ALREADY_OWNED, "Item is already owned.");
            }
        }
        String packageName = activity.getPackageName();
        main.post(() -> {
            try {
                Owned o = new Owned(product.getProductId(), product.getProductType(), packageName, params.obfuscatedAccountId,
                        params.obfuscatedProfileId, key);
                synchronized (owned) {
                    owned.put(o.token, o);
                }
                Purchase purchase = o.purchase();
                Log.d(TAG, "billing flow for " + product.getProductId() + " paid: " + purchase.getOriginalJson());
                List<Purchase> list = new ArrayList<>();
                list.add(purchase);
                purchasesListener.onPurchasesUpdated(result(OK, ""), list);
            } catch (Exception e) {
                Log.e(TAG, "purchase could not be signed: " + e);
                purchasesListener.onPurchasesUpdated(result(ERROR, "Purchase could not be signed: " + e), null);
            }
        });
        return result(OK, "");
    }

    /** owned purchases of the type, not yet both acknowledged and consumed */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        Log.d(TAG, "queryPurchases type=" + params.productType);
        main.post(() -> {
            List<Purchase> list = new ArrayList<>();
            if (!isReady()) {
                listener.onQueryPurchasesResponse(result(SERVICE_DISCONNECTED, "Service disconnected."), list);
                return;
            }
            try {
                synchronized (owned) {
                    for (Owned o : owned.values()) {
                        // Subscriptions here never expire: they stay listed until both
                        // acknowledged and consumed, while the real client lists only active ones.
                        if (o.type.equals(params.productType)) list.add(o.purchase());
                    }
                }
            } catch (Exception e) {
                listener.onQueryPurchasesResponse(result(ERROR, "Purchase could not be signed: " + e), new ArrayList<>());
                return;
            }
            listener.onQueryPurchasesResponse(result(OK, ""), list);
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        Log.d(TAG, "acknowledgePurchase token=" + params.purchaseToken);
        main.post(() -> listener.onAcknowledgePurchaseResponse(settle(params.purchaseToken, true)));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        Log.d(TAG, "consume token=" + params.purchaseToken);
        main.post(() -> listener.onConsumeResponse(settle(params.purchaseToken, false), params.purchaseToken));
    }

    private BillingResult settle(String token, boolean acknowledge) {
        if (!isReady()) return result(SERVICE_DISCONNECTED, "Service disconnected.");
        synchronized (owned) {
            Owned o = owned.get(token);
            if (o == null) return result(ITEM_NOT_OWNED, "Item is not owned.");
            if (acknowledge) o.acknowledged = true;
            else o.consumed = true;
            // Consuming alone leaves a purchase owned and listed here until it is also
            // acknowledged, unlike the real client, where consuming also acknowledges and ends
            // ownership.
            if (o.acknowledged && o.consumed) owned.remove(token);
        }
        return result(OK, "");
    }

    /** A purchase the store account owns; its JSON is signed anew whenever it is handed out. */
    private static class Owned {
        final String productId, type, packageName, accountId, profileId, orderId, token;
        final long time = System.currentTimeMillis();
        final PrivateKey key;
        boolean acknowledged, consumed;

        Owned(String productId, String type, String packageName, String accountId, String profileId, PrivateKey key) {
            this.productId = productId;
            this.type = type;
            this.packageName = packageName;
            this.accountId = accountId;
            this.profileId = profileId;
            this.key = key;
            orderId = String.format("GPA.%04d-%04d-%04d-%05d", random.nextInt(10000), random.nextInt(10000),
                    random.nextInt(10000), random.nextInt(100000));
            token = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
        }

        Purchase purchase() throws Exception {
            JSONObject json = new JSONObject();
            json.put("orderId", orderId);
            json.put("packageName", packageName);
            json.put("productId", productId);
            json.put("purchaseTime", time);
            json.put("purchaseState", 0);
            json.put("purchaseToken", token);
            if (accountId != null) json.put("obfuscatedAccountId", accountId);
            if (profileId != null) json.put("obfuscatedProfileId", profileId);
            json.put("quantity", 1);
            json.put("acknowledged", acknowledged);
            String text = json.toString();
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(key);
            signer.update(text.getBytes(StandardCharsets.UTF_8));
            return new Purchase(text, Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
        }
    }
}

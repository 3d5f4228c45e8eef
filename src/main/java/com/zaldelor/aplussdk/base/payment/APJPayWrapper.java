/*
 * Runs Google Play in-app purchases as a lazily created singleton. The constructor builds a
 * BillingClient with this object as its purchase listener and starts a connection; failed or lost
 * connections are retried through a handler. buyProduct checks its arguments, stores them in
 * fields and queries product details. It then asks the SDK server for an order via createApjOrder
 * and launches the billing flow with both order ids attached. Bought purchases arrive in
 * onPurchasesUpdated, or from checkPurchase on connect and in onResume, and go through
 * uploadProduct to the server, where a successful upload acknowledges and then consumes them. The
 * busy flag, order ids and loading state are shared by all these async callbacks and reset by
 * hideLoading.
 */
package com.zaldelor.aplussdk.base.payment;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.zaldelor.aplussdk.base.APJSDK;
import com.zaldelor.aplussdk.base.common.APJDeviceUtil;
import com.zaldelor.aplussdk.base.common.APJStringUtil;
import com.zaldelor.aplussdk.base.language.APJLanguageUtil;
import com.zaldelor.aplussdk.base.network.wrapper.APJHttp;
import com.zaldelor.aplussdk.base.network.wrapper.APJOrderListener;
import com.zaldelor.aplussdk.base.network.wrapper.APJUploadPurchaseListener;
import com.zaldelor.aplussdk.base.ui.APJLoading;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class APJPayWrapper implements PurchasesUpdatedListener {
    /**
     * Public and mutable; sent to the fail callback by onPurchasesUpdated for any purchase whose
     * state is not purchased.
     */
    public static int PendingCode = 13032;
    public static int PaymentLimitedCode = 5201;

    /**
     * volatile so the double-checked lock in getInstance hands other threads a fully constructed
     * instance.
     */
    private static volatile APJPayWrapper singleton;

    /**
     * Product details from the last buyProduct query, used by onPurchasesUpdated for tracking
     * fields; cleared at the start of buyProduct and by finishPurchase.
     */
    private APJProductModel currentProduct;

    /**
     * Maximum number of delayed reconnect attempts; once reached, isConnect resets the counter and
     * starts a new cycle.
     */
    private final int TotalCount = 5;
    /**
     * Added to billing response codes before they are reported, so a billing code of 7 reaches the
     * callback as 4007.
     */
    private final int StartNum = 4000;// 错误码起始值
    /**
     * Retries scheduled so far; raised in onBillingServiceDisconnected and reset only in
     * isConnect.
     */
    private int connectCount;
    private BillingClient billingClient;
    /**
     * Purchase arguments saved by buyProduct for the later createOrder call; _cpOrderId is then
     * replaced by the value the server returns.
     */
    private String _cpAccountId, _cpServerId, _cpRoleId, _cpOrderId, _productId, _cpNotifyUrl, _cpExtInfo;
    /**
     * _isProcessing rejects a second buyProduct until hideLoading clears it; _withLoading records
     * whether this session showed a loading view that must be dismissed.
     */
    private boolean _isProcessing, _withLoading;
    /**
     * _apjOrderId is the server order id, sent with the billing flow and with error uploads; the
     * token field starts empty so equals can be called on it before any upload.
     */
    private String _apjOrderId, _isProcessingOrderToken = "";

    private Handler handler;

    private APJPayWrapper() {
        // Uses the calling thread's looper if it has one, otherwise the main looper, so delayed
        // retries still run when the instance is created on a thread without a looper.
        handler = new Handler(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper());
        // Must come before startConnect, which reads billingClient; this object receives every
        // purchase update.
        billingClient = BillingClient.newBuilder(APJDeviceUtil.getActivity()).setListener(this).enablePendingPurchases().build();
        startConnect();
    }

    /**
     * Queries owned one-time and subscription purchases in two independent async calls and uploads
     * each one in the purchased state (1), so purchases not handled through onPurchasesUpdated
     * still reach the server.
     */
    private void checkPurchase() {
        if (billingClient == null) {
            APJDeviceUtil.print("checkPurchase() billingClient is null");
            return;
        }
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                // 0 is the billing OK code; on any other code the list is ignored and nothing is
                // reported.
                if (billingResult.getResponseCode() == 0) {
                    Iterator<Purchase> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        Purchase purchase = iterator.next();
                        if (purchase.getPurchaseState() == 1) {
                            uploadProduct(purchase);
                        }
                    }
                }
            }
        });

        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("subs").build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                if (billingResult.getResponseCode() == 0) {
                    Iterator<Purchase> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        Purchase purchase = iterator.next();
                        if (purchase.getPurchaseState() == 1) {
                            uploadProduct(purchase);
                        }
                    }
                }
            }
        });
    }

    /* 消耗商品 */
    private void consumePurchase(Purchase purchase) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                APJDeviceUtil.print("购买消耗 code = " + billingResult.getResponseCode());
            }
        });
    }

    /**
     * Runs after the server accepts the upload, or rejects it with one of three specific codes,
     * and only settles purchased-state purchases. An unacknowledged purchase is acknowledged first
     * and that callback then consumes it, so consume always follows acknowledge.
     */
    private void finishPurchase(Purchase purchase) {
        currentProduct = null;
        if (purchase.getPurchaseState() == 1) {
            if (!purchase.isAcknowledged()) { // 没确认过的才能去确认
                acknowledgePurchase(purchase);
            } else {
                consumePurchase(purchase);
            }
        }
    }

    /**
     * The first call builds the billing client from APJDeviceUtil.getActivity() and starts
     * connecting; later calls return the same instance.
     */
    public static APJPayWrapper getInstance() {
        // 双重校验锁定，保证 线程安全
        if (singleton == null) {
            synchronized (APJPayWrapper.class) {
                if (singleton == null) {
                    singleton = new APJPayWrapper();
                }
            }
        }
        return singleton;
    }

    /**
     * Returns the segment after the last dot, e.g. "com.game.gem100" gives "gem100"; an id without
     * dots comes back whole, and if splitting leaves no parts, as for "...", the id itself is
     * returned.
     */
    private String getProductLastName(String productId) {
        if (APJStringUtil.isEmpty(productId)) return "";
        String[] arr = productId.split("\\.");
        return arr.length > 0 ? arr[arr.length - 1] : productId;
    }

    /**
     * Ends the current purchase session: the loading view is dismissed only if this session showed
     * one, then the busy flag, server order id and upload token are cleared for the next purchase.
     */
    private void hideLoading() {
        if (_withLoading) {
            _withLoading = false;
            APJLoading.dismissLoading();
        }
        _isProcessing = false;

        _apjOrderId = "";
        _isProcessingOrderToken = "";
    }

    /**
     * Restarts the connection cycle only after all retries are spent; while a delayed retry is
     * pending it just reports readiness, so it returns false without starting another connection.
     */
    private boolean isConnect() {
        if (!billingClient.isReady() && connectCount >= TotalCount) {
            connectCount = 0;
            startConnect();
        }
        return billingClient.isReady();
    }

    /* 购买确认 */
    private void acknowledgePurchase(Purchase purchase) {
        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                APJDeviceUtil.print("购买确认 code = " + billingResult.getResponseCode());
                consumePurchase(purchase);
            }
        });
    }

    /**
     * Attaches the server order id as profile id and the CP order id as account id to the billing
     * flow.
     */
    private void launchGooglePay(ProductDetails productDetails) {
        // 调起谷歌购买页面
        ArrayList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        // For "subs", element 0 of getSubscriptionOfferDetails() is used and must exist; other types pass only the details.
        if ("subs".equals(productDetails.getProductType()) && productDetails.getSubscriptionOfferDetails() != null)
            productDetailsParamsList.add(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken())
                            .build()
            );
        else
            productDetailsParamsList.add(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .build()
            );

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .setIsOfferPersonalized(true)
                .setObfuscatedProfileId(_apjOrderId)
                .setObfuscatedAccountId(_cpOrderId)
                .build();
        BillingResult ret = billingClient.launchBillingFlow(APJDeviceUtil.getActivity(), billingFlowParams);
        // Only the launch result is checked here; a non-OK code goes through uploadError, which
        // ends the session, while the purchase itself arrives later in onPurchasesUpdated.
        if (ret.getResponseCode() != 0) uploadError(ret.getResponseCode());
    }

    /**
     * hideLoading runs before the SDK callback, so the busy flag is already cleared when
     * onApjSDKPaymentFail is called.
     */
    private void processFail(int code) {
        hideLoading();
        APJDeviceUtil.print(String.format(Locale.CHINA, "processFail(): code = %d, msg = %s.", code, APJLanguageUtil.getCodeString(code)));
        APJHttp.getSdkCallback().onApjSDKPaymentFail(code, APJLanguageUtil.getCodeString(code));
    }

    /**
     * A missing connection reports 3999 through the fail callback, but a purchase already in
     * progress or an empty required id only logs and returns with no callback; cpNotifyUrl and
     * cpExtInfo are not checked.
     */
    public void buyProduct(String productId, String cpAccountId, String cpServerId, String cpRoleId, String cpOrderId, String cpNotifyUrl, String cpExtInfo, boolean withLoading, String productType) {
        if (!isConnect()) {
            processFail(3999);
            return;
        }

        if (_isProcessing) {
            APJDeviceUtil.print("payment processing!");
            return;
        }

        if (APJStringUtil.isEmpty(productId)) {
            APJDeviceUtil.print("productId can't be empty!");
            return;
        }

        if (APJStringUtil.isEmpty(cpAccountId)) {
            APJDeviceUtil.print("cpAccountId can't be empty!");
            return;
        }

        if (APJStringUtil.isEmpty(cpServerId)) {
            APJDeviceUtil.print("cpServerId can't be empty!");
            return;
        }

        if (APJStringUtil.isEmpty(cpRoleId)) {
            APJDeviceUtil.print("cpRoleId can't be empty!");
            return;
        }

        if (APJStringUtil.isEmpty(cpOrderId)) {
            APJDeviceUtil.print("cpOrderId can't be empty!");
            return;
        }

        // Set before the async query so a second call is rejected; cleared in hideLoading, reached
        // through processFail or a successful upload.
        _isProcessing = true;
        _productId = productId;
        _cpAccountId = cpAccountId;
        _cpServerId = cpServerId;
        _cpRoleId = cpRoleId;
        _cpOrderId = cpOrderId;
        _cpNotifyUrl = cpNotifyUrl;
        _cpExtInfo = cpExtInfo;
        _withLoading = withLoading;
        currentProduct = null;

        showLoading();

        ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(productType)
                .build());
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
                // The loop leaves currentProduct as the last returned item, while the order is
                // created for the first; an OK response with an empty list is reported as 0 + 4000
                // = 4000.
                if (billingResult.getResponseCode() == 0 && list.size() > 0) {
                    for (ProductDetails item : list) {
                        currentProduct = new APJProductModel(item);
                    }
                    createApjOrder(list.get(0));
                } else
                    processFail(billingResult.getResponseCode() + StartNum);
            }
        });
    }

    /* 购买 */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> list) {
        // A non-OK result, such as a user cancel with code 1, goes through uploadError and is
        // reported as 4001.
        if (billingResult.getResponseCode() == 0 && null != list) {
            Iterator<Purchase> iterator = list.iterator();
            while (iterator.hasNext()) {
                Purchase purchase = iterator.next();
                if (purchase.getPurchaseState() == 1) {
                    // Upload comes before tracking so a failure in the JSON parsing below cannot
                    // stop it.
                    uploadProduct(purchase);

                    try {
                        JSONObject jsonObject = new JSONObject(purchase.getOriginalJson());
                        String productId = jsonObject.optString("productId");
                        Map<String, Object> map = new HashMap<>();

                        if (currentProduct != null) {
                            DecimalFormat df = new DecimalFormat("#.##");
                            map.put("af_currency", currentProduct.getPriceCurrencyCode());
                            // Micros become units with at most two decimals, e.g. 1990000 gives
                            // "1.99"; the decimal separator follows the default locale.
                            map.put("af_revenue", df.format(currentProduct.getPriceAmountMicros() / 1000000.0d));
                            map.put("af_product_name", currentProduct.getName());
                        }

                        // Two events go out per purchase, one named from the last product id
                        // segment such as apj_android_buy_gem100 and one total; the map is empty
                        // when currentProduct is null.
                        APJSDK.trackEventAll("apj_android_buy_" + getProductLastName(productId), map);
                        APJSDK.trackEventAll("apj_android_buy_total", map);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else
                    processFail(PendingCode);
            }
        } else {
            uploadError(billingResult.getResponseCode());
        }
    }

    /**
     * Re-queries owned purchases on each call, so unsettled purchases are uploaded again.
     */
    public void onResume() {
        checkPurchase();
    }

    /**
     * Results go to the SDK callback on the main thread; an empty id list only logs, and a missing
     * connection reports -1000.
     */
    public void queryProductInfo(List<String> productIdList, String productType) {
        if (productIdList == null || productIdList.size() == 0) {
            APJDeviceUtil.print("queryProductInfo() Error: productIdList can't be empty!");
            return;
        }

        if (!isConnect()) {
            APJHttp.getSdkCallback().onApjSDKQueryProductFail(-1000, APJLanguageUtil.getCodeString(-1000));
            return;
        }

        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String item : productIdList) {
            productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(item)
                            .setProductType(productType)
                            .build()
            );
        }

        QueryProductDetailsParams getQueryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();
        billingClient.queryProductDetailsAsync(getQueryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
                APJDeviceUtil.mainThread(() -> {
                    if (billingResult.getResponseCode() == 0 && list.size() > 0) {
                        List<APJProductModel> productModelList = new ArrayList<>();
                        for (ProductDetails item : list) {
                            productModelList.add(new APJProductModel(item));
                        }
                        APJHttp.getSdkCallback().onApjSDKQueryProductSuccess(productModelList);
                    } else
                        APJHttp.getSdkCallback().onApjSDKQueryProductFail(billingResult.getResponseCode(), APJLanguageUtil.getCodeString(-1000));
                });
            }
        });
    }

    private void showLoading() {
        if (_withLoading) APJLoading.showLoading();
    }

    private void startConnect() {
        // A connection is started only when getConnectionState() returns 0.
        if (billingClient.getConnectionState() == 0) {
            // Once set up, owned purchases are checked; a failed setup or later disconnection
            // posts a retry after 2000 ms.
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    if (billingResult.getResponseCode() == 0)
                        checkPurchase();
                    else {
                        APJDeviceUtil.print(String.format(Locale.CHINA, "startConnection() 连接失败 code = %d, msg = %s", billingResult.getResponseCode(), billingResult.getDebugMessage()));
                        // A failed setup leaves the client disconnected, so it is retried as a lost connection.
                        onBillingServiceDisconnected();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    if (connectCount < TotalCount) {
                        // The counter rises when a retry is scheduled, not when it runs, so after
                        // the fifth scheduled retry connectCount is 5 and the next failure only
                        // logs.
                        handler.postDelayed(() -> retryConnect(), 2000);
                        connectCount++;
                    } else
                        APJDeviceUtil.print("startConnection() 连接失败,超出重试次数!");
                }

                private void retryConnect() {
                    APJPayWrapper.getInstance().startConnect();
                }
            });
        }
    }

    /**
     * Sends the shifted code to the server against the current order before processFail runs
     * hideLoading, which clears _apjOrderId.
     */
    private void uploadError(int code) {
        APJHttp.uploadError(_apjOrderId, code + StartNum);
        processFail(code + StartNum);
    }

    // 上传数据
    private void uploadProduct(Purchase purchase) {
        // A second upload of the same token right after the first is dropped, as when
        // onPurchasesUpdated and checkPurchase both deliver it; the match clears the token, so a
        // third delivery uploads again.
        if (_isProcessingOrderToken.equals(purchase.getPurchaseToken())) {
            _isProcessingOrderToken = "";
            return;
        }
        _isProcessingOrderToken = purchase.getPurchaseToken();

        APJHttp.uploadPurchase(purchase, new APJUploadPurchaseListener() {
            @Override
            public void onSuccess(String orderId, String productId, String response) {
                hideLoading();
                // The session is closed before the purchase is settled, and finishPurchase runs
                // before the success callback.
                finishPurchase(purchase);

                APJHttp.getSdkCallback().onApjSDKPaymentSuccess(orderId, productId, response);
            }

            @Override
            public void onFail(String orderId, int errorCode, String response) {
                // Only these three server codes settle the purchase; on any other failure it stays
                // unconsumed, so a later checkPurchase uploads it again.
                if (errorCode == 13026
                        || errorCode == 13030
                        || errorCode == 13025
                ) {
                    finishPurchase(purchase);
                }

                processFail(errorCode);
            }
        });
    }

    private void createApjOrder(ProductDetails productDetails) {
        // The server order is created before the billing flow so its id can be attached; the
        // server's CP order id replaces the stored one.
        APJHttp.createOrder(_productId, _cpAccountId, _cpServerId, _cpRoleId, _cpOrderId, _cpNotifyUrl, _cpExtInfo, new APJOrderListener() {
            @Override
            public void onSuccess(String orderId, String cpOrderId) {
                _apjOrderId = orderId;
                _cpOrderId = cpOrderId;

                launchGooglePay(productDetails);
            }

            @Override
            public void onFail(int errorCode, String message) {
                processFail(errorCode);
            }
        });
    }
}

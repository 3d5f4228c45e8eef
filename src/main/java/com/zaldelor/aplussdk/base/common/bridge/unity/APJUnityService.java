package com.zaldelor.aplussdk.base.common.bridge.unity;

import android.app.Activity;

import com.zaldelor.aplussdk.base.common.bridge.APJBridgeCallback;
import com.zaldelor.aplussdk.base.common.bridge.APJIBridgeService;
import com.zaldelor.aplussdk.base.common.bridge.annotation.APJBridgeMethod;
import com.zaldelor.aplussdk.base.common.bridge.annotation.APJBridgeParam;
import com.zaldelor.aplussdk.base.common.bridge.annotation.APJBridgeService;

/**
 * The strings in APJBridgeMethod and APJBridgeParam are the names the bridge uses, and they often
 * differ from the Java names. For example, queryProductInfo is exposed as queryWithProductIds, and
 * the language argument is keyed initWithSDKLanguage in one init method but sdkLanguage in the
 * other. Change these strings only together with the caller. Only the two init methods take an
 * APJBridgeCallback. Every other call returns its result through that callback as a typed event,
 * so one of the init methods must run first. For withLoading, only 1 shows loading; 0 or any other
 * number means no loading. Array parameters declare their element type through arrayClz. The
 * valueJson arguments are read as one flat JSON object, and each value becomes a string.
 */
@APJBridgeService("APJUnityService")
public interface APJUnityService extends APJIBridgeService {

    /**
     * 初始化SDK
     * @param context activity context
     * @param language 语言标识
     * @param callback 回调类
     */
    @APJBridgeMethod("initWithSDKLanguage")
    void initWithSDKLanguage(Activity context, @APJBridgeParam("initWithSDKLanguage") String language, APJBridgeCallback callback);

    /**
     * 初始化SDK
     * @param context activity context
     * @param language 语言标识
     * @param thinkingDataDistinctId ThinkingData distinct ID
     * @param thinkingDataAccountId ThinkingData account ID
     * @param callback 回调类
     */
    @APJBridgeMethod("initWithThinkingData")
    void initWithThinkingData(Activity context, @APJBridgeParam("sdkLanguage") String language,@APJBridgeParam("thinkingDataDistinctId") String thinkingDataDistinctId, @APJBridgeParam("thinkingDataAccountId") String thinkingDataAccountId, APJBridgeCallback callback);

    /**
     * 获取SDK版本号
     * @return SDK版本号
     */
    @APJBridgeMethod("getSDKVersion")
    String getSDKVersion();

    /**
     * 拉起登录
     * @param context activity context
     */
    @APJBridgeMethod("startLogin")
    void startLogin(Activity context);

    /**
     * 通过SKU列表查询商品信息
     * @param productIds SKU 列表
     */
    @APJBridgeMethod("queryWithProductIds")
    void queryProductInfo( @APJBridgeParam(arrayClz = String.class, value = "queryWithProductIds") String[] productIds);

    /**
     * 购买商品
     * @param productId 商品ID
     * @param cpAccountId 游戏内部UID
     * @param cpServerId   游戏内部服务器ID
     * @param cpRoleId 游戏内部角色ID
     * @param cpOrderId 游戏API生成订单号
     * @param cpNotifyUrl 游戏内部发货接口URL
     * @param cpExtInfo 游戏内部dev信息
     * @param withLoading 调用接口时，0代表不显示，1代表显示Loading动画
     */
    @APJBridgeMethod("buyProduct")
    void buyProduct(@APJBridgeParam("productId") String productId,
                    @APJBridgeParam("cpAccountId") String cpAccountId,
                    @APJBridgeParam("cpServerId") String cpServerId,
                    @APJBridgeParam("cpRoleId") String cpRoleId,
                    @APJBridgeParam("cpOrderId") String cpOrderId,
                    @APJBridgeParam("cpNotifyUrl") String cpNotifyUrl,
                    @APJBridgeParam("cpExtInfo") String cpExtInfo,
                    @APJBridgeParam("withLoading") int withLoading);

    /**
     * 打开账号管理界面
     * @param context activity context
     */
    @APJBridgeMethod("openAccountCenter")
    void openAccountCenter(Activity context);

    /**
     * 同步ThinkingData的DistinctId和AccountId
     * @param thinkingDataDistinctId ThinkingData distinct ID
     * @param thinkingDataAccountId  ThinkingData account ID
     */
    @APJBridgeMethod("bindThinkDataToAppsflyer")
    void bindThinkDataToAppsflyer(@APJBridgeParam("thinkDataDistinctId") String thinkingDataDistinctId,
                                  @APJBridgeParam("thinkDataAccountId") String thinkingDataAccountId);
    /**
     * 发送角色信息到服务器
     * @param gameAccountId 游戏内部账号ID
     * @param gameServerId 游戏内部服务器ID
     * @param gameServerName 游戏内部服务器名称
     * @param gameRoleId 游戏内部角色ID
     * @param gameRoleName 游戏内部角色名称
     * @param gameLevel 游戏内部等级
     */
    @APJBridgeMethod("syncRoleInfo")
    void syncRoleInfo(@APJBridgeParam("gAccountId") String gameAccountId,
                      @APJBridgeParam("gServerId")  String gameServerId,
                      @APJBridgeParam("gServerName")  String gameServerName,
                      @APJBridgeParam("gRoleId")  String gameRoleId,
                      @APJBridgeParam("gRoleName")  String gameRoleName,
                      @APJBridgeParam("gLevel")  String gameLevel);

    /**
     * 获取AF deep link
     */
    @APJBridgeMethod("fetchAppsflyerDeepLinkValue")
    void fetchAppsflyerDeepLinkValue();

    /**
     * Facebook分享图片列表
     * @param pathList 分享图片列表
     */
    @APJBridgeMethod("shareFacebookImageList")
    void shareFacebookImageList(@APJBridgeParam(arrayClz = String.class,value = "shareFacebookImageList") String[] pathList);

    /**
     * 其它方式分享图片列表
     * @param pathList 分享图片列表
     */
    @APJBridgeMethod("shareNativeList")
    void shareNativeList(@APJBridgeParam(arrayClz = String.class, value = "shareNativeList") String[] pathList);

    /**
     * Facebook分享网页
     * @param pathOrUrl 网页url
     */
    @APJBridgeMethod("shareFacebookPathOrUrl")
    void shareFacebookPathOrUrl(@APJBridgeParam("shareFacebookPathOrUrl") String pathOrUrl);

    /**
     * 打开AIHelp界面
     * @param entranceId AIHelp参数
     * @param welcomeMsg 欢迎语
     */
    @APJBridgeMethod("openAIHelp")
    void openAIHelp(@APJBridgeParam("openAIHelp") String entranceId,
                    @APJBridgeParam("welcomeMsg") String welcomeMsg
    );

    /**
     *     更新AIHelp用户信息
     * @param gAccountId 游戏内部账号ID
     * @param roleName 游戏内部角色昵称
     * @param serverId 游戏内部服务器ID
     * @param serverName 游戏内部服务器名称
     */
    @APJBridgeMethod("updateAIHelpUser")
    void updateAIHelpUser(@APJBridgeParam("updateAIHelpUser") String gAccountId,
                          @APJBridgeParam("gameRoleNickname") String roleName,
                          @APJBridgeParam("gameServerId") String serverId,
                          @APJBridgeParam("gameServerName") String serverName
    );

    /**
     * 设置SDK语言
     * @param language 语言标记
     */
    @APJBridgeMethod("setSDKLanguage")
    void setSDKLanguage(@APJBridgeParam("setSDKLanguage") String language);

    /**
     * 调用AppsflyerTrackEvent接口发送自定义埋点
     * @param appsflyerTrackEvent 自定义事件名
     * @param valueJson Json形式的参数
     */
    @APJBridgeMethod("appsflyerTrackEvent")
    void appsflyerTrackEvent(@APJBridgeParam("appsflyerTrackEvent") String appsflyerTrackEvent, @APJBridgeParam("valueJson") String valueJson);

    /**
     * 调用AppsflyerPurchaseTrack接口发送充值埋点
     * @param purchaseProductName 充值商品名称
     * @param productId 充值商品ID
     * @param moneyAmount 充值商品金额
     * @param currency 金额单位
     */
    @APJBridgeMethod("appsflyerPurchaseTrack")
    void appsflyerPurchaseTrack(@APJBridgeParam("purchaseProductName") String purchaseProductName,@APJBridgeParam("productId") String productId,
                                @APJBridgeParam("money") double moneyAmount, @APJBridgeParam("moneyType") String currency);

    /**
     * 将事件埋点发送给FirebaseAnalytics
     * @param firebaseTrackEvent FirebaseAnalyticEvent
     * @param valueJson Json
     */
    @APJBridgeMethod("firebaseTrackEvent")
    void firebaseTrackEvent(@APJBridgeParam("firebaseTrackEvent") String firebaseTrackEvent, @APJBridgeParam("valueJson") String valueJson);
}

package cn.torsavio.albedor.android;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import cn.torsavio.albedor.BackgroundEvents;
import cn.torsavio.albedor.android.converjava.BackgroundEventsProxy;
import cn.torsavio.albedor.android.converjava.ElmetiaProxy;
import cn.torsavio.albedor.android.converjava.MarsCallback;
import cn.torsavio.albedor.android.converjava.PlugProxy;
import cn.torsavio.albedor.android.converjava.PromiseUtil;
import cn.torsavio.albedor.android.utils.RewardedAdCallback;
import cn.torsavio.albedor.entities.ConnectPlatform;
import cn.torsavio.albedor.entities.Friend;
import cn.torsavio.albedor.entities.AlbeDorConfig;
import cn.torsavio.albedor.entities.GameRole;
import cn.torsavio.albedor.entities.Player;
import cn.torsavio.albedor.entities.RevealedPlatform;
import cn.torsavio.albedor.entities.SdkChannelInfo;
import cn.torsavio.albedor.entities.SdkReleaseInfo;
import cn.torsavio.albedor.entities.ShareContent;
import cn.torsavio.albedor.entities.SocialPlatform;
import cn.torsavio.albedor.entities.StoreProductInfo;
import cn.torsavio.albedor.entities.SurveyList;
import cn.torsavio.albedor.globals.Language;
import cn.torsavio.albedor.payment.entities.PackageSet;
import cn.torsavio.albedor.payment.entities.PurchaseResult;
import cn.torsavio.albedor.tracking.TrackingKit;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import kotlin.Unit;

public class MarsAlbeDorJava {
    /**
     * These three proxies are created lazily and kept for the life of the process; the checks are
     * unsynchronized, so concurrent first calls from different threads may each build a proxy, and
     * the last one written wins.
     */
    private static BackgroundEventsProxy backgroundEventsProxy = null;
    private static ElmetiaProxy elmetiaProxy = null;
    private static PlugProxy plugProxy = null;

    /**
     * 获取 Android 应用后台事件
     *
     * @return BackgroundEventsProxy 对象；如果后台事件不可用则返回 null
     */
    public static BackgroundEventsProxy getBackgroundEvents() {
        // The proxy is cached only after a non-null BackgroundEvents is seen, so a null result is
        // not remembered and later calls try the lookup again; callers must handle a null return
        // on every call.
        if (backgroundEventsProxy == null) {
            BackgroundEvents backgroundEvents = MarsAlbeDor.INSTANCE.getBackgroundEvents();
            if (backgroundEvents != null) {
                backgroundEventsProxy = new BackgroundEventsProxy(backgroundEvents);
            } else {
                Log.e("BackgroundEvents", "backgroundEvents is null");
            }
        }
        return backgroundEventsProxy;
    }

    /**
     * 获取 KT Play
     *
     * @return ElmetiaProxy 对象
     */
    public static ElmetiaProxy getElmeTia() {
        // Unlike getBackgroundEvents, this wraps whatever getElmeTia returns without a null check,
        // so once created the same proxy is returned even if the underlying instance would later
        // differ.
        if (elmetiaProxy == null) {
            elmetiaProxy = new ElmetiaProxy(MarsAlbeDor.INSTANCE.getElmeTia());
        }
        return elmetiaProxy;
    }

    /**
     * 获取 Android 的特定平台插件实例
     *
     * @return PlugProxy 对象
     */
    public static PlugProxy getPlug() {
        // Same caching rule as getElmeTia: the first PlugProxy built is returned for every later
        // call, whatever getPlug returns afterwards.
        if (plugProxy == null) {
            plugProxy = new PlugProxy(MarsAlbeDor.INSTANCE.getPlug());
        }
        return plugProxy;
    }

    /**
     * 设置当前语言
     *
     * @param field 语言枚举
     */
    public static void setCurrentLanguage(Language field) {
        MarsAlbeDor.INSTANCE.setCurrentLanguage(field);
    }

    /**
     * 设置调试模式
     *
     * @param field 是否开启调试模式
     */
    public static void setDebug(Boolean field) {
        MarsAlbeDor.INSTANCE.setDebug(field);
    }

    /**
     * 获取当前语言
     *
     * @return 当前语言枚举
     */
    public static Language getCurrentLanguage() {
        return MarsAlbeDor.INSTANCE.getCurrentLanguage();
    }

    /**
     * 获取购买达标金额
     *
     * @return 购买达标金额
     */
    public static Double getPurchasedReachedLevelMoney() {
        return MarsAlbeDor.INSTANCE.getPurchasedReachedLevelMoney();
    }

    /**
     * 设置购买达标金额
     *
     * @param field 金额
     */
    public static void setPurchasedReachedLevelMoney(Double field) {
        MarsAlbeDor.INSTANCE.setPurchasedReachedLevelMoney(field);
    }

    /**
     * 获取当前登录的用户
     *
     * @return 当前用户对象
     */
    public static Player getCurrentPlayer() {
        return MarsAlbeDor.INSTANCE.getCurrentPlayer();
    }

    /**
     * 预初始化
     *
     * @param application Application 实例
     * @param debug 是否调试环境
     * @param language 当前语言
     */
    public static void preInitialize(Application application, Boolean debug, Language language) {
        // This is a separate step from initialize below; both forward the same application, debug
        // flag and language.
        MarsAlbeDor.INSTANCE.preInitialize(application, debug, language);
    }

    /**
     * 初始化 AlbeDor SDK 环境
     *
     * @param application Application 实例
     * @param debug 是否调试环境
     * @param language 当前语言
     * @param config 游戏配置
     */
    public static void initialize(
            Application application,
            Boolean debug,
            Language language,
            @Nullable AlbeDorConfig config
    ) {
        // The config may be null, as the annotation says; it is passed through to MarsAlbeDor
        // unchanged.
        MarsAlbeDor.INSTANCE.initialize(application, debug, language, config);
    }

    /**
     * 展示用户中心
     *
     * @param activity activity 上下文
     */
    public static void showPlayerCenter(Activity activity) {
        MarsAlbeDor.INSTANCE.showPlayerCenter(activity);
    }

    /**
     * 开启悬浮入口
     *
     * @param activity activity 上下文
     */
    public static void showFloatingEntry(Activity activity) {
        MarsAlbeDor.INSTANCE.showFloatingEntry(activity);
    }

    /**
     * 隐藏悬浮入口
     */
    public static void hideFloatingEntry() {
        MarsAlbeDor.INSTANCE.hideFloatingEntry();
    }

    /**
     * 登录
     *
     * @param activity activity 上下文
     * @param callback 登录回调
     */
    public static void login(Activity activity, MarsCallback<Player> callback) {
        // The SDK call runs immediately and its result is handed to convertCallback, which is what
        // delivers the Player or the failure to the callback; the same pattern is used by every
        // callback-based method below.
        PromiseUtil.INSTANCE.convertCallback(MarsAlbeDor.INSTANCE.login(activity), callback);
    }

    /**
     * 重新登录
     *
     * @param activity activity 上下文
     * @param callback 登录回调
     */
    public static void relogin(Activity activity, MarsCallback<Player> callback) {
        PromiseUtil.INSTANCE.convertCallback(MarsAlbeDor.INSTANCE.relogin(activity), callback);
    }

    /**
     * 切换账号
     *
     * @param callback 切换账号回调
     */
    public static void switchAccount(MarsCallback<Player> callback) {
        // Unlike login and relogin, no Activity is passed here, so the call is made only with the
        // application-level state held by MarsAlbeDor.
        PromiseUtil.INSTANCE.convertCallback(MarsAlbeDor.INSTANCE.switchAccount(), callback);
    }

    /**
     * 获取商品目录
     *
     * @param field 商品 ID 列表
     * @param callback 获取商品目录回调
     */
    public static void fetchProductCatalog(List<String> field, MarsCallback<List<StoreProductInfo>> callback) {
        PromiseUtil.INSTANCE.convertCallback(MarsAlbeDor.INSTANCE.fetchProductCatalog(field), callback);
    }

    /**
     * 获取支付包数据
     *
     * @param callback 获取支付包数据回调
     */
    public static void getPaymentPackages(MarsCallback<PackageSet> callback) {
        PromiseUtil.INSTANCE.convertCallback(MarsAlbeDor.INSTANCE.getPaymentPackages(), callback);
    }

    /**
     * 购买物品
     *
     * @param method 支付方式
     * @param amount 支付金额
     * @param callback 支付结果回调
     */
    public static void purchase(String method, String amount, MarsCallback<PurchaseResult> callback) {
        // The amount is passed as a String, not a number, so any formatting or parsing is left to
        // MarsAlbeDor.
        PromiseUtil.INSTANCE.convertCallback(MarsAlbeDor.INSTANCE.purchase(method, amount), callback);
    }

    /**
     * 连接第三方
     *
     * @param activity activity 上下文
     * @param field 连接平台
     * @param callback 连接结果回调
     */
    public static void connect(Activity activity, ConnectPlatform field, MarsCallback<Player> callback) {
        PromiseUtil.INSTANCE.convertCallback(MarsAlbeDor.INSTANCE.connect(activity, field), callback);
    }

    /**
     * 获取数据中心实例
     *
     * @return TrackingKit 数据中心
     */
    public static TrackingKit getTrackingKit() {
        return MarsAlbeDor.INSTANCE.getTrackingKit();
    }
    /**
     * 获取好友
     *
     * @param field 社交平台
     * @param callback 获取好友回调
     */
    public static void fetchFriends(SocialPlatform field, MarsCallback<List<Friend>> callback) {
        PromiseUtil.INSTANCE.convertCallback(MarsAlbeDor.INSTANCE.fetchFriends(field), callback);
    }

    /**
     * 显示反馈页面
     *
     * @param activity activity 上下文
     */
    public static void showFeedback(Activity activity) {
        MarsAlbeDor.INSTANCE.showFeedback(activity);
    }

    /**
     * 显示客户服务页面
     *
     * @param activity activity 上下文
     */
    public static void showCustomerService(Activity activity) {
        MarsAlbeDor.INSTANCE.showCustomerService(activity);
    }

    /**
     * Forwards directly to MarsAlbeDor; unlike the proxy getters, the result is not cached here.
     */
    public static SdkReleaseInfo getReleaseInfo() {
        return MarsAlbeDor.INSTANCE.getReleaseInfo();
    }

    /**
     * 分享内容
     *
     * @param activity activity 上下文
     * @param contents 分享内容
     * @param callback 分享结果回调
     */
    public static void share(Activity activity, ShareContent[] contents, MarsCallback<Unit> callback) {
        PromiseUtil.INSTANCE.convertCallback(MarsAlbeDor.INSTANCE.share(activity, contents), callback);
    }

    /**
     * 记录事件
     *
     * @param eventName 事件名
     * @param eventData 事件数据
     * @param option 通道类型
     */
    public static void logEvent(String eventName, Map<String, Object> eventData, int option) {
        // The tracking kit is looked up on every call rather than cached, so events logged before
        // it becomes available are dropped after an error log instead of being queued.
        TrackingKit trackingKit = MarsAlbeDor.INSTANCE.getTrackingKit();
        if (trackingKit != null) {
            // The option value is passed through unchanged; this method does not check its range.
            trackingKit.logEvent(eventName, eventData, option);
        } else {
            Log.e("TrackingKit", "trackingKit is null");
        }
    }

    /**
     * 获取 Customer 未读消息数量
     *
     * @return 未读消息数量
     */
    public static int getCustomerUnreadQuantity() {
        return MarsAlbeDor.INSTANCE.getCustomerUnreadQuantity();
    }

    /**
     * 显示问卷页面
     *
     * @param activity activity 上下文
     * @param cacheIndex 要显示的问卷索引
     */
    public static void showSurvey(Activity activity, String cacheIndex) {
        MarsAlbeDor.INSTANCE.showSurvey(activity, cacheIndex);
    }

    /**
     * 获取问卷列表
     *
     * @return 问卷列表
     */
    public static SurveyList getSurveyList() {
        return MarsAlbeDor.INSTANCE.getSurveyList();
    }

    /**
     * 渠道信息
     *
     * @return 渠道信息
     */
    public static SdkChannelInfo getSdkChannelInfo() {
        return MarsAlbeDor.INSTANCE.getSdkChannelInfo();
    }

    /**
     * Android 设置游戏角色信息
     *
     * @param roleId 角色 ID
     * @param roleName 角色名称
     * @param serverId 服务器 ID
     * @param serverName 服务器名称
     * @param serverType 服务器类型
     * @param roleLevel 角色等级
     * @param vipLevel 角色 VIP 等级
     * @param power 战力值
     */
    public static void setGameRole(
            String roleId, String roleName, String serverId, String serverName,
            GameRole.ServerType serverType, int roleLevel, int vipLevel, int power
    ) {
        // All eight values are forwarded in the same order as declared; this wrapper does no
        // checking of the levels or the power value.
        MarsAlbeDor.INSTANCE.setGameRole(roleId, roleName, serverId, serverName, serverType, roleLevel, vipLevel, power);
    }

    /**
     * 播放激励广告
     *
     * @param adUnitId 激励广告单位标识
     * @param serverSideVerificationOptions 激励广告服务器端验证
     * @param callback 激励奖励回调
     */
    public static void showRewardedAd(String adUnitId, String serverSideVerificationOptions, RewardedAdCallback callback) {
        // The callback is passed straight through rather than wrapped by PromiseUtil, so its
        // methods are called by the rewarded ad flow itself.
        MarsAlbeDor.INSTANCE.showRewardedAd(adUnitId, serverSideVerificationOptions, callback);
    }

    /**
     * Android 获取在游角色列表
     *
     * @param callback 获取在游角色列表回调
     */
    public static void fetchGameRoleList(MarsCallback<List<GameRole>> callback) {
        PromiseUtil.INSTANCE.convertCallback(MarsAlbeDor.INSTANCE.fetchGameRoleList(), callback);
    }

    /**
     * 请求权限
     *
     * @param activity activity 上下文
     * @param permissions 需要申请的权限
     * @param allowInAppRetry 是否允许 App 内再次请求
     * @param configKeys 权限 key
     * @param callback 权限请求回调
     */
    public static void requestPermission(Activity activity, String[] permissions, Boolean allowInAppRetry, String[] configKeys, MarsCallback<Unit> callback) {
        // The permissions and configKeys arrays are forwarded as given; this wrapper does not
        // check that their lengths match.
        PromiseUtil.INSTANCE.convertCallback(MarsAlbeDor.INSTANCE.requestPermission(activity, permissions, allowInAppRetry, configKeys), callback);
    }

    /**
     * 显示录屏控件
     *
     * @param activity activity 上下文
     */
    public static void showScreenRecord(Activity activity) {
        MarsAlbeDor.INSTANCE.showScreenRecord(activity);
    }

    /**
     * 隐藏录屏控件
     */
    public static void hideScreenRecord() {
        MarsAlbeDor.INSTANCE.hideScreenRecord();
    }

    /**
     * 显示 App 评分评论
     *
     * @param directly 是否直接显示评论弹框
     */
    public static void showAppReview(Boolean directly) {
        MarsAlbeDor.INSTANCE.showAppReview(directly);
    }

    /**
     * 显示 App 商店详情页
     */
    public static void showAppDetail() {
        MarsAlbeDor.INSTANCE.showAppDetail();
    }

    /**
     * 获取已关联的第三方平台列表
     *
     * @param callback 关联结果回调
     */
    public static void fetchConnectedPlatforms(MarsCallback<List<RevealedPlatform>> callback) {
        PromiseUtil.INSTANCE.convertCallback(MarsAlbeDor.INSTANCE.fetchConnectedPlatforms(), callback);
    }
}

package cn.torsavio.albedor.android.utils

//<?andSdk>
/**
 * 视频广告回调接口
 *
 */
interface RewardedAdCallback {
    // 视频广告加载成功
    fun onRewardedAdLoaded()

    // 视频广告加载失败
    fun onRewardedAdFailed(errorMessage: String?)

    // 视频广告打开
    fun onRewardedAdOpened()

    // 视频广告获得奖励
    fun onRewardedAdReward()

    // 视频广告关闭
    fun onRewardedAdClosed()
}
//</andSdk>

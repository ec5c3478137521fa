package cn.torsavio.albedor.events

import cn.torsavio.albedor.entities.SocialPlatform

/**
 * 分享事件
 */
class ShareFinishedEvent(val platform: SocialPlatform, val isSuccess: Boolean): BackgroundEvent("share-finished")

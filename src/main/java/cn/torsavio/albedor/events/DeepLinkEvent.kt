package cn.torsavio.albedor.events

import cn.torsavio.albedor.entities.DeepLink

/**
 * DeepLink收到事件
 */
class DeepLinkEvent(val deepLink: DeepLink): BackgroundEvent("deep-link")

package cn.torsavio.albedor.events

import cn.torsavio.albedor.entities.Player

/**
 * 防沉迷事件
 */
class AntiAddictionEvent(val player: Player): BackgroundEvent("anti_addiction")

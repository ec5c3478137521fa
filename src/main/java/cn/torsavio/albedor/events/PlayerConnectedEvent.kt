package cn.torsavio.albedor.events

import cn.torsavio.albedor.entities.Player

/**
 * [ConnectionAgent] 连接成功事件
 */
class PlayerConnectedEvent(val player: Player): BackgroundEvent("connected")

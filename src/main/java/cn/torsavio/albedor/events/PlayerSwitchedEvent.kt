package cn.torsavio.albedor.events

import cn.torsavio.albedor.entities.Player

/**
 * 玩家切换事件
 */
class PlayerSwitchedEvent(val oldPlayer: Player, val newPlayer: Player): BackgroundEvent("player-switched")

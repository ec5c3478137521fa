package cn.torsavio.albedor.manager

/**
 * 事件-原因
 */
class ReasonEvent(val reason: Throwable) : BaseEvent("reason-event")

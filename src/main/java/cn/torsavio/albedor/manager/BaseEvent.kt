package cn.torsavio.albedor.manager

/**
 * Base of the SDK's internal events; [name] identifies the kind.
 */
open class BaseEvent(val name: String)

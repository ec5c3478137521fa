package cn.torsavio.albedor.events

/**
 * Base of the events the SDK posts to the game in the background; [name] identifies the kind.
 */
open class BackgroundEvent(val name: String)

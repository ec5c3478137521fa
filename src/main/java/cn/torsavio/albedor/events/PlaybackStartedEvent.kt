package cn.torsavio.albedor.events

/**
 * 播放开始事件
 */
class PlaybackStartedEvent(val hasSound: Boolean = false): BackgroundEvent("playback-started")

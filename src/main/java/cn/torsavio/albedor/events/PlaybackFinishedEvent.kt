package cn.torsavio.albedor.events

/**
 * 播放完成事件
 */
class PlaybackFinishedEvent: BackgroundEvent("playback-finished")

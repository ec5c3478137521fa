/*
 * Stores tracking events locally and uploads batches of them. submitEvent writes each event to
 * engine.eventLogStorage under a fresh key. startEventLogConsumer takes a prepared payload and the
 * keys it covers, runs the payload through rc4Hash with the mdata_security_key setting, and posts
 * it via requestApi. It deletes those keys only when the post succeeds, so failures keep them
 * stored.
 */
package cn.torsavio.albedor.tracking

import cn.torsavio.albedor.AlbeDorEngineInterface
import cn.torsavio.albedor.globals.Globals
import cn.torsavio.albedor.logging.mdebug
import cn.torsavio.albedor.manager.MdataBaseService
import cn.torsavio.albedor.mp.getTimestamp
import cn.torsavio.albedor.utils.PromiseInterface
import cn.torsavio.albedor.utils.rc4Hash
import kotlinx.serialization.json.JsonElement

class MdataService(engine: AlbeDorEngineInterface) : MdataBaseService(engine) {
    /**
     * Only one upload runs at a time. The flag is set before the early returns, and each of them,
     * like eventually, clears it again.
     */
    private var inConsumerProcessing = false
    private var eventLogCurrentIndex = 0
    private var errorTimes = 0

    private val suggestedBatchPostSize: Int by lazy { Globals.mdataBatchPostSize }

    private fun doPostEvent(eventData: String): PromiseInterface<JsonElement> = requestApi(
        mapOf(
            "JSON_BODY" to rc4Hash(Globals.packageSetting.get("mdata_security_key"), eventData)
        )
    )

    //提交事件
    fun submitEvent(event: MDataEvent) {
        saveEvents(event)
    }

    //发送日志
    fun startEventLogConsumer(pair: Pair<String, List<String>>) {
        if (inConsumerProcessing) {
            mdebug("[mdata-log-consumer] event post loop not finished")
            return
        }

        inConsumerProcessing = true

        //如果没有事件则直接跳过
        if (pair.second.isEmpty()) {
            inConsumerProcessing = false
            return
        }

        // 数据过短时不提交
        if (pair.first.length < 10) {
            inConsumerProcessing = false
            return
        }

        mdebug("[mdata-log-consumer] start event log consumer[${pair.second.size}]：${pair.second}")
        doPostEvent(pair.first).then { res: JsonElement ->
            //清算日志
            pair.second.forEach {
                engine.eventLogStorage.remove(it)
            }
        }.otherwise { err ->
            val message = "[mdata-error] appear-times=${errorTimes++} message=${err.message}"
            mdebug(message)
            engine.persistentStorage.set("mdata_latest_error", message)
        }.eventually {
            inConsumerProcessing = false
        }
    }

    private fun getEventLogPersistentKey(): String {
        // The counter wraps to 0 at Int.MAX_VALUE. Two events with the same timestamp get suffixes
        // _1 then _2.
        if (++eventLogCurrentIndex == Int.MAX_VALUE) {
            eventLogCurrentIndex = 0
        }
        return "mdata_event_log_${getTimestamp()}_${eventLogCurrentIndex}"
    }

    /**
     * 将事件埋点入库
     *
     * @param event 日志数据
     * @return 持久化主键
     */
    private fun saveEvents(event: MDataEvent): String {
        val persistentKey = getEventLogPersistentKey()
        val logData = event.toString()

        engine.eventLogStorage.set(persistentKey, logData)
        mdebug("[mdata-save] event=${event.event}, key=$persistentKey, data=$logData")
        return persistentKey
    }
}

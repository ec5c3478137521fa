/*
 * Receives the outcome of a TikTok share. onCreate builds a TikTokOpenApi and passes the launching
 * intent to it with this activity as handler, so the SDK reports back through onReq, onErrorIntent
 * or onResp. onResp shows a success or failure toast after a short delay and closes the activity.
 */
package cn.torsavio.albedor.android.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import cn.torsavio.albedor.logging.mdebug

import com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory
import com.bytedance.sdk.open.tiktok.api.TikTokOpenApi
import com.bytedance.sdk.open.tiktok.common.handler.IApiEventHandler
import com.bytedance.sdk.open.tiktok.common.model.BaseReq
import com.bytedance.sdk.open.tiktok.common.model.BaseResp

import cn.torsavio.albedor.android.utils.ToastUtil

import com.torsavio.sdk.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TikTokEntryActivity : Activity(), IApiEventHandler {
    private var tikTokApi: TikTokOpenApi? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tikTokApi = TikTokOpenApiFactory.create(this)
        // handleIntent reads the share result from the intent and calls one of the handler methods
        // below on this activity.
        tikTokApi?.handleIntent(intent, this)
    }

    /**
     * Incoming requests are ignored.
     */
    override fun onReq(req: BaseReq) {
    }

    override fun onErrorIntent(intent: Intent) {
        mdebug("TikTokEntryActivity onErrorIntent")
    }

    /**
     * An errorCode of 0 counts as success; any other code, or a null response, shows the failure
     * toast.
     */
    override fun onResp(resp: BaseResp?) {
        if (null != resp) {
            if (resp.errorCode == 0) {
                // The toast is posted on the main dispatcher after 1000 ms, in a scope not tied to
                // this activity, so it can still appear after finish below has run.
                CoroutineScope(Dispatchers.Main).launch {
                    delay(1000)
                    ToastUtil.showL(R.string.albedor_share_success)
                }
            } else {
                CoroutineScope(Dispatchers.Main).launch {
                    delay(1000)
                    ToastUtil.showL(R.string.albedor_share_failure)
                }
            }
            mdebug(
                "share tiktok " + resp.errorCode + " " + resp.errorMsg
            )
        } else {
            CoroutineScope(Dispatchers.Main).launch {
                delay(1000)
                ToastUtil.showL(R.string.albedor_share_failure)
            }
        }
        // finish runs right away in every branch, before the delayed toast shows.
        this.finish()
    }
}

/*
 * Log tags for production and sandbox, and result status codes.
 */
package cn.torsavio.albedor.android.utils

class Constant {
    companion object {
        /*正式版本tag*/
        const val PRODUCTION_TAG = "Sdk"

        const val SANDBOX_TAG = "Sdk-SandBox"

        const val SUCCESS = 200

        const val FAIL = 201

        const val CANCEL = 202
    }
}

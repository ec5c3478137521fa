/*
 * Bundles the arguments that BaseService.sendAsync takes into one value, visible only within this
 * file. Each instance gets its own new mutable headers map, which starts empty.
 */
package com.welviza.albedor.manager

import com.welviza.albedor.http.HttpMethod

private data class PackagedHttpRequest(val path: String,
                                       val postData: Map<String, String>,
                                       val reqMethod: HttpMethod,
                                       val timeoutMillis: Long,
                                       val host: String,
                                       val rootPath: String,
                                       var headers: MutableMap<String, String> = mutableMapOf())

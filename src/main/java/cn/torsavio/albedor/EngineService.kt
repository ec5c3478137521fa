/*
 * Gives each service one HttpClient, built lazily on the engine's httpEngine.
 */
package cn.torsavio.albedor

import cn.torsavio.albedor.http.HttpClient

abstract class EngineService(internal val engine: AlbeDorEngineInterface) {

    val httpClient: HttpClient by lazy {
        return@lazy HttpClient(engine.httpEngine)
    }
}

/*
 * Declares a String promise that creates its own FuelHttpEngine at construction.
 */
package cn.torsavio.albedor.http

import cn.torsavio.albedor.utils.Promise

class TestHttpPromise(uri: String) : Promise<String>() {
    private var engine = FuelHttpEngine()
}

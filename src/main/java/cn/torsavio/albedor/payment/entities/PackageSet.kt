/*
 * Holds payment packages together with their country and channel lists.
 */
package cn.torsavio.albedor.payment.entities

data class PackageSet(
        var packageList: List<PaymentPackage>,
        var countryList: List<PayCountry>,
        var channelList: List<PayChannel>
)

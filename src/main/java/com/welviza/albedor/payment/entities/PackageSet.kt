/*
 * Groups lists of payment packages, countries and channels into one mutable value.
 */
package com.welviza.albedor.payment.entities

data class PackageSet (
    var packageList: List<PaymentPackage>,
    var countryList: List<PayCountry>,
    var channelList: List<PayChannel>,
)

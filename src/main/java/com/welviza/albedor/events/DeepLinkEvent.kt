/*
 * Background event named "deep-link" that carries the received DeepLink.
 */
package com.welviza.albedor.events

import com.welviza.albedor.entities.DeepLink

class DeepLinkEvent(val deepLink: DeepLink) : BackgroundEvent("deep-link")

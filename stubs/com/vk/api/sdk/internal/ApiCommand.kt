/*
 * Stand-in for the VK SDK (com.vk.api.sdk.internal.ApiCommand): a command made of VK API calls,
 * run by VK.execute against the VKApiManager stand-in.
 */
package com.vk.api.sdk.internal

import com.vk.api.sdk.VKApiManager

abstract class ApiCommand<Result> {
    fun execute(manager: VKApiManager): Result = onExecute(manager)

    protected abstract fun onExecute(manager: VKApiManager): Result
}

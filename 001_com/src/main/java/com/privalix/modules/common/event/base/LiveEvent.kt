package com.privalix.modules.common.event.base

/**
 * Something a view model publishes once; subscribers receive it by its class.
 */
abstract class LiveEvent

/*
 * A dataless event; subscribers receive it by its class alone.
 */
package com.privalix.modules.common.event

import com.privalix.modules.common.event.base.LiveEvent

class HideKeyboardEvent : LiveEvent()

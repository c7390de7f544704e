/*
 * A data-free event asking observers to close the reality check dialog.
 */
package com.privalix.modules.rmg.event

import com.privalix.modules.common.event.base.LiveEvent

class DismissRealityCheckDialog : LiveEvent()

/*
 * Contract for an error message string resource and an optional action-button text resource.
 */
package com.privalix.modules.common.view.loading

interface CustomThrowableMessage {

    var errorMsg: Int
    var btnActionTxt: Int?

}

/*
 * What to do after an error: go home, go back or reload.
 */
package com.privalix.modules.common.view.loading

enum class OnErrorAction {
    Home,
    Back,
    Reload,
}

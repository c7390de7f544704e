/*
 * Four modes that a loading-related view can start in.
 */
package com.privalix.modules.common.view.loading

enum class InitialState {
    Normal,
    Loading,
    Empty,
    Overlay
}

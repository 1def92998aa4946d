package com.jalnoren.app

object AppState {
    /**
     * Whether a dismissed wall removes itself from its parent.
     */
    var isRemoveOnDismiss = true
}

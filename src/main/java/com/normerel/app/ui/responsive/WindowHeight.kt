/*
 * Sorts window height in dp into three bands, e.g. 500dp is Medium.
 */
package com.normerel.app.ui.responsive

enum class WindowHeight {
    /** `heightDp < 380`. */
    Short,
    /** `heightDp < 720`. */
    Medium,
    /** `heightDp >= 720`. */
    Tall,
}

package com.normerel.app.ui.responsive

/** Класс ширины окна, используемый для выбора макета и размера атрибутов. */
enum class WindowWidth {
    /**
     * Listed narrowest to widest; every size in WindowProfile grows along this order.
     */
    Compact,

    Medium,

    Expanded,

    Television,
}

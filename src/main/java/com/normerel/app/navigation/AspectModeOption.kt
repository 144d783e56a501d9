package com.normerel.app.navigation

/** Opção de modo de aspecto: o modo e o recurso de texto do seu rótulo. */
internal data class AspectModeOption(val mode: Int, val labelRes: Int)

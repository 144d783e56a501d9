package com.normerel.app.ui.responsive

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Полная "раскладка" экрана: ширина + высота + форм-фактор, плюс производные
 * значения (отступы, высоты тачей, размеры шрифтов, доли для Weight-сплитов).
 */
data class WindowProfile(
    val widthDp: Int,
    val heightDp: Int,
    /** Ширина экрана. */
    val width: WindowWidth,
    /** Высота экрана. */
    val height: WindowHeight,
    /** True, если это Android TV. */
    val isTv: Boolean,
    /** Есть ли touch input. */
    val isTouch: Boolean,
    /** Предпочитать управление пультом; по умолчанию равно [isTv]. */
    val preferTvRemote: Boolean = isTv,
) {
    // ========== Базовые флаги ширины ==========
    val isCompact: Boolean get() = width == WindowWidth.Compact
    val isMedium: Boolean get() = width == WindowWidth.Medium
    val isExpanded: Boolean get() = width == WindowWidth.Expanded
    /**
     * Television counts as a tablet as well.
     */
    val isTablet: Boolean get() = width == WindowWidth.Expanded || width == WindowWidth.Television

    // ========== Высота ==========
    val isShortHeight: Boolean get() = height == WindowHeight.Short

    // ========== Отступы / spacing ==========
    val screenPadding: Dp get() = when (width) {
        WindowWidth.Compact -> 8.dp
        WindowWidth.Medium -> 12.dp
        WindowWidth.Expanded -> 20.dp
        WindowWidth.Television -> 28.dp
    }
    val verticalPadding: Dp get() = when {
        // Short height is checked first, so it wins over every width, Television included.
        isShortHeight -> 6.dp
        width == WindowWidth.Compact -> 8.dp
        width == WindowWidth.Television -> 16.dp
        else -> 12.dp
    }
    val groupSpacing: Dp get() = when (width) {
        WindowWidth.Compact -> 8.dp
        WindowWidth.Medium -> 10.dp
        WindowWidth.Expanded -> 14.dp
        WindowWidth.Television -> 18.dp
    }
    val itemSpacing: Dp get() = when (width) {
        WindowWidth.Compact -> 4.dp
        WindowWidth.Medium -> 6.dp
        WindowWidth.Expanded -> 8.dp
        WindowWidth.Television -> 10.dp
    }

    // ========== Высота строк / кнопок / полей ==========
    val headerHeight: Dp get() = when {
        // На очень низких экранах компактнее.
        isShortHeight -> 40.dp
        width == WindowWidth.Compact -> 44.dp
        width == WindowWidth.Television -> 56.dp
        else -> 48.dp
    }
    val fieldHeight: Dp get() = when {
        // Short height matters only on Compact; a short Medium still gets 52dp.
        isShortHeight && width == WindowWidth.Compact -> 44.dp
        width == WindowWidth.Television -> 60.dp
        else -> 52.dp
    }
    val ctaHeight: Dp get() = when {
        // Short height matters only on Compact; Medium falls through to 48dp.
        isShortHeight && width == WindowWidth.Compact -> 40.dp
        width == WindowWidth.Television -> 60.dp
        width == WindowWidth.Expanded -> 52.dp
        else -> 48.dp
    }

    // ========== Шрифты (sp) ==========
    val bodyFont: TextUnit get() = when (width) {
        WindowWidth.Compact -> 13.sp
        WindowWidth.Medium -> 14.sp
        WindowWidth.Expanded -> 15.sp
        WindowWidth.Television -> 18.sp
    }
    val labelFont: TextUnit get() = when (width) {
        WindowWidth.Compact -> 11.sp
        WindowWidth.Medium -> 12.sp
        WindowWidth.Expanded -> 13.sp
        WindowWidth.Television -> 16.sp
    }
    val titleFont: TextUnit get() = when (width) {
        WindowWidth.Compact -> 16.sp
        WindowWidth.Medium -> 18.sp
        WindowWidth.Expanded -> 22.sp
        WindowWidth.Television -> 28.sp
    }
    val categoryFont: TextUnit get() = when (width) {
        WindowWidth.Compact -> 10.sp
        WindowWidth.Medium -> 11.sp
        WindowWidth.Expanded -> 12.sp
        WindowWidth.Television -> 14.sp
    }
    val categoryCountFont: TextUnit get() = when (width) {
        WindowWidth.Compact -> 9.sp
        WindowWidth.Medium -> 10.sp
        WindowWidth.Expanded -> 11.sp
        WindowWidth.Television -> 13.sp
    }
    val streamNameFont: TextUnit get() = when (width) {
        WindowWidth.Compact -> 11.sp
        WindowWidth.Medium -> 12.sp
        WindowWidth.Expanded -> 13.sp
        WindowWidth.Television -> 16.sp
    }
    val streamSubFont: TextUnit get() = when (width) {
        WindowWidth.Compact -> 9.sp
        WindowWidth.Medium -> 10.sp
        WindowWidth.Expanded -> 11.sp
        WindowWidth.Television -> 13.sp
    }

    // ========== Плитка/сайдбар split ratios (для weight сплитов) ==========
    /**
     * Доля ширины боковой панели в раскладках "список+плитка".
     */
    val sidebarFraction: Float get() = when (width) {
        WindowWidth.Compact -> 0.32f
        WindowWidth.Medium -> 0.30f
        WindowWidth.Expanded -> 0.26f
        WindowWidth.Television -> 0.22f
    }

    /**
     * The two fractions always sum to 1; for example, Compact gives 0.68 for the main pane.
     */
    val mainPaneFraction: Float get() = 1f - sidebarFraction

    /**
     * Доля ширины экрана для центрированного контента. На Expanded/TV
     * берётся [tabletMax], ограниченный допустимым диапазоном.
     */
    fun centeredContentFraction(tabletMax: Float = 0.55f): Float = when (width) {
        WindowWidth.Compact -> 0.96f
        WindowWidth.Medium -> 0.78f
        // tabletMax only affects Expanded and Television. Example: 0.6 stays 0.6 here but becomes
        // 0.55 on Television, and 0.4 becomes 0.5 here.
        WindowWidth.Expanded -> tabletMax.coerceIn(0.5f, 0.7f)
        WindowWidth.Television -> tabletMax.coerceIn(0.4f, 0.55f)
    }

    /**
     * Максимальная фиксированная ширина формы (dp).
     */
    val maxFormWidth: Dp get() = when (width) {
        WindowWidth.Compact -> 520.dp
        WindowWidth.Medium -> 560.dp
        WindowWidth.Expanded -> 640.dp
        WindowWidth.Television -> 760.dp
    }

    // ========== Плитки/грид сетки ==========
    /**
     * Количество колонок сетки для доступной ширины контента за вычитом [screenPadding].
     *
     * @param minCellWidth минимальная ширина плитки в dp — сетка закрепит максимально
     *                    возможное количество колонок исходя из этого минимума.
     * @return кол-во колонок: не меньше 2 и не больше предела для текущей ширины.
     */
    fun gridColumnsFor(minCellWidth: Dp): Int {
        // Fractional dp are truncated, and a zero or negative minimum becomes 1. Example: Compact,
        // widthDp 400, minCellWidth 120dp gives 400 - 2*8 = 384, and 384 / 120 = 3 columns.
        val minPx = minCellWidth.value.toInt().coerceAtLeast(1)
        // If the padding eats the whole width, this becomes minPx, so the division yields 1 and
        // the floor below raises it to 2.
        val availableWidth = (widthDp - screenPadding.value.toInt() * 2).coerceAtLeast(minPx)
        // The floor is applied before the cap. Every cap is at least 4, so the result is always
        // between 2 and that cap.
        return (availableWidth / minPx).coerceAtLeast(2).coerceAtMost(
            when (width) {
                WindowWidth.Compact -> 4
                WindowWidth.Medium -> 5
                WindowWidth.Expanded -> 7
                WindowWidth.Television -> 9
            }
        )
    }

    // ========== Высота для VOD-постер плиток ==========
    /**
     * Предопределённая высота крупной постерной плитки.
     */
    val posterCellHeight: Dp get() = when (width) {
        WindowWidth.Compact -> 124.dp
        WindowWidth.Medium -> 150.dp
        WindowWidth.Expanded -> 180.dp
        WindowWidth.Television -> 220.dp
    }

    /** Компактная плитка канала. */
    val channelCellHeight: Dp get() = when (width) {
        WindowWidth.Compact -> 104.dp
        WindowWidth.Medium -> 120.dp
        WindowWidth.Expanded -> 144.dp
        WindowWidth.Television -> 172.dp
    }

    /** Высота превью плеера. */
    val previewHeight: Dp get() = when {
        isShortHeight -> 120.dp
        width == WindowWidth.Compact -> 140.dp
        width == WindowWidth.Medium -> 160.dp
        // Only Television reaches the else branch, and only when the height is not short.
        width == WindowWidth.Expanded -> 200.dp
        else -> 240.dp
    }

    // ========== Home toolbar tile sizes (Compose) ==========
    /**
     * Размер плитки главной кнопки на Home.
     * На низких экранах — компактнее.
     */
    val homeMainTileSize: Dp get() = when {
        // Short height is checked first, so a short Expanded or Television screen gets 116dp
        // rather than its width size.
        isShortHeight && width == WindowWidth.Compact -> 78.dp
        isShortHeight && width == WindowWidth.Medium -> 96.dp
        isShortHeight -> 116.dp
        width == WindowWidth.Compact -> 96.dp
        width == WindowWidth.Medium -> 128.dp
        width == WindowWidth.Expanded -> 176.dp
        else -> 232.dp
    }

    /** Размер иконки внутри плитки главной кнопки. */
    val homeMainTileIcon: Dp get() = when {
        // These branches follow the same order as homeMainTileSize, so the icon shrinks together
        // with its tile.
        isShortHeight && width == WindowWidth.Compact -> 26.dp
        isShortHeight && width == WindowWidth.Medium -> 32.dp
        isShortHeight -> 40.dp
        width == WindowWidth.Compact -> 30.dp
        width == WindowWidth.Medium -> 36.dp
        width == WindowWidth.Expanded -> 48.dp
        else -> 64.dp
    }

    /** Ширина маленькой пилюли. */
    val homeSmallTileWidth: Dp get() = when (width) {
        WindowWidth.Compact -> 76.dp
        WindowWidth.Medium -> 90.dp
        // Only Television reaches the else branch.
        WindowWidth.Expanded -> 112.dp
        else -> 142.dp
    }

    /** Высота маленькой пилюли. */
    val homeSmallTileHeight: Dp get() = when (width) {
        WindowWidth.Compact -> 46.dp
        WindowWidth.Medium -> 54.dp
        // Only Television reaches the else branch.
        WindowWidth.Expanded -> 68.dp
        else -> 84.dp
    }
}

package com.normerel.app.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.normerel.app.R

// Each weight is mapped to a bundled Outfit file; Medium reuses the SemiBold file.
private val BrandFontFamily =
    FontFamily(
        Font(R.font.outfit_regular, weight = FontWeight.Normal),
        Font(R.font.outfit_semibold, weight = FontWeight.Medium),
        Font(R.font.outfit_semibold, weight = FontWeight.SemiBold),
        Font(R.font.outfit_bold, weight = FontWeight.Bold),
    )

// ─── Type tokens ────────────────────────────────────────────────────────────

// display-large: Outfit Bold 40sp, lh 46, ls -0.5.
private val DisplayLargeStyle = TextStyle(
    fontSize = 40.sp,
    fontWeight = FontWeight.Bold,
    fontFamily = BrandFontFamily,
    letterSpacing = (-0.5).sp,
    lineHeight = 46.sp,
)

// display-medium: Outfit Bold 32sp, lh 38, ls -0.25.
private val DisplayMediumStyle = TextStyle(
    fontSize = 32.sp,
    fontWeight = FontWeight.Bold,
    fontFamily = BrandFontFamily,
    letterSpacing = (-0.25).sp,
    lineHeight = 38.sp,
)

// display-small: Outfit Bold 28sp, lh 34.
private val DisplaySmallStyle = TextStyle(
    fontSize = 28.sp,
    fontWeight = FontWeight.Bold,
    fontFamily = BrandFontFamily,
    lineHeight = 34.sp,
)

// headline-medium: Outfit Bold 24sp, lh 30.
private val HeadlineMediumStyle = TextStyle(
    fontSize = 24.sp,
    fontWeight = FontWeight.Bold,
    fontFamily = BrandFontFamily,
    lineHeight = 30.sp,
)

// headline-small: Outfit SemiBold 20sp, lh 26.
private val HeadlineSmallStyle = TextStyle(
    fontSize = 20.sp,
    fontWeight = FontWeight.SemiBold,
    fontFamily = BrandFontFamily,
    lineHeight = 26.sp,
)

// title-large: Outfit Bold 20sp, lh 26.
private val TitleLargeStyle = TextStyle(
    fontSize = 20.sp,
    fontWeight = FontWeight.Bold,
    fontFamily = BrandFontFamily,
    letterSpacing = 0.sp,
    lineHeight = 26.sp,
)

// title-medium: Outfit SemiBold 16sp, lh 22.
private val TitleMediumStyle = TextStyle(
    fontSize = 16.sp,
    fontWeight = FontWeight.SemiBold,
    fontFamily = BrandFontFamily,
    letterSpacing = 0.1.sp,
    lineHeight = 22.sp,
)

// title-small: Outfit SemiBold 14sp, lh 20.
private val TitleSmallStyle = TextStyle(
    fontSize = 14.sp,
    fontWeight = FontWeight.SemiBold,
    fontFamily = BrandFontFamily,
    letterSpacing = 0.1.sp,
    lineHeight = 20.sp,
)

// body-large: Outfit Regular 16sp, lh 22.
private val BodyLargeStyle = TextStyle(
    fontSize = 16.sp,
    fontWeight = FontWeight.Normal,
    fontFamily = BrandFontFamily,
    letterSpacing = 0.15.sp,
    lineHeight = 22.sp,
)

// body-medium: Outfit Regular 14sp, lh 20.
private val BodyMediumStyle = TextStyle(
    fontSize = 14.sp,
    fontWeight = FontWeight.Normal,
    fontFamily = BrandFontFamily,
    letterSpacing = 0.15.sp,
    lineHeight = 20.sp,
)

// body-small: Outfit Regular 12sp, lh 16.
private val BodySmallStyle = TextStyle(
    fontSize = 12.sp,
    fontWeight = FontWeight.Normal,
    fontFamily = BrandFontFamily,
    letterSpacing = 0.2.sp,
    lineHeight = 16.sp,
)

// label-large: Outfit SemiBold 14sp, lh 18.
private val LabelLargeStyle = TextStyle(
    fontSize = 14.sp,
    fontWeight = FontWeight.SemiBold,
    fontFamily = BrandFontFamily,
    letterSpacing = 0.3.sp,
    lineHeight = 18.sp,
)

// label-medium: Outfit Medium 12sp, lh 16.
private val LabelMediumStyle = TextStyle(
    fontSize = 12.sp,
    fontWeight = FontWeight.Medium,
    fontFamily = BrandFontFamily,
    letterSpacing = 0.4.sp,
    lineHeight = 16.sp,
)

// label-small: Outfit Medium 11sp, lh 14.
private val LabelSmallStyle = TextStyle(
    fontSize = 11.sp,
    fontWeight = FontWeight.Medium,
    fontFamily = BrandFontFamily,
    letterSpacing = 0.4.sp,
    lineHeight = 14.sp,
)

// App typography; headlineLarge keeps the Material default.
val TsTypography =
    Typography(
        displayLarge = DisplayLargeStyle,
        displayMedium = DisplayMediumStyle,
        displaySmall = DisplaySmallStyle,
        headlineMedium = HeadlineMediumStyle,
        headlineSmall = HeadlineSmallStyle,
        titleLarge = TitleLargeStyle,
        titleMedium = TitleMediumStyle,
        titleSmall = TitleSmallStyle,
        bodyLarge = BodyLargeStyle,
        bodyMedium = BodyMediumStyle,
        bodySmall = BodySmallStyle,
        labelLarge = LabelLargeStyle,
        labelMedium = LabelMediumStyle,
        labelSmall = LabelSmallStyle,
    )

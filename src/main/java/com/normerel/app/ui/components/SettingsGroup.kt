/*
 * Wraps one settings section in a rounded, slightly translucent card, with a gold title above the
 * caller's content, stacked top-down. The padding and title size come from the WindowProfile, so
 * the same group is tighter on compact windows.
 */
package com.normerel.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.normerel.app.ui.responsive.WindowProfile
import com.normerel.app.ui.theme.focusGold
import com.normerel.app.ui.theme.navyCard

/** Cartão com título dourado que agrupa o conteúdo de uma seção de configurações. */
@Composable
fun SettingsGroup(
    title: String,
    profile: WindowProfile,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    // The background is applied before the padding, so the card colour also covers the padded
    // margin. A compact profile uses 12 by 10 dp of inset instead of 16 by 14 dp.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(
                color = navyCard.copy(alpha = 0.92f),
                shape = RoundedCornerShape(16.dp)
            )
            .padding(
                horizontal = if (profile.isCompact) 12.dp else 16.dp,
                vertical = if (profile.isCompact) 10.dp else 14.dp
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The 8 dp bottom padding is the only gap between the title and the content, since
        // Arrangement.Top adds no spacing.
        Text(
            text = title,
            color = focusGold,
            fontWeight = FontWeight.SemiBold,
            fontSize = profile.labelFont,
            modifier = Modifier.padding(bottom = 8.dp)
        )
        // Runs in ColumnScope, so the caller's children stack below the title and can use column
        // modifiers.
        content()
    }
}

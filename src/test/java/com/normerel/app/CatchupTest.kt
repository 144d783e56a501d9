/*
 * Checks the catch-up screen against a guide built from the current clock. Each test copies the
 * sample panel data to a temporary folder. It writes an epg.xml there whose programmes split today
 * so far into three: two that have ended and one still on air. It then opens the playlist on that
 * copy, which gets its own panel server, and opens News One under Catch-up. The tests check the
 * past list, the replay URL and a day without programmes.
 */
package com.normerel.app

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.normerel.app.AppHarness.await
import com.normerel.app.AppHarness.shown
import com.normerel.app.AppHarness.waitForText
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CatchupTest {
    @After
    fun tearDown() = AppHarness.finish()

    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val tmp = TemporaryFolder()
    private val app = ApplicationProvider.getApplicationContext<NormeRelApp>()
    /**
     * Whole seconds, since the guide's time format carries no milliseconds.
     */
    private val now = System.currentTimeMillis() / 1000 * 1000
    /**
     * Local midnight of today, in ms.
     */
    private val today = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis
    /**
     * A third of the time since midnight, rounded down to whole seconds: at 09:00:00, (32,400,000
     * / 3000) × 1000 = 10,800,000 ms, so the programmes run 00:00–03:00, 03:00–06:00 and 06:00 to
     * an hour past now.
     */
    private val third = (now - today) / 3000 * 1000

    /** The sample panel with News One's guide of today: two programmes that ended and one on air. */
    @Before
    fun setUp() {
        val data = tmp.newFolder("panel")
        AppHarness.sampleData.copyRecursively(data, overwrite = true)
        // Times are written in UTC with a +0000 offset in the start and stop attributes.
        val fmt = SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        fun programme(start: Long, stop: Long, title: String) =
            "<programme start=\"${fmt.format(Date(start))}\" stop=\"${fmt.format(Date(stop))}\" channel=\"news1.example\"><title>$title</title></programme>"
        File(data, "epg.xml").writeText(
            "<tv>" + programme(today, today + third, "Early Edition") +
                programme(today + third, today + 2 * third, "Midday Report") +
                programme(today + 2 * third, now + 3_600_000, "On Air") + "</tv>"
        )
        AppHarness.prepare(app)
        AppHarness.openPlaylist(app, data)
        AppHarness.launch()
        rule.waitForText("Catch-up")
        rule.onNodeWithText("Catch-up").performClick()
        rule.waitForText("News One")
        // News One must be listed and News Two must not; the message lists every text on screen.
        assertTrue(AppHarness.texts(rule).toString(), !rule.shown("News Two"))
        rule.onNodeWithText("News One").performClick()
    }

    @Test
    fun todaysPastProgrammesListAndOneReplaysFromItsStart() {
        rule.await { rule.shown("Early Edition") && rule.shown("Midday Report") }
        // On Air has not ended, so it is not offered for replay.
        assertTrue(AppHarness.texts(rule).toString(), !rule.shown("On Air"))
        rule.onNodeWithText("Early Edition").performClick()
        // Early Edition starts at local midnight, written here in UTC: in a UTC+2 zone that is
        // 22:00 of the day before, giving yesterday's date with 22-00.
        val start = SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(today))
        rule.await { app.playerController.get().currentUrl()?.endsWith("/timeshift/demo/demo-pass/240/$start/101.ts") == true }
    }

    @Test
    fun aDayWithoutProgrammesSaysSo() {
        rule.waitForText("Early Edition")
        val yesterday = Calendar.getInstance().apply { timeInMillis = today; add(Calendar.DAY_OF_MONTH, -1) }.timeInMillis
        // The day is found by its label in the default locale, such as "Mon 5"; the guide holds
        // only today, so yesterday has nothing.
        val label = SimpleDateFormat("EEE d", Locale.getDefault()).format(Date(yesterday))
        rule.onNodeWithText(label).performScrollTo().performClick()
        rule.waitForText(app.getString(R.string.catchup_no_programs))
        assertTrue(AppHarness.texts(rule).toString(), !rule.shown("Early Edition"))
    }
}

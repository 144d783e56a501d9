package com.normerel.data.xmltv

import com.normerel.data.db.EpgProgramEntity
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject
import javax.inject.Singleton
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

/**
 * Lightweight streaming XMLTV parser. Only `programme` entries are kept; each call returns the
 * full list.
 */
@Singleton
class XmlTvParser @Inject constructor() {

    fun parse(profileId: Long, input: InputStream): List<EpgProgramEntity> {
        val factory = XmlPullParserFactory.newInstance().apply { isNamespaceAware = false }
        val parser = factory.newPullParser()
        // A null encoding lets the parser detect it from the XML declaration.
        parser.setInput(input, null)

        val out = ArrayList<EpgProgramEntity>(4096)

        var channel: String? = null
        var start = 0L
        var stop = 0L
        var title: String? = null
        var description: String? = null
        var inProgramme = false

        var event = parser.eventType
        while (event != XmlPullParser.END_DOCUMENT) {
            when (event) {
                XmlPullParser.START_TAG -> when (parser.name) {
                    "programme" -> {
                        inProgramme = true
                        channel = parser.getAttributeValue(null, "channel")
                        start = parseTime(parser.getAttributeValue(null, "start"))
                        stop = parseTime(parser.getAttributeValue(null, "stop"))
                    }
                    "title" -> if (inProgramme) title = readText(parser)
                    "desc" -> if (inProgramme) description = readText(parser)
                }
                XmlPullParser.END_TAG -> if (parser.name == "programme") {
                    val ch = channel
                    // Without a channel the programme is dropped
                    if (ch != null) {
                        // A start of 0 means the attribute was missing or unparseable. Such
                        // programmes are dropped, as are those whose stop is not after start.
                        if (start > 0 && stop > start) {
                            out += EpgProgramEntity(
                                profileId = profileId,
                                channelId = ch,
                                startMs = start,
                                endMs = stop,
                                title = title,
                                description = description,
                            )
                        }
                    }
                    // Cleared even when no channel was seen, so nothing carries into the next
                    // programme and title and desc tags outside a programme are ignored.
                    channel = null; start = 0; stop = 0; title = null; description = null
                    inProgramme = false
                }
            }
            event = parser.next()
        }
        return out
    }

    private fun readText(parser: XmlPullParser): String {
        // Always leaves the parser on the element's end tag, via nextTag after text or directly
        // when the element is empty, so the loop's next() moves past it.
        return if (parser.next() == XmlPullParser.TEXT) {
            (parser.text ?: "").trim().also { parser.nextTag() }
        } else ""
    }

    private val utc: TimeZone = TimeZone.getTimeZone("UTC")
    private val offsetFormat = SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US).apply { timeZone = utc }
    private val utcFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).apply { timeZone = utc }

    /**
     * XMLTV time format: "yyyyMMddHHmmss +ZZZZ" — read as-is and convert to UTC millis. The shared
     * formatters are not thread-safe, so concurrent parses take turns here.
     */
    @Synchronized
    private fun parseTime(raw: String?): Long {
        if (raw.isNullOrBlank()) return 0L
        val trimmed = raw.trim()
        return try {
            // Exactly 14 digits means no offset, read as UTC. Longer values need the offset after
            // one space; "+0100" gives an instant one hour earlier in UTC.
            if (trimmed.length == 14) utcFormat.parse(trimmed)?.time ?: 0L
            else offsetFormat.parse(trimmed)?.time ?: 0L
        } catch (_: Exception) {
            0L
        }
    }
}

/*
 * Loads call log entries from the default account's XSI server, keeps them newest first, and
 * serves a filtered view of them as list rows. reloadAllEvents fetches and parses the XML on a
 * worker thread, then posts the result to the main handler, where allEntries is replaced and
 * applyFilter rebuilds entries. The kind filter and the query string both feed applyFilter, and
 * every row accessor and delete position indexes the filtered entries, not allEntries. Deletion
 * removes entries from the local list at once and sends one HTTP DELETE per entry from a
 * background thread.
 */
package cz.dorvezo.softphone.history.model

import android.util.Base64
import android.util.Xml
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.ali.Log
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.event.CallEvent
import cz.dorvezo.libsoftphone.event.RemoteUser
import cz.dorvezo.libsoftphone.event.StreamParty
import cz.dorvezo.libsoftphone.event.Timestamp
import cz.dorvezo.softphone.history.data.BroadsoftHistoryFilter
import cz.dorvezo.softphone.history.data.CallLogInfo
import cz.dorvezo.softphone.util.Utils
import org.xmlpull.v1.XmlPullParser
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Call history read from the Broadsoft XSI call logs of the default account
 * (account settings xsiUrl, username, password).
 */
class BroadsoftHistoryModel(private val listener: CallLogModel.Listener) : BaseHistoryModel {

    /**
     * kind is the name of the placed, received or missed section the entry was read under; only
     * "placed" gives direction 2 and any other kind gives 1, while only "missed" maps to a Missed
     * result.
     */
    private class Entry(val kind: String, val id: String, val name: String, val number: String, val time: Date) {
        val direction get() = if (kind == "placed") 2 else 1
        val result get() = if (kind == "missed") CallEvent.Result.Missed else CallEvent.Result.Unknown
    }

    private val LOG = Log(BroadsoftHistoryModel::class.java)
    /**
     * allEntries holds every loaded entry, newest first; entries is the subset that passes the
     * kind filter and the query, and it is the list that positions refer to.
     */
    private var allEntries = listOf<Entry>()
    private var entries = listOf<Entry>()
    private var filter = BroadsoftHistoryFilter.ALL
    private var queryString = ""

    /** The default account's XSI call logs URL and credentials. */
    private class Xsi(val callLogsUrl: String, val user: String, val password: String)

    /** Null when the default account has no XSI server. */
    private fun xsi(): Xsi? {
        val account = Instance.Registration.getDefaultAccount() ?: return null
        /**
         * A trailing slash on the account's xsiUrl is trimmed so the appended call-log path has no
         * double slash; a missing username or password becomes an empty string instead of stopping
         * the load.
         */
        val base = account.getString("xsiUrl") ?: return null
        val user = account.getString("username") ?: ""
        return Xsi(base.trimEnd('/') + "/com.broadsoft.xsi-actions/v2.0/user/$user/directories/CallLogs",
            user, account.getString("password") ?: "")
    }

    /**
     * With no XSI server this returns without reporting a load. If the fetch fails, the old
     * allEntries stay, but the filter is still reapplied and the listener is still told that
     * loading ended and the list changed.
     */
    override fun reloadAllEvents() {
        val xsi = xsi() ?: return
        listener.onLoadInProgress(true)
        Thread {
            val loaded = try {
                fetch(xsi.callLogsUrl, xsi.user, xsi.password)
            } catch (e: Exception) {
                LOG.error("Cannot read call logs: %s", e.toString())
                null
            }
            // The result is applied on the main handler, so allEntries and entries are swapped
            // only on that thread and in step with the listener callbacks.
            AndroidUtil.handler.post {
                if (loaded != null) allEntries = loaded.sortedByDescending { it.time }
                applyFilter()
                listener.onLoadInProgress(false)
                listener.onEventListChanged(true)
            }
        }.start()
    }

    private fun open(url: String, user: String, password: String): HttpURLConnection {
        val connection = URL(url).openConnection() as HttpURLConnection
        // HTTP Basic authentication: "user:password" is Base64-encoded without line breaks so it
        // fits in one header value.
        val credentials = Base64.encodeToString("$user:$password".toByteArray(), Base64.NO_WRAP)
        connection.setRequestProperty("Authorization", "Basic $credentials")
        // Connecting and reading each give up after 15000 ms, which reaches the caller as an
        // exception.
        connection.connectTimeout = 15000
        connection.readTimeout = 15000
        return connection
    }

    private fun fetch(url: String, user: String, password: String): List<Entry> {
        val connection = open(url, user, password)
        try {
            val parser = Xml.newPullParser()
            parser.setInput(connection.inputStream, "UTF-8")
            val result = mutableListOf<Entry>()
            // The XXX pattern accepts either Z or an offset written with a colon, and Locale.ROOT
            // keeps parsing independent of the device language.
            val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.ROOT)
            // kind is set by a placed, received or missed start tag and persists, so each
            // following entry is tagged with the last such section seen.
            var kind = ""
            val fields = mutableMapOf<String, String>()
            var tag = ""
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                when (parser.eventType) {
                    XmlPullParser.START_TAG -> {
                        tag = parser.name
                        if (tag == "placed" || tag == "received" || tag == "missed") kind = tag
                        // Each entry starts with an empty field map, so values from the previous
                        // entry cannot carry over.
                        if (tag == "callLogsEntry") fields.clear()
                    }
                    // Text is trimmed and appended under the most recent start tag. After any end
                    // tag the key is "", so whitespace between elements is stored under "" and
                    // never read.
                    XmlPullParser.TEXT -> fields[tag] = (fields[tag] ?: "") + parser.text.trim()
                    XmlPullParser.END_TAG -> {
                        if (parser.name == "callLogsEntry") {
                            // A missing or unparsable time becomes Date(0), which puts that entry
                            // last in the newest-first order. A missing name falls back to the
                            // phone number.
                            val time = try { format.parse(fields["time"] ?: "") } catch (e: Exception) { null }
                            val number = fields["phoneNumber"] ?: ""
                            result.add(Entry(kind, fields["callLogId"] ?: "", fields["name"] ?: number, number, time ?: Date(0)))
                        }
                        tag = ""
                    }
                }
            }
            return result
        } finally {
            // The connection is released whether parsing finished or threw.
            connection.disconnect()
        }
    }

    private fun applyFilter() {
        // ALL and NONE both let every kind through; otherwise an entry passes only if its kind
        // equals the filter's filter string. The query matches name or number ignoring case, so
        // "AB" matches a name containing "ab", and an empty query matches all.
        entries = allEntries.filter { entry ->
            (filter == BroadsoftHistoryFilter.ALL || filter == BroadsoftHistoryFilter.NONE || entry.kind == filter.filter) &&
                (queryString.isEmpty() || entry.name.contains(queryString, true) || entry.number.contains(queryString, true))
        }
    }

    override fun updateQueryString(s: String) {
        // An unchanged query returns early without notifying the listener.
        if (queryString == s) return
        queryString = s
        applyFilter()
        listener.onEventListChanged(true)
    }

    override fun onFilterChanged(filterId: Int) {
        filter = BroadsoftHistoryFilter.from(filterId)
        applyFilter()
        listener.onEventListChanged(true)
    }

    /** Deletes the entries on the XSI server and from the list. */
    override fun deleteSelectedItems(selectedPositions: MutableList<Int>) {
        // Positions are read against the filtered list and out-of-range ones are dropped. If there
        // is no XSI server, nothing is deleted on the server or from the local list.
        val selected = selectedPositions.filter { it in entries.indices }.map { entries[it] }
        val xsi = xsi() ?: return
        Thread {
            for (entry in selected) {
                try {
                    // The kind is capitalised for the URL path, so a missed entry with id 7 is
                    // deleted at callLogsUrl/Missed/7.
                    val kind = entry.kind.replaceFirstChar { it.uppercase() }
                    val connection = open("${xsi.callLogsUrl}/$kind/${entry.id}", xsi.user, xsi.password)
                    connection.requestMethod = "DELETE"
                    // Reading responseCode is what sends the request. A failure for one entry is
                    // logged and the loop moves on to the next.
                    connection.responseCode
                    connection.disconnect()
                } catch (e: Exception) {
                    LOG.error("Cannot delete call log %s: %s", entry.id, e.toString())
                }
            }
        }.start()
        // The local list is changed at once without waiting for the server. Entry has no equals,
        // so only the exact objects selected are removed. The listener is told this is not a full
        // reload.
        allEntries = allEntries - selected.toSet()
        applyFilter()
        listener.onEventListChanged(false)
    }

    override fun getCount(): Int = entries.size

    override fun getItem(position: Int): CallLogInfo {
        // Unlike getNumber, this throws for a position outside the filtered list.
        val entry = entries[position]
        return CallLogInfo(
            name = entry.name,
            time = Timestamp.fromDate(entry.time),
            uri = entry.number,
            direction = entry.direction,
            result = entry.result
        )
    }

    override fun getNumber(position: Int): String? = entries.getOrNull(position)?.number

    override fun getStreamParty(position: Int): StreamParty? =
        getNumber(position)?.let { Utils.getStreamParty(it, null) }

    /**
     * The position is ignored, so every row reports the default account.
     */
    override fun getLastDialAccount(position: Int): String? = Instance.Registration.getDefaultAccountId()

    override fun getRemoteUserAtPosition(position: Int): RemoteUser? = getStreamParty(position)?.toRemoteUser()
}

/*
 * Inserts a calendar event with an immediate alert reminder through the Android calendar provider
 * and reports the outcome as a CalendarResult from a suspend function. insertCalendarEvent checks
 * calendar permissions first. It then takes the first existing calendar or creates a local one.
 * Last it inserts the event and then its reminder, because the reminder needs the new event's ID.
 * All provider calls run synchronously on the caller's thread inside suspendCoroutine, and each
 * return path resumes the continuation once.
 */
package app.calendar

import android.Manifest
import android.app.Activity
import android.content.ContentUris
import android.content.ContentValues
import android.graphics.Color
import android.os.Build
import android.provider.CalendarContract
import androidx.core.content.ContextCompat
import java.util.TimeZone
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object CalendarHelper {
    @JvmField
    val stringBuilder: StringBuilder = StringBuilder()

    //添加日历事件
    @JvmStatic
    suspend fun insertCalendarEvent(
        activity: Activity,
        title: String,
        description: String,
        startMillis: Long,
        endMillis: Long
    ): CalendarResult = suspendCoroutine { continuation ->
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.READ_CALENDAR
            ) != 0 || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR) != 0)
        ) {
            // Result code -2 means READ_CALENDAR or WRITE_CALENDAR is not granted; the check only
            // runs on API 23 and above, where a non-zero checkSelfPermission result means denied.
            continuation.resume(CalendarResult(-2, 0L))
            // Returning here keeps the continuation from being resumed a second time at the end of
            // the block.
            return@suspendCoroutine
        }
        // Starts at resultCode -1 and eventId 0, so any path that does not overwrite them reports
        // failure.
        val calendarResult = CalendarResult()
        // Takes the _ID of the first calendar row whatever its account; a null or empty cursor
        // gives -1, which leads to creating a local calendar below.
        var calendarId = activity.contentResolver.query(
                CalendarContract.Calendars.CONTENT_URI, null, null, null, null
        ).use { cursor ->
            if (cursor != null && cursor.count > 0) {
                cursor.moveToFirst()
                cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID)).toLong()
            } else {
                -1L
            }
        }
        // No calendar yet: create a local one as sync adapter
        if (calendarId < 0) {
            val calendarValues = ContentValues().also {
                it.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                it.put(CalendarContract.Calendars.NAME, "sampleapp")
                it.put(CalendarContract.Calendars.ACCOUNT_NAME, "sampleapp")
                it.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "sampleapp")
                it.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.parseColor("#515bd4"))
                it.put(
                    CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER
                )
                it.put(CalendarContract.Calendars.VISIBLE, 1)
                it.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().id)
                it.put(CalendarContract.Calendars.CAN_MODIFY_TIME_ZONE, 1)
                it.put(CalendarContract.Calendars.SYNC_EVENTS, 1)
                it.put(CalendarContract.Calendars.OWNER_ACCOUNT, "sampleapp")
                it.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 1)
                it.put(CalendarContract.Calendars.MAX_REMINDERS, 8)
                it.put(CalendarContract.Calendars.ALLOWED_REMINDERS, "0,1,2,3,4")
                it.put(CalendarContract.Calendars.ALLOWED_AVAILABILITY, "0,1,2")
                it.put(CalendarContract.Calendars.ALLOWED_ATTENDEE_TYPES, "0,1,2")
            }
            // The URI marks the caller as a sync adapter and repeats the account name and type set
            // above; a null insert result leaves calendarId at -1.
            calendarId = activity.contentResolver.insert(
                CalendarContract.Calendars.CONTENT_URI.buildUpon()
                    .appendQueryParameter("caller_is_syncadapter", "true")
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "sampleapp")
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                    .build(), calendarValues
            )?.let {
                ContentUris.parseId(it)
            } ?: -1L
        }
        // startMillis and endMillis are stored unchanged as epoch milliseconds, with the device's
        // default zone as the event time zone; HAS_ALARM 1 matches the reminder added after a
        // successful insert.
        val eventValues = ContentValues().also {
            it.put(CalendarContract.Events.CALENDAR_ID, calendarId)
            it.put(CalendarContract.Events.DTSTART, startMillis)
            it.put(CalendarContract.Events.DTEND, endMillis)
            it.put(CalendarContract.Events.TITLE, title)
            it.put(CalendarContract.Events.DESCRIPTION, description)
            it.put(CalendarContract.Events.EVENT_LOCATION, null as String?)
            it.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
            it.put(CalendarContract.Events.ACCESS_LEVEL, 0)
            it.put(CalendarContract.Events.STATUS, 0)
            it.put(CalendarContract.Events.HAS_ALARM, 1)
            it.put(CalendarContract.Events.AVAILABILITY, 0)
        }
        val eventUri = activity.contentResolver.insert(CalendarContract.Events.CONTENT_URI, eventValues)
        // A null URI means the provider rejected the event: resultCode becomes -1 and eventId
        // stays 0.
        if (eventUri == null) {
            calendarResult.resultCode = -1
        } else {
            // The ID is parsed from the last segment of the returned URI and is kept even if the
            // reminder insert fails.
            calendarResult.eventId = ContentUris.parseId(eventUri)
            // MINUTES 0 fires the alert at the event's start time.
            val reminderValues = ContentValues().also {
                it.put(CalendarContract.Reminders.EVENT_ID, calendarResult.eventId)
                it.put(CalendarContract.Reminders.MINUTES, 0)
                it.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
            }
            // Code 0 needs both inserts to succeed; a failed reminder gives -1 while eventId still
            // names an event that was created.
            calendarResult.resultCode =
                if (activity.contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, reminderValues) == null) {
                    -1
                } else {
                    0
                }
        }

        continuation.resume(calendarResult)
    }

}

/*
 * Schedules, cancels and receives exact wake-up alarms that end in a reminder notification.
 * scheduleAlarm packs the title, snippet, sound URI and request code into a broadcast
 * PendingIntent keyed by the request code, and cancelAlarm finds that same PendingIntent again by
 * request code alone. When the alarm fires, onReceive copies the extras into an intent from
 * NotificationService.buildIntent and starts that service, which plays the sound and shows the
 * notification.
 */
package androidapps.angel.petmedicationreminder.ui.services

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidapps.angel.petmedicationreminder.R

class AlarmReceiver : BroadcastReceiver() {

    companion object AlarmHelper {
        private fun writeLog(msg: String) = Log.d("Angel:AlarmReceiver", msg)

        /**
         * date is wall-clock milliseconds since the epoch, as RTC_WAKEUP expects, and the device
         * is woken at that moment. FLAG_UPDATE_CURRENT with a reused requestId swaps new extras
         * into the existing PendingIntent, so scheduling again with one request code replaces that
         * alarm instead of adding another.
         */
        fun scheduleAlarm(context: Context, requestId: Int, date: Long, title: String, snippet: String, uri:String) {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val alarmIntent = Intent(context, AlarmReceiver::class.java)
            alarmIntent.putExtra("ALARM_TITLE", title)
            alarmIntent.putExtra("ALARM_SNIPPET", snippet)
            alarmIntent.putExtra("ALARM_URI", uri)
            alarmIntent.putExtra("ALARM_REQ_CODE", requestId)
            val pendingAlarmIntent = PendingIntent.getBroadcast(context, requestId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT)

            // From Android 6.0 the allow-while-idle variant is used so the alarm still fires
            // during Doze.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP, date, pendingAlarmIntent)
            }
            else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, date, pendingAlarmIntent)
            }

            writeLog("Setting alarm for $date $title:$snippet (reqCode:$requestId)")
        }

        fun cancelAlarm(context: Context, requestId: Int){
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val intent = Intent(context, AlarmReceiver::class.java)
            // PendingIntent matching ignores extras, so this bare intent with the same component
            // and request code finds the alarm set by scheduleAlarm; FLAG_NO_CREATE yields null
            // instead of creating one when none exists.
            val pendingAlarmIntent = PendingIntent.getBroadcast(context, requestId, intent, PendingIntent.FLAG_NO_CREATE)
            if (pendingAlarmIntent != null) {
                writeLog("Cancelling alarm (reqCode:$requestId)")
                alarmManager.cancel(pendingAlarmIntent)
            }
            else {
                writeLog("No alarm for $requestId")
            }
        }

    }

    override fun onReceive(context: Context?, intent: Intent?) {
        writeLog("Alarm Triggered")
        if (context != null) {

            var notiIntent: Intent
            if (intent != null) {
                notiIntent = NotificationService.NotificationHelper.buildIntent(context,
                        intent.getStringExtra("ALARM_TITLE"),
                        intent.getStringExtra("ALARM_SNIPPET"),
                        intent.getStringExtra("ALARM_URI"),
                        intent.getIntExtra("ALARM_REQ_CODE", 0))
            }
            else {
                // A null intent still produces a notification, titled with the app name and
                // carrying request code 0.
                notiIntent = NotificationService.NotificationHelper.buildIntent(context, context.getString(R.string.app_name), "", "", 0)
            }

            // On Android 8.0 and later a service started this way must call startForeground soon
            // after, which NotificationService does when it shows its first notification.
            writeLog("starting notification")
            // Returns once the service was started; otherwise falls through to the log below
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) context.startForegroundService(notiIntent) else context.startService(notiIntent))?.let { return }
        }
        writeLog("Context is null?")
    }
}

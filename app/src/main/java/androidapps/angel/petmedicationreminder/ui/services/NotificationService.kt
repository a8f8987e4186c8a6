/*
 * Runs a foreground service that plays a reminder sound and shows one alarm notification. Callers
 * build the start intent with buildIntent and end everything with stop. Each onStartCommand reads
 * the extras and passes them to showNotification, which restarts the sound player and either
 * enters the foreground or updates the same notification id. The notification field records
 * whether startForeground has already run, and onDestroy drops the foreground notification and
 * silences the sound.
 */
package androidapps.angel.petmedicationreminder.ui.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidapps.angel.petmedicationreminder.MainActivity
import androidapps.angel.petmedicationreminder.R
import androidx.core.app.NotificationCompat
import unnamed.ReminderSoundPlayer
import unnamed.contextColor

class NotificationService : Service() {
    companion object NotificationHelper {
        private fun writeLog(msg: String) = Log.d("Angel: NotiService", msg)

        /**
         * These extra keys must match the ones onStartCommand reads; AlarmReceiver passes its
         * alarm extras straight through here.
         */
        fun buildIntent(context: Context, title: String, snippet: String, uri: String, requestId: Int): Intent {
            writeLog("preparing $title: $snippet '$uri'")
            val notificationIntent = Intent(context, NotificationService::class.java)
            notificationIntent.putExtra("NOTI_TITLE", title)
            notificationIntent.putExtra("NOTI_SNIPPET", snippet)
            notificationIntent.putExtra("NOTI_URI", uri)
            notificationIntent.putExtra("NOTI_REQ_CODE", requestId)
            return notificationIntent;
        }

        /**
         * stopService leads to onDestroy, which removes the notification and stops the sound.
         */
        fun stop(context: Context) {
            val notificationIntent = Intent(context, NotificationService::class.java)
            context.stopService(notificationIntent)
        }
    }

    /**
     * Holds only the latest player so a new alarm can silence the previous one before starting its
     * own.
     */
    private var soundPlayer:ReminderSoundPlayer? = null
    /**
     * Null until the first notification is shown; after that it marks that startForeground has
     * already been called on this instance.
     */
    private var notification:Notification? = null

    override fun onBind(intent: Intent?): IBinder? {
        // We don't provide binding, so return null
        return null
    }

    private fun stopNotification(){
        writeLog("stopping notification.")
        stopForeground(true)
    }

    override fun onDestroy() {
        stopNotification()
        soundPlayer?.stop()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        writeLog("Starting service")
        if (intent != null){
            showNotification(intent.getStringExtra("NOTI_TITLE"),
                    intent.getStringExtra("NOTI_SNIPPET"),
                    intent.getStringExtra("NOTI_URI"),
                    intent.getIntExtra("NOTI_REQ_CODE", 0))
        }
        else {
            showNotification("", "", "", 0)
        }
        // START_STICKY lets the system restart the service after it is killed, and such a restart
        // delivers a null intent, which takes the empty-string branch above.
        return START_STICKY
    }

    private fun showNotification(title:String, snippet: String, uri: String, requestId: Int) {
        // Stopping first keeps two reminder sounds from overlapping when alarms fire back to back.
        soundPlayer?.stop()
        soundPlayer = ReminderSoundPlayer(this@NotificationService, uri)
        soundPlayer?.play()

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The first alarm promotes the service to the foreground under id 202; later alarms reuse
        // id 202 so notify replaces the shown notification instead of stacking another.
        if (notification == null) {
            writeLog("New notification. $title $snippet ($requestId)")
            notification = buildNotification(title, snippet, requestId)
            startForeground(202, notification)
        }
        else{
            writeLog("Existing notification. $title $snippet ($requestId)")
            notification = buildNotification(title, snippet, requestId)
            notificationManager.notify(202, notification)
        }
    }

    private fun buildNotification(title: String, snippet: String, requestId: Int): Notification {
        // prepare viewing notifications
        val exitIntent = Intent(applicationContext, MainActivity::class.java)
        exitIntent.putExtra("NOTI_TITLE", title)
        exitIntent.putExtra("NOTI_SNIPPET", snippet)
        exitIntent.putExtra("NOTI_REQ_CODE", requestId)
        // Request code 0 with FLAG_UPDATE_CURRENT means each build overwrites the extras of one
        // shared PendingIntent, so tapping the notification opens MainActivity with the latest
        // alarm's title, snippet and request code.
        val exitPendingIntent = PendingIntent.getActivity(this, 0,
                exitIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        // Creating a channel whose id already exists adds no second channel, so this runs on every
        // build.
        createNotificationChannel()

        return NotificationCompat.Builder(this, "ALARM_MANAGER_PET_MED_CHANNEL").apply {
            setContentTitle(title)
            setContentText(snippet)
            setAutoCancel(true)
            setContentIntent(exitPendingIntent)
            setColor(contextColor(this@NotificationService, R.color.primary))
            setStyle(NotificationCompat.BigTextStyle())
            setSmallIcon(R.drawable.ic_pets_black_24dp)
        }.build()
    }

    private fun createNotificationChannel() {
        // Channels exist only from Android 8.0; this id must equal the one given to
        // NotificationCompat.Builder above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = "alarm mgr petMedReminder"
            val descriptionText = "alarm_mgr_test_channel"
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel("ALARM_MANAGER_PET_MED_CHANNEL", name, importance).apply {
                description = descriptionText
                setShowBadge(false)
                lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            }
            // Register the channel with the system.
            val notificationManager: NotificationManager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }
}

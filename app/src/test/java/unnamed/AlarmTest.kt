/*
 * Checks alarm scheduling and delivery end to end under Robolectric. Each UI test starts
 * MainActivity, waits for the view model's three loads and saves prescriptions through the view
 * model. It then reads the shadow AlarmManager, fires alarms into NotificationService and checks
 * the notification, the media player, the dialogs and the alarms tab. Expected times are built
 * from local midnight plus minutes, so they match what the code computes at any time of day. The
 * last three tests call AlarmHandler and DateHelper directly, without a screen.
 */
package unnamed

import android.app.AlarmManager
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.media.RingtoneManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidapps.angel.petmedicationreminder.MainActivity
import androidapps.angel.petmedicationreminder.R
import androidapps.angel.petmedicationreminder.idleUntil
import androidapps.angel.petmedicationreminder.ui.services.NotificationService
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class AlarmTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * A getter, so every use looks the shadow up again instead of keeping one from construction.
     */
    private val alarmManager get() = shadowOf(app.getSystemService(AlarmManager::class.java))
    /**
     * Filled by the create listener with the shadow of each MediaPlayer built during a test; the
     * ringing test expects exactly one.
     */
    private val players = mutableListOf<ShadowMediaPlayer>()

    @Before
    fun registerAlarmSound() {
        val sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)
        // ShadowMediaPlayer rejects a data source it has no MediaInfo for, so the default alarm
        // URI is registered before anything plays it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), ShadowMediaPlayer.MediaInfo())
        ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }
    }

    /** Local time [minutes] after midnight, [days] from today. */
    private fun instant(days: Int, minutes: Int = 0): Long = Calendar.getInstance().apply {
        // Adding to DAY_OF_YEAR rolls over into the next month or year. The minutes are then split
        // into hours and minutes, so instant(1, 510) is tomorrow at 08:30:00.000.
        add(Calendar.DAY_OF_YEAR, days)
        set(Calendar.HOUR_OF_DAY, minutes / 60)
        set(Calendar.MINUTE, minutes % 60)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    /**
     * The one date is local midnight, so the time of day comes only from the minutes list.
     */
    private fun med(name: String, days: Int, vararg minutes: Int) =
        MedicationEntity(name = name, dates = listOf(instant(days)), timeOfDayInMinutes = minutes.toList())

    /** A medication due at the minute of [ms]. */
    private fun dueAt(name: String, ms: Long) = Calendar.getInstance().run {
        timeInMillis = ms
        // The date is ms itself and the minutes are its own hour and minute, so the due time is ms
        // with its seconds dropped; 14:37:52 gives 877.
        MedicationEntity(name = name, dates = listOf(ms), timeOfDayInMinutes = listOf(get(Calendar.HOUR_OF_DAY) * 60 + get(Calendar.MINUTE)))
    }

    private fun startMain(intent: android.content.Intent? = null): Pair<ActivityController<MainActivity>, PrescriptionViewModel> {
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        val vm = ViewModelProviders.of(controller.get()).get(PrescriptionViewModel::class.java)
        // Waiting for all three values means later saves and assertions start from loaded state
        // rather than from nulls.
        idleUntil { vm.currentMedications.value != null && vm.prescriptions.value != null && vm.alarms.value != null }
        return controller to vm
    }

    /** Saves a new prescription as the editor does and waits until its alarms are scheduled. */
    private fun save(vm: PrescriptionViewModel, name: String, vararg meds: MedicationEntity) {
        // Medications go to the view model first and saveAndFinalize then stores the prescription
        // with them.
        meds.forEach { vm.saveMedication(it, -1) }
        vm.saveAndFinalize(PrescriptionEntity(name = name), -1, true)
        // Both conditions must hold: the saved prescription is listed, and every alarm the view
        // model holds has reached AlarmManager.
        idleUntil {
            vm.prescriptions.value!!.any { it.entity.name == name } &&
                alarmManager.scheduledAlarms.size == vm.alarms.value!!.size
        }
    }

    /**
     * Sorted by trigger time, so list positions follow the clock.
     */
    private fun scheduled() = alarmManager.scheduledAlarms.sortedBy { it.triggerAtMs }

    /**
     * The PendingIntent's saved intent carries the extras the receiver reads.
     */
    private fun intentOf(alarm: ShadowAlarmManager.ScheduledAlarm) = shadowOf(alarm.operation).savedIntent

    /** Fires [alarm] and runs the service its receiver starts. */
    private fun fire(alarm: ShadowAlarmManager.ScheduledAlarm) = run {
        alarmManager.fireAlarm(alarm)
        // The receiver starts the service, so the test waits until a started service has been
        // recorded.
        idleUntil { shadowOf(app).peekNextStartedService() != null }
        val started = shadowOf(app).nextStartedService
        assertEquals(NotificationService::class.java.name, started.component?.className)
        // The service is built from the same intent the receiver sent and runs onStartCommand. The
        // controller is returned so tests can reach the service and destroy it.
        Robolectric.buildService(NotificationService::class.java, started).create().startCommand(0, 1)
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * Fails with a ClassCastException if the newest dialog is not an AlarmListDialog.
     */
    private fun latestAlarmDialogText() = text((ShadowDialog.getLatestDialog() as AlarmListDialog).window!!.decorView, R.id.tv_alarm_details)

    @Test
    fun savingSchedulesOneExactAlarmPerInstantAndSwitchingOffOrDeletingCancelsIt() {
        val (_, vm) = startMain()
        // Pill at 09:00 and Drops at 09:00 and 18:00, both tomorrow: the shared 09:00 gives one
        // alarm, so two alarms in all.
        save(vm, "Rex", med("Pill", 1, 9 * 60), med("Drops", 1, 9 * 60, 18 * 60))

        val alarms = scheduled()
        assertEquals(listOf(instant(1, 9 * 60), instant(1, 18 * 60)), alarms.map { it.triggerAtMs })
        assertTrue(alarms.all { it.type == AlarmManager.RTC_WAKEUP && it.windowLengthMs == ShadowAlarmManager.WINDOW_EXACT })
        assertEquals(listOf("Rex", "Rex"), alarms.map { intentOf(it).getStringExtra("ALARM_TITLE") })
        // The 09:00 alarm lists both medications as "Drops, Pill"; the 18:00 alarm lists only
        // Drops.
        assertEquals(listOf("Drops, Pill", "Drops"), alarms.map { intentOf(it).getStringExtra("ALARM_SNIPPET") })

        // Index 0 is Rex, the only prescription.
        vm.setAlarmEnabled(false, 0)
        idleUntil { alarmManager.scheduledAlarms.isEmpty() }
        assertEquals(emptyList<AlarmEntity>(), vm.alarms.value)

        vm.setAlarmEnabled(true, 0)
        idleUntil { alarmManager.scheduledAlarms.size == 2 }
        // Re-enabled first, so the cancellation checked next can only come from deleting.
        vm.deletePrescription(0)
        idleUntil { alarmManager.scheduledAlarms.isEmpty() }
    }

    @Test
    fun firedAlarmNotifiesAndRingsUntilTheServiceStops() {
        val (_, vm) = startMain()
        save(vm, "Rex", med("Pill", 1, 9 * 60))
        val service = fire(scheduled().single())

        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // The same id serves both the posted notification and startForeground.
        val shown = notifications.getNotification(202)
        assertEquals("Rex", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Pill", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(202, shadowOf(service.get()).lastForegroundNotificationId)
        val player = players.single()
        assertTrue(player.isReallyPlaying)

        // Destroying the service removes the notification and releases the player, which leaves it
        // in END.
        service.destroy()
        assertNull(notifications.getNotification(202))
        assertEquals(ShadowMediaPlayer.State.END, player.state)
    }

    @Test
    fun notificationTapOpensTheAlarmsTabWithWhatIsDueEvenWhenTheAppWasClosed() {
        val (first, vm) = startMain()
        save(vm, "Rex", med("Pill", 1, 9 * 60), med("Drops", 1, 18 * 60))
        // Only the 09:00 alarm fires, so the 18:00 Drops must stay out of the dialog.
        val service = fire(scheduled().first())
        val tap = shadowOf(shadowOf(service.get()).lastForegroundNotification.contentIntent).savedIntent
        // The first activity is destroyed, so the tap launches a fresh activity as it would for a
        // closed app.
        first.pause().stop().destroy()

        val main = Robolectric.buildActivity(MainActivity::class.java, tap).setup().get()
        idleUntil {
            // idleFor moves the clock forward, so delayed posts run as well as queued ones.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            ShadowDialog.getLatestDialog() is AlarmListDialog
        }
        // Page 0 is the alarms tab.
        assertEquals(0, main.findViewById<ViewPager>(R.id.view_pager).currentItem)
        val details = latestAlarmDialogText()
        assertTrue(details, "Rex" in details && "Pill" in details && "Drops" !in details)
        // Opening from the notification stops the ringing service.
        assertEquals(NotificationService::class.java.name, shadowOf(app).nextStoppedService.component?.className)

        // Asked again while the prescriptions are not loaded, the dialog waits for them, even when
        // the alarm list arrives first.
        val shown = ViewModelProviders.of(main).get(PrescriptionViewModel::class.java)
        val loaded = shown.prescriptions.value
        shown.prescriptions.value = null
        shown.selectAlarm(tap.getIntExtra("NOTI_REQ_CODE", 0))
        // The alarm list is posted again so its observers run while prescriptions are still null.
        shown.alarms.value = shown.alarms.value
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        shown.prescriptions.value = loaded
        // setValue on the main thread notifies observers before it returns, so the dialog shows
        // with no idling.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertTrue("Rex" in latestAlarmDialogText())
    }

    @Test
    fun alarmsTabListsStoredAlarmsInTimeOrderAndATapShowsWhatIsDue() {
        val (first, vm) = startMain()
        // Rex is saved first but falls a day later than Bella, so the row order shows sorting by
        // time, not by save order.
        save(vm, "Rex", med("Pill", 2, 8 * 60))
        save(vm, "Bella", med("Drops", 1, 20 * 60))
        first.pause().stop().destroy()

        // A fresh activity, so the rows come from stored alarms.
        val main = startMain().first.get()
        val fragment = main.supportFragmentManager.fragments.filterIsInstance<AlarmViewFragment>().single()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.rv_list)
        // A RecyclerView has no child rows until it is measured and laid out; 1080×1920 is enough
        // room for both.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals(listOf("${TimeUtils.formatDate(instant(1))} 20:00", "${TimeUtils.formatDate(instant(2))} 08:00"), rows.map { text(it, R.id.tv_alarm_time) })
        assertEquals(listOf("Bella", "Rex"), rows.map { text(it, R.id.tv_alarm_title) })
        assertEquals(listOf("Drops", "Pill"), rows.map { text(it, R.id.tv_alarm_snippet) })

        // rows[1] is Rex at 08:00 on day 2.
        rows[1].performClick()
        val details = latestAlarmDialogText()
        assertTrue(details, "Rex" in details && "Pill" in details && "Bella" !in details)
    }

    @Test
    fun filterUpcomingKeepsMedicationsDueWithinTheGivenSeconds() {
        val now = System.currentTimeMillis()
        val minute = 60_000L
        val meds = listOf(dueAt("past", now - 30 * minute), dueAt("soon", now + 30 * minute),
            dueAt("later", now + 180 * minute), dueAt("weeks", now + 20 * 24 * 60 * minute))
        // A window of 3600 s is one hour. It drops the past dose and the one three hours ahead,
        // and keeps only the one due in 30 minutes.
        assertEquals(listOf("soon"), AlarmHandler.filterUpcoming(3600, meds).map { it.name })
        // 30 days in seconds: the window in ms no longer fits in an Int.
        assertEquals(listOf("soon", "later", "weeks"), AlarmHandler.filterUpcoming(30 * 24 * 3600, meds).map { it.name })
    }

    @Test
    fun buildAlarmsMergesSameInstantAcrossPrescriptionsAndDropsThoseOverTenMinutesOld() {
        val now = System.currentTimeMillis()
        // Rex has Pill tomorrow at 09:00, one dose 5 minutes ago and one 15 minutes ago; Bella has
        // Drops at the same 09:00.
        val rex = Prescription(PrescriptionEntity(id = 7, name = "Rex", ringToneUri = "uri7"),
            listOf(med("Pill", 1, 9 * 60), dueAt("recent", now - 5 * 60_000), dueAt("stale", now - 15 * 60_000)))
        val bella = Prescription(PrescriptionEntity(id = 3, name = "Bella", ringToneUri = "uri3"), listOf(med("Drops", 1, 9 * 60)))

        val alarms = AlarmHandler.buildAlarms(listOf(rex, bella))
        // The 15-minute-old dose is gone. The 5-minute-old one is kept and comes first as the
        // earliest. The two 09:00 doses merge into one alarm.
        assertEquals(listOf("recent", "Drops, Pill"), alarms.map { it.snippet })
        val merged = alarms[1]
        assertEquals("Bella, Rex", merged.title)
        assertEquals(listOf(3L, 7L), merged.prescriptionIds)
        assertEquals("uri7", merged.alarmUri)
        assertEquals(instant(1, 9 * 60), merged.alarmDate)
        // The request id is the trigger time in whole seconds, cut to an Int.
        assertEquals((instant(1, 9 * 60) / 1000).toInt(), merged.requestId)
    }

    @Test
    fun timesGivesEachTimeOfDayOnTheLocalDayOfEachDate() {
        // Tomorrow at 15:42:37.123. Only its local day counts, so the results are 08:05 and 21:00
        // tomorrow, then the same two times on day 3.
        val afternoon = instant(1, 15 * 60 + 42) + 37_123
        val times = listOf(8 * 60 + 5, 21 * 60)
        assertEquals(listOf(instant(1, 8 * 60 + 5), instant(1, 21 * 60), instant(3, 8 * 60 + 5), instant(3, 21 * 60)),
            DateHelper.times(listOf(afternoon, instant(3)), times))
        // No dates give no times.
        assertEquals(emptyList<Long>(), DateHelper.times(emptyList(), times))
    }
}

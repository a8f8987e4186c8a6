/*
 * Drives the editor page of MainActivity. Screens starts the activity and waits until its pages
 * exist and the view model has loaded. Small helpers lay out lists, read text and tap days in a
 * calendar picker. Tests cover name checks and date choice, the ring tone picker's storage
 * permission path, and adding, editing and deleting medications in AddMedicationDialog. The
 * helpers are internal, so PrescriptionListTest uses them too.
 */
package unnamed

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.TimePicker
import androidapps.angel.petmedicationreminder.MainActivity
import androidapps.angel.petmedicationreminder.R
import androidapps.angel.petmedicationreminder.idleFor
import androidapps.angel.petmedicationreminder.idleUntil
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.savvi.rangedatepicker.CalendarPickerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import xyz.meltavan.ultimatemusicpicker.j
import java.util.Calendar
import java.util.Date

/** MainActivity started, its pages created and the view model's first loads delivered. */
internal class Screens {
    /**
     * setup() takes the activity through create, start and resume.
     */
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    val activity: MainActivity = controller.get()
    val vm: PrescriptionViewModel = ViewModelProvider(activity).get(PrescriptionViewModel::class.java)
    val pager: ViewPager = activity.findViewById(R.id.view_pager)

    init {
        // Blocks until at least three fragments are attached and both loads have arrived.
        idleUntil { activity.supportFragmentManager.fragments.size >= 3 && vm.prescriptions.value != null && vm.currentMedications.value != null }
    }

    /**
     * Looked up again on every use; single() throws if there is no editor fragment or more than
     * one.
     */
    val editor get() = activity.supportFragmentManager.fragments.filterIsInstance<AddEditFragment>().single()
    val list get() = activity.supportFragmentManager.fragments.filterIsInstance<PrescriptionViewFragment>().single()

    /**
     * T is taken from the call site, so a wrong type fails only where the view is used.
     */
    fun <T : View> edit(id: Int): T = editor.requireView().findViewById(id)
}

/** Lays the list out and returns its rows. */
internal fun RecyclerView.rows(): List<View> {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
    return (0 until childCount).map { getChildAt(it) }
}

internal fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

/** Local midnight [days] after today, in ms. */
internal fun day(days: Int): Long = Calendar.getInstance().apply {
    // Adding to DAY_OF_MONTH also rolls into the next month; the time is then cleared to local
    // midnight.
    add(Calendar.DAY_OF_MONTH, days); set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
}.timeInMillis

/** Taps the row of the day [days] after today; returns that day. */
internal fun CalendarPickerView.pick(days: Int): Long {
    // Matches picker items to local midnight; first() throws NoSuchElementException if the day is
    // outside the picker's range.
    val position = (0 until adapter.count).first { (adapter.getItem(it) as Date).time == day(days) }
    performItemClick(null, position, position.toLong())
    return day(days)
}

@RunWith(RobolectricTestRunner::class)
class EditorTest {

    @Test
    fun saveNeedsAName_andDatePickerSetsThePrescriptionDate() {
        val s = Screens()
        val name = s.edit<EditText>(R.id.et_name)
        s.edit<View>(R.id.btn_save).performClick()
        // The wait gives any background save time to land, so the checks that nothing was saved
        // mean something.
        idleFor(200)
        assertEquals("Cannot be empty", name.error)
        assertEquals(0, s.pager.currentItem)
        assertNull(ShadowToast.getTextOfLatestToast())
        assertTrue(s.vm.prescriptions.value!!.isEmpty())
        name.setText("Rex")
        // Typing a name clears the error set by the failed save.
        assertNull(name.error)

        s.edit<View>(R.id.btn_select_date).performClick()
        val dialog = ShadowDialog.getLatestDialog() as DateSelectDialog
        val day = dialog.findViewById<CalendarPickerView>(R.id.calendar_view).pick(3)
        dialog.findViewById<View>(R.id.btn_ok).performClick()
        assertFalse(dialog.isShowing)
        // The view model holds the picked day's midnight.
        assertEquals(day, s.vm.currentTime)
        assertEquals(TimeUtils.formatDate(day), s.edit<TextView>(R.id.btn_select_date).text.toString())
        // The typed name survives the date dialog.
        assertEquals("Rex", name.text.toString())
    }

    @Test
    fun ringTonePickerAsksForStorageAndOffersMusicOnlyWhenGranted() {
        // Each answer on its own screen: an activity takes one permission request at a time.
        fun askAndAnswer(granted: Boolean): Pair<Screens, DialogFragment> {
            // A new screen for each answer.
            val s = Screens()
            val app = shadowOf(s.activity.application)
            val fm = s.activity.supportFragmentManager
            // Denied at first, so the tap must ask for permission instead of opening the picker.
            app.denyPermissions(READ_EXTERNAL_STORAGE)
            s.edit<View>(R.id.btn_select_ring_tone).performClick()
            assertTrue(shadowOf(s.activity).lastRequestedPermission.requestedPermissions.contains(READ_EXTERNAL_STORAGE))
            fm.executePendingTransactions()
            // No picker fragment yet while the answer is pending.
            assertNull(fm.findFragmentByTag(j.TAG))
            if (granted) app.grantPermissions(READ_EXTERNAL_STORAGE)
            val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
            // The result goes straight to the editor's callback, as the activity would deliver it.
            s.editor.onRequestPermissionsResult(101, arrayOf(READ_EXTERNAL_STORAGE), intArrayOf(result))
            fm.executePendingTransactions()
            return s to fm.findFragmentByTag(j.TAG) as DialogFragment
        }

        // A denied request still opens the picker, but with "music" false.
        assertFalse(askAndAnswer(false).second.requireArguments().getBoolean("music"))
        val (s, picker) = askAndAnswer(true)
        assertTrue(picker.requireArguments().getBoolean("music"))
        val d = picker.dialog as AlertDialog
        // Picks the first list entry, which the assertions below read as the default sound.
        d.listView.performItemClick(null, 0, 0)
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The wait lets the choice reach the view model.
        idleFor(100)
        val p = s.vm.currentPrescriptionLiveData.value!!
        assertEquals("Default sound", p.ringToneTitle)
        assertEquals("content://settings/system/alarm_alert", p.ringToneUri)
        assertEquals("Default sound", s.edit<TextView>(R.id.btn_select_ring_tone).text.toString())
    }

    @Test
    fun medicationDialogAddsEditsAndDeletesMedications() {
        // Added before the draft load has given the view model a list, the medication is kept.
        val early = PrescriptionViewModel(RuntimeEnvironment.getApplication())
        // Added before any list is loaded, the medication is still kept.
        early.saveMedication(MedicationEntity(name = "Early"), -1)
        assertEquals(listOf("Early"), early.currentMedications.value?.map { it.name })

        val s = Screens()
        s.edit<View>(R.id.btn_add_medicine).performClick()
        val d = ShadowDialog.getLatestDialog() as AddMedicationDialog
        fun <T : View> v(id: Int): T = d.findViewById(id)
        // An empty name blocks OK and the dialog stays open.
        v<View>(R.id.btn_ok).performClick()
        assertEquals("Cannot be empty", v<EditText>(R.id.et_med_name).error)
        assertTrue(d.isShowing)

        v<EditText>(R.id.et_med_name).setText("Amoxicillin")
        v<EditText>(R.id.et_med_dosage).setText("5")
        v<EditText>(R.id.et_med_units).setText("ml")
        v<EditText>(R.id.et_med_notes).setText("with food")
        v<View>(R.id.btn_add_time).performClick()
        // 08:30 is 8×60+30 = 510 minutes, the value checked below.
        v<TimePicker>(R.id.time_picker_view).apply { hour = 8; minute = 30 }
        v<View>(R.id.btn_ok).performClick()
        // Confirming the time returns to the main view of the dialog.
        assertEquals(View.VISIBLE, v<View>(R.id.main_view).visibility)
        assertEquals(1, v<RecyclerView>(R.id.rv_time).adapter!!.itemCount)
        v<View>(R.id.btn_add_date).performClick()
        val calendar = v<CalendarPickerView>(R.id.calendar_view)
        val days = listOf(calendar.pick(1), calendar.pick(4))
        v<View>(R.id.btn_ok).performClick()
        assertEquals(2, v<RecyclerView>(R.id.rv_date).adapter!!.itemCount)
        // OK on the time and date views only returns to the main view; the third OK, below, saves
        // and closes.
        assertTrue(d.isShowing)
        v<View>(R.id.btn_ok).performClick()
        assertFalse(d.isShowing)

        val med = s.vm.currentMedications.value!!.single()
        assertEquals(listOf("Amoxicillin", "5", "ml", "with food"), listOf(med.name, med.dosage, med.units, med.notes))
        assertEquals(listOf(510), med.timeOfDayInMinutes)
        assertEquals(days, med.dates)
        val rv = s.edit<RecyclerView>(R.id.rv_medications)
        val row = rv.rows().single()
        assertEquals("Amoxicillin", row.text(R.id.tv_med_name))

        row.findViewById<View>(R.id.iv_edit).performClick()
        val e = ShadowDialog.getLatestDialog() as AddMedicationDialog
        // The edit dialog opens filled with the saved values.
        assertEquals(listOf("Amoxicillin", "5", "ml", "with food"),
            listOf(R.id.et_med_name, R.id.et_med_dosage, R.id.et_med_units, R.id.et_med_notes).map { e.findViewById<EditText>(it).text.toString() })
        e.findViewById<EditText>(R.id.et_med_name).setText("Doxycycline")
        e.findViewById<View>(R.id.btn_ok).performClick()
        val edited = s.vm.currentMedications.value!!.single()
        assertEquals("Doxycycline", edited.name)
        // Changing only the name keeps the dates and times.
        assertEquals(days, edited.dates)
        assertEquals(listOf(510), edited.timeOfDayInMinutes)
        assertEquals("Doxycycline", rv.rows().single().text(R.id.tv_med_name))

        rv.rows().single().findViewById<View>(R.id.iv_delete).performClick()
        assertTrue(s.vm.currentMedications.value!!.isEmpty())
        assertTrue(rv.rows().isEmpty())
    }
}

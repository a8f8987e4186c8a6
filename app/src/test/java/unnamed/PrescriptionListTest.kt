/*
 * Checks the prescriptions list page. Prescriptions are saved through the editor, then tests check
 * row text, the details dialog, the on/off switch, edit, delete, taps on rows left over from an
 * old layout and closing dialogs on destroy. Another test edits a saved prescription and keeps the
 * edit through the date and ring tone pickers. Stored state is checked through a second
 * PrescriptionViewModel that loads from storage, not through the screen's own view model.
 */
package unnamed

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidapps.angel.petmedicationreminder.R
import androidapps.angel.petmedicationreminder.idleFor
import androidapps.angel.petmedicationreminder.idleUntil
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.savvi.rangedatepicker.CalendarPickerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import xyz.meltavan.ultimatemusicpicker.j

@RunWith(RobolectricTestRunner::class)
class PrescriptionListTest {

    @Test
    fun rowsShowPrescriptionsAndTheirButtonsWork() {
        val s = Screens()
        // Rex with two medications, Bella without, both saved through the editor.
        s.vm.saveMedication(MedicationEntity(name = "A", dates = listOf(day(1), day(3)), timeOfDayInMinutes = listOf(1200, 480)), -1)
        s.vm.saveMedication(MedicationEntity(name = "B", dates = listOf(day(2), day(5)), timeOfDayInMinutes = listOf(480)), -1)
        for (name in listOf("Rex", "Bella")) {
            s.edit<EditText>(R.id.et_name).setText(name)
            s.edit<View>(R.id.btn_save).performClick()
            idleUntil { s.vm.prescriptions.value!!.any { it.entity.name == name } }
        }
        // Each save switches the pager to page 2.
        assertEquals(2, s.pager.currentItem)
        val rv = s.list.requireView().findViewById<RecyclerView>(R.id.rv_list)
        fun row(name: String) = rv.rows().single { it.text(R.id.tv_prescription_name) == name }
        fun reloaded(): Map<String, Boolean> {
            // A separate view model reads what is stored, so the checks do not depend on the
            // screen's cached lists.
            val vm = PrescriptionViewModel(s.activity.application)
            idleUntil { vm.prescriptions.value != null }
            return vm.prescriptions.value!!.associate { it.entity.name to it.entity.alarmOn }
        }

        val rex = row("Rex")
        assertEquals("Medications: A, B", rex.text(R.id.tv_medication_name))
        // The range runs from the earliest date, day 1, to the latest, day 5, across both
        // medications.
        assertEquals("Dates: ${TimeUtils.formatDate(day(1))} - ${TimeUtils.formatDate(day(5))}", rex.text(R.id.tv_dates))
        // 480 appears in both medications but is shown once, and the times are sorted: 480 and
        // 1200 become 08:00 and 20:00.
        assertEquals("Times: 08:00, 20:00", rex.text(R.id.tv_times))
        val bella = row("Bella")
        assertEquals("No medications", bella.text(R.id.tv_medication_name))
        // With no medications, the dates and times lines are hidden.
        assertEquals(View.GONE, bella.findViewById<View>(R.id.tv_dates).visibility)
        assertEquals(View.GONE, bella.findViewById<View>(R.id.tv_times).visibility)

        rex.findViewById<View>(R.id.iv_details).performClick()
        val details = ShadowDialog.getLatestDialog() as PrescriptionDialog
        val layout = details.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        // The first text in the dialog's layout is the prescription's describe() output.
        val describe = s.vm.prescriptions.value!!.single { it.entity.name == "Rex" }.describe()
        assertEquals(describe, (layout.getChildAt(0) as TextView).text.toString())

        row("Rex").findViewById<View>(R.id.switch_on_off).performClick()
        // The switch changes alarmOn in storage, so the test polls a fresh load until it reads
        // false.
        idleUntil { reloaded()["Rex"] == false }
        row("Rex").findViewById<View>(R.id.switch_on_off).performClick()
        idleUntil { reloaded()["Rex"] == true }
        assertEquals(true, reloaded()["Bella"])

        row("Rex").findViewById<View>(R.id.iv_edit).performClick()
        // Edit moves to page 1 and loads the name and both medications.
        assertEquals(1, s.pager.currentItem)
        assertEquals("Rex", s.edit<EditText>(R.id.et_name).text.toString())
        assertEquals(2, s.edit<RecyclerView>(R.id.rv_medications).rows().size)

        // This row view is kept from before the delete.
        val staleBella = row("Bella")
        row("Rex").findViewById<View>(R.id.iv_delete).performClick()
        // Tapped before the list is laid out again, a row has no position: the taps do nothing.
        staleBella.findViewById<View>(R.id.iv_details).performClick()
        staleBella.findViewById<View>(R.id.switch_on_off).performClick()
        // No new dialog was shown.
        assertSame(details, ShadowDialog.getLatestDialog())
        assertEquals(listOf("Bella"), rv.rows().map { it.text(R.id.tv_prescription_name) })
        idleUntil { reloaded() == mapOf("Bella" to true) }

        // Leaving the screen closes the details dialog it opened.
        row("Bella").findViewById<View>(R.id.iv_details).performClick()
        val open = ShadowDialog.getLatestDialog()
        assertTrue(open.isShowing)
        // Destroying the activity dismisses the dialog it showed.
        s.controller.pause().stop().destroy()
        assertFalse(open.isShowing)
    }

    @Test
    fun editingASavedPrescriptionKeepsTheEditThroughDateAndRingTonePickers() {
        val s = Screens()
        s.vm.saveMedication(MedicationEntity(name = "A", dates = listOf(day(1)), timeOfDayInMinutes = listOf(480)), -1)
        s.edit<EditText>(R.id.et_name).setText("Rufus")
        s.edit<View>(R.id.btn_save).performClick()
        idleUntil { s.vm.prescriptions.value!!.isNotEmpty() }
        val rv = s.list.requireView().findViewById<RecyclerView>(R.id.rv_list)
        // Edits the saved prescription.
        rv.rows().single().findViewById<View>(R.id.iv_edit).performClick()

        s.edit<EditText>(R.id.et_name).setText("Rufus II")
        s.edit<View>(R.id.btn_select_date).performClick()
        val dates = ShadowDialog.getLatestDialog() as DateSelectDialog
        val date = dates.findViewById<CalendarPickerView>(R.id.calendar_view).pick(3)
        dates.findViewById<View>(R.id.btn_ok).performClick()
        // Granted up front, so the tap opens the picker with no request.
        shadowOf(s.activity.application).grantPermissions(READ_EXTERNAL_STORAGE)
        s.edit<View>(R.id.btn_select_ring_tone).performClick()
        s.activity.supportFragmentManager.executePendingTransactions()
        val tones = (s.activity.supportFragmentManager.findFragmentByTag(j.TAG) as DialogFragment).dialog as AlertDialog
        tones.listView.performItemClick(null, 0, 0)
        tones.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleFor(100)
        s.edit<View>(R.id.btn_save).performClick()
        idleUntil { s.vm.prescriptions.value!!.single().entity.name == "Rufus II" }

        val row = rv.rows().single()
        assertEquals("Rufus II", row.text(R.id.tv_prescription_name))
        // The picked date shows in the notes line.
        assertEquals(TimeUtils.formatDate(date), row.text(R.id.tv_notes))
        assertEquals("Medications: A", row.text(R.id.tv_medication_name))
        assertEquals("Default sound", s.vm.prescriptions.value!!.single().entity.ringToneTitle)
        // After saving, the editor is cleared for a new prescription.
        assertEquals("", s.edit<EditText>(R.id.et_name).text.toString())
        assertTrue(s.edit<RecyclerView>(R.id.rv_medications).rows().isEmpty())
    }
}

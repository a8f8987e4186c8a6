/*
 * Builds a full-screen dialog for creating or editing a medication. It has a main form and two
 * other panes, a calendar and a time picker, and only one of the three is visible at a time. The
 * add-date and add-time buttons hide the form and show a picker. The OK button then copies the
 * picker's selection into the matching adapter and returns to the form; when the form itself is
 * showing, OK validates the name and hands a new MedicationEntity to the callback. The two
 * adapters keep the picked dates and times while the panes switch.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TimePicker
import androidapps.angel.petmedicationreminder.R
import androidx.recyclerview.widget.RecyclerView
import com.savvi.rangedatepicker.CalendarPickerView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * A null medication opens an empty form, and the callback receives an entity only when OK is
 * pressed on the form with a non-blank name.
 */
class AddMedicationDialog(
        context: Context,
        medication: MedicationEntity?,
        private val callback: (MedicationEntity) -> Unit
) : Dialog(context) {

    /**
     * Falls back to -1L when no medication or no id is given; this value is written into the saved
     * entity, so an edited entry keeps its id.
     */
    private val medicationId = medication?.prescriptionId ?: -1L
    /**
     * Times are minutes since midnight as Int; dates are epoch milliseconds as Long, the same
     * values that Date.time gives in saveMedication.
     */
    private val timeAdapter = PickedValuesAdapter<Int>()
    private val dateAdapter = PickedValuesAdapter<Long>()

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_add_medication)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // Both pickers start hidden, so the dialog opens on the main form.
        findViewById<TimePicker>(R.id.time_picker_view).setVisible(false)
        findViewById<CalendarPickerView>(R.id.calendar_view).setVisible(false)

        // Sets up the calendar with the stored dates, or with none for a new entry.
        setSelectedDates(medication?.dates)

        medication?.let { populateFields(it) }

        findViewById<RecyclerView>(R.id.rv_time).adapter = timeAdapter
        findViewById<RecyclerView>(R.id.rv_date).adapter = dateAdapter

        findViewById<EditText>(R.id.et_med_name).addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            // Clears the error that validateName set as soon as the user edits the name.
            override fun afterTextChanged(s: Editable) {
                findViewById<EditText>(R.id.et_med_name).error = null
            }
        })

        // OK and Cancel act on whichever pane is visible; see saveMedication and handleBack.
        findViewById<Button>(R.id.btn_ok).setOnClickListener { saveMedication() }
        findViewById<Button>(R.id.btn_cancel).setOnClickListener { handleBack() }

        findViewById<Button>(R.id.btn_add_time).setOnClickListener { showTimePicker() }
        findViewById<Button>(R.id.btn_add_date).setOnClickListener { showDatePicker() }
    }

    /**
     * A blank or whitespace-only name fails, since "  " trims to empty; the error stays until the
     * text changes.
     */
    private fun validateName(): Boolean {
        var result = true
        val nameInput = findViewById<EditText>(R.id.et_med_name)

        if (nameInput.text.trim().isEmpty()) {
            nameInput.error = nameInput.context.getString(R.string.cannot_be_empty)
            result = false
        } else nameInput.error = null

        return result
    }

    private fun showDatePicker() {

        // Re-applies the dates already in the adapter, so reopening the calendar shows the current
        // picks rather than the ones the dialog was opened with.
        setSelectedDates(dateAdapter.value)
        hideKeyboard()

        findViewById<CalendarPickerView>(R.id.calendar_view).setVisible(true)
        findViewById<TimePicker>(R.id.time_picker_view).setVisible(false)
        findViewById<LinearLayout>(R.id.main_view).setVisible(false)
    }

    private fun showTimePicker() {

        hideKeyboard()

        findViewById<CalendarPickerView>(R.id.calendar_view).setVisible(false)
        findViewById<TimePicker>(R.id.time_picker_view).setVisible(true)
        findViewById<LinearLayout>(R.id.main_view).setVisible(false)
    }

    private fun populateFields(medication: MedicationEntity) {
        findViewById<EditText>(R.id.et_med_name).setText(medication.name)
        findViewById<EditText>(R.id.et_med_notes).setText(medication.notes)
        findViewById<EditText>(R.id.et_med_dosage).setText(medication.dosage)
        findViewById<EditText>(R.id.et_med_units).setText(medication.units)
        dateAdapter.value = medication.dates
        timeAdapter.value = medication.timeOfDayInMinutes
    }

    /**
     * Works as a two-level back: from a picker it returns to the form without applying the
     * selection, and only from the form does it dismiss, discarding any unsaved input.
     */
    private fun handleBack() {

        val mainView = findViewById<LinearLayout>(R.id.main_view)

        if (mainView.isVisible) dismiss() else {
            findViewById<CalendarPickerView>(R.id.calendar_view).setVisible(false)
            findViewById<TimePicker>(R.id.time_picker_view).setVisible(false)
            mainView.setVisible(true)
        }
    }

    private fun saveMedication() {

        // The same OK button either saves from the form or confirms a picker selection.
        if (findViewById<LinearLayout>(R.id.main_view).isVisible) {

            if (validateName()) {
                val medication = MedicationEntity()

                with(medication) {
                    medication.prescriptionId = medicationId
                    name = findViewById<EditText>(R.id.et_med_name).trimmedText()
                    dosage = findViewById<EditText>(R.id.et_med_dosage).trimmedText()
                    units = findViewById<EditText>(R.id.et_med_units).trimmedText()
                    dates = dateAdapter.value
                    timeOfDayInMinutes = timeAdapter.value
                    notes = findViewById<EditText>(R.id.et_med_notes).trimmedText()
                }

                // The callback receives a freshly built entity, not the one passed to the
                // constructor, before the dialog is dismissed.
                callback(medication)
                dismiss()
            } else
                log(message = "Failed sanity check")

        } else {
            if (findViewById<CalendarPickerView>(R.id.calendar_view).isVisible) {
                // Converts the picked Dates to the epoch milliseconds that dateAdapter holds.
                val dates = findViewById<CalendarPickerView>(R.id.calendar_view).selectedDates.map { it.time }.toList()
                log(message = "Selected dates = ${dates.size} $dates")

                dateAdapter.value = dates

            } else if (findViewById<TimePicker>(R.id.time_picker_view).isVisible) {
                val minutes = getSelectedMinutes()

                log(message = "Selected time = $minutes (minutes)")

                // The time list becomes exactly one entry, the picker's current minutes; for
                // example 8:30 gives [510].
                timeAdapter.value = arrayOf(minutes).toList()
            }

            // After either picker branch, the form is shown again.
            findViewById<CalendarPickerView>(R.id.calendar_view).setVisible(false)
            findViewById<TimePicker>(R.id.time_picker_view).setVisible(false)
            findViewById<LinearLayout>(R.id.main_view).setVisible(true)
        }
    }

    private fun hideKeyboard() {
        // Does nothing when no view has focus.
        currentFocus?.let { currentFocus ->
            log(message = "Hiding keyboard")
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(currentFocus.windowToken, 0)
        }
    }

    private fun TextView.trimmedText() = text.toString().trim()

    /**
     * Only VISIBLE counts as visible, so INVISIBLE and GONE both read as hidden; setVisible uses
     * GONE, so hidden panes take no layout space.
     */
    private val View.isVisible: Boolean get() = (visibility == View.VISIBLE)
    private fun View.setVisible(visible: Boolean) {
        visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setSelectedDates(list: List<Long>?) {

        // Selectable range: from one year ago to two years ahead
        val cal = Calendar.getInstance()
        // Adds two years and then subtracts three from the same calendar, so in year N, nextYear
        // falls in N+2 and lastYear in N-1, both at the current time of day.
        cal.add(Calendar.YEAR, 2)
        val nextYear = cal.time
        cal.add(Calendar.YEAR, -3)
        val lastYear = cal.time

        val initializer = findViewById<CalendarPickerView>(R.id.calendar_view).a(lastYear, nextYear, SimpleDateFormat("MMMM, yyyy", Locale.getDefault()))
        initializer.a(CalendarPickerView.l.MULTIPLE)

        // A null list applies no dates; otherwise each Long is turned back into a Date.
        list?.let { initializer.a(it.map { date -> Date(date) }.toList()) }

        findViewById<CalendarPickerView>(R.id.calendar_view).a(Date())
    }

    // Time of day picked in the time picker, in minutes since midnight
    private fun getSelectedMinutes(): Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) findViewById<TimePicker>(R.id.time_picker_view).hour * 60 + findViewById<TimePicker>(R.id.time_picker_view).minute else findViewById<TimePicker>(R.id.time_picker_view).currentHour * 60 + findViewById<TimePicker>(R.id.time_picker_view).currentMinute

    companion object {
        /**
         * All debug output from this dialog shares one log tag.
         */
        private fun log(message: String) = Log.d("PetMed: MedicationDialog", message)
    }
}

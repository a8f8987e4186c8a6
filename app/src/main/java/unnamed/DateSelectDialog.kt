package unnamed

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.widget.Button
import androidapps.angel.petmedicationreminder.R
import com.savvi.rangedatepicker.CalendarPickerView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Picks one day, starting on the day of currentTime. OK hands the picked dates (ms) to the
 * callback and closes; Cancel only closes.
 */
class DateSelectDialog(
    context: Context,
    currentTime: Long,
    private val onDatesSelected: (List<Long>) -> Unit
) : Dialog(context) {

    init {
        setContentView(R.layout.dialog_date_select)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // Selectable range: from one year ago to two years ahead, as in AddMedicationDialog
        val cal = Calendar.getInstance()
        cal.add(Calendar.YEAR, 2)
        val nextYear = cal.time
        cal.add(Calendar.YEAR, -3)
        val lastYear = cal.time

        val calendar = findViewById<CalendarPickerView>(R.id.calendar_view)
        val initializer = calendar.a(lastYear, nextYear, SimpleDateFormat("MMMM, yyyy", Locale.getDefault()))
        initializer.a(CalendarPickerView.l.SINGLE)
        initializer.a(listOf(Date(currentTime)))
        calendar.a(Date(currentTime))

        findViewById<Button>(R.id.btn_ok).setOnClickListener {
            onDatesSelected(calendar.selectedDates.map { it.time })
            dismiss()
        }
        findViewById<Button>(R.id.btn_cancel).setOnClickListener { dismiss() }
    }
}

package unnamed

import android.app.Dialog
import android.content.Context
import android.widget.Button
import android.widget.TextView
import androidapps.angel.petmedicationreminder.R

/**
 * Shows what is due at an alarm: its time (an alarm's request id is its time in seconds) and,
 * for each prescription, the medications active at that time.
 */
class AlarmListDialog(context: Context, alarmId: Int, prescriptions: List<Prescription>) : Dialog(context) {

    init {
        setContentView(R.layout.dialog_alarm_list)
        val time = alarmId * 1000L
        findViewById<TextView>(R.id.tv_alarm_time).text = alarmTimeText(time)
        findViewById<TextView>(R.id.tv_alarm_details).text =
            prescriptions.joinToString("\n\n") { it.describeActiveAt(time) }
        findViewById<Button>(R.id.btn_close).setOnClickListener { dismiss() }
    }
}

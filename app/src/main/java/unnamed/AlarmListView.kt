package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidapps.angel.petmedicationreminder.R
import androidx.recyclerview.widget.RecyclerView
import java.util.Calendar

/**
 * The alarms tab's list. A tap on a row hands that alarm to [onAlarmClicked].
 */
class AlarmListView(private val onAlarmClicked: (AlarmEntity) -> Unit) {
    private val adapter = AlarmAdapter()

    /** Attaches the list to the RecyclerView of fragment_view. */
    fun bind(view: View) {
        view.findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
    }

    /** A null list shows no alarms. */
    fun setItems(alarms: List<AlarmEntity>?) {
        adapter.data = alarms.orEmpty()
        adapter.notifyDataSetChanged()
    }

    private inner class AlarmAdapter : RecyclerView.Adapter<AlarmViewHolder>() {
        var data: List<AlarmEntity> = emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlarmViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.rv_item_alarm, parent, false)
            val holder = AlarmViewHolder(view)
            view.setOnClickListener { onAlarmClicked(data[holder.bindingAdapterPosition]) }
            return holder
        }

        override fun onBindViewHolder(holder: AlarmViewHolder, position: Int) {
            holder.bind(data[position])
        }

        override fun getItemCount() = data.size
    }

    private class AlarmViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(alarm: AlarmEntity) {
            itemView.findViewById<TextView>(R.id.tv_alarm_time).text = alarmTimeText(alarm.alarmDate)
            itemView.findViewById<TextView>(R.id.tv_alarm_title).text = alarm.title
            itemView.findViewById<TextView>(R.id.tv_alarm_snippet).text = alarm.snippet
        }
    }
}

/** An alarm's date and time of day, as the alarm list and AlarmListDialog show it. */
internal fun alarmTimeText(ms: Long): String {
    val calendar = Calendar.getInstance().apply { timeInMillis = ms }
    val minutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
    return TimeUtils.formatDate(ms) + " " + TimeUtils.formatTimeOfDay(minutes)
}

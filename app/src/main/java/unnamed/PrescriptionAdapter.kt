/*
 * Shows Prescription items in a RecyclerView. Each row shows the prescription's name, its date
 * with notes, its medication names, the span of its medication dates and the distinct times of day
 * across them. setItems and clear replace the backing list and redraw every row. Each holder
 * registers its click and switch listeners once. At event time they read bindingAdapterPosition
 * and call the adapter's notify and setAlarmAt methods, which forward to the constructor
 * callbacks. Only the info callback receives the Prescription itself; edit, delete and alarm
 * receive a position, which the caller resolves against its own list.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidapps.angel.petmedicationreminder.R
import androidx.recyclerview.widget.RecyclerView

class PrescriptionAdapter(
    private val infoCallback: (Prescription) -> Unit,
    private val editCallback: (Int) -> Unit,
    private val deleteCallback: (Int) -> Unit,
    private val setAlarmCallback: (Boolean, Int) -> Unit
) : RecyclerView.Adapter<PrescriptionAdapter.PrescriptionViewHolder>() {
    /**
     * Owned by the adapter: setItems copies the given entries in, so later changes to the caller's
     * list are not shown until setItems runs again.
     */
    private val data: MutableList<Prescription> = ArrayList()

    /**
     * getOrNull makes NO_POSITION (-1), which bindingAdapterPosition returns while a row is being
     * removed, or any other out-of-range index a no-op. notifyEdit and notifyDelete pass the
     * position on without this check.
     */
    fun notifyInfo(position: Int) {
        data.getOrNull(position)?.let(infoCallback)
    }

    fun notifyEdit(position: Int) {
        editCallback(position)
    }

    fun notifyDelete(position: Int) {
        deleteCallback(position)
    }

    // Only reports a switch change that differs from the stored state
    fun setAlarmAt(checked: Boolean, position: Int) {
        // bind sets isChecked from the stored state, which also fires the listener. Comparing with
        // alarmOn keeps those calls from being reported as user changes.
        data.getOrNull(position)?.let { if (it.entity.alarmOn != checked) setAlarmCallback(checked, position) }
    }

    /**
     * notifyDataSetChanged rebinds every visible row and runs no per-item animations.
     */
    fun setItems(data: List<Prescription>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    fun clear() {
        data.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrescriptionViewHolder {
        val view = LayoutInflater.from(
            parent.context
        ).inflate(R.layout.rv_item_prescription, parent, false)
        return PrescriptionViewHolder(view)
    }

    override fun onBindViewHolder(holder: PrescriptionViewHolder, position: Int) {
        holder.bind(data[position])
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Declared inner so its listeners can call the adapter's notify methods directly. Reading the
     * position at event time lets a recycled holder report the row it currently shows.
     */
    inner class PrescriptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.findViewById<ImageView>(R.id.iv_details)
                .setOnClickListener { notifyInfo(bindingAdapterPosition) }
            itemView.findViewById<ImageView>(R.id.iv_edit)
                .setOnClickListener { notifyEdit(bindingAdapterPosition) }
            itemView.findViewById<ImageView>(R.id.iv_delete)
                .setOnClickListener { notifyDelete(bindingAdapterPosition) }
            // Fires both on user toggles and when bind assigns isChecked.
            itemView.findViewById<Switch>(R.id.switch_on_off)
                .setOnCheckedChangeListener { _, isChecked ->
                    val position = bindingAdapterPosition
                    setAlarmAt(isChecked, position)
                }
        }

        /**
         * Blank names are dropped after trimming. For example, " Amoxi ", "" and "Pred" give
         * "Amoxi, Pred", which is placed into the med_list format string.
         */
        private fun medicationNamesText(list: List<MedicationEntity>): String {
            val names = list
                .map { it.name.trim() }
                .filter { it.isNotEmpty() }
                .joinToString(", ")
            return itemView.context.getString(R.string.med_list, names)
        }

        /**
         * Gathers the minute values of the medications that have times, then flattens,
         * deduplicates and sorts them in ascending order. For example, [480, 1200] and [480] give
         * 480, 1200. With no times at all it falls back to no_time.
         */
        private fun timesText(medications: List<MedicationEntity>): String {
            val ctx = itemView.context
            val times = medications
                .asSequence()
                .filter(HasTimesPredicate)
                .map(TimesExtractor)
                .flatten()
                .distinct()
                .sorted()
                .toList()
            return if (times.isNotEmpty()) {
                ctx.getString(R.string.time_list, times.joinToString(", ", transform = HourMinuteMapper))
            } else ctx.getString(R.string.no_time)
        }

        private fun datesText(medications: List<MedicationEntity>): String {
            val ctx = itemView.context
            val filterNotEmpty = medications.filter { it.dates.isNotEmpty() }
            // Takes first() as each medication's earliest date and last() as its latest, so each
            // dates list is assumed to be in ascending order. With no dates, both ends become -1.
            val minDate = filterNotEmpty.map { it.dates.first() }.minOrNull() ?: -1L
            val maxDate = filterNotEmpty.map { it.dates.last() }.maxOrNull() ?: -1L
            // The -1 sentinel, or any timestamp at or below 0, selects no_time. A single shared
            // date uses date_list_one; otherwise the minimum and maximum form a range.
            return if (minDate > 0 && maxDate > 0) {
                if (minDate != maxDate)
                    ctx.getString(
                        R.string.date_list_many,
                        TimeUtils.TimeFormatter.formatDate(minDate),
                        TimeUtils.TimeFormatter.formatDate(maxDate)
                    )
                else
                    ctx.getString(
                        R.string.date_list_one,
                        TimeUtils.TimeFormatter.formatDate(minDate),
                    )
            } else ctx.getString(R.string.no_time)
        }

        fun bind(prescription: Prescription) {
            val entity = prescription.entity
            // This triggers the checked-change listener; setAlarmAt ignores it because the value
            // equals alarmOn.
            itemView.findViewById<Switch>(R.id.switch_on_off).isChecked = entity.alarmOn
            itemView.findViewById<TextView>(R.id.tv_prescription_name).text =
                entity.name
            // The trim removes the trailing space left when notes is empty.
            itemView.findViewById<TextView>(R.id.tv_notes).text =
                (TimeUtils.TimeFormatter.formatDate(entity.date) + " " + entity.notes).trim()
            val medications = prescription.medications
            // Visibility is set in both branches because a recycled holder may still be hidden
            // from binding an earlier prescription that had no medications.
            if (medications.isNotEmpty()) {
                itemView.findViewById<TextView>(R.id.tv_medication_name)
                    .text = medicationNamesText(medications)
                itemView.findViewById<TextView>(R.id.tv_dates)
                    .text = datesText(medications)
                itemView.findViewById<TextView>(R.id.tv_times)
                    .text = timesText(medications)
                itemView.findViewById<TextView>(R.id.tv_times).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_dates).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.tv_medication_name)
                    .setText(R.string.empty_med)
                itemView.findViewById<TextView>(R.id.tv_times).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tv_dates).visibility = View.GONE
            }
        }
    }
}

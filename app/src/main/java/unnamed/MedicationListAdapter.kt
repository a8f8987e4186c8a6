package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidapps.angel.petmedicationreminder.R
import androidx.recyclerview.widget.RecyclerView

/**
 * The edit callback gets the medication and its position; the delete callback gets only the
 * position. The list changes only through setItems.
 */
class MedicationListAdapter(
    private val editCallback: (MedicationEntity, Int) -> Unit,
    private val deleteCallback: (Int) -> Unit
) : RecyclerView.Adapter<MedicationListAdapter.MedicationViewHolder>() {

    private val data: MutableList<MedicationEntity> = ArrayList()

    // Passes the medication at the given position to the edit callback
    private fun notifyEdit(position: Int) {
        editCallback(data[position], position)
    }

    // Passes the given position to the delete callback
    private fun notifyDelete(position: Int) {
        deleteCallback(position)
    }

    // Used to fill the medications list
    fun setItems(data: List<MedicationEntity>?) {
        // A null list is ignored and the current items stay shown.
        if (null != data) {
            this.data.clear()
            // The items are copied, so later changes to the caller's list are not shown until
            // setItems is called again.
            this.data.addAll(data.toList())
            notifyDataSetChanged()
        }
    }

    // Method referred to create the Medication view holder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MedicationViewHolder {
        val layoutId = R.layout.rv_item_med

        val view =
            LayoutInflater.from(parent.context).inflate(layoutId, parent, false)

        return MedicationViewHolder(
            view,
            editCallback = { position -> notifyEdit(position) },
            deleteCallback = { position -> notifyDelete(position) }
        )
    }

    // Method that returns the number of medications in the list
    override fun getItemCount() = data.size

    // Binds the medication at the given position to the view holder
    override fun onBindViewHolder(holder: MedicationViewHolder, position: Int) {
        holder.bind(data[position])
    }

    class MedicationViewHolder(
        itemView: View,
        private val editCallback: (Int) -> Unit,
        private val deleteCallback: (Int) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * Listeners are attached once per holder and read bindingAdapterPosition at click time, so
         * they follow the holder when it is rebound.
         */
        init {
            itemView.findViewById<ImageView>(R.id.iv_edit).setOnClickListener {
                editCallback(bindingAdapterPosition)
            }
            itemView.findViewById<ImageView>(R.id.iv_delete).setOnClickListener {
                deleteCallback(bindingAdapterPosition)
            }
        }

        // Method to bind a Medication in the list
        fun bind(medicationEntity: MedicationEntity) {
            itemView.findViewById<TextView>(R.id.tv_med_name).text =
                medicationEntity.name

            // These views are nullable lookups; a layout without them skips that field.
            itemView.findViewById<TextView?>(R.id.tv_notes)?.let {
                setTextOrHide(it, medicationEntity.notes)
            }

            itemView.findViewById<TextView?>(R.id.tv_dosage)?.let {
                // When dosage and units are both blank the text is a single space, which counts as
                // blank and hides the view.
                setTextOrHide(
                    it,
                    medicationEntity.dosage + " " + medicationEntity.units
                )
            }

            // Dates
            itemView.findViewById<TextView?>(R.id.tv_date)?.let {
                setDates(it, medicationEntity.dates)
            }

            // Times of Day
            itemView.findViewById<TextView?>(R.id.tv_times)?.let {
                setTimes(it, medicationEntity.timeOfDayInMinutes)
            }
        }

        // Set the timesOfDayInMinutes the user selected for taking this medication
        private fun setTimes(view: TextView?, timesOfDayInMinutes: List<Int>) {
            // An empty list gives an empty string, but the view stays visible.
            view?.text = timesOfDayInMinutes
                .joinToString(
                    separator = ", ",
                    transform = TimeLabelMapper
                )
        }

        // Set the dates the user selected for taking this medication
        private fun setDates(view: TextView?, dates: List<Long>) {
            view?.text = dates
                .joinToString(separator = ", ", transform = DateLabelMapper)
        }

        // Updates a given TextView with the provided text
        // If provided text is blank, the given TextView will be hidden
        private fun setTextOrHide(view: TextView?, text: String) {
            view?.apply {
                this.text = text
                // Text made only of whitespace counts as blank.
                visibility = if (text.trim().isNotEmpty()) View.VISIBLE
                else View.GONE
            }
        }
    }

}

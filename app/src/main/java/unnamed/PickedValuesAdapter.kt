package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows a list of picked values, one per row: an Int as a time of day, a Long as a date. Setting
 * value redraws the rows.
 */
class PickedValuesAdapter<T> : RecyclerView.Adapter<PickedValuesAdapter.LabelViewHolder>() {

    var value: List<T> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LabelViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
        return LabelViewHolder(view)
    }

    override fun getItemCount() = value.size

    override fun onBindViewHolder(holder: LabelViewHolder, position: Int) {
        holder.label.text = when (val item = value[position]) {
            is Int -> TimeLabelMapper(item)
            is Long -> DateLabelMapper(item)
            else -> item.toString()
        }
    }

    class LabelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val label: TextView = itemView.findViewById(android.R.id.text1)
    }
}

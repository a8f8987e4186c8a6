package unnamed

import android.view.View
import androidapps.angel.petmedicationreminder.R
import androidx.recyclerview.widget.RecyclerView

/**
 * The prescriptions list of fragment_view. Row actions go straight to the given callbacks through
 * PrescriptionAdapter.
 */
class PrescriptionListView(
    onItemClicked: (Prescription) -> Unit,
    onEditRequested: (Int) -> Unit,
    onDeleteRequested: (Int) -> Unit,
    onStateChanged: (Boolean, Int) -> Unit
) {
    private val adapter = PrescriptionAdapter(onItemClicked, onEditRequested, onDeleteRequested, onStateChanged)

    fun bind(view: View) {
        view.findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
    }

    /**
     * A null list clears the rows.
     */
    fun setItems(list: List<Prescription>?) {
        if (list != null) adapter.setItems(list) else adapter.clear()
    }
}

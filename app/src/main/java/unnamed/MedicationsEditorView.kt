package unnamed

import android.view.View
import androidapps.angel.petmedicationreminder.R
import androidx.recyclerview.widget.RecyclerView

/**
 * The editor's medication list. Edit clicks give the medication and its position, delete clicks
 * the position.
 */
class MedicationsEditorView(
    onMedicationClicked: (MedicationEntity, Int) -> Unit,
    onRemoveMedicationRequested: (Int) -> Unit
) {
    private val adapter = MedicationListAdapter(onMedicationClicked, onRemoveMedicationRequested)

    fun bind(view: View) {
        view.findViewById<RecyclerView>(R.id.rv_medications).adapter = adapter
    }

    /**
     * A null list keeps the current rows, as MedicationListAdapter.setItems does.
     */
    fun setItems(list: List<MedicationEntity>?) {
        adapter.setItems(list)
    }
}

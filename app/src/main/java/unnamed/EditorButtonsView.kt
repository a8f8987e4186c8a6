/*
 * Connects two editor buttons to the callbacks passed in at construction. Clicks only reach those
 * callbacks after bind runs on the inflated view.
 */
package unnamed

import android.view.View
import android.widget.Button
import androidapps.angel.petmedicationreminder.R

/**
 * The Save and Cancel buttons of fragment_add_edit.
 */
class EditorButtonsView(
    private val onSaveRequested: () -> Unit,
    private val onCancelClicked: () -> Unit
) {
    fun bind(view: View) {
        view.findViewById<Button>(R.id.btn_save).setOnClickListener { onSaveRequested() }
        view.findViewById<Button>(R.id.btn_cancel).setOnClickListener { onCancelClicked() }
    }
}

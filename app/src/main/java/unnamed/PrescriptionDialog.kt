/*
 * Builds the dialog's layout in code instead of from a layout resource: the prescription's text
 * sits above one OK button that dismisses the dialog.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Shows the text of Prescription.describe with a button that closes the dialog.
 */
class PrescriptionDialog(context: Context, prescription: Prescription) : Dialog(context) {

    init {
        // Converts 16 dp to pixels; for example, density 2.0 gives 32 px of padding on each side.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        layout.addView(TextView(context).apply { text = prescription.describe() })
        layout.addView(Button(context).apply {
            setText(android.R.string.ok)
            setOnClickListener { dismiss() }
        })
        setContentView(layout)
    }
}

/*
 * Drives the prescription editor form: bind attaches the click callbacks and an error-clearing
 * watcher to a view, populate fills the fields from an entity or resets them, validate checks the
 * name, and buildEntity reads the form back into a new PrescriptionEntity. The chosen date and
 * ring tone uri live in the tags of their buttons and are set only by setDate and setRingTone.
 * bind must come first, since every other method reads parentView. populate must run before
 * buildEntity so that both tags hold values for its casts.
 */
package unnamed

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidapps.angel.petmedicationreminder.R

class PrescriptionFormController(
    private val onAddMedicationClicked: () -> Unit,
    private val onDateClicked: () -> Unit,
    private val onRingToneClicked: () -> Unit) {

    /**
     * Set by bind; any call before bind throws UninitializedPropertyAccessException.
     */
    private lateinit var parentView: View

    /**
     * Clears the ring tone to an empty uri and title; ReminderSoundPlayer plays the default alarm
     * sound for an empty uri.
     */
    private fun resetForm() {
        parentView.findViewById<EditText>(R.id.et_notes).setText("")
        parentView.findViewById<EditText>(R.id.et_name).setText("")
        setDate(System.currentTimeMillis())
        setRingTone("", "")
    }

    fun bind(parentView: View) {
        this.parentView = parentView
        parentView.findViewById<Button>(R.id.btn_add_medicine).setOnClickListener { onAddMedicationClicked() }
        parentView.findViewById<TextView>(R.id.btn_select_date).setOnClickListener { onDateClicked() }
        parentView.findViewById<TextView>(R.id.btn_select_ring_tone).setOnClickListener { onRingToneClicked() }
        parentView.findViewById<EditText>(R.id.et_name).addTextChangedListener(
            ErrorClearingWatcher(parentView))
    }

    /**
     * Only the name is checked. A name of only spaces trims to empty, fails, and gets the error
     * text.
     */
    fun validate(): Boolean {
        var valid = true
        parentView.findViewById<EditText>(R.id.et_name).apply {
            if (text.toString().trim().isEmpty()) {
                error = context.getString(R.string.cannot_be_empty)
                valid = false
            } else {
                error = null
            }
        }
        return valid
    }

    /**
     * Id -1 marks the unsaved draft, and the alarm starts on. Name, notes and ring tone title are
     * trimmed by readText.
     */
    fun buildEntity() = PrescriptionEntity(
        -1L,
        true,
        name = parentView.findViewById<EditText>(R.id.et_name).readText(),
        date = parentView.findViewById<TextView>(R.id.btn_select_date).tag as Long,
        notes = parentView.findViewById<EditText>(R.id.et_notes).readText(),
        ringToneUri = parentView.findViewById<TextView>(R.id.btn_select_ring_tone).tag as String,
        ringToneTitle = parentView.findViewById<TextView>(R.id.btn_select_ring_tone).readText())

    fun populate(prescription: PrescriptionEntity?) {
        if (prescription != null) {
            print("Update prescription entity")
            parentView.findViewById<EditText>(R.id.et_notes).setText(prescription.notes)
            parentView.findViewById<EditText>(R.id.et_name).setText(prescription.name)
            setDate(prescription.date)
            setRingTone(prescription.ringToneUri, prescription.ringToneTitle)
        } else {
            resetForm()
        }
    }

    private fun TextView.readText() = text.toString().trim()
    /**
     * A date of zero or less, such as PrescriptionEntity's default of 0, shows and stores the
     * current time instead.
     */
    private fun setDate(millis: Long) {
        parentView.findViewById<TextView>(R.id.btn_select_date)
            .run {
                if (millis <= 0) {
                    System.currentTimeMillis().let {
                        text = TimeUtils.formatDate(it)
                        tag = it
                    }
                } else {
                    text = TimeUtils.formatDate(millis)
                    tag = millis
                }
            }
    }

    private fun setRingTone(uri: String, title: String) {
        parentView.findViewById<TextView>(R.id.btn_select_ring_tone).run {
            text = title
            tag = uri
        }
    }

    /**
     * Any edit of the name clears the error set by validate, so the error lasts only until the
     * user types.
     */
    class ErrorClearingWatcher(private val parentView: View) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            parentView.findViewById<EditText>(R.id.et_name).error = null
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }
}

/*
 * Edits one prescription and its medications against a PrescriptionViewModel that is shared across
 * the activity. Its observers push the current prescription, medication list and id into the form
 * helpers and fields. Before the date picker or the ring tone picker opens, keepForm writes the
 * form into the view model. Save validates the form and finalizes it, and cancel still stores the
 * form; both then navigate away. At most one dialog, for a date or a medication, is tracked in
 * dialog and closed before the next one opens.
 */
package unnamed

import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidapps.angel.petmedicationreminder.MainActivity
import androidapps.angel.petmedicationreminder.R
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import xyz.meltavan.ultimatemusicpicker.b
import xyz.meltavan.ultimatemusicpicker.j

class AddEditFragment : Fragment(), b {

    companion object {
        fun createInstance(): AddEditFragment {
            return AddEditFragment()
        }

        private fun logMessage(message: String) = Log.d("Angel: AddEditFragment", message)
    }

    private var dialog: Dialog? = null
    /**
     * Assigned only when onCreate finds an activity. ViewModelProviders.of(activity) returns the
     * same instance to every fragment of that activity, so a prescription selected elsewhere shows
     * up here.
     */
    private lateinit var viewModel: PrescriptionViewModel

    private val permissionChecker = PermissionChecker()

    /**
     * Stays -1 until the id observer reports one; keepForm treats only values above 0 as a saved
     * prescription.
     */
    private var currentId: Long = -1
    /**
     * Alarm flag copied from the observed prescription and passed back on every save, so saving
     * the form does not change it.
     */
    private var enabled: Boolean = true

    /**
     * The three helpers are built at field initialisation with method references, and onCreateView
     * binds them to each new view.
     */
    private val buttonsView = EditorButtonsView(
        onSaveRequested = ::onSaveClicked,
        onCancelClicked = ::onCancelClicked
    )

    private val prescriptionView = PrescriptionFormController(
        onAddMedicationClicked = ::onAddMedicationClicked,
        onDateClicked = ::onDateClicked,
        onRingToneClicked = ::onPickRingtoneClicked
    )

    private val medicationsView = MedicationsEditorView(
        onMedicationClicked = ::editMedication,
        onRemoveMedicationRequested = ::removeMedication
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            viewModel = ViewModelProviders.of(it).get(PrescriptionViewModel::class.java)
            viewModel.currentPrescriptionLiveData.observe(this, Observer<PrescriptionEntity?>(::onPrescriptionChanged))
            viewModel.currentMedications.observe(this, Observer(::onMedicationListChanged))
            viewModel.currentId.observe(this, Observer(::setCurrentId))
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_add_edit, container, false)

        buttonsView.bind(view)
        prescriptionView.bind(view)
        medicationsView.bind(view)

        return view
    }

    /**
     * Closes any open dialog before the fragment is destroyed; dismissDialog also clears the
     * reference.
     */
    override fun onDestroy() {
        dismissDialog()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Only logs; the form and the view model stay as they were.
     */
    override fun m() {
        logMessage("ringtone pick canceled")
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {

        logMessage("PERMISSION RESULT ->$requestCode.")

        context?.let {
            // For request code 101 the picker opens in both outcomes; the permission check only
            // decides whether builder.c() is called.
            when (requestCode) {
                101 -> {
                    if (permissionChecker.hasPermission(it)) {
                        logMessage("HAS PERMISSION.")
                        launchRingtonePicker(true)
                    } else {
                        logMessage("HAS NO PERMISSION.")
                        launchRingtonePicker(false)
                    }
                }
                else -> {
                    logMessage("other permissions $requestCode.")
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
                }
            }
        }
    }

    private fun checkPermissionAndPick() {

        // Writes the form into the view model first, so the edits are held there while the picker
        // is open.
        keepForm()

        context?.let {
            if (permissionChecker.hasPermission(it)) {
                logMessage("HAS PERMISSION.")
                launchRingtonePicker(true)
            } else {
                // Without permission, nothing is launched here; the checker receives this
                // fragment, and the 101 branch above launches the picker.
                permissionChecker.requestPermission(this)
            }
        }
    }

    /**
     * A saved prescription (currentId above 0) keeps its id and alarm flag in the view model; a new
     * one is also stored as the draft.
     */
    private fun keepForm() {
        if (currentId > 0) {
            viewModel.setCurrentPrescription(prescriptionView.buildEntity(), currentId, enabled)
        } else {
            viewModel.savePrescription(prescriptionView.buildEntity(), currentId, enabled)
        }
    }

    private fun showDatePicker() {
        // save current prescription
        keepForm()

        context?.let {
            dismissDialog()

            val currentTime = viewModel.currentTime

            // Takes the last selected date, or the current time if none was picked; for example
            // [t1, t2] gives t2 and [] gives System.currentTimeMillis().
            dialog = DateSelectDialog(it, currentTime) { dates ->
                // pick last one and set as current
                viewModel.setCurrentTime(dates.lastOrNull() ?: System.currentTimeMillis())
            }
            dialog?.show()
        }
    }

    private fun launchRingtonePicker(showDirectory: Boolean) {
        val builder = j()
        builder.a("Pick ring tone")
        builder.a(4)
        builder.e()
        builder.f()
        builder.d()
        builder.a()

        // The stored value is parsed as a Uri and passed to the builder only when it is non-empty;
        // an empty value adds nothing.
        val selectedUri = viewModel.currentRingToneTitle
        if (selectedUri.isNotEmpty()) {
            val uri = Uri.parse(selectedUri)
            builder.a(uri)
        }

        if (showDirectory) {
            logMessage("showing music directory")
            builder.c()
        }

        // The !! throws if the fragment has no fragment manager, so this must run while the
        // fragment is attached.
        builder.a(fragmentManager!!)
    }

    private fun dismissDialog() {

        dialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        dialog = null
    }


    private fun onAddMedicationClicked() {
        logMessage("Add medication clicked")
        onNewMedicationRequested()
    }

    /**
     * Cancel does not discard the form: it stores it through savePrescription with the current id
     * and flag before navigating.
     */
    private fun onCancelClicked() {
        logMessage("cancel clicked")
        viewModel.savePrescription(prescriptionView.buildEntity(), currentId, enabled)
        (activity as MainActivity).navigateTo(2, "Update Cancelled")
    }

    private fun onSaveClicked() {

        // If validation fails, nothing is saved and the fragment stays open.
        if (prescriptionView.validate()) {
            logMessage("save clicked")
            viewModel.saveAndFinalize(prescriptionView.buildEntity(), currentId, enabled)
            (activity as MainActivity).navigateTo(2, "Update Saved")
        }
    }

    private fun onDateClicked() {
        logMessage("Date clicked")
        showDatePicker()
    }

    private fun onPickRingtoneClicked() {
        checkPermissionAndPick()
    }

    private fun onNewMedicationRequested() {
        // A null medication with position -1 marks a new entry; that position reaches
        // saveMedication unchanged.
        showMedicationDialog(null, -1)
    }

    private fun removeMedication(position: Int) {
        viewModel.removeMedication(position)
    }

    private fun showMedicationDialog(medication: MedicationEntity?, position: Int) {
        dismissDialog()
        context?.let {
            // The callback keeps the list position, so an edited medication is saved back to the
            // same index; the field is set only after show().
            val dialog = AddMedicationDialog(it, medication) { me ->
                updateMedication(me, position)
            }
            dialog.show()
            this.dialog = dialog
        }
    }

    private fun editMedication(medication: MedicationEntity, position: Int) {
        showMedicationDialog(medication, position)
    }

    private fun updateMedication(medication: MedicationEntity, position: Int) {
        viewModel.saveMedication(medication, position)
    }


    private fun onPrescriptionChanged(p: PrescriptionEntity?) {
        logMessage("Prescription changed.")
        prescriptionView.populate(p)

        // A null prescription still clears or fills the form through populate, but keeps the
        // previous alarm flag.
        p?.let {
            enabled = p.alarmOn
        }

    }

    private fun onMedicationListChanged(meds: MutableList<MedicationEntity>?) {
        logMessage("MedicationEntity changed ${meds?.size}")
        medicationsView.setItems(meds)
    }

    private fun setCurrentId(id: Long?) {
        // A null id resets currentId to -1, so the next keepForm takes the unsaved branch.
        currentId = id ?: -1
    }

    /**
     * Stores both the Uri and the title in the view model.
     */
    override fun a(uri: Uri, title: String) {
        logMessage("ringtone selected: $title, $uri")
        viewModel.setTitleAndUri(uri, title)
    }
}

/*
 * Shows the shared view model's prescription list in the fragment_view layout and passes list
 * actions to the view model by position. A tap opens a PrescriptionDialog, and edit selects the
 * prescription before navigating to screen 1. The fab navigates there without selecting anything.
 * The dialog field keeps at most one dialog, which is closed when the view is destroyed.
 */
package unnamed

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidapps.angel.petmedicationreminder.MainActivity
import androidapps.angel.petmedicationreminder.R
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.floatingactionbutton.FloatingActionButton

class PrescriptionViewFragment : Fragment() {
    companion object {
        fun createInstance(): PrescriptionViewFragment {
            return PrescriptionViewFragment()
        }
    }

    private var dialog: Dialog? = null
    private lateinit var viewModel: PrescriptionViewModel

    /**
     * Every callback except the item click passes a list position, which the view model uses as an
     * index into its own prescription list.
     */
    private val prescriptionView = PrescriptionListView(
            onItemClicked = ::showPrescriptionDialog,
            onEditRequested = ::openPrescriptionEditor,
            onDeleteRequested = ::deletePrescriptionAt,
            onStateChanged = ::updateAlarmEnabled
    )


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            viewModel = ViewModelProviders.of(it).get(PrescriptionViewModel::class.java)
            viewModel.prescriptions.observe(this, Observer(::onPrescriptionListChanged))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_view, container, false)

        prescriptionView.bind(view)

        // on fab clicked
        view.findViewById<FloatingActionButton>(R.id.fab).setOnClickListener {
            (activity as MainActivity).navigateTo(1)
        }

        return view
    }

    /**
     * Closes any dialog shown from this list.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        dismissDialog()
    }


    private fun dismissDialog() {
        dialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        dialog = null
    }

    private fun onPrescriptionListChanged(list: MutableList<Prescription>?) {
        prescriptionView.setItems(list)
    }

    private fun showPrescriptionDialog(p: Prescription) {
        // Closes the previous dialog so taps on several rows do not stack windows.
        dismissDialog()

        context?.let {
            dialog = PrescriptionDialog(it, p)
            dialog!!.show()
        }
    }

    /**
     * The switch state and row position go straight to the view model; no local copy is kept.
     */
    private fun updateAlarmEnabled(enabled: Boolean, position: Int) {
        viewModel.setAlarmEnabled(enabled, position)
    }

    private fun deletePrescriptionAt(position: Int) {
        viewModel.deletePrescription(position)
    }

    private fun openPrescriptionEditor(position: Int) {
        // Selects the prescription before navigating, so the view model already holds it when the
        // editor opens.
        viewModel.selectPrescription(position)
        (activity as MainActivity).navigateTo(1)
    }
}

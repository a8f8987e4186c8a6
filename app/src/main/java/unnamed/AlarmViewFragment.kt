/*
 * Lists alarms from the shared PrescriptionViewModel and opens an AlarmListDialog with the
 * prescriptions of one alarm. It does this when an alarm is tapped or when selectedAlarmId emits a
 * positive id. If no prescriptions match that id yet, it is kept in pendingAlarm and retried when
 * the prescriptions or alarms observers next deliver a non-empty list. Only one dialog is open at
 * a time.
 */
package unnamed

import android.app.Dialog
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
import com.google.android.material.floatingactionbutton.FloatingActionButton

class AlarmViewFragment : Fragment() {

    companion object {
        fun createInstance(): AlarmViewFragment {
            return AlarmViewFragment()
        }

        private fun logMessage(message: String) = Log.d("Angel: ViewAlarm F", message)
    }

    private var dialog: Dialog? = null
    private lateinit var viewModel: PrescriptionViewModel
    /**
     * Holds an alarm id waiting for data; 0 means nothing is pending, and only ids above 0 are
     * ever stored.
     */
    private var pendingAlarm: Int = 0

    private val alarmListView = AlarmListView(
        onAlarmClicked = ::onAlarmClicked
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            viewModel = ViewModelProviders.of(it).get(PrescriptionViewModel::class.java)
            viewModel.prescriptions.observe(this, Observer(::onPrescriptionsLoaded))
            viewModel.alarms.observe(this, Observer(::refreshAlarmList))
            viewModel.selectedAlarmId.observe(this, Observer(::onAlarmIdReceived))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_view, container, false)

        alarmListView.bind(view)


        // on fab clicked
        view.findViewById<FloatingActionButton>(R.id.fab).setOnClickListener {
            (activity as MainActivity).navigateTo(1)
        }

        // return the layout (view)
        return view
    }

    /**
     * Closes the open dialog along with the view.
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

    /**
     * Unlike showAlarmDialog, a tapped alarm with no prescriptions is only logged and never
     * deferred.
     */
    private fun onAlarmClicked(alarm: AlarmEntity) {
        logMessage("Alarm clicked: $alarm")

        dismissDialog()

        // check if show me dialog
        context?.let {
            val prescriptions = viewModel.getPrescriptionsForAlarmEntity(alarm)

            if (prescriptions.isNotEmpty()) {

                val alarmId = alarm.requestId
                dialog = AlarmListDialog(it, alarmId, prescriptions)
                dialog!!.show()
            } else {
                logMessage("no alarms found ($alarm)")
            }
        }
    }

    /**
     * Null, zero and negative ids are ignored.
     */
    private fun onAlarmIdReceived(alarmId: Int?) {
        alarmId?.let {
            if (it > 0) {
                showAlarmDialog(it)
            }
        }
    }

    private fun onPrescriptionsLoaded(prescriptions: MutableList<Prescription>?) {
        // a request deferred until the prescriptions were available
        if (!prescriptions.isNullOrEmpty() && pendingAlarm > 0) retryPendingAlarm()
    }

    // Cleared before the retry, which defers the id again if its data is still missing
    private fun retryPendingAlarm() {
        // Example: pendingAlarm 7 becomes 0, then showAlarmDialog(7) either shows the dialog or
        // stores 7 again.
        val alarmId = pendingAlarm
        pendingAlarm = 0
        onAlarmIdReceived(alarmId)
    }

    private fun refreshAlarmList(alarms: MutableList<AlarmEntity>?) {
        alarmListView.setItems(alarms)

        // handle a request deferred until alarms were available
        requireView().findViewById<FloatingActionButton>(R.id.fab).postDelayed({

            alarms?.let {
                if (it.isNotEmpty() && pendingAlarm > 0) {
                    logMessage("Handling deferred request (show dialog) $pendingAlarm")
                    retryPendingAlarm()
                }
            }
        }, 100)
    }

    private fun showAlarmDialog(alarmId: Int) {
        logMessage("Notification (Alarm: $alarmId)")

        dismissDialog()

        // create prescriptionList with relevant medication
        context?.let {
            // Looks up by id rather than by entity, as ids from selectedAlarmId come without an
            // AlarmEntity.
            val prescriptions = viewModel.getPrescriptionsForAlarm(alarmId)

            if (prescriptions.isNotEmpty()) {
                // found, show dialog
                dialog = AlarmListDialog(it, alarmId, prescriptions)
                dialog!!.show()
            } else {
                logMessage("no alarms found for ($alarmId). Deferring request")
                pendingAlarm = alarmId
            }
        }
    }
}

/*
 * Success callback for the background alarm rebuild in updateAlarms, run on the main thread; it
 * logs the triggering prescription id.
 */
package unnamed;

import io.reactivex.functions.Action;

final class AlarmUpdatedAction implements Action {

    AlarmUpdatedAction(long prescriptionId) {
        this.prescriptionId = prescriptionId;
    }

    public final void run() {
        PrescriptionViewModel.logHelper.log("AlarmEntity updated:(" + prescriptionId + ")");
    }

    final long prescriptionId;
}

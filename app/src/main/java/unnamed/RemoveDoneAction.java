/*
 * Success callback, run on the main thread, for removePrescription's background delete; it only
 * logs the removed id.
 */
package unnamed;

import io.reactivex.functions.Action;

final class RemoveDoneAction implements Action {

    RemoveDoneAction(long prescriptionId) {
        this.prescriptionId = prescriptionId;
    }

    public final void run() {
        PrescriptionViewModel.logHelper.log("prescription id: " + prescriptionId + " removed.");
    }

    final long prescriptionId;
}

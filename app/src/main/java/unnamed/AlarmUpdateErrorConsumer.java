/*
 * Error callback for the background alarm rebuild started by updateAlarms; it logs the triggering
 * prescription id with the throwable and retries nothing.
 */
package unnamed;

import io.reactivex.functions.Consumer;

final class AlarmUpdateErrorConsumer implements Consumer<Throwable> {

    AlarmUpdateErrorConsumer(long prescriptionId) {
        this.prescriptionId = prescriptionId;
    }

    public final void accept(Throwable e) {
        PrescriptionViewModel.logHelper.log("AlarmEntity Error updating: (" + prescriptionId + ") " + e);
    }

    final long prescriptionId;
}

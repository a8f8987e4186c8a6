/*
 * Error callback for removePrescription's background delete. It logs the id and throwable, and the
 * entry stays removed from the in-memory list.
 */
package unnamed;

import io.reactivex.functions.Consumer;

final class RemoveErrorConsumer implements Consumer<Throwable> {

    RemoveErrorConsumer(long prescriptionId) {
        this.prescriptionId = prescriptionId;
    }

    public final void accept(Throwable e) {
        PrescriptionViewModel.logHelper.log("remove prescription id " + prescriptionId + " error " + e);
    }

    final long prescriptionId;
}

/*
 * Worker-thread body of the final save. It clears the stored draft first, then updates the
 * prescription when its entity has a positive id or inserts it otherwise, and returns the
 * resulting id.
 */
package unnamed;

import java.util.concurrent.Callable;

final class SavePrescriptionTask implements Callable<Long> {

    SavePrescriptionTask(Prescription prescription, PrescriptionViewModel viewModel) {
        this.prescription = prescription;
        this.viewModel = viewModel;
    }

    public Long call() {
        return execute();
    }

    public final long execute() {
        viewModel.store.clearCurrent();
        long id;

        // existing prescription
        if (prescription.getEntity().getId() > 0) {
            viewModel.store.updatePrescription(prescription);
            id = prescription.getEntity().getId();
        } else {
            id = viewModel.store.insertPrescription(prescription);
        }

        return id;
    }

    final Prescription prescription;
    final PrescriptionViewModel viewModel;
}

/*
 * Main-thread success callback for the final save. It takes the id the store returned, merges the
 * prescription into the view model's list, and then rebuilds alarms for that id.
 */
package unnamed;

import io.reactivex.functions.Consumer;

final class SaveDoneConsumer implements Consumer<Long> {

    SaveDoneConsumer(Prescription prescription, PrescriptionViewModel viewModel) {
        this.prescription = prescription;
        this.viewModel = viewModel;
    }

    public final void accept(Long id) {
        PrescriptionViewModel.logHelper.log("Prescription finalized in DB: " + id);

        long prescriptionId = this.prescription.getEntityId();
        // A different id, as after an insert, is stamped onto the prescription and the
        // prescription is appended. The same id, as after an update, goes through
        // upsertPrescription. Example: returned 12 against carried 12 upserts, and returned 12
        // against any other value appends.
        if (id == null || id != prescriptionId) {
            prescription.setEntityId(id);
            viewModel.addPrescription(prescription);
        } else {
            viewModel.upsertPrescription(prescription);
        }

        PrescriptionViewModel.logHelper.log("Updating alarm...");
        viewModel.updateAlarms(id);
    }

    final Prescription prescription;
    final PrescriptionViewModel viewModel;
}

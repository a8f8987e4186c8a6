/*
 * Success callback, run on the main thread, for the worker that writes a prescription's alarm
 * on/off toggle; it logs the new state and the entity id.
 */
package unnamed;

import io.reactivex.functions.Action;

final class AlarmToggledAction implements Action {

    AlarmToggledAction(PrescriptionEntity entity, PrescriptionViewModel viewModel, int prescriptionPosition, boolean enabled) {
        this.entity = entity;
        this.enabled = enabled;
    }

    public final void run() {
        PrescriptionViewModel.logHelper.log("PrescriptionEntity alarm on/off updated: " + enabled + " (" + entity.getId() + ")");
    }

    final PrescriptionEntity entity;
    final boolean enabled;
}

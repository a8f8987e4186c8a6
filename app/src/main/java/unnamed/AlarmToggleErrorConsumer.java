/*
 * Error callback for the worker that writes a prescription's alarm on/off toggle; it logs the
 * requested state, the entity id and the throwable, and leaves the entity unchanged.
 */
package unnamed;

import io.reactivex.functions.Consumer;

final class AlarmToggleErrorConsumer implements Consumer<Throwable> {

    AlarmToggleErrorConsumer(PrescriptionEntity entity, PrescriptionViewModel viewModel, int prescriptionPosition, boolean enabled) {
        this.entity = entity;
        this.enabled = enabled;
    }

    public final void accept(Throwable e) {
        PrescriptionViewModel.logHelper.log("PrescriptionEntity error updating alarm on/off: "  + enabled + " (" + entity.getId() + ") " + e);
    }

    final PrescriptionEntity entity;
    final boolean enabled;
}

/*
 * Worker-thread body of setAlarmEnabled's write. It saves the entity, whose alarm flag was already
 * changed on the main thread, through the view model's store, and returns Unit so it fits
 * Completable.fromCallable.
 */
package unnamed;

import java.util.concurrent.Callable;

import kotlin.Unit;

final class UpdateAlarmTask implements Callable<Unit> {

    UpdateAlarmTask(PrescriptionEntity entity, PrescriptionViewModel viewModel, int prescriptionPosition, boolean enabled) {
        this.entity = entity;
        this.viewModel = viewModel;
    }

    public Unit call() {
        execute();
        return Unit.INSTANCE;
    }

    public final void execute() {
        viewModel.store.updateEntity(entity);
    }

    final PrescriptionEntity entity;
    final PrescriptionViewModel viewModel;
}

package unnamed;

import io.reactivex.functions.Consumer;

/**
 * Only logs. The published alarm list keeps its new values even though storing or rescheduling
 * failed.
 */
final class AlarmUpdateErrorConsumer implements Consumer<Throwable> {

    AlarmUpdateErrorConsumer(long alarmId) {
        this.alarmId = alarmId;
    }

    public final void accept(Throwable e) {
        PrescriptionViewModel.logHelper.log("AlarmEntity Error updating: (" + alarmId + ") " + e);
    }

    final long alarmId;
}

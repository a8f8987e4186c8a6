package unnamed;

import io.reactivex.functions.Action;

/**
 * Receives the prescription id and logs it after storing and rescheduling finish.
 */
final class AlarmUpdatedAction implements Action {

    AlarmUpdatedAction(long alarmId) {
        this.alarmId = alarmId;
    }

    public final void run() {
        PrescriptionViewModel.logHelper.log("AlarmEntity updated:(" + alarmId + ")");
    }

    final long alarmId;
}

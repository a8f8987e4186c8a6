/*
 * Success callback for saveCurrent's draft write, logging whether the stored draft was cleared or
 * overwritten.
 */
package unnamed;

import io.reactivex.functions.Action;

final class SaveCurrentAction implements Action {

    SaveCurrentAction(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public final void run() {
        PrescriptionViewModel.logHelper.log("save current (isDelete = " + isDelete + ")");
    }

    final boolean isDelete;
}

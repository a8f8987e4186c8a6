/*
 * Shared stateless error callback for the final save started by saveCurrentPrescription; it only
 * logs the throwable.
 */
package unnamed;

import io.reactivex.functions.Consumer;

final class SaveErrorConsumer implements Consumer<Throwable> {
    public static final SaveErrorConsumer INSTANCE = new SaveErrorConsumer();

    public final void accept(Throwable e) {
        PrescriptionViewModel.logHelper.log("finalize prescription error " + e);
    }
}

/*
 * Holds the state for a prescription editor and list as LiveData: a draft (id, entity,
 * medications), the full prescription list, the alarm list and the selected alarm id. Loads, saves
 * and deletes run as RxJava Completable or Single jobs on a new thread and deliver their results
 * on the main thread, where the LiveData values are set. Several jobs keep a Disposable that is
 * disposed before the job starts again and in onCleared. The constructor starts three loads at
 * once. After each save, delete or toggle, the alarm list is rebuilt from the prescription list by
 * AlarmHandler, then stored and registered.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

public final class PrescriptionViewModel extends ViewModel {

    /**
     * Static so the separate callback and task classes can log through
     * PrescriptionViewModel.logHelper without holding a view model.
     */
    public static final LogHelper logHelper = new LogHelper();

    private final Context appContext;

    /**
     * Handles for the background jobs; every one is passed to disposeIfActive in onCleared.
     */
    private Disposable currentDisposable;
    private Disposable saveDisposable;
    private Disposable finalizeDisposable;
    private Disposable prescriptionDisposable;
    private Disposable removeDisposable;
    private Disposable alarmDisposable;
    private Disposable alarmUpdateDisposable;
    private final AlarmHandler alarmHandler;

    /**
     * These three fields hold the draft. selectPrescription fills them from a list entry, and
     * clearCurrentPrescription resets them to null, null and an empty list.
     */
    private final MutableLiveData<Long> currentId;
    private final MutableLiveData<PrescriptionEntity> currentPrescription;
    private final MutableLiveData<List<MedicationEntity>> currentMedications;
    private final MutableLiveData<Integer> selectedAlarmId;
    private final MutableLiveData<List<AlarmEntity>> alarms;
    /**
     * In-memory copy of all prescriptions. Several methods change the held list in place and then
     * call refresh, so this must hold a mutable list or null.
     */
    private final MutableLiveData<List<Prescription>> prescriptions;
    /**
     * Package-private so SavePrescriptionTask and UpdateAlarmTask can reach the store from their
     * worker threads.
     */
    final PrescriptionStore store;

    /**
     * ViewModelFactory passes the application context; the store is built with it, and alarm
     * updates receive it.
     */
    public PrescriptionViewModel(Context context) {
        this.appContext = context;
        this.alarmHandler = AlarmHandler.INSTANCE;

        this.store = new PrescriptionStore(appContext);

        this.currentId = new MutableLiveData<>();
        this.currentPrescription = new MutableLiveData<>();
        this.currentMedications = new MutableLiveData<>();
        this.selectedAlarmId = new MutableLiveData<>();

        this.alarms = new MutableLiveData<>();
        this.prescriptions = new MutableLiveData<>();

        logHelper.log("init");
        // The three loads run on separate threads and their results may arrive in any order, so
        // prescriptions or alarms can still be null when other methods run early.
        loadCurrentPrescription();
        loadPrescriptions();
        loadAlarms();
    }

    final public MutableLiveData<Long> getCurrentId() {
        return currentId;
    }

    final public MutableLiveData<List<MedicationEntity>> getCurrentMedications() {
        return currentMedications;
    }

    final public MutableLiveData<PrescriptionEntity> getCurrentPrescriptionLiveData() {
        return currentPrescription;
    }

    /**
     * Returns an empty string when there is no draft or the draft has no title, so callers do not
     * get null.
     */
    final public String getCurrentRingToneTitle() {
        PrescriptionEntity ent = currentPrescription.getValue();
        return (ent == null || ent.getRingToneTitle() == null) ? "" : ent.getRingToneTitle();
    }

    final public MutableLiveData<List<Prescription>> getPrescriptions() {
        return prescriptions;
    }

    final public MutableLiveData<List<AlarmEntity>> getAlarms() {
        return alarms;
    }

    final public MutableLiveData<Integer> getSelectedAlarmId() {
        return selectedAlarmId;
    }


    /**
     * Ignores out-of-range positions: with 3 medications, positions -1 and 3 change nothing. The
     * list is changed in place and refresh re-sets it so observers fire.
     */
    final public void removeMedication(int position) {
        List<MedicationEntity> medications = currentMedications.getValue();
        if (medications != null) {
            int size = medications.size();
            if (position >= 0 && size > position) {
                medications.remove(position);
                logHelper.refresh(currentMedications);
            }
        }
    }

    final public void selectAlarm(int alarmId) {
        selectedAlarmId.setValue(alarmId);
    }

    /**
     * Creates a new entity when there is no draft, so setting only the time starts a draft. An
     * existing entity is changed and set again to notify observers.
     */
    final public void setCurrentTime(long time) {
        PrescriptionEntity ent =
            currentPrescription.getValue();
        ent = (ent != null) ? ent : new PrescriptionEntity();

        ent.setDate(time);
        currentPrescription.setValue(ent);
    }

    /**
     * ringToneUri must not be null, since toString is called on it.
     */
    final public void setTitleAndUri(Uri ringToneUri, String title) {
        PrescriptionEntity ent =
            currentPrescription.getValue();
        ent = (ent != null) ? ent : new PrescriptionEntity();

        ent.setRingToneTitle(title);
        ent.setRingToneUri(ringToneUri.toString());
        currentPrescription.setValue(ent);
    }

    @Override
    protected void onCleared() {
        // Runs when the owning scope is destroyed. Disposing the handles stops their callbacks
        // from setting LiveData after that point.
        super.onCleared();
        logHelper.log("onCleared");
        store.close();

        logHelper.disposeIfActive(currentDisposable);
        logHelper.disposeIfActive(saveDisposable);
        logHelper.disposeIfActive(finalizeDisposable);
        logHelper.disposeIfActive(prescriptionDisposable);
        logHelper.disposeIfActive(removeDisposable);
        logHelper.disposeIfActive(alarmDisposable);
        logHelper.disposeIfActive(alarmUpdateDisposable);
    }

    /**
     * Finds the entity by list position. A missing list, an unknown position or an unchanged flag
     * does nothing. Otherwise the flag is set at once on the in-memory entity, written on a worker
     * thread, and the alarm list is rebuilt without waiting for the write. Example: position 2
     * holds an entity with alarmOn false and enabled is true, so true is written and alarms are
     * rebuilt for that entity's id.
     */
    final public void setAlarmEnabled(boolean enabled, int prescriptionPosition) {
        List<Prescription> prescriptions = this.prescriptions.getValue();
        Prescription prescription =
            prescriptions != null ? CollectionsKt.getOrNull(prescriptions, prescriptionPosition) : null;
        PrescriptionEntity entity =
            prescription != null ? prescription.getEntity() : null;

        if (entity != null && entity.getAlarmOn() != enabled) {
            logHelper.log("Updating alarm " + entity.getId() + ": " + enabled);
            entity.setAlarmOn(enabled);

            alarmUpdateDisposable = Completable.fromCallable(new UpdateAlarmTask(entity, this, prescriptionPosition, enabled))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AlarmToggledAction(entity, this, prescriptionPosition, enabled),
                    new AlarmToggleErrorConsumer(entity, this, prescriptionPosition, enabled));

            // The rebuild reads the same entity object that was changed above, so it already sees
            // the new flag even before the store write finishes.
            updateAlarms(entity.getId());
        }
    }

    /**
     * Copies the chosen entry's id, entity and medications into the draft. A null list does
     * nothing, and an out-of-range position is logged and ignored.
     */
    final public void selectPrescription(int position) {
        List<Prescription> prescriptions = this.prescriptions.getValue();
        if (prescriptions != null) {
            int size = prescriptions.size();
            if (position < 0 || size <= position) {
                logHelper.log("select prescription out-of-bounds (" + position + " vs " + prescriptions.size() + ")");
            } else {
                Prescription p = prescriptions.get(position);

                currentId.setValue(p.getEntityId());
                currentPrescription.setValue(p.getEntity());
                currentMedications.setValue(p.getMedications());
            }
        }
    }

    final public long getCurrentTime() {
        PrescriptionEntity ent = currentPrescription.getValue();
        // Falls back to the current wall-clock time in milliseconds when there is no draft.
        return (ent != null) ? ent.getDate() : System.currentTimeMillis();
    }

    /**
     * Rejects ids of zero or below, which includes unsaved prescriptions. Otherwise it rebuilds
     * the whole alarm list from the current prescriptions and publishes it at once on the main
     * thread. On a worker thread it then stores the list, lets AlarmHandler reconcile old against
     * new, and registers the alarms for this prescription.
     */
    @SuppressLint("CheckResult")
    final void updateAlarms(final long prescriptionId) {
        if (prescriptionId <= 0) {
            logHelper.log("ignoring update alarm (invalid ID) " + prescriptionId);
        } else {
            List<Prescription> prescriptions = this.prescriptions.getValue();
            // Read before setValue below; reading it afterwards would give the new list, and the
            // handler could no longer compare old with new.
            final List<AlarmEntity> oldAlarms = alarms.getValue();
            final List<AlarmEntity> newAlarms = alarmHandler.buildAlarms(prescriptions);

            alarms.setValue(newAlarms);

            // The returned Disposable is not kept, which is why CheckResult is suppressed. Neither
            // a later call nor onCleared can cancel this job.
            Completable.fromCallable(new Callable<Unit>() {
                public Unit call() {
                    logHelper.log("alarm size: " + newAlarms.size());
                    store.insertAlarms(newAlarms);
                    alarmHandler.updateAlarms(appContext, oldAlarms, newAlarms);
                    alarmHandler.registerAlarmsAt(appContext, prescriptionId, newAlarms);
                    return Unit.INSTANCE;
                }
            })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AlarmUpdatedAction(prescriptionId), new AlarmUpdateErrorConsumer(prescriptionId));
        }
    }

    /**
     * Removes the entry from the in-memory list and notifies observers first, then deletes it in
     * the store and rebuilds alarms without it. Example: with 3 entries and position 1, the middle
     * entry goes, its id is removed from storage, and updateAlarms regenerates alarms from the 2
     * entries that remain.
     */
    final public void deletePrescription(int position) {
        List<Prescription> prescriptions = this.prescriptions.getValue();
        if (prescriptions != null) {
            int size = prescriptions.size();

            if (position < 0 || size <= position) {
                logHelper.log("delete prescription out-of-bounds (" + position + " vs " + prescriptions.size() + ")");
            } else {
                Prescription p = prescriptions.remove(position);
                long id = p.getEntityId();
                logHelper.refresh(this.prescriptions);

                removePrescription(id);
                updateAlarms(id);
            }
        }
    }

    /**
     * Uses the first alarm whose request id equals alarmId. No alarm list or no match gives an
     * empty list rather than null.
     */
    final public List<Prescription> getPrescriptionsForAlarm(int alarmId) {
        List<AlarmEntity> alarms = this.alarms.getValue();
        AlarmEntity alarm = null;
        if (alarms != null) {
            Iterator<AlarmEntity> iterator = alarms.iterator();

            while(true) {
                if (!iterator.hasNext()) {
                    alarm = null;
                    break;
                }

                AlarmEntity element = iterator.next();
                if (element.getRequestId() == alarmId) {
                    alarm = element;
                    break;
                }
            }
        }

        List<Prescription> result = alarm != null ? this.getPrescriptionsForAlarmEntity(alarm) : null;
        return result != null ? result : CollectionsKt.emptyList();
    }

    /**
     * Keeps list order and includes each prescription whose entity id is among the alarm's
     * prescription ids. It returns an empty list when prescriptions have not been loaded.
     */
    final public List<Prescription> getPrescriptionsForAlarmEntity(AlarmEntity alarm) {
        List<Prescription> prescriptions = this.prescriptions.getValue();
        if (prescriptions != null) {
            Collection<Prescription> matching = new ArrayList<>();
            for (Prescription prescription : prescriptions) {
                if (alarm.getPrescriptionIds().contains(prescription.getEntityId())) {
                    matching.add(prescription);
                }
            }
            List<Prescription> result = CollectionsKt.toList(matching);
            if (result != null) {
                return result;
            }
        }
        return CollectionsKt.emptyList();
    }

    private final void removePrescription(final long id) {
        // Disposes any earlier removal job before starting this one, so only the latest removal
        // keeps its callbacks.
        logHelper.disposeIfActive(removeDisposable);
        removeDisposable =
            Completable.fromCallable(new Callable<Unit>() {
                public Unit call() {
                    store.removePrescription(id);
                    return Unit.INSTANCE;
                }
            })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RemoveDoneAction(id), new RemoveErrorConsumer(id));
    }


    /**
     * Appends and then sorts in place by Prescription's natural order. A missing list is replaced
     * by a new one, so setValue is needed here; refresh would only re-set the old value.
     */
    final void addPrescription(Prescription prescription) {
        List<Prescription> prescriptions =
            this.prescriptions.getValue();

        prescriptions = prescriptions != null ? prescriptions : new ArrayList<Prescription>();
        prescriptions.add(prescription);
        CollectionsKt.sort(prescriptions);
        this.prescriptions.setValue(prescriptions);
    }

    /**
     * Matches entries by entity id. On a match, the existing object takes the new entity and
     * medications, keeping its position with no re-sort. With no match it falls through to
     * addPrescription, which sorts.
     */
    final void upsertPrescription(Prescription prescription) {
        List<Prescription> prescriptions =
            this.prescriptions.getValue();

        Prescription found = null;
        if (prescriptions != null) {
            Iterator<Prescription> iterator = prescriptions.iterator();

            while(true) {
                if (!iterator.hasNext()) {
                    found = null;
                    break;
                }

                Prescription element = iterator.next();
                if (element.getEntityId() == prescription.getEntityId()) {
                    found = element;
                    break;
                }
            }
        }

        if (found != null) {
            found.setEntity(prescription.getEntity());
            found.setMedications(prescription.getMedications());
            logHelper.refresh(this.prescriptions);
        } else {
            addPrescription(prescription);
        }
    }

    /**
     * Order matters: the draft is set from the arguments, then saveCurrentPrescription copies it
     * into a new Prescription, and only then is the draft cleared. Clearing first would save an
     * empty prescription.
     */
    public final void saveAndFinalize(PrescriptionEntity ent, long prescriptionId, boolean isEnabled) {
        setCurrentPrescription(ent, prescriptionId, isEnabled);
        saveCurrentPrescription();
        clearCurrentPrescription();
    }

    private final void clearCurrentPrescription() {
        // Uses a new empty list rather than null, so medication observers still receive a list.
        currentId.setValue(null);
        currentPrescription.setValue(null);
        currentMedications.setValue(new ArrayList());
    }

    /**
     * Reads the draft on the main thread and disposes a still-running earlier finalize job.
     * SavePrescriptionTask then clears the stored draft and inserts or updates on a worker thread.
     * SaveDoneConsumer merges the result into the list and rebuilds alarms.
     */
    private final void saveCurrentPrescription() {
        Prescription prescription =
            new Prescription();

        PrescriptionEntity ent =
            currentPrescription.getValue();
        if (ent != null) {
            prescription.setEntity(ent);
        }

        List<MedicationEntity> medications =
            currentMedications.getValue();
        if (medications != null) {
            prescription.setMedications(medications);
        }

        logHelper.disposeIfActive(finalizeDisposable);

        finalizeDisposable = Single.fromCallable(new SavePrescriptionTask(prescription, this))
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SaveDoneConsumer(prescription, this), SaveErrorConsumer.INSTANCE);
    }

    /**
     * A null stored draft clears the draft. currentId is not set on either branch here.
     */
    private final void restoreCurrent(Prescription prescription) {
        if (prescription != null) {
            currentPrescription.setValue(prescription.getEntity());
            currentMedications.setValue(prescription.getMedications());
        } else {
            clearCurrentPrescription();
        }
    }

    /**
     * The result is copied into a mutable list because other methods remove, add and sort it in
     * place. On error the list becomes null, which those methods treat as absent.
     */
    private final void loadPrescriptions() {
        logHelper.disposeIfActive(prescriptionDisposable);
        prescriptionDisposable =
            Single.fromCallable(new Callable<List<Prescription>>() {
                public List<Prescription> call() {
                    return store.loadPrescriptions();
                }
            })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Prescription>>() {
                    public final void accept(List<Prescription> list) {
                        prescriptions.setValue(list != null ? CollectionsKt.toMutableList(list) : null);
                    }
                }, new Consumer<Throwable>() {
                    public final void accept(Throwable e) {
                        logHelper.log("load prescription list error " + e);
                        prescriptions.setValue(null);
                    }
                });
    }

    /**
     * Same pattern as loadPrescriptions, applied to the stored alarm list.
     */
    private final void loadAlarms() {
        logHelper.disposeIfActive(alarmDisposable);
        alarmDisposable =
            Single.fromCallable(new Callable<List<AlarmEntity>>() {
                public List<AlarmEntity> call() {
                    return store.loadAlarms();
                }
            })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<AlarmEntity>>() {
                    public final void accept(List<AlarmEntity> list) {
                        alarms.setValue(list != null ? CollectionsKt.toMutableList(list) : null);
                    }
                }, new Consumer<Throwable>() {
                    public final void accept(Throwable e) {
                        logHelper.log("load alarm list error " + e);
                        alarms.setValue(null);
                    }
                });
    }

    /**
     * Restores a saved draft at startup; on error the draft is cleared to its empty state.
     */
    private final void loadCurrentPrescription() {
        logHelper.disposeIfActive(currentDisposable);
        currentDisposable =
            Single.fromCallable(new Callable<Prescription>() {
                public Prescription call() {
                    return store.loadCurrent();
                }
            })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Prescription>() {
                    public final void accept(Prescription prescription) {
                        restoreCurrent(prescription);
                    }
                }, new Consumer<Throwable>() {
                    public final void accept(Throwable e) {
                        logHelper.log("load current prescription error " + e);
                        clearCurrentPrescription();
                    }
                });
    }

    /**
     * Only a positive id together with a non-null entity stamps the id and the alarm flag onto the
     * entity; otherwise the entity is published as given, null included. Example: id 7 with
     * isEnabled true sets id 7 and alarmOn true, while id 0 leaves the entity's own id and flag
     * untouched.
     */
    public final void setCurrentPrescription(PrescriptionEntity entityToSave, long currentPrescriptionId, boolean isEnabled) {
        PrescriptionEntity ent = entityToSave;
        if (currentPrescriptionId > 0 && ent != null) {
            ent.setId(currentPrescriptionId);
            ent.setAlarmOn(isEnabled);
        }

        currentPrescription.setValue(ent);
    }

    private final void saveCurrent() {
        // The draft counts as deleted when it has no entity and no medications. Example: entity
        // null with an empty list clears the stored draft, while entity null with one medication
        // stores a draft holding only that medication.
        boolean isDelete =
            currentPrescription.getValue() == null &&
                (currentMedications.getValue() == null || currentMedications.getValue().isEmpty());

        logHelper.disposeIfActive(saveDisposable);
        // Taken here on the main thread, so the worker saves the draft as it is now.
        final PrescriptionEntity currentEntity = currentPrescription.getValue();
        // A shallow copy: later adds, removes and replacements on the main thread do not reach the
        // worker, but the MedicationEntity objects themselves are shared.
        final List<MedicationEntity> currentList = currentMedications.getValue() == null ? null : new ArrayList<>(currentMedications.getValue());
        saveDisposable =
            Completable.fromCallable(new Callable<Unit>() {
                public Unit call() {
                    if (isDelete) {
                        store.clearCurrent();
                    } else {
                        Prescription prescription = new Prescription();

                        PrescriptionEntity ent =
                            currentEntity;
                        if (ent != null) {
                            prescription.setEntity(ent);
                        }

                        List<MedicationEntity> medications =
                            currentList;
                        if (medications != null) {
                            prescription.setMedications(medications);
                        }

                        store.saveCurrent(prescription);
                    }

                    return Unit.INSTANCE;
                }
            })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SaveCurrentAction(isDelete), new Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable error) {
                        logHelper.log("save Current (isDelete = " + isDelete + ") error " + error);
                        clearCurrentPrescription();
                    }
                });
    }

    /**
     * A positive id means an existing prescription. The draft is cleared, so saveCurrent sees no
     * entity and no medications and clears the stored draft. With an id of 0 or less the entity
     * becomes the draft and is stored as the draft, not as a final prescription.
     */
    public final void savePrescription(PrescriptionEntity ent, long currentId, boolean isEnabled) {
        if (currentId > 0) {
            logHelper.log("existing prescription, discard current edit");
            clearCurrentPrescription();
        } else {
            logHelper.log("new prescription, save to database");
            setCurrentPrescription(ent, currentId, isEnabled);
        }

        saveCurrent();
    }

    public final void saveMedication(MedicationEntity medicationEntity, int medicationPosition) {
        // -1 means a new medication. Any other value replaces in place, and replaceMedication
        // ignores out-of-range positions without logging them.
        if (medicationPosition == -1) {
            logHelper.log("New medication: " + medicationEntity);
            addMedication(medicationEntity);
        } else {
            logHelper.log("Update medication: " + medicationEntity + " #" + medicationPosition);
            replaceMedication(medicationEntity, medicationPosition);
        }
    }

    private final void replaceMedication(MedicationEntity medicationEntity, int position) {
        List<MedicationEntity> medications = currentMedications.getValue();
        if (medications != null) {
            int size =
                medications.size();
            if (position >= 0 && size > position) {
                medications.set(position, medicationEntity);
                logHelper.refresh(currentMedications);
            }
        }
    }

    /**
     * Tags the medication with the draft entity's id, or -1 when there is no draft entity. The
     * list is created when missing, which is why setValue is used.
     */
    private final void addMedication(MedicationEntity medicationEntity) {
        List<MedicationEntity> medications = currentMedications.getValue();
        medications = (medications != null) ? medications : new ArrayList<MedicationEntity>();

        PrescriptionEntity ent = currentPrescription.getValue();
        long prescriptionId =
                ((ent == null)) ?
                        -1 :
                        ent.getId();
        medicationEntity.setPrescriptionId(prescriptionId);

        medications.add(medicationEntity);
        currentMedications.setValue(medications);
    }

    /**
     * Builds the view model with the application context of whatever context it was given. Any
     * class that PrescriptionViewModel cannot be assigned to gets IllegalArgumentException.
     */
    public static final class ViewModelFactory implements ViewModelProvider.Factory {

        private final Context context;

        public ViewModelFactory(Context context) {
            this.context = context;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            if (modelClass.isAssignableFrom(PrescriptionViewModel.class)) {
                Context c = context.getApplicationContext();
                // The unchecked cast holds because isAssignableFrom was checked just above.
                return (T) (new PrescriptionViewModel(c));
            } else {
                throw new IllegalArgumentException("Unknown class name");
            }
        }
    }

    /**
     * The private constructor leaves the static logHelper field as the one instance created in
     * this code.
     */
    public static final class LogHelper {

        private LogHelper() {
        }

        int log(String msg) {
            // Every message goes to the debug log under one fixed tag, and Log.d's return value is
            // passed through.
            return Log.d("Angel: MainViewModel", msg);
        }

        Disposable disposeIfActive(Disposable disposable) {
            // Accepts null and skips handles that are already disposed; the returned handle is
            // ignored by every caller here.
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
            return disposable;
        }

        <T> void refresh(MutableLiveData<T> liveData) {
            // Setting the same object again notifies observers after an in-place change.
            // LiveData's setValue must run on the main thread, so this must be called there.
            liveData.setValue(liveData.getValue());
        }
    }
}

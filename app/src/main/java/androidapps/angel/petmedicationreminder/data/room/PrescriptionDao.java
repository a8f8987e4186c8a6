/*
 * Declares the prescription and medication operations, split into draft and saved reads and
 * deletes, plus inserts and one prescription update; callers reach it through the database's
 * prescriptionDao().
 */
package androidapps.angel.petmedicationreminder.data.room;

import java.util.List;

import unnamed.MedicationEntity;
import unnamed.PrescriptionEntity;

/**
 * Prescription and medication access. PrescriptionDb_Impl creates one PrescriptionDaoImpl lazily
 * per database.
 */
public interface PrescriptionDao {
    void deleteDraftMedications();

    void deletePrescription(long id);

    void deleteMedications(long prescriptionId);

    void deleteDraftPrescription();

    List<MedicationEntity> getDraftMedications();

    List<PrescriptionEntity> getDraftPrescription();

    /**
     * PrescriptionEntity's id is an AUTOINCREMENT primary key, so the id of a deleted prescription
     * is never handed out again.
     */
    long insert(PrescriptionEntity prescription);

    void insertAll(List<MedicationEntity> items);

    void updatePrescription(PrescriptionEntity prescription);

    List<PrescriptionEntity> getSavedPrescriptions();

    List<MedicationEntity> getSavedMedications();
}

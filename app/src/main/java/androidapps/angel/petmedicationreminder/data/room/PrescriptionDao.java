package androidapps.angel.petmedicationreminder.data.room;

import java.util.List;

import unnamed.MedicationEntity;
import unnamed.PrescriptionEntity;

/**
 * Prescription and medication access. PrescriptionDb_Impl creates one PrescriptionDaoImpl lazily
 * per database.
 */
public interface PrescriptionDao {
    void clearAlarms();

    void deletePrescription(long id);

    void toggleAlarm(long id);

    void deleteAll();

    List<MedicationEntity> getAllPrescriptions();

    List<PrescriptionEntity> getAllMedications();

    long insert(PrescriptionEntity prescription);

    void insertAll(List<MedicationEntity> items);

    void updatePrescription(PrescriptionEntity prescription);

    List<PrescriptionEntity> getMedications();

    List<MedicationEntity> getAlarmPrescriptions();
}

/*
 * Room database that exposes the alarm and prescription DAOs.
 */
package androidapps.angel.petmedicationreminder.data.room;

import androidx.room.RoomDatabase;

public abstract class PrescriptionDb extends RoomDatabase {
    public abstract AlarmDao alarmDao();

    public abstract PrescriptionDao prescriptionDao();
}

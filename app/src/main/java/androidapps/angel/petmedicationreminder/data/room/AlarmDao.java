/*
 * Reads all stored alarms, deletes all of them or those up to a date, and inserts batches.
 */
package androidapps.angel.petmedicationreminder.data.room;

import java.util.Collection;
import java.util.List;

import unnamed.AlarmEntity;

public interface AlarmDao {
    List<AlarmEntity> getAllAlarms();

    void deleteAll();

    void deleteOlderThan(long minDate);

    void insertAll(Collection<AlarmEntity> alarms);
}

/*
 * Turns prescriptions into alarms, with one alarm per distinct trigger time, and schedules or
 * cancels them through AlarmReceiver.AlarmHelper. buildAlarms expands each alarm-enabled
 * prescription's medication times into AlarmEntry objects keyed by time, merging those that
 * collide, then converts them to AlarmEntity. updateAlarms cancels entities present before but
 * absent now, while registerAlarmsAt schedules the ones that list a given prescription id. The
 * object keeps no state between calls.
 */
package unnamed

import android.content.Context
import android.util.Log
import androidapps.angel.petmedicationreminder.ui.services.AlarmReceiver
import java.util.TreeMap
import java.util.TreeSet

object AlarmHandler {
  private fun logDebug(s: String) : Int = Log.d("Angel: AlarmH", s)

  /**
   * Cancels the alarms that are in [oldAlarms] but not in [newAlarms].
   */
  fun updateAlarms(context: Context, oldAlarms: List<AlarmEntity>?, newAlarms: List<AlarmEntity>?) {
    // If newAlarms is null, every alarm in oldAlarms is cancelled. If oldAlarms is null, nothing is
    // cancelled.
    cancelAlarms(context, diffAlarms(oldAlarms, newAlarms))
  }

  fun registerAlarmsAt(context: Context, prescriptionId: Long, alarms: List<AlarmEntity>?) {
    registerAlarms(context, alarmsAt(prescriptionId, alarms))
  }

  fun filterUpcoming(deltaSec: Int, list: List<MedicationEntity>) : List<MedicationEntity>
  {
    // Multiplies in Long, so a large deltaSec such as 3_000_000 gives 3_000_000_000 ms instead of
    // overflowing Int.
    val deltaMs = 1000 * deltaSec.toLong()

    return list.filter {
      DateHelper.isUpcoming(deltaMs, it.dates, it.timeOfDayInMinutes)
    }.toList()
  }

  /**
   * alarmId is the trigger time in milliseconds, and the same value is the TreeMap key in
   * buildAlarms.
   */
  private class AlarmEntry(private val alarmId: Long,
                           private val ringToneUri: String,
                           prescriptionId: Long,
                           prescriptionName: String,
                           medicationName: String) {
    /**
     * TreeSets keep ids and names sorted and deduplicated, so a merged alarm lists each name once
     * in sorted order, e.g. medications "B" then "A" give "A, B".
     */
    private val prescriptionIds = TreeSet<Long>()
    private val prescriptions = TreeSet<String>()
    private val medications = TreeSet<String>()

    /**
     * Negative ids and empty names are skipped, so summaries never contain blank items.
     */
    init {
      if (prescriptionId >= 0) {
        prescriptionIds.add(prescriptionId)
      }
      if (prescriptionName.isNotEmpty()) {
        prescriptions.add(prescriptionName)
      }
      if (medicationName.isNotEmpty()) {
        medications.add(medicationName)
      }
    }

    private fun medicationSummary(): String {
      return medications.joinToString(", ")
    }

    private fun prescriptionSummary() : String {
      return prescriptions.joinToString(", ")
    }

    /**
     * Mutates and returns this, so the map entry it came from keeps the merged data.
     */
    fun merge(other: AlarmEntry): AlarmEntry {
      prescriptionIds.addAll(other.prescriptionIds)
      prescriptions.addAll(other.prescriptions)
      medications.addAll(other.medications)
      return this
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other?.javaClass != javaClass) return false

      other as AlarmEntry

      return alarmId == other.alarmId
    }

    override fun hashCode(): Int {
      return alarmId.hashCode()
    }

    fun toAlarm() : AlarmEntity {
      return AlarmEntity(
              (alarmId / 1000).toInt(),
              alarmId,
              prescriptionSummary(),
              medicationSummary(),
              ringToneUri,
              prescriptionIds.toList())
    }
  }

  fun buildAlarms(prescriptions: List<Prescription>?): List<AlarmEntity> {
    // Times more than ten minutes in the past are dropped before any entry is built.
    val oldCutoff = (System.currentTimeMillis() - 10 * 60 * 1000)
    val alarmMap = TreeMap<Long, AlarmEntry>()

    prescriptions?.let {
      for (prescription in prescriptions.filter { it.entity.alarmOn }) {
        val prescriptionId: Long = prescription.entityId
        val prescriptionName = prescription.entity.name
        val ringtoneUri = prescription.entity.ringToneUri

        for (medication in prescription.medications) {
          for (timeMs in DateHelper.times(medication.dates, medication.timeOfDayInMinutes)
                  .filter {
                      it > oldCutoff
                  }) {
            val fromMedication = AlarmEntry(timeMs, ringtoneUri, prescriptionId, prescriptionName, medication.name)

            alarmMap[timeMs] =
              alarmMap[timeMs]?.let {
                // Entries at the same time are merged into one alarm
                it.merge(fromMedication)
              } ?: fromMedication
          }
        }
      }
    }

    return alarmMap.values.map { it.toAlarm() }.toList()
  }

  private fun registerAlarms(context: Context, alarms: List<AlarmEntity>?) {
    // Only alarms due within the last two minutes or later are scheduled, a narrower window than
    // buildAlarms uses.
    val oldCutoff = System.currentTimeMillis() - 2 * 60 * 1000

    alarms?.filter { it.alarmDate > oldCutoff }?.forEach {
      val requestId = it.requestId
      AlarmReceiver.AlarmHelper.scheduleAlarm(context, requestId, it.alarmDate, it.title, it.snippet, it.alarmUri)
      logDebug("register alarm for $it")
    }
  }

  private fun diffAlarms(alarms: List<AlarmEntity>?, prior: List<AlarmEntity>?): Set<AlarmEntity>? {
    return prior?.let {
      alarms?.run {
        // Removes entries also in prior, compared by AlarmEntity equality.
        subtract(prior)
      }
    } ?: alarms?.toSet()
  }

  private fun cancelAlarms(context: Context, alarms: Collection<AlarmEntity>?) {
    alarms?.forEach {
      AlarmReceiver.AlarmHelper.cancelAlarm(context, it.requestId)
      logDebug("Canceling alarm for ${it.requestId}: ${it.title}")
    }
  }

  private fun alarmsAt(prescriptionId: Long, list: List<AlarmEntity>?): List<AlarmEntity>? {
    // A null list yields null, which registerAlarms treats as nothing to schedule.
    return list?.filter {
      it.prescriptionIds.contains(prescriptionId)
    }?.toList()
  }
}

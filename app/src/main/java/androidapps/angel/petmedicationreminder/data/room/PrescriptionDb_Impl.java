/*
 * Room database for three tables, MedicationEntity, PrescriptionEntity and AlarmEntity, at schema
 * version 1. createOpenHelper wraps a RoomOpenHelper delegate that creates, drops, validates and
 * opens the schema, and hands it as the callback to the configured SQLite open-helper factory.
 * createInvalidationTracker registers the same three tables so changes to them can be observed.
 * The DAO accessors build their implementation lazily, once per database object, and
 * clearAllTables empties every table while keeping the schema.
 */
package androidapps.angel.petmedicationreminder.data.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class PrescriptionDb_Impl extends PrescriptionDb {
    /**
     * volatile so that a DAO published inside the synchronized block is seen fully built by
     * threads taking the unlocked fast path.
     */
    private volatile PrescriptionDao prescriptionDaoInstance;
    private volatile AlarmDao alarmDaoInstance;

    @Override
    public AlarmDao alarmDao() {
        // Double-checked locking: the unlocked check serves every call after the first, and the
        // second check inside the lock stops two threads that both saw null from creating two
        // instances.
        if (alarmDaoInstance != null) {
            return alarmDaoInstance;
        }
        synchronized (this) {
            if (alarmDaoInstance == null) {
                alarmDaoInstance = new AlarmDaoImpl(this);
            }
            return alarmDaoInstance;
        }
    }

    @Override
    public PrescriptionDao prescriptionDao() {
        // Same pattern as alarmDao, with its own field.
        if (prescriptionDaoInstance != null) {
            return prescriptionDaoInstance;
        }
        synchronized (this) {
            if (prescriptionDaoInstance == null) {
                prescriptionDaoInstance = new PrescriptionDaoImpl(this);
            }
            return prescriptionDaoInstance;
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // This schema has no shadow tables and no views, so both maps are empty.
        HashMap<String, String> shadowTables = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        // These names must match the tables created below, or writes to them go unreported to
        // observers.
        return new InvalidationTracker(this, shadowTables, viewTables, "MedicationEntity", "PrescriptionEntity", "AlarmEntity");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate is given version 1. The first hash string passed after it is the same one
        // written into room_master_table in createAllTables.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // The primary key spans six columns and leaves out units, so two rows that differ
                // only in units collide on the key.
                db.execSQL("CREATE TABLE IF NOT EXISTS `MedicationEntity` (`prescriptionId` INTEGER NOT NULL, `name` TEXT NOT NULL, `dosage` TEXT NOT NULL, `units` TEXT NOT NULL, `dates` TEXT NOT NULL, `timeOfDayInMinutes` TEXT NOT NULL, `notes` TEXT NOT NULL, PRIMARY KEY(`prescriptionId`, `name`, `dosage`, `dates`, `timeOfDayInMinutes`, `notes`))");
                // AUTOINCREMENT makes SQLite issue ids that are never reused, even after rows are
                // deleted.
                db.execSQL("CREATE TABLE IF NOT EXISTS `PrescriptionEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `alarmOn` INTEGER NOT NULL, `name` TEXT NOT NULL, `date` INTEGER NOT NULL, `notes` TEXT NOT NULL, `ringToneUri` TEXT NOT NULL, `ringToneTitle` TEXT NOT NULL)");
                // Every column is NOT NULL, and requestId alone is the key that the insert
                // adapter's OR REPLACE replaces on.
                db.execSQL("CREATE TABLE IF NOT EXISTS `AlarmEntity` (`requestId` INTEGER NOT NULL, `alarmDate` INTEGER NOT NULL, `title` TEXT NOT NULL, `snippet` TEXT NOT NULL, `alarmUri` TEXT NOT NULL, `prescriptionIds` TEXT NOT NULL, PRIMARY KEY(`requestId`))");
                // Room's bookkeeping table keeps the schema identity hash in a single row with id
                // 42.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5b3cc08611317ea627ec2579693b905a')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Dropping all three tables discards their data, and every registered callback is
                // then told of the destructive migration.
                db.execSQL("DROP TABLE IF EXISTS `MedicationEntity`");
                db.execSQL("DROP TABLE IF EXISTS `PrescriptionEntity`");
                db.execSQL("DROP TABLE IF EXISTS `AlarmEntity`");
                if (PrescriptionDb_Impl.this.mCallbacks != null) {
                    int size = PrescriptionDb_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) PrescriptionDb_Impl.this.mCallbacks.get(i)).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                // Only forwards creation to the registered callbacks, in list order.
                if (PrescriptionDb_Impl.this.mCallbacks != null) {
                    int size = PrescriptionDb_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) PrescriptionDb_Impl.this.mCallbacks.get(i)).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase is set and the invalidation tracker initialized before user callbacks
                // run, so those callbacks see a ready database.
                PrescriptionDb_Impl.this.mDatabase = db;
                PrescriptionDb_Impl.this.internalInitInvalidationTracker(db);
                if (PrescriptionDb_Impl.this.mCallbacks != null) {
                    int size = PrescriptionDb_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) PrescriptionDb_Impl.this.mCallbacks.get(i)).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Removes Room's full-text-search sync triggers before any migration runs.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Each expected table is built column by column and compared with what
                // TableInfo.read finds in the file. Tables are checked in the order
                // MedicationEntity, PrescriptionEntity, AlarmEntity, and the first mismatch
                // returns a failure whose message shows both the expected and the found layout.
                HashMap<String, TableInfo.Column> medicationColumns = new HashMap<>(7);
                // The fourth argument is the column's position in the primary key, 0 for none.
                // Here prescriptionId is 1, name 2, dosage 3, dates 4, timeOfDayInMinutes 5 and
                // notes 6, with units 0, matching the key order in createAllTables.
                medicationColumns.put("prescriptionId", new TableInfo.Column("prescriptionId", "INTEGER", true, 1, null, 1));
                medicationColumns.put("name", new TableInfo.Column("name", "TEXT", true, 2, null, 1));
                medicationColumns.put("dosage", new TableInfo.Column("dosage", "TEXT", true, 3, null, 1));
                medicationColumns.put("units", new TableInfo.Column("units", "TEXT", true, 0, null, 1));
                medicationColumns.put("dates", new TableInfo.Column("dates", "TEXT", true, 4, null, 1));
                medicationColumns.put("timeOfDayInMinutes", new TableInfo.Column("timeOfDayInMinutes", "TEXT", true, 5, null, 1));
                medicationColumns.put("notes", new TableInfo.Column("notes", "TEXT", true, 6, null, 1));
                HashSet<TableInfo.ForeignKey> medicationForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> medicationIndices = new HashSet<>(0);
                TableInfo medicationInfo = new TableInfo("MedicationEntity", medicationColumns, medicationForeignKeys, medicationIndices);
                TableInfo medicationExisting = TableInfo.read(db, "MedicationEntity");
                if (!medicationInfo.equals(medicationExisting)) {
                    return new RoomOpenHelper.ValidationResult(false,
                            "MedicationEntity(androidapps.angel.petmedicationreminder.data.model.MedicationEntity).\n Expected:\n"
                            + medicationInfo + "\n Found:\n" + medicationExisting);
                }
                HashMap<String, TableInfo.Column> prescriptionColumns = new HashMap<>(7);
                // Only id is a key column, at position 1; the other six columns are 0.
                prescriptionColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                prescriptionColumns.put("alarmOn", new TableInfo.Column("alarmOn", "INTEGER", true, 0, null, 1));
                prescriptionColumns.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                prescriptionColumns.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, 1));
                prescriptionColumns.put("notes", new TableInfo.Column("notes", "TEXT", true, 0, null, 1));
                prescriptionColumns.put("ringToneUri", new TableInfo.Column("ringToneUri", "TEXT", true, 0, null, 1));
                prescriptionColumns.put("ringToneTitle", new TableInfo.Column("ringToneTitle", "TEXT", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> prescriptionForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> prescriptionIndices = new HashSet<>(0);
                TableInfo prescriptionInfo = new TableInfo("PrescriptionEntity", prescriptionColumns, prescriptionForeignKeys, prescriptionIndices);
                TableInfo prescriptionExisting = TableInfo.read(db, "PrescriptionEntity");
                if (!prescriptionInfo.equals(prescriptionExisting)) {
                    return new RoomOpenHelper.ValidationResult(false,
                            "PrescriptionEntity(androidapps.angel.petmedicationreminder.data.model.PrescriptionEntity).\n Expected:\n"
                            + prescriptionInfo + "\n Found:\n" + prescriptionExisting);
                }
                HashMap<String, TableInfo.Column> alarmColumns = new HashMap<>(6);
                // requestId is the sole key column. The expected set has no foreign keys or
                // indices, so any index added to the file fails validation.
                alarmColumns.put("requestId", new TableInfo.Column("requestId", "INTEGER", true, 1, null, 1));
                alarmColumns.put("alarmDate", new TableInfo.Column("alarmDate", "INTEGER", true, 0, null, 1));
                alarmColumns.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                alarmColumns.put("snippet", new TableInfo.Column("snippet", "TEXT", true, 0, null, 1));
                alarmColumns.put("alarmUri", new TableInfo.Column("alarmUri", "TEXT", true, 0, null, 1));
                alarmColumns.put("prescriptionIds", new TableInfo.Column("prescriptionIds", "TEXT", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> alarmForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> alarmIndices = new HashSet<>(0);
                TableInfo alarmInfo = new TableInfo("AlarmEntity", alarmColumns, alarmForeignKeys, alarmIndices);
                TableInfo alarmExisting = TableInfo.read(db, "AlarmEntity");
                if (!alarmInfo.equals(alarmExisting)) {
                    return new RoomOpenHelper.ValidationResult(false,
                            "AlarmEntity(androidapps.angel.petmedicationreminder.data.model.AlarmEntity).\n Expected:\n"
                            + alarmInfo + "\n Found:\n" + alarmExisting);
                }
                // Reached only when all three tables match.
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {}
        }, "5b3cc08611317ea627ec2579693b905a", "e724e2f18a8465dbcb192d7f840c51c0");
        // The SQLite helper takes the database file name from the Room configuration and uses
        // openHelper as its callback, so the delegate methods above run when the file is created,
        // opened or migrated.
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        builder.name(configuration.name);
        builder.callback(openHelper);
        SupportSQLiteOpenHelper.Configuration helperConfiguration = builder.build();
        return configuration.sqliteOpenHelperFactory.create(helperConfiguration);
    }

    @Override
    public void clearAllTables() {
        // Deletes every row of the three tables in one transaction; the tables themselves stay.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        // If any DELETE throws, setTransactionSuccessful is skipped and endTransaction rolls back
        // all three, so the tables are never left partly cleared.
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `MedicationEntity`");
            db.execSQL("DELETE FROM `PrescriptionEntity`");
            db.execSQL("DELETE FROM `AlarmEntity`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }
}

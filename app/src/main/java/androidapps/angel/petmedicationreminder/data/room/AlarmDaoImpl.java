/*
 * Runs the AlarmEntity SQL through Room. The constructor builds one insertion adapter and two
 * reusable delete statements, which every later call shares. Each write first asserts it is not
 * inside a suspending transaction, then opens a transaction, marks it successful only after the
 * statement runs, and ends it in finally, so a failure rolls the write back. Reads map each cursor
 * row to an AlarmEntity, and one DateListConverter turns the prescription id list into JSON and
 * back.
 */
package androidapps.angel.petmedicationreminder.data.room;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import unnamed.AlarmEntity;
import unnamed.DateListConverter;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class AlarmDaoImpl implements AlarmDao {
    /**
     * Used in both directions: toJson when binding inserts and fromJson when reading rows.
     */
    private final DateListConverter converter = new DateListConverter();
    private final RoomDatabase database;
    private final EntityInsertionAdapter<AlarmEntity> insertAdapter;
    private final SharedSQLiteStatement deleteAllStatement;
    private final SharedSQLiteStatement deleteOlderStatement;

    public AlarmDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<AlarmEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, AlarmEntity entity) {
                statement.bindLong(1, entity.getRequestId());
                statement.bindLong(2, entity.getAlarmDate());
                if (entity.getTitle() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getTitle());
                }
                if (entity.getSnippet() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getSnippet());
                }
                if (entity.getAlarmUri() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getAlarmUri());
                }
                String json = AlarmDaoImpl.this.converter.toJson(entity.getPrescriptionIds());
                if (json == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, json);
                }
            }

            @Override
            public String createQuery() {
                // requestId is the table's primary key, so OR REPLACE makes an entity with an
                // existing requestId overwrite that row. Inserting the same alarm twice therefore
                // leaves one row.
                return "INSERT OR REPLACE INTO `AlarmEntity` (`requestId`,`alarmDate`,`title`,`snippet`,`alarmUri`,`prescriptionIds`) VALUES (?,?,?,?,?,?)";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "Delete from AlarmEntity";
            }
        };
        this.deleteOlderStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // The comparison is inclusive: with minDate 1000, rows with alarmDate 999 and 1000
                // are deleted and 1001 stays.
                return "Delete from AlarmEntity where alarmDate<= ?";
            }
        };
    }

    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released in finally even if
        // execution throws, so the next call can reuse the compiled statement.
        SupportSQLiteStatement statement = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(statement);
        }
    }

    @Override
    public void insertAll(Collection<AlarmEntity> items) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // All items go through one call inside the same try. If any item throws,
            // setTransactionSuccessful() is skipped for the whole batch.
            this.insertAdapter.insert(items);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteOlderThan(long minDate) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.deleteOlderStatement.acquire();
        // minDate is bound before the transaction opens, and the statement goes back to the shared
        // pool in finally.
        statement.bindLong(1, minDate);
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteOlderStatement.release(statement);
        }
    }

    @Override
    public List<AlarmEntity> getAllAlarms() {
        // Ascending order puts the earliest alarmDate first. The query takes no bind arguments.
        RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("Select * from AlarmEntity order by alarmDate asc", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, sql, false, null);
        try {
            // Column indices are looked up once before the loop, and a missing column throws
            // before any row is read.
            int requestIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "requestId");
            int alarmDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "alarmDate");
            int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int snippetIndex = CursorUtil.getColumnIndexOrThrow(cursor, "snippet");
            int alarmUriIndex = CursorUtil.getColumnIndexOrThrow(cursor, "alarmUri");
            int prescriptionIdsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "prescriptionIds");
            // Sized to the row count, so an empty table returns an empty list.
            ArrayList<AlarmEntity> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                int requestId = cursor.getInt(requestIdIndex);
                long alarmDate = cursor.getLong(alarmDateIndex);
                String title = cursor.getString(titleIndex);
                String snippet = cursor.getString(snippetIndex);
                String alarmUri = cursor.getString(alarmUriIndex);
                String prescriptionIdsJson = cursor.getString(prescriptionIdsIndex);
                arrayList.add(new AlarmEntity(requestId, alarmDate, title, snippet, alarmUri, this.converter.fromJson(prescriptionIdsJson)));
            }
            return arrayList;
        } finally {
            // Closing the cursor and releasing the query run even if mapping a row throws.
            cursor.close();
            sql.release();
        }
    }
}

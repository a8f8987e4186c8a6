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
import unnamed.CursorUtil;
import unnamed.DBUtil;
import unnamed.DateListConverter;
import unnamed.SupportSQLiteStatement;

/**
 * DAO for AlarmEntity. prescriptionIds is stored as the text from converter.toJson and rebuilt
 * with converter.fromJson on read.
 */
public final class AlarmDaoImpl implements AlarmDao {
    private final DateListConverter converter = new DateListConverter();
    private final RoomDatabase database;
    private final EntityInsertionAdapter<AlarmEntity> insertAdapter;
    private final SharedSQLiteStatement deleteAllStatement;
    private final SharedSQLiteStatement deleteOlderStatement;

    public AlarmDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<AlarmEntity>(database) {
            @Override
            public void a(SupportSQLiteStatement statement, AlarmEntity entity) {
                // Bind positions are 1-based and follow the column list of the INSERT below:
                // requestId 1, alarmDate 2, title 3, snippet 4, alarmUri 5, prescriptionIds 6.
                statement.a(1, entity.getRequestId());
                statement.a(2, entity.getAlarmDate());
                if (entity.getTitle() == null) {
                    statement.a(3);
                } else {
                    statement.a(3, entity.getTitle());
                }
                if (entity.getSnippet() == null) {
                    statement.a(4);
                } else {
                    statement.a(4, entity.getSnippet());
                }
                if (entity.getAlarmUri() == null) {
                    statement.a(5);
                } else {
                    statement.a(5, entity.getAlarmUri());
                }
                DateListConverter dateListConverter = AlarmDaoImpl.this.converter;
                String json = dateListConverter.toJson(entity.getPrescriptionIds());
                if (json == null) {
                    statement.a(6);
                } else {
                    statement.a(6, json);
                }
            }

            @Override
            public String c() {
                return "INSERT OR REPLACE INTO `AlarmEntity` (`requestId`,`alarmDate`,`title`,`snippet`,`alarmUri`,`prescriptionIds`) VALUES (?,?,?,?,?,?)";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String c() {
                return "Delete from AlarmEntity";
            }
        };
        this.deleteOlderStatement = new SharedSQLiteStatement(database) {
            @Override
            public String c() {
                // The bound is inclusive, so an alarm whose alarmDate equals minDate is deleted
                // too.
                return "Delete from AlarmEntity where alarmDate<= ?";
            }
        };
    }

    @Override
    public void deleteAll() {
        this.database.b();
        SupportSQLiteStatement statement = this.deleteAllStatement.a();
        this.database.c();
        try {
            statement.a();
            this.database.l();
        } finally {
            this.database.f();
            this.deleteAllStatement.a(statement);
        }
    }

    @Override
    public void insertAll(Collection<AlarmEntity> items) {
        this.database.b();
        this.database.c();
        try {
            // All items go through one call inside the same try. If any item throws, l() is
            // skipped for the whole batch.
            this.insertAdapter.a(items);
            this.database.l();
        } finally {
            this.database.f();
        }
    }

    @Override
    public void deleteOlderThan(long minDate) {
        this.database.b();
        SupportSQLiteStatement statement = this.deleteOlderStatement.a();
        // minDate fills the single ? placeholder before execution.
        statement.a(1, minDate);
        this.database.c();
        try {
            statement.a();
            this.database.l();
        } finally {
            this.database.f();
            this.deleteOlderStatement.a(statement);
        }
    }

    @Override
    public List<AlarmEntity> getAllAlarms() {
        // Ascending alarmDate, so the earliest alarm comes first.
        RoomSQLiteQuery sql = RoomSQLiteQuery.b("Select * from AlarmEntity order by alarmDate asc", 0);
        this.database.b();
        Cursor cursor = DBUtil.a(this.database, sql, false, null);
        try {
            // Column indexes are looked up by name once, before the loop, so the column order of
            // SELECT * does not matter here.
            int columnIndex = CursorUtil.a(cursor, "requestId");
            int columnIndex2 = CursorUtil.a(cursor, "alarmDate");
            int columnIndex3 = CursorUtil.a(cursor, "title");
            int columnIndex4 = CursorUtil.a(cursor, "snippet");
            int columnIndex5 = CursorUtil.a(cursor, "alarmUri");
            int columnIndex6 = CursorUtil.a(cursor, "prescriptionIds");
            // Sized to the row count. An empty table yields an empty list, never null.
            ArrayList<AlarmEntity> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                int requestId = cursor.getInt(columnIndex);
                long alarmDate = cursor.getLong(columnIndex2);
                String title = cursor.getString(columnIndex3);
                String snippet = cursor.getString(columnIndex4);
                String alarmUri = cursor.getString(columnIndex5);
                String prescriptionIdsJson = cursor.getString(columnIndex6);
                DateListConverter dateListConverter = this.converter;
                arrayList.add(new AlarmEntity(requestId, alarmDate, title, snippet, alarmUri, dateListConverter.fromJson(prescriptionIdsJson)));
            }
            return arrayList;
        } finally {
            // The cursor is closed even if building an AlarmEntity throws.
            cursor.close();
            sql.d();
        }
    }
}

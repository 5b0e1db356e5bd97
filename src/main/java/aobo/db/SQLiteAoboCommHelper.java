package aobo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * Base helper whose subclasses supply the table names and their CREATE statements.
 */
public abstract class SQLiteAoboCommHelper extends SQLiteOpenHelper {

    /**
     * Creates the helper for the given database file name.
     */
    public SQLiteAoboCommHelper(Context context, String dbFileName, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, dbFileName, factory, version);
    }

    /**
     * Opens the app database for reading and writing.
     */
    public SQLiteDatabase open() {
        return getWritableDatabase();
    }


    /**
     * Opens the app database for reading.
     */
    public SQLiteDatabase getReadOnlyDB() {
        return getReadableDatabase();
    }

    public abstract List<String> getTableNames();

    /**
     * Executed in list order on first creation and again after every upgrade.
     */
    public abstract List<String> tableCreateStrings();

    @Override
    public void onCreate(SQLiteDatabase db) {
        List<String> createList = tableCreateStrings();
        for (String createStr : createList) {
            db.execSQL(createStr);
        }
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // drop all old tables
        List<String> tableNames = getTableNames();
        for (String tableName : tableNames) {
            db.execSQL("DROP TABLE IF EXISTS " + tableName);
        }
        // create new tables
        List<String> createList = tableCreateStrings();
        for (String createStr : createList) {
            db.execSQL(createStr);
        }
    }

}

package aobo.db;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Singleton for a prebuilt database shipped in assets under the same file name. The asset is
 * copied into the databases folder whenever the helper reports a create or a version change.
 */
public final class SqliteFileInfoHelper extends SQLiteOpenHelper {

    /**
     * Counts onOpen calls, so the underlying database is closed only when the last user closes it.
     */
    private int openedConnections = 0;

    private static SqliteFileInfoHelper instance;

    private boolean invalidDatabaseFile = false;

    private static File databaseFile;
    private String databaseFileName;
    private Context ctx;
    /**
     * Raising this triggers onUpgrade, and the asset copy then overwrites the device file,
     * discarding any local changes.
     */
    private static int VERSION = 1;

    /**
     * Constructor with database file name, db file is expected to be under
     * the app databases folder.
     */
    private SqliteFileInfoHelper(Context context, String dbFileName) {
        super(context, dbFileName, null, VERSION);
        this.databaseFileName = dbFileName;
        this.ctx = context;

        SQLiteDatabase db = null;
        try {
            /*
			 * Called first time to force database creation.
			 */
            db = this.getReadableDatabase();
            /*
			 * Close database that is in normal state, so it is not locked or
			 * have any opened threads and connections.
			 */
            if (db != null)
                this.close();

			/*
			 * set databaseFile object, as database was created
			 */
            databaseFile = context.getDatabasePath(dbFileName);

            /*
			 * If database file is invalid, that is because onCreate/onUpgrade
			 * method were called, we copy database from assets.
			 */
            if (this.invalidDatabaseFile) {
                // Copies only after the database opened above is closed, so the file is not held
                // open while it is overwritten.
                this.copyDatabase();
            }

        } catch (SQLiteException e) {
        	/*
			 * Closing, but file should be valid if exception was thrown at this
			 * point
			 */
            if ((db != null) && db.isOpen())
                db.close();
        } finally {
            /*
			 * Closing if database is still open.
			 */
            if ((db != null) && db.isOpen())
                db.close();
        }
    }

    @Override
    public synchronized void close() {

        // Only the call that brings the count to zero really closes the database.
        openedConnections--;

        if (openedConnections == 0) {
            super.close();
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {

        super.onOpen(db);
        openedConnections++;
		/*
		 * Enable foreign keys support on open, if database is not opened in
		 * read only mode.
		 */
        if (!db.isReadOnly()) {
            // The foreign key setting lasts only for one connection, so it is applied on every
            // writable open.
            db.execSQL("PRAGMA foreign_keys=ON");
        }
    }

    /**
     * To get instance of this helper, user should pass file name, as db file is
     * expected to be under databases folder and until database is first opened,
     * it is asset file and not real database.
     */
    public static synchronized SqliteFileInfoHelper getInstance(Context _context, String _dbFileName) {

        /*
		 * Once single instance is created it will be returned for every call
		 * to this method.
		 */
        if (instance == null) {
            // Only the first caller's context and file name are used; later arguments are ignored.
            instance = new SqliteFileInfoHelper(_context, _dbFileName);
        }
        return instance;
    }

    /**
     * Copies database file packed as asset to the databases folder.
     */
    private void copyDatabase() {
        AssetManager manager = this.ctx.getResources().getAssets();

        try {
			/*
			 * Open file with db and create stream to it.
			 */
            InputStream inStream = manager.open(this.databaseFileName);

            // Replaces the existing database file in place.
            OutputStream outStream = new FileOutputStream(databaseFile);

			/*
			 * Iterating over streams and copying bytes from one to another.
			 */
            byte[] buffer = new byte[1024];

            int length;

            // read returns -1 at end of stream; only the bytes actually read are written.
            while ((length = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, length);
            }

			/*
			 * Finalising destination database by flushing all remaining data
			 * from streams, then closing source and destination.
			 */
            outStream.flush();

            inStream.close();

            outStream.close();

        } catch (IOException e) {
            // The empty or partly copied file is removed and the error passed on, so no helper is
            // kept and the next getInstance copies the asset again.
            SQLiteDatabase.deleteDatabase(databaseFile);
            throw new SQLException("Could not copy the database asset " + this.databaseFileName, e);
        }
        this.setDatabaseVersion();
        /*
		 * Asset database was copied to it's destination
		 */
        this.invalidDatabaseFile = false;
    }

    /**
     * Update db version to the current version for the new created db.
     */
    private void setDatabaseVersion() {
        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(databaseFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
            // SQLiteOpenHelper compares user_version with VERSION. Stamping it stops the next open
            // from calling onCreate or onUpgrade and copying again.
            db.execSQL("PRAGMA user_version = " + VERSION);
            db.close();
        } catch (SQLiteException e) {
        }
    }

    /**
     * No tables are created here. The flag defers the asset copy until the constructor has closed
     * the database.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        /*
		 * onCreate and onUpgrade methods will be called whenever requested
		 * database file is not found or database needs to be updated, in both
		 * cases the database file is overwritten with the copy from assets.
		 */
        this.invalidDatabaseFile = true;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        /*
		 * onCreate and onUpgrade methods will be called whenever requested
		 * database file is not found or database needs to be updated, in both
		 * cases the database file is overwritten with the copy from assets.
		 */
        this.invalidDatabaseFile = true;
    }

}

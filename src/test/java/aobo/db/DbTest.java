/*
 * Tests two database helpers under Robolectric. Places subclasses SQLiteAoboCommHelper by naming
 * its tables and their create statements; the test checks that the tables exist on first open and
 * lose their rows when the version rises. SqliteFileInfoHelper must throw while its asset database
 * is absent, then copy and open it once a context can supply that asset.
 */
package aobo.db;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DbTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context ctx = RuntimeEnvironment.getApplication();

    static class Places extends SQLiteAoboCommHelper {
        /**
         * The version is passed through, so building with a higher number on the same file
         * triggers the helper's upgrade path.
         */
        Places(Context c, int version) { super(c, "places.db", null, version); }

        public List<String> getTableNames() { return asList("place", "area"); }
        public List<String> tableCreateStrings() {
            return asList("CREATE TABLE place (name TEXT)", "CREATE TABLE area (name TEXT)");
        }
    }

    @Test
    public void commHelperCreatesItsTablesAndRecreatesThemOnUpgrade() {
        Places v1 = new Places(ctx, 1);
        v1.open().execSQL("INSERT INTO place VALUES (?)", new Object[]{"札幌"});
        assertEquals(1, DatabaseUtils.queryNumEntries(v1.getReadOnlyDB(), "place"));
        assertEquals(0, DatabaseUtils.queryNumEntries(v1.getReadOnlyDB(), "area"));
        // Closed before version 2 opens the same file, so the upgrade runs on it.
        v1.close();

        Places v2 = new Places(ctx, 2);
        // The row inserted under version 1 is gone after the upgrade: tables are dropped and made
        // again, not migrated.
        assertEquals(0, DatabaseUtils.queryNumEntries(v2.getReadOnlyDB(), "place"));
        v2.close();
    }

    /**
     * The prebuilt database ships as an asset; here an asset package made for the test. A copy
     * that fails (no asset yet) reports it and is tried again.
     */
    @Test
    public void fileInfoHelperCopiesTheAssetDatabaseOnFirstOpenAndAgainAfterAFailedCopy() throws Exception {
        // The application has no seats.db asset, so this call must throw; the final query depends
        // on that failure not being remembered by the helper.
        assertThrows(SQLException.class, () -> SqliteFileInfoHelper.getInstance(ctx, "seats.db"));
        File made = tmp.newFile("seats.db");
        // newFile leaves an empty file; deleting it lets openOrCreateDatabase make a fresh
        // database at that path.
        made.delete();
        SQLiteDatabase src = SQLiteDatabase.openOrCreateDatabase(made, null);
        src.execSQL("CREATE TABLE seat (pref TEXT, city TEXT)");
        src.execSQL("INSERT INTO seat VALUES (?, ?), (?, ?)", new Object[]{"北海道", "札幌市", "東京都", "新宿区"});
        src.close();
        File apk = tmp.newFile("assets.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // Stored under assets/ so an AssetManager pointed at this zip sees it as the asset
            // "seats.db".
            zip.putNextEntry(new ZipEntry("assets/seats.db"));
            zip.write(Files.readAllBytes(made.toPath()));
        }
        // A new AssetManager holding only the zip's assets is wrapped in Resources and a
        // ContextWrapper, so a helper that reads assets through getResources() finds the file
        // while everything else comes from the application context.
        final AssetManager assets = AssetManager.class.newInstance();
        assets.addAssetPath(apk.getPath());
        final Resources res = new Resources(assets, ctx.getResources().getDisplayMetrics(), ctx.getResources().getConfiguration());
        Context withAsset = new ContextWrapper(ctx) {
            @Override
            public Resources getResources() {
                return res;
            }
        };

        // Same name as the call that failed; this one must copy the asset and open it, so the
        // query finds the row written above.
        SQLiteDatabase db = SqliteFileInfoHelper.getInstance(withAsset, "seats.db").getReadableDatabase();
        assertEquals("新宿区", DatabaseUtils.stringForQuery(db, "SELECT city FROM seat WHERE pref = ?", new String[]{"東京都"}));
    }
}

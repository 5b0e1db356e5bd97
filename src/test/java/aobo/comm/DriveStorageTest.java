/*
 * Exercises the Drive-backed storage code against a DriveResourceClient kept in a temporary
 * folder. AppDataDriveHelper is checked through the order of its executor callbacks as a settings
 * file goes from missing to created to rewritten to read back; StorageHelper is checked first on
 * local files, then on Drive once it has a client, a folder id and an open executor. Both work
 * asynchronously, so each step waits for a callback or a log line before the next one. Native
 * graphics mode keeps real pixels in bitmaps, so colours can be checked after a round trip.
 */
package aobo.comm;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.symevo.aoboscanner.TestSupport.waitFor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.google.android.gms.drive.*;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class DriveStorageTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * StorageHelper is one shared instance, so the Drive switch is turned off after each test to
     * keep later tests on local storage.
     */
    @After
    public void localAgain() {
        StorageHelper.instance().setGoogleDriveAvailable(false);
    }

    @Test
    public void appDataHelperCreatesFindsAndReadsBackItsFile() throws Exception {
        final List<String> events = new ArrayList<>();
        AppDataDriveHelper helper = AppDataDriveHelper.newInstance();
        helper.setDriveResourceClient(new DriveResourceClient(tmp.newFolder()));
        helper.setPropertyFileName("aobo_settings.json");
        helper.setDataHelperExecutor(new AppDataDriveHelper.DriveDataHelperExecutor() {
            public void createNewFileOnDriveFinished() { events.add("created"); }
            public void handleNoFileOnDrive() { events.add("none"); }
            public void handleDataFromDrive(String data) { events.add(data); }
            public void queryDriveFinished() { events.add("done"); }
        });

        helper.initDriveForThisApp();
        // A fresh folder holds no settings file, so the first query must report "none".
        waitFor(() -> events.contains("none"));
        helper.putDataToDrive("{\"v\":1}");
        waitFor(() -> events.contains("created"));
        helper.putDataToDrive("{\"v\":2}");  // the file is known now: it is rewritten
        // The rewrite fires no executor callback (the event list below has none for it), so the
        // test waits for the helper's log line instead.
        waitFor(() -> logged("AppDataDriveHelper", "Rewrite the updated file successfully"));
        helper.initDriveForThisApp();
        waitFor(() -> events.contains("done"));

        // The second query must give exactly one data callback, carrying the rewritten contents,
        // followed by "done".
        assertEquals(asList("none", "created", "{\"v\":2}", "done"), events);
    }

    @Test
    public void storageSavesReadsAndDeletesLocallyAndSavesAndFindsThroughDrive() throws Exception {
        StorageHelper storage = StorageHelper.instance();
        // Before Drive is switched on, images go to local storage: saved, read back red, and after
        // deleteImages getImage gives null.
        storage.saveImage(filled(Color.RED), "local.jpg");
        assertTrue(isRed(storage.getImage("local.jpg")));
        storage.deleteImages("local.jpg");
        assertNull(storage.getImage("local.jpg"));

        DriveResourceClient client = new DriveResourceClient(tmp.newFolder());
        Task<DriveFolder> appFolder = client.getAppFolder();
        // Drive calls return Tasks; isComplete is polled before getResult is read.
        waitFor(appFolder::isComplete);
        storage.setDriveResourceClient(client);
        storage.setDriveDirID(appFolder.getResult().getDriveId());
        final List<String> titles = new ArrayList<>();
        final List<DriveId> ids = new ArrayList<>();
        storage.setDriveFileOpenExecutor((did, title) -> { ids.add(did); titles.add(title); });
        storage.setGoogleDriveAvailable(true);

        // bb.jpg is saved first: the later lookup for "b.jpg" matches titles that contain it, so
        // bb.jpg and b.jpg both come back, oldest first.
        storage.saveImage(filled(Color.RED), "bb.jpg");
        storage.saveImage(filled(Color.BLUE), "b.jpg");
        storage.saveImage(filled(Color.BLUE), "c.jpg");
        // Saving to Drive is asynchronous; both matching files must exist before the lookup. c.jpg
        // is not awaited because it never matches.
        waitFor(() -> logged("StorageHelper", "Created file on drive! b.jpg")
                && logged("StorageHelper", "Created file on drive! bb.jpg"));
        // The return value is not used here; matches arrive through the open executor, once per
        // file.
        storage.getImage("b.jpg");
        waitFor(() -> titles.size() == 2);
        assertEquals(asList("bb.jpg", "b.jpg"), titles);  // title contains "b.jpg", oldest first

        // ids.get(0) belongs to bb.jpg, which was saved red, so its contents must decode as a red
        // bitmap.
        Task<DriveContents> open = client.openFile(ids.get(0).asDriveFile(), DriveFile.MODE_READ_ONLY);
        waitFor(open::isComplete);
        assertTrue(isRed(BitmapFactory.decodeStream(open.getResult().getInputStream())));
    }

    private static boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> msg.equals(l.msg));
    }

    private static Bitmap filled(int color) {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    private static boolean isRed(Bitmap b) {
        int p = b.getPixel(20, 15);
        // Size and a centre pixel with loose bounds, since JPEG compression shifts exact colour
        // values.
        return b.getWidth() == 40 && b.getHeight() == 30 && Color.red(p) > 200 && Color.blue(p) < 60;
    }
}

/*
 * Feeds rendered passport and ID card images to the scanner fragment, as a picker result or as a
 * camera frame, and follows them to the DetailActivity the app starts, checking field values. It
 * also covers the scanner dialog for unreadable input, a reply that arrives while the app is
 * stopped or after the dialog is closed, and YouDaoExecutor's handling of hand-made OCR replies.
 * Each test starts MainActivity through TestSupport, whose first fragment is the ScannerFragment.
 * The static ScannerExecutor flags are cleared before each test and TestSupport is reset after.
 * Images are drawn by render from item strings and written as PNG to the cache directory before
 * being handed over.
 */
package com.symevo.aoboscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static java.util.Arrays.asList;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.symevo.camera.util.IDCard;
import com.symevo.camera.util.Passport;
import com.symevo.camera.util.ScannerDialog;
import com.symevo.camera.util.ScannerExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * Scanning from the scanner tab, behind the user check (the licence stand-in refuses, so the
 * pick button stays off: the pick's result and a preview frame are handed to the fragment), on
 * rendered documents, through the local OCR and the OCR stand-in to DetailActivity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScannerTest {
    /**
     * A font collection: render takes face index 0 for plain text and index 1 for "M" sizes. The
     * file must exist on the machine running the tests.
     */
    private static final String FONT = "/usr/share/fonts/truetype/wqy/wqy-microhei.ttc";

    /** A passport data page: left column at x 60, right column at x 800, the MRZ at the bottom. */
    static final String PASSPORT = "60,80,30,姓/Surname|60,130,40,王/WANG|60,200,30,名/Given names"
            + "|60,250,40,小明/XIAOMING|60,320,30,性别/Sex|60,370,40,男/M|60,440,30,出生日期/Date of birth"
            + "|60,490,40,01 JAN 1990|60,560,30,签发日期/Date of issue|60,610,40,15 MAR 2018"
            + "|60,680,30,签发机关/Authority|60,730,40,公安部出入境管理局"
            + "|800,80,30,类型/Type|800,130,40,P|800,200,30,护照号码/Passport No.|800,250,40,G12345678"
            + "|800,320,30,出生地点/Place of birth|800,370,40,北京/BEIJING"
            + "|800,440,30,签发地点/Place of issue|800,490,40,上海/SHANGHAI"
            + "|800,560,30,有效期至/Date of expiry|800,610,40,01 JAN 2028"
            + "|60,900,M40,POCHNWANG<<XIAOMING<<<<<<<<<<<<<<<<<<<<<<<<<"
            + "|60,1000,M40,G123456786CHN9001011M2801016<<<<<<<<<<<<<<06";
    /** An ID card front; the number sits right of its label, in the bottom quarter. */
    static final String ID_CARD = "60,110,34,姓名|150,110,40,王小明|60,190,34,性别|150,190,40,男"
            + "|250,190,34,民族|340,190,40,汉|60,270,34,出生|150,270,40,1990 年 1 月 1 日"
            + "|60,350,34,住址|150,350,40,北京市东城区景山前街|150,410,40,4号"
            + "|60,560,34,公民身份号码|380,560,M40,110101199001011237";

    /**
     * The current test's activity, set by startScanner or directly, and read by pick, detail and
     * scannerDialog.
     */
    private MainActivity main;

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void clearScanState() {
        // Both are static and so shared by every test in the JVM; resetting them keeps one test's
        // scan state out of the next.
        ScannerExecutor.hasFoundTarget = false;
        ScannerExecutor.runningNum = 0;
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void pickedPassportReachesDetail() throws Exception {
        ScannerFragment scanner = startScanner();
        // The pick button is expected to be off, so pick() calls onActivityResult directly instead
        // of clicking it.
        assertFalse(scanner.getView().findViewById(R.id.pick_image).isEnabled());
        // 1500 by 1050 pixels leaves room for the right column at x 800 and for the MRZ baselines
        // at 900 and 1000.
        pick(scanner, render(1500, 1050, PASSPORT));
        DetailActivity detail = detail();
        // Dates are expected as yyyy/MM/dd; e.g. 01 JAN 2028 on the page becomes 2028/01/01.
        assertEquals("王|WANG|小明|XIAOMING|G12345678|1990/01/01|2028/01/01|2018/03/15|上海|北京|公安部出入境管理局",
                texts(detail, R.id.surname, R.id.surname_p, R.id.name, R.id.name_p, R.id.passport_no,
                        R.id.birthday, R.id.expiry_date, R.id.issued_day, R.id.issued_place,
                        R.id.birth_place, R.id.authority));
        assertTrue(((CompoundButton) detail.findViewById(R.id.gender_m)).isChecked());
    }

    @Test
    public void pickedIdCardReachesDetail() throws Exception {
        ScannerFragment scanner = startScanner();
        // Selects ID card scanning before the pick; apart from the image, this is all that sets
        // this test apart from the passport one.
        scanner.getView().findViewById(R.id.scan_id_card).performClick();
        pick(scanner, render(1000, 630, ID_CARD));
        DetailActivity detail = detail();
        assertEquals("王|小明|110101199001011237|1990/01/01",
                texts(detail, R.id.surname, R.id.name, R.id.id_card_no, R.id.birthday));
        // Only the ending is checked because the address is drawn on two lines, 景山前街 and 4号, which
        // are expected back joined.
        assertTrue(texts(detail, R.id.address).endsWith("北京市东城区景山前街4号"));
        assertTrue(((CompoundButton) detail.findViewById(R.id.gender_m)).isChecked());
    }

    @Test
    public void unreadableImageOffersScanAgain() throws Exception {
        ScannerFragment scanner = startScanner();
        // A plain white 800 by 560 image carries no text at all.
        Bitmap blank = Bitmap.createBitmap(800, 560, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        pick(scanner, blank);
        AlertDialog[] dialog = new AlertDialog[1];
        TestSupport.waitFor(() -> (dialog[0] = scannerDialog()) != null
                && dialog[0].findViewById(R.id.scan_again).getVisibility() == View.VISIBLE);
        assertEquals("图像無效，请重新选择！", shadowOf(dialog[0]).getTitle().toString());

        // Set true first so the assertion after the click shows that scan again is what clears it.
        ScannerExecutor.hasFoundTarget = true;
        dialog[0].findViewById(R.id.scan_again).performClick();
        assertFalse(ScannerExecutor.hasFoundTarget);
        // Scan again is expected to remove the dialog fragment, found by its tag.
        TestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("scannerDialog") == null);

        // closing the dialog lets scanning go on too
        pick(scanner, blank);
        TestSupport.waitFor(() -> (dialog[0] = scannerDialog()) != null);
        ScannerExecutor.hasFoundTarget = true;
        // The positive button must also clear hasFoundTarget; this is awaited because the reset
        // may come later than the click.
        dialog[0].getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> !ScannerExecutor.hasFoundTarget);

        // content that is no image at all is refused the same way
        File text = new File(main.getCacheDir(), "notes.txt");
        Files.write(text.toPath(), "no image".getBytes());
        // A text file handed over as the picked data is expected to get the same scan-again
        // dialog.
        scanner.onActivityResult(ScannerFragment.REQUEST_PICK_IMAGE, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(text)));
        TestSupport.waitFor(() -> (dialog[0] = scannerDialog()) != null
                && dialog[0].findViewById(R.id.scan_again).getVisibility() == View.VISIBLE);
    }

    @Test
    public void pickedCardOpensOneDetailThoughTheAppIsLeftAndReturnedTo() throws Exception {
        // launch returns the controller, so the activity can be moved through its lifecycle below.
        ActivityController<MainActivity> app = TestSupport.launch();
        main = app.get();
        ScannerFragment scanner = (ScannerFragment) TestSupport.shown(main);
        scanner.getView().findViewById(R.id.scan_id_card).performClick();
        pick(scanner, render(1000, 630, ID_CARD));
        shadowOf(Looper.getMainLooper()).idle();
        // The app is left and returned to once, then left again before the reply is read; exactly
        // one DetailActivity start is expected.
        app.pause().stop().restart().resume();
        // the reply comes while the app is left
        app.pause().stop();
        assertEquals("110101199001011237", texts(detail(), R.id.id_card_no));
        // After all background work is done no second start request may be queued, so a reply
        // delivered twice would fail here.
        TestSupport.tasksDone();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void replyAfterTheDialogIsClosedIsDropped() throws Exception {
        ScannerFragment scanner = startScanner();
        pick(scanner, render(1500, 1050, PASSPORT));
        AlertDialog[] dialog = new AlertDialog[1];
        // This title marks the image as accepted with the OCR call under way; closing the dialog
        // now must drop the reply.
        TestSupport.waitFor(() -> (dialog[0] = scannerDialog()) != null
                && "图像有效，请等待结果！".equals(String.valueOf(shadowOf(dialog[0]).getTitle())));
        dialog[0].getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.tasksDone();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void ocrRepliesThatCannotBeReadReachTheCallerAsFailures() throws Exception {
        // Each parse gives [isPassport, result]; an errorCode reply and an empty regions array
        // still call back, with a null result.
        assertEquals(asList(true, null), parse(true, "{\"errorCode\":\"101\"}"));
        assertEquals(asList(false, null), parse(false, reply()));
        // With UTO where the other MRZ lines have CHN, the passport result is expected to be null.
        assertEquals(asList(true, null), parse(true, reply("60,姓/Surname", "60,王/WANG",
                "60,G123456786UTO9001011M2801016<<<<<<<<<<<<<<06")));

        // a type G page whose given-name label was not read still gives the rest
        Passport p = (Passport) parse(true, reply("60,姓/Surname", "60,王/WANG",
                "800,签发地点/Place of issue", "800,上海/SHANGHAI",
                "60,G123456786CHN9001011M2801016<<<<<<<<<<<<<<06")).get(1);
        assertEquals("王|WANG|null|G12345678|上海", p.getSurname() + "|" + p.getSurnamePinyin() + "|"
                + p.getName() + "|" + p.getPassportNo() + "|" + p.getIssuedPlace());

        // an ID number too short for a birthday, or none, leaves the stored values
        IDCard card = new IDCard();
        card.setGender("男");
        assertEquals("男|null", card.getGender() + "|" + card.getBirthdayStr());
        card.setIDCardNo("1101011990");
        assertNull(card.getBirthdayStr());
    }

    @Test
    public void cameraFrameWithPassportReachesDetail() throws Exception {
        // scanFrame takes the bitmap directly, the path a camera preview frame takes, with no file
        // written as in pick.
        startScanner().scanFrame(render(1500, 1050, PASSPORT));
        assertEquals("G12345678|王|1990/01/01", texts(detail(), R.id.passport_no, R.id.surname, R.id.birthday));
    }

    /** Lines "x,text" as the OCR endpoint answers them. */
    private static String reply(String... lines) throws Exception {
        JSONArray items = new JSONArray();
        for (String line : lines) {
            // Split at the first comma only, so the text after it stays whole.
            String[] p = line.split(",", 2);
            // Only the first corner's x comes from the line and the other corners are fixed, so
            // the left x is the one varying value, like the 60 and 800 columns of PASSPORT.
            items.put(new JSONObject().put("boundingBox", p[0] + ",0,100,0,100,40,0,40").put("text", p[1]));
        }
        JSONArray regions = new JSONArray().put(new JSONObject().put("lines", items));
        // With no lines the regions array is empty, rather than holding one region with no lines.
        return new JSONObject().put("Result", new JSONObject().put("regions", lines.length == 0 ? new JSONArray() : regions)).toString();
    }

    /** What YouDaoExecutor hands its caller for a reply: passport or not, and the result. */
    private static List<Object> parse(boolean passport, String reply) {
        List<Object> got = new ArrayList<>();
        // got is read right after updateApplication returns, so the callbacks are expected to run
        // within that call.
        YouDaoExecutor executor = new YouDaoExecutor(400);
        executor.setPassport(passport);
        executor.setYouDaoTask(new YouDaoExecutor.YouDaoTask() {
            public void postYouDaoIDCard(IDCard iDCard) {
                got.addAll(asList(false, iDCard));
            }

            public void postYouDaoPassport(Passport result) {
                got.addAll(asList(true, result));
            }
        });
        executor.updateApplication(reply);
        return got;
    }

    /** The scanner dialog's window once it is up, else null. */
    private AlertDialog scannerDialog() {
        ScannerDialog d = (ScannerDialog) main.getSupportFragmentManager().findFragmentByTag("scannerDialog");
        // Null until the fragment is added and its dialog created, so waitFor can poll on it.
        return d == null ? null : (AlertDialog) d.getDialog();
    }

    private ScannerFragment startScanner() {
        main = TestSupport.start();
        return (ScannerFragment) TestSupport.shown(main);
    }

    /** The image chosen in the picker comes back to the fragment as the pick's result. */
    private void pick(ScannerFragment scanner, Bitmap image) throws Exception {
        File file = new File(main.getCacheDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Calls the result method directly with a file URI to the PNG, as the picker's result
        // would arrive.
        scanner.onActivityResult(ScannerFragment.REQUEST_PICK_IMAGE, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
    }

    private DetailActivity detail() throws Exception {
        Intent[] started = new Intent[1];
        // Polls until MainActivity asks to start an activity, then builds that one;
        // getNextStartedActivity consumes the intent it returns.
        TestSupport.waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(DetailActivity.class.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(DetailActivity.class, started[0]).setup().get();
    }

    private static String texts(Activity activity, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            // Joins the values with | in the order of ids; e.g. surname and name give "王|小明".
            sb.append(sb.length() > 0 ? "|" : "").append(((TextView) activity.findViewById(id)).getText());
        }
        return sb.toString();
    }

    /** Draws "x,baseline,size,text" items (size "M.." in the monospaced face) on white. */
    static Bitmap render(int width, int height, String items) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Typeface sans = Typeface.createFromFile(FONT);
        Typeface mono = new Typeface.Builder(new File(FONT)).setTtcIndex(1).build();
        for (String item : items.split("\\|")) {
            // At most four parts keep commas inside the text; e.g. "60,900,M40,..." draws at x 60
            // on baseline 900, at size 40 in the mono face.
            String[] p = item.split(",", 4);
            paint.setTypeface(p[2].startsWith("M") ? mono : sans);
            paint.setTextSize(Float.parseFloat(p[2].replace("M", "")));
            canvas.drawText(p[3], Float.parseFloat(p[0]), Float.parseFloat(p[1]), paint);
        }
        return bitmap;
    }
}

/*
 * Exercises the reference helpers against the local server and against a made-up resource. Each
 * asynchronous helper gets a callback that stores into an AtomicReference or a flag and is started
 * with execute. The test then polls with waitFor until the callback has fired, and only after that
 * reads the stored value. The map helper's reply is parsed as JSON, the marker helper's address or
 * error dialog is checked, and the GeoJSON download is tried on a present and an absent file.
 * XmlDataHelper is fed XML through a Resources whose getXml returns a proxied pull parser.
 */
package aobo.reference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static com.symevo.aoboscanner.TestSupport.waitFor;

import android.app.Activity;
import android.content.res.*;
import android.util.Xml;

import androidx.appcompat.app.AppCompatActivity;


import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReferenceTest {

    @BeforeClass
    public static void server() {
        // Runs once before any test builds a helper, so the requests the helpers make below have a
        // server to answer them.
        standin.StandInServer.start();
    }

    /**
     * JUnit makes a new instance for each test method, so each test gets its own activity; setup
     * takes it through create, start and resume.
     */
    private final Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @Test
    public void mapHelperHandsOnTheSapporoFeatureFor札幌駅() throws Exception {
        final AtomicReference<String> result = new AtomicReference<>();
        AoboMapAsynHelper helper = new AoboMapAsynHelper(activity);
        helper.setExecuter(result::set);
        helper.execute("札幌駅");
        // Blocks until the executer callback has stored the reply, a JSON string whose Feature
        // array's first entry is checked below.
        waitFor(() -> result.get() != null);

        JSONObject feature = new JSONObject(result.get()).getJSONArray("Feature").getJSONObject(0);
        assertEquals("札幌市", feature.getString("Name"));
        assertEquals("141.3544,43.0621", feature.getJSONObject("Geometry").getString("Coordinates"));
    }

    @Test
    public void markerHelperGivesTheFinderTheNearestSeatAndShowsADialogOnABadReply() throws Exception {
        final AtomicReference<String> address = new AtomicReference<>();
        AoboMarkerAsynHelper helper = new AoboMarkerAsynHelper(activity, null);
        helper.setLocationFinder(address::set);
        helper.execute("35.69", "139.75");  // central Tokyo, nearest to the seat in 新宿区
        waitFor(() -> address.get() != null);
        assertEquals("東京都新宿区", address.get());

        // Non-numeric coordinates get no feature back, so an alert is expected instead of an
        // address; no finder is set on this second helper.
        new AoboMarkerAsynHelper(activity, null).execute("north", "east");  // no feature comes back
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("住所情報を特定できませんでした",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void downloadGeoJsonHandsOnTheParsedFileOrNull() throws Exception {
        File geo = File.createTempFile("places", ".geojson");
        Files.write(geo.toPath(), "{\"type\":\"FeatureCollection\",\n\"features\":[]}".getBytes("UTF-8"));
        final AtomicReference<Object> got = new AtomicReference<>();
        new DownloadGeoJsonFile(json -> got.set(json)).execute(geo.toURI().toString());
        waitFor(() -> got.get() != null);
        assertEquals("FeatureCollection", ((JSONObject) got.get()).getString("type"));

        final boolean[] called = {false};
        // got still holds the first result, so waiting on it would end at once; the flag shows the
        // second callback ran, and assertNull then proves it stored null.
        new DownloadGeoJsonFile(json -> { called[0] = true; got.set(json); }).execute(new File(geo + ".gone").toURI().toString());
        waitFor(() -> called[0]);
        assertNull(got.get());
    }

    /** Binary resource XML has no whitespace-only text, so the made-up document has none either. */
    @Test
    public void xmlHelperReadsPairsAndNamedItems() {
        XmlDataHelper helper = XmlDataHelper.getInstance();
        helper.setStartTag("code");
        helper.setupResource(xml("<list><p><code>13</code><name>東京都</name></p><p><code>27</code><name>大阪府</name></p></list>"), 0);
        // The expected map pairs each code element's text with the name text in the same p
        // element, e.g. 13 with 東京都.
        assertEquals("{13=東京都, 27=大阪府}", helper.createKeyValue("name").toString());

        helper.setStartTag("item");
        helper.setupResource(xml("<r><item name=\"a\">1</item><item name=\"b\">2</item></r>"), 0);
        // The order of createKeyAndValue's map is not relied on; copying it into a TreeMap sorts
        // the keys so the string compares as {a=1, b=2}.
        assertEquals(new TreeMap<>(helper.createKeyAndValue()).toString(), "{a=1, b=2}");
    }

    /**
     * Returns a Resources on the activity's assets, metrics and configuration whose getXml ignores
     * the id and parses the given text instead.
     */
    private Resources xml(final String text) {
        Resources r = activity.getResources();
        return new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
            @Override
            public XmlResourceParser getXml(int id) {
                try {
                    final org.xmlpull.v1.XmlPullParser p = Xml.newPullParser();
                    p.setInput(new StringReader(text));
                    // XmlResourceParser is an interface, so a dynamic proxy forwards each call to
                    // the pull parser's method with the same name and parameter types; a method
                    // the parser lacks throws from the handler.
                    return (XmlResourceParser) Proxy.newProxyInstance(getClass().getClassLoader(),
                            new Class<?>[]{XmlResourceParser.class}, (o, m, a) ->
                                    p.getClass().getMethod(m.getName(), m.getParameterTypes()).invoke(p, a));
                } catch (Exception e) {
                    // getXml declares no checked exceptions, so any setup failure is rethrown
                    // unchecked.
                    throw new IllegalStateException(e);
                }
            }
        };
    }
}

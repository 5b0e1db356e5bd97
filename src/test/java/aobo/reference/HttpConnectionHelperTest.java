/*
 * Posts form parameters through HttpConnectionHelper to a local test server started once for the
 * class, then reads the record the server kept in its uploads file to check the values arrived as
 * sent. A second test checks that failures come back as an empty string rather than as an
 * exception.
 */
package aobo.reference;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HttpConnectionHelperTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Test
    public void postsValuesAsGivenAndGivesTheBodyBack() throws Exception {
        Map<String, String> params = new HashMap<>();
        // The list value is itself JSON; the kept record exposes its nested surname, which must
        // survive as the original characters.
        params.put("list", "{\"data\":[{\"surname\":\"赵\"}]}");
        params.put("terminal", "3");
        // already escaped by the caller, as YouDaoExecutor does: the server decodes it once
        params.put("userID", "a%2Bb%3D");
        params.put("pw", "p");
        String body = HttpConnectionHelper.instance().doPost("https://scanner.example/upload/device", params);
        assertEquals("OK", new JSONObject(body).getString("result"));
        List<String> kept = Files.readAllLines(StandInServer.uploadsFile().toPath());
        // Only the last line is read: the uploads file holds one JSON record per line, and earlier
        // tests may have added lines before this one.
        JSONObject last = new JSONObject(kept.get(kept.size() - 1));
        assertEquals("a+b=", last.getString("userID"));
        assertEquals("赵", last.getString("surname"));
    }

    @Test
    public void failedRequestsGiveAnEmptyBody() {
        Map<String, String> params = new HashMap<>();
        params.put("pw", "p");
        HttpConnectionHelper helper = HttpConnectionHelper.instance();
        // the server answers 404, the host does not resolve
        assertEquals("", helper.doPost("https://scanner.example/no/such/path", params));
        assertEquals("", helper.doPost("https://no-such-host.example/checkScanningUser", params));
    }
}

package aobo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import aobo.algorithm.BoundingBox;
import aobo.algorithm.QuadNode;
import aobo.algorithm.QuadNodeData;
import aobo.reference.AoboMapAsynHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A caller of the aobo library: geocodes a station and finds the places inside a box.
 * Run it with: mvn -q test -Dtest=LibraryExample
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

    @Test
    public void run() throws Exception {
        standin.StandInServer.start();  // the geocoder endpoints, on loopback
        Context ctx = RuntimeEnvironment.getApplication();

        // 1. place name -> places (AoboMapAsynHelper hands on the geocoder's JSON)
        final AtomicReference<String> found = new AtomicReference<>();
        AoboMapAsynHelper geocoder = new AoboMapAsynHelper(ctx);
        geocoder.setExecuter(found::set);
        geocoder.execute("札幌駅");
        waitFor(found);
        JSONObject sapporo = new JSONObject(found.get()).getJSONArray("Feature").getJSONObject(0);
        System.out.println("札幌駅 -> " + sapporo.getString("Name") + " "
                + sapporo.getJSONObject("Geometry").getString("Coordinates"));

        // 2. points -> the ones inside a box (QuadNode)
        List<QuadNodeData> seats = new ArrayList<>();
        seats.add(QuadNode.nodeDataMake(141.35, 43.06, "札幌市"));
        seats.add(QuadNode.nodeDataMake(139.70, 35.69, "新宿区"));
        seats.add(QuadNode.nodeDataMake(139.64, 35.45, "横浜市"));
        seats.add(QuadNode.nodeDataMake(135.52, 34.69, "大阪市"));
        QuadNode tree = QuadNode.buildNodeTreeWithData(seats, new BoundingBox(120, 20, 150, 50), 2);
        final List<String> kanto = new ArrayList<>();
        tree.gatherDataInRange(new BoundingBox(138.5, 35, 141, 37), data -> kanto.add((String) data.data));
        System.out.println("関東の範囲 -> " + kanto);
    }

    /** The helper answers on the main thread: run it until the answer is there. */
    private static void waitFor(AtomicReference<String> answer) throws InterruptedException {
        for (int i = 0; i < 1500 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}

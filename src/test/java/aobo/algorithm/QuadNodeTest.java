/*
 * Checks QuadNode from the caller's side: buildNodeTreeWithData builds a tree from points, a box
 * and a node size, and gatherDataInRange passes each point inside a query box to a callback. One
 * test compares a range query on a grid against the points worked out by hand; the other writes a
 * tree with Java serialization and queries the copy.
 */
package aobo.algorithm;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class QuadNodeTest {

    /** A 10x10 grid in nodes of 3 (so several levels): the range [2,6)x[3,7) gives its 16 points. */
    @Test
    public void gathersExactlyThePointsInsideTheRange() {
        List<QuadNodeData> grid = new ArrayList<>();
        for (int x = 0; x < 10; x++) {
            for (int y = 0; y < 10; y++) {
                grid.add(QuadNode.nodeDataMake(x, y, x + "," + y));
            }
        }
        QuadNode root = QuadNode.buildNodeTreeWithData(grid, QuadNode.boundingBoxMake(0, 0, 10, 10), 3);

        final Set<Object> found = new HashSet<>();
        // A one-element array lets the anonymous callback keep a count; the count catches a point
        // reported twice, which the set alone would hide.
        final int[] calls = {0};
        root.gatherDataInRange(QuadNode.boundingBoxMake(2, 3, 6, 7), new QuadNodeReturnInterface() {
            @Override
            public void processDataReturn(QuadNodeData data) {
                found.add(data.data);
                calls[0]++;
            }
        });

        Set<Object> expected = new HashSet<>();
        // Inside means x from 2 to 5 and y from 3 to 6, so points on the far edges (x = 6, y = 7)
        // must be left out; 4 × 4 gives the 16 calls asserted below.
        for (int x = 2; x <= 5; x++) {
            for (int y = 3; y <= 6; y++) {
                expected.add(x + "," + y);
            }
        }
        assertEquals(expected, found);
        assertEquals(16, calls[0]);
    }

    /** A tree written with Java serialization reads back with its boxes and points. */
    @Test
    public void aSerializedTreeReadsBackWithItsPoints() throws Exception {
        List<QuadNodeData> seats = new ArrayList<>();
        seats.add(QuadNode.nodeDataMake(139.69, 35.69, "新宿区"));
        seats.add(QuadNode.nodeDataMake(141.35, 43.06, "札幌市"));
        QuadNode root = QuadNode.buildNodeTreeWithData(seats, QuadNode.boundingBoxMake(120, 20, 150, 50), 1);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(root);
        // Reads back from the bytes just written, so QuadNode and every box and point object it
        // holds must be Serializable for this line to succeed.
        QuadNode copy = (QuadNode) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

        final List<Object> found = new ArrayList<>();
        copy.gatherDataInRange(QuadNode.boundingBoxMake(138, 34, 142, 44), data -> found.add(data.data));
        // The list comparison also checks order: the copy must report 新宿区 before 札幌市, the order
        // the points were added, so a change in traversal order breaks this test.
        assertEquals(asList("新宿区", "札幌市"), found);
    }
}

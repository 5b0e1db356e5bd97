package aobo.algorithm;

import static org.junit.Assert.assertEquals;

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
        final int[] calls = {0};
        root.gatherDataInRange(QuadNode.boundingBoxMake(2, 3, 6, 7), new QuadNodeReturnInterface() {
            @Override
            public void processDataReturn(QuadNodeData data) {
                found.add(data.data);
                calls[0]++;
            }
        });

        Set<Object> expected = new HashSet<>();
        for (int x = 2; x <= 5; x++) {
            for (int y = 3; y <= 6; y++) {
                expected.add(x + "," + y);
            }
        }
        assertEquals(expected, found);
        assertEquals(16, calls[0]);
    }
}

/*
 * Axis-aligned rectangle from (x0, y0) to (xf, yf), used by the quadtree for node regions and
 * query ranges.
 */
package aobo.algorithm;

import java.io.Serializable;

public class BoundingBox implements Serializable {

    public double x0;

    public double y0;

    public double xf;

    public double yf;

    public BoundingBox(double _x0, double _y0, double _xf, double _yf) {
        x0 = _x0;
        y0 = _y0;
        xf = _xf;
        yf = _yf;
    }
}

/*
 * Pairs an x, y position with a serializable payload so the quadtree can store and return it.
 */
package aobo.algorithm;

import java.io.Serializable;

public class QuadNodeData implements Serializable {

    public double x;

    public double y;

    public Serializable data;

    public QuadNodeData(double _x,double _y,Serializable _data){
        x = _x;
        y = _y;
        data = _data;
    }
}

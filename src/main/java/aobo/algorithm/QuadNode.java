/*
 * Point quadtree in which each node keeps up to bucketCapacity points inside its bounding box and,
 * once full, splits into four equal child quadrants that take later points. Insertion and range
 * queries both recurse from the root and visit children in the order southwest, southeast,
 * northwest, northeast. buildNodeTreeWithData creates a root over a given box and inserts a list
 * in order. gatherDataInRange then passes each matching point to a callback instead of collecting
 * a list. Points stay in the node that first had room, so a parent's points are not moved down
 * when it splits.
 */
package aobo.algorithm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuadNode implements Serializable {

    private static final long serialVersionUID = 1L;

    public QuadNode northWest = null;

    public QuadNode northEast = null;

    public QuadNode southWest = null;

    public QuadNode southEast = null;

    public BoundingBox boundingBox = null;

    public int bucketCapacity = 0;

    /**
     * Number of entries in points; insertData keeps it equal to points.size(), and
     * gatherDataInRange loops up to it.
     */
    public int count = 0;

    public ArrayList<QuadNodeData> points = null;

    public QuadNode(BoundingBox boundary,int _bucketCapacity){
        boundingBox = boundary;
        bucketCapacity = _bucketCapacity;
        count = 0;
        points = new ArrayList<>();
        points.ensureCapacity(_bucketCapacity);
    }

    public void outputBounding(){
        if (southWest == null){
            System.out.println(boundingBox.x0+":"+boundingBox.y0+":"+boundingBox.xf+":"+boundingBox.yf);
        }
        else {
            System.out.println("SouthWest:"+southWest.boundingBox.x0+":"+southWest.boundingBox.y0+":"+southWest.boundingBox.xf+":"+southWest.boundingBox.yf);
            System.out.println("SoutEast:"+southEast.boundingBox.x0+":"+southEast.boundingBox.y0+":"+southEast.boundingBox.xf+":"+southEast.boundingBox.yf);
            System.out.println("NorthWest"+northWest.boundingBox.x0+":"+northWest.boundingBox.y0+":"+northWest.boundingBox.xf+":"+northWest.boundingBox.yf);
            System.out.println("NorthEast:"+northEast.boundingBox.x0+":"+northEast.boundingBox.y0+":"+northEast.boundingBox.xf+":"+northEast.boundingBox.yf);
        }
    }

    /**
     * Splits at the midpoint into four children with the same capacity; box (0,0,10,10) gives
     * southwest (0,0,5,5), southeast (5,0,10,5), northwest (0,5,5,10) and northeast (5,5,10,10).
     * Points already held here are not redistributed.
     */
    public void subdivideMe(){

        double xMid = (boundingBox.xf+boundingBox.x0)/2.0;
        double yMid = (boundingBox.yf+boundingBox.y0)/2.0;

        BoundingBox southWest = new BoundingBox(boundingBox.x0,boundingBox.y0,xMid,yMid);
        this.southWest = new QuadNode(southWest,bucketCapacity);

        BoundingBox southEast = new BoundingBox(xMid,boundingBox.y0,boundingBox.xf,yMid);
        this.southEast = new QuadNode(southEast,bucketCapacity);

        BoundingBox northWest = new BoundingBox(boundingBox.x0,yMid,xMid,boundingBox.yf);
        this.northWest = new QuadNode(northWest,bucketCapacity);

        BoundingBox northEast = new BoundingBox(xMid,yMid,boundingBox.xf,boundingBox.yf);
        this.northEast = new QuadNode(northEast,bucketCapacity);
    }

    /**
     * Returns false when the point lies outside this box. A full node creates its children on its
     * first overflow, then offers the point to each in turn; because the children tile the box
     * with half-open edges, one of them takes an inside point, e.g. (5,5) in (0,0,10,10) lands in
     * northeast.
     */
    public boolean insertData(QuadNodeData data){
        if (!boundingBoxContainData(boundingBox,data))
            return false;
        if (count < bucketCapacity) {
            points.add(data);
            count++;
            return true;
        }

        if (southWest == null)
            subdivideMe();

        if (southWest.insertData(data))
            return true;
        if (southEast.insertData(data))
            return true;
        if (northWest.insertData(data))
            return true;
        if (northEast.insertData(data))
            return true;

        return  false;
    }

    /**
     * Half-open test: the low edges count as inside and the high edges do not, so (10, 3) is
     * outside (0,0,10,10); this keeps a point on a shared edge from fitting two siblings.
     */
    public static boolean boundingBoxContainData(BoundingBox box,QuadNodeData data){
        boolean containsX = box.x0<=data.x&&data.x<box.xf;
        boolean containsY = box.y0<=data.y&&data.y<box.yf;
        return containsX&&containsY;
    }

    /**
     * Skips any subtree whose box does not touch range, reports this node's matching points, then
     * descends; the range also uses the half-open test, so a point on its xf or yf edge is not
     * reported.
     */
    public void gatherDataInRange(BoundingBox range,QuadNodeReturnInterface handleBlock){
        if (!boundingBoxIntersectBoundingBox(boundingBox,range))
            return;

        for (int i = 0;i < count; i++){
            if (boundingBoxContainData(range,points.get(i))){
                handleBlock.processDataReturn(points.get(i));
            }
        }

        if (southWest == null)
            return;

        southWest.gatherDataInRange(range,handleBlock);
        southEast.gatherDataInRange(range,handleBlock);
        northWest.gatherDataInRange(range,handleBlock);
        northEast.gatherDataInRange(range,handleBlock);

    }

    /**
     * Points outside box are left out without notice, since the false result of insertData is not
     * checked.
     */
    public static QuadNode buildNodeTreeWithData(List<QuadNodeData> dataList,BoundingBox box,int capacity){
        QuadNode root = new QuadNode(box,capacity);
        for(QuadNodeData item:dataList){
            root.insertData(item);
        }
        return root;
    }

    /**
     * Closed test: boxes that only share an edge or corner count as intersecting, so a query
     * touching a node's border still visits that node.
     */
    public static boolean boundingBoxIntersectBoundingBox(BoundingBox b1,BoundingBox b2){
         return b1.x0<=b2.xf&&b1.xf>=b2.x0
                 &&b1.y0<=b2.yf&&b1.yf>=b2.y0;
    }

    public static QuadNodeData nodeDataMake(double _x, double _y, Serializable _data){
        return new QuadNodeData(_x,_y,_data);
    }

    public static BoundingBox boundingBoxMake(double _x0,double _y0,double _xf,double _yf){
        return new BoundingBox(_x0,_y0,_xf,_yf);
    }


}

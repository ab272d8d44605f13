/*
 * Builds a tree of summary entries (count, sums, sum of squares) from a list of values, inserting
 * one value at a time and splitting or merging nodes after each insert.
 * executeClustering(ArrayList, ...) copies the parameters into fields, maps the Measure's class to
 * a DistanceMetric and, for the Chromosome direction, builds a ChromTree and reads its leaf
 * entries into a dataset; buildTree does the same kind of insertion into a TreeCF from the stored
 * list. During either build, when heap use reaches 90% of committed heap, the tree is rebuilt
 * under a new threshold by mirroring its node layout, reinserting leaf entries and pruning
 * zero-count branches.
 */
package com.telvizo.cgh.clustering.birch;

import com.telvizo.cgh.clustering.ClusteringMethod;
import com.telvizo.cgh.clustering.Direction;
import com.telvizo.cgh.clustering.DistanceMetric;
import com.telvizo.cgh.clustering.IClusParam;
import com.telvizo.cgh.clustering.IClusterer;
import com.telvizo.math.Dataset;
import com.telvizo.math.GenericDataset;
import com.telvizo.math.SimpleDataset;
import com.telvizo.math.SimpleInstance;
import com.telvizo.math.metrics.DistanceSimilarity;
import com.telvizo.math.metrics.EuclideanDistance;
import com.telvizo.math.metrics.Measure;
import com.telvizo.math.metrics.NormalizedEuclideanDistance;
import com.telvizo.math.metrics.RelativeDistance;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * The class BirchTree creates the birch tree out of the given clustering data
 */
public class BirchTree implements IClusterer {

    /**
     * Threshold and branching factor are reread from the parameters on every list call and seed
     * each new tree; a rebuild takes its threshold from nextThreshold but keeps this branching
     * factor.
     */
    private float treeThreshold;
    private int branchingFactor;
    private Measure measure;
    private Direction direction;
    /**
     * Millisecond timestamps, used only to print the elapsed interval around inserts and rebuilds.
     */
    private long start;
    private long end;
    /**
     * True for PQ and FENCE; decides whether buildTree casts each list item to Float or to
     * ArrayList.
     */
    private boolean isSplit = false;
    /**
     * Stored by executeClustering because buildTree takes no data argument and reads the list from
     * here.
     */
    private ArrayList<Float> datalist;
    /**
     * Derived from the Measure's class and passed to every ChromTree and ChromFeature built here;
     * TreeCF is built without it.
     */
    private DistanceMetric metric;

    //trees built from the clustering data

    private TreeCF curTree = null;
    /**
     * Replaced by a new tree on each rebuild, so any node held from the old tree no longer belongs
     * to this tree.
     */
    private ChromTree curChromTree = null;


    //to check Memory details
    private MemoryUsage mem;


    /**
     * This method must be implemented by all classes.  This uses
     * a Dataset of features for the clustering.
     * IParams for the clustering algorithm are passed in.
     *
     * @param dataset
     * @param param   - clustering parameters
     */
    @Override
    public void executeClustering(Dataset dataset, IClusParam param) {
        return;
    }

    /**
     * Executes clustering algorithm using fence data set
     *
     * @param newFenceDataSet, * @param param - clustering parameters
     */
    @Override
    public void executeClustering(double[] newFenceDataSet, IClusParam param) {
        return;
    }


    /**
     * Executes Clustering algorithm on the given dataset
     *
     * @param datalist
     * @param param    - clustering parameters
     */
    public void executeClustering(ArrayList datalist, IClusParam param) {
        // The list itself is stored, not copied; the chromosome path below inserts from a copy.
        this.datalist = datalist;
        measure = param.getMeasure();
        treeThreshold = param.getTreeThreshold();
        branchingFactor = param.getBranching();
        this.direction = param.getDirection();
        // Reset on every call, so a flag left by an earlier PQ or FENCE call does not carry over.
        isSplit = false;
        if (direction == Direction.PQ || direction == Direction.FENCE)
            isSplit = true;

        // Only TREE is accepted; DENSITY and PARTITION reach the exception below.
        if (param.getClusMethod() == ClusteringMethod.TREE) {
            // EuclideanDistance, NormalizedEuclideanDistance and DistanceSimilarity map to
            // EUCLIDEAN, RelativeDistance maps to RELATIVE, and a Measure of any other class maps
            // to DOT_PRODUCT.
            if ((this.measure instanceof EuclideanDistance) || (this.measure instanceof NormalizedEuclideanDistance) || (this.measure instanceof DistanceSimilarity)) {
                this.metric = DistanceMetric.EUCLIDEAN;
            } else if (this.measure instanceof RelativeDistance) {
                this.metric = DistanceMetric.RELATIVE;
            } else {
                this.metric = DistanceMetric.DOT_PRODUCT;
            }
            // Only the Chromosome direction builds a tree here; Sample, PQ and FENCE only set the
            // fields above, which buildTree reads.
            if (!isSplit && direction == Direction.Chromosome) {
                //builds the tree using chromosome information
                this.buildChromTree(new ArrayList<Float>(datalist), 0);
                curChromTree.countNodes();
                makeLeafDataSetChrom();
            }
        } else {
            throw new IllegalArgumentException("wrong parameters for Tree");
        }

    }

    /*building chromosome tree*/
    private void buildChromTree(ArrayList<Float> dataSet, float singlePointSumOfSquares) {
        // Each call starts a fresh tree, dropping any earlier one.
        curChromTree = new ChromTree(treeThreshold, branchingFactor, metric);
        for (Iterator<Float> itr = dataSet.iterator(); itr.hasNext(); ) {
            ChromNode leafNode = curChromTree.insertEntry(itr.next());
            // refineMerge runs only when splitNodeIfPossible returns a node other than the leaf it
            // was given, or a non-leaf.
            ChromNode updatedNode = curChromTree.splitNodeIfPossible(leafNode);
            if (!updatedNode.isLeaf() || !leafNode.equals(updatedNode)) {

                curChromTree.refineMerge(updatedNode);
            }
            mem = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
            // Rebuild rule: for example, with 1000 MB committed and 900 MB used, 900 >= 1000 * 0.9
            // holds, so the tree is rebuilt before the next value is inserted.
            if (mem.getUsed() >= mem.getCommitted() * 0.9) {

                end = new Date().getTime();
                //memory usage before Re-Building Tree
                System.out.println("interval: " + (end - start));
                start = new Date().getTime();

                System.out.println();
                curChromTree.countNodes();
                System.out.println("out of memory: rebuilding tree");
                // This swaps curChromTree for a new tree, so every later insert in this loop goes
                // into the rebuilt tree.
                rebuildChromTree();

                end = new Date().getTime();
                //memory usage after Re-Building Tree
                System.out.println("interval: " + (end - start));
                start = new Date().getTime();

                curChromTree.countNodes();
                System.out.println();
            }
            // Garbage collection is requested after every insert, whether or not a rebuild
            // happened.
            System.gc();
        }
        end = new Date().getTime();
        System.out.println("interval: " + (end - start));

    }

    public void rebuildChromTree() {

        // The new threshold is taken from the current tree before that tree is replaced.
        float newThreshold = curChromTree.nextThreshold();
        //display calculated Threshold
        System.out.println("new Threshold: " + newThreshold);
        ChromTree newT = new ChromTree(newThreshold, branchingFactor, metric);
        // Mirrors the old node layout into the new tree and reinserts every leaf entry under the
        // new threshold.
        newT = rebuildChromTreeRecurse(newT, newT.root, curChromTree.root, null);
        // Relinks the leaf chain so that the loop below can walk each leaf of the new tree.
        newT.assignLeaves();
        ChromNode cur = newT.getFirstLeaf();
        while (cur != null) {
            // A leaf counts as empty when it holds no entries or a single zero-count entry; the
            // climb then removes each zero-count parent entry and stops at the first non-zero one
            // or at the root. For example, a parent entry of count 0 under a grandparent entry of
            // count 5 is removed, and the climb stops there.
            if (cur.getSize() == 0 || (cur.getSize() == 1 && cur.getCFs().get(0).getCount() == 0)) {
                ChromNode pNode = cur;
                while (pNode.parentCF != null && pNode.parentCF.getCount() == 0) {
                    pNode.parentNode.removeCF(pNode.parentCF);
                    pNode = pNode.parentNode;
                }
            }
            cur = cur.nextLeaf;
        }
        // The point count is copied from the old tree, not recounted.
        newT.numDataPoints = curChromTree.numDataPoints;
        // The leaf chain is relinked again because pruning can remove entries that the first
        // linking used.
        newT.assignLeaves();
        curChromTree = newT;
    }

    /**
     * Walks the old node oc and the new node next in step: leaf entries are reinserted, and inner
     * entries get a matching child in next at the same index before the walk descends.
     */
    public ChromTree rebuildChromTreeRecurse(ChromTree newT, ChromNode next, ChromNode oc, ChromNode pleaf) {

        newT.assignLeaves();
        if (oc.isLeaf()) {
            if (pleaf == null) {
                newT.getFirstLeaf();
            } else if (pleaf.nextLeaf == null) {
                pleaf.nextLeaf = next;
            }
            for (int i = 0; i < oc.getSize(); i++) {
                ChromFeature cE = oc.getCFs().get(i);
                boolean inserted = newT.reinsertEntry(cE);
                // When reinsertEntry returns false, the entry's count, sums and sum of squares are
                // copied onto the mirrored node, and updateNonSplitPath runs from that entry's
                // node.
                if (!inserted) {
                    ChromFeature tentry = new ChromFeature(next, metric, cE.getCount(), cE.getSums(), cE.getSumOfSquares());
                    next.addCF(tentry);
                    newT.updateNonSplitPath(tentry.curNode);
                }
            }
        } else {
            for (int i = 0; i < oc.getSize(); i++) {
                // Pads next with empty features until index i exists; for example, if oc has 3
                // entries and next has 1, two are added, so entry i of each node lines up.
                while (next.getSize() <= i) {
                    next.addCF(new ChromFeature(next));
                }
                // Gives entry i a child node when it has none, and updatePointers links that child
                // to the entry and to next, so the recursion has a node to mirror oc's child into.
                if (next.getCFs().get(i).child == null) {
                    ChromNode n = new ChromNode(next.getCFs().get(i));
                    next.getCFs().get(i).updatePointers(n, next);
                }
                newT = rebuildChromTreeRecurse(newT, next.getCFs().get(i).child, oc.getCFs().get(i).child, pleaf);
            }
        }
        next = null;
        pleaf = null;
        return newT;
    }


    /*building non chromosome tree*/
    public void buildTree(float singlePointSumOfSquares) {
        // Uses datalist, which executeClustering assigns, so that method must run before
        // this call.
        curTree = new TreeCF(treeThreshold, branchingFactor);
        // The timer restarts here, so the printed intervals measure this build only.
        start = new Date().getTime();

        ArrayList dataRow = null;
        for (Iterator itr = this.datalist.iterator(); itr.hasNext(); ) {

            // Each item is wrapped in a one-element row: a Float when not split and an ArrayList
            // for PQ or FENCE, and an item of the other type throws ClassCastException.
            if (!isSplit) {

                dataRow = new ArrayList();
                dataRow.add((Float) itr.next());
            } else {
                dataRow = new ArrayList();
                dataRow.add((ArrayList) itr.next());
            }

            CFNode leafNode = curTree.insertEntry(dataRow);
            CFNode updatedNode = curTree.splitNodeIfPossible(leafNode);
            if (!updatedNode.isLeaf() || !leafNode.equals(updatedNode)) {
                curTree.refineMerge(updatedNode);
            }
            mem = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
            // The same 90%-of-committed-heap rule as in the chromosome build triggers a rebuild of
            // curTree.
            if (mem.getUsed() >= mem.getCommitted() * 0.9) {
                end = new Date().getTime();
                //memory usage before Re-Building Tree
                System.out.println("interval: " + (end - start));
                start = new Date().getTime();

                System.out.println();
                curTree.countNodes();
                System.out.println("out of memory: rebuilding tree");
                rebuildTree();

                end = new Date().getTime();
                //memory usage after Re-Building Tree
                System.out.println("interval: " + (end - start));
                start = new Date().getTime();

                curTree.countNodes();
                System.out.println();
            }
            System.gc();
        }
        end = new Date().getTime();
        System.out.println("interval: " + (end - start));
    }

    /**
     * Follows the same steps as rebuildChromTree for TreeCF, CFNode and CF: mirror, prune
     * zero-count branches, copy the point count, relink the leaves.
     */
    public void rebuildTree() {

        float newThreshold = curTree.nextThreshold();
        //display calculated Threshold
        System.out.println("new Threshold: " + newThreshold);
        TreeCF newT = new TreeCF(newThreshold, branchingFactor);
        newT = rebuildTreeRecurse(newT, newT.root, curTree.root, null);
        newT.assignLeaves();
        CFNode cur = newT.getFirstLeaf();
        while (cur != null) {
            if (cur.getSize() == 0 || (cur.getSize() == 1 && cur.getCFs().get(0).getCount() == 0)) {
                CFNode pNode = cur;
                while (pNode.parentCF != null && pNode.parentCF.getCount() == 0) {
                    pNode.parentNode.removeCF(pNode.parentCF);
                    pNode = pNode.parentNode;
                }
            }
            cur = cur.nextLeaf;
        }
        newT.numDataPoints = curTree.numDataPoints;
        newT.assignLeaves();
        curTree = newT;
    }

    /**
     * Same mirroring as rebuildChromTreeRecurse, except that the copied CF entries are built
     * without a distance metric.
     */
    public TreeCF rebuildTreeRecurse(TreeCF newT, CFNode next, CFNode oc, CFNode pleaf) {

        newT.assignLeaves();
        if (oc.isLeaf()) {
            if (pleaf == null) {
                newT.getFirstLeaf();
            } else if (pleaf.nextLeaf == null) {
                pleaf.nextLeaf = next;
            }
            for (int i = 0; i < oc.getSize(); i++) {
                CF cE = oc.getCFs().get(i);
                boolean inserted = newT.reinsertEntry(cE);
                if (!inserted) {
                    CF tentry = new CF(next, cE.getCount(), cE.getSums(), cE.getSumOfSquares());
                    next.addCF(tentry);
                    newT.updateNonSplitPath(tentry.curNode);
                }
            }
        } else {
            for (int i = 0; i < oc.getSize(); i++) {
                while (next.getSize() <= i) {
                    next.addCF(new CF(next));
                }
                if (next.getCFs().get(i).child == null) {
                    CFNode n = new CFNode(next.getCFs().get(i));
                    next.getCFs().get(i).updatePointers(n, next);
                }
                newT = rebuildTreeRecurse(newT, next.getCFs().get(i).child, oc.getCFs().get(i).child, pleaf);
            }
        }
        next = null;
        pleaf = null;
        return newT;

    }


    /**
     * Reads every leaf entry, in leaf-chain order, into a dataset with one instance per entry; the
     * dataset is empty when there is no first leaf.
     */
    public Dataset makeLeafDataSetChrom() {
        ChromNode next = curChromTree.getFirstLeaf();
        ArrayList s = new ArrayList();
        ArrayList ss = new ArrayList();
        ArrayList ct = new ArrayList();
        Object c = null;
        SimpleDataset sds = new SimpleDataset();

        while (next != null) {
            ArrayList<ChromFeature> cf = next.getCFs();
            for (int i = 0; i < cf.size(); i++) {
                double cs = cf.get(i).getSums();
                double sos = cf.get(i).getSumOfSquares();
                double cont = cf.get(i).count;

                s.add(cs);
                ss.add(sos);
                ct.add(cont);

                // Fixed column order: count, sums, then sum of squares; for example, an entry with
                // count 3, sums 6 and sum of squares 14 becomes {3.0, 6.0, 14.0}.
                double[] dt = {cont, cs, sos};
                SimpleInstance si = new SimpleInstance(dt);
                sds.add(si);

            }
            // Walks the nextLeaf links set by assignLeaves and stops at the null after the last
            // leaf.
            next = next.nextLeaf;

        }
        return sds;

    }

    @Override
    public void executeClustering(GenericDataset dataset, IClusParam param) {
        return;
    }

    @Override
    public Dataset[] getClusters(int height) {
        return null;
    }

    @Override
    public GenericDataset[] getClustersGeneric(int height) {
        return null;
    }

}

/*
 * Keeps one tree node's list of CF entries, with links up to its parent entry and node and
 * sideways to neighbouring leaves, and keeps each entry's curNode back-pointer in step as entries
 * are added or the node is re-parented. Entries are compared through their centroid value lists
 * under the RELATIVE metric. getNearestPair and getFarthestPair pair those values by set lookups,
 * the min and max distance wrappers read the pairs, and the entry scans build on them.
 */
package com.telvizo.cgh.clustering.birch;

import com.telvizo.cgh.clustering.DistanceMetric;
import com.telvizo.math.metrics.Measure;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NavigableSet;
import java.util.TreeSet;

public class CFNode {
	private ArrayList <CF> cfs;
	public Measure measure;
	public CF parentCF = null;
	public CFNode parentNode = null, prevLeaf = null, nextLeaf = null;
	/**
	 * The parent entry is not added to this node's list; parentNode is taken from its curNode.
	 */
	public CFNode (CF parentCF) {
		super ( );
		this.cfs = new ArrayList <CF> ( );
		this.parentCF = parentCF;
		if (this.parentCF != null) {
			this.parentNode = this.parentCF.curNode;
		}
		
	}

	public CFNode (CF parentCF, Measure measure) {
		super ( );
		this.cfs = new ArrayList <CF> ( );
		this.parentCF = parentCF;
		if (this.parentCF != null) {
			this.parentNode = this.parentCF.curNode;
		}
		
	}
	
	

	/**
	 * Setting curNode keeps the entry's back-pointer in step; adding straight into getCFs() skips
	 * this.
	 */
	public void addCF (CF cf) {
		cfs.add (cf);
		cf.curNode = this;
	}

	/**
	 * Scans each pair with i < j and keeps only a strictly smaller distance, so ties go to the
	 * earlier pair. Returns null with fewer than two entries, and two nulls if every distance is
	 * NaN or not below Float.MAX_VALUE.
	 */
	public CF [] getTwoClosest () {
		if (cfs.size ( ) < 2)
			
			return null;
		
			float smallestDist = Float.MAX_VALUE;
			CF cf1 = null, cf2 = null;
 
			for (int i=0; i < cfs.size(); i++){
	            ArrayList <Float> p1 = cfs.get (i).getCentroid ( );
				for (int j=i; j < cfs.size(); j++){
		            ArrayList <Float> p2 = cfs.get (j).getCentroid ( );
		            float d = getMinDistance (p1, p2, DistanceMetric.RELATIVE);
	                if ((i == j) || !(d < smallestDist))
	                    continue;
	                // Store the closest points
	                smallestDist = d;
	                cf1 = cfs.get (i);
	                cf2 = cfs.get (j);
	            }
	        }
		
			CF [] cfArr = new CF [2];
			cfArr [0] = cf1;
			cfArr [1] = cf2;
			return cfArr;		
	}
	
	/**
	 * j starts at i, so each entry is also scored against itself. A distance must exceed
	 * Float.MIN_VALUE, the smallest positive float, so two nulls come back when every distance is
	 * zero.
	 */
	public CF [] getTwoFarthest () {
	    if (cfs.size ( ) < 2)
	        return null;
	    float maxDist = Float.MIN_VALUE;
	    CF cf1 = null, cf2 = null;

	    for (int i = 0; i < cfs.size ( ); i++) {
	        ArrayList <Float> p1 = cfs.get (i).getCentroid ( );
	        for (int j = i; j < cfs.size ( ); j++) {
	            ArrayList <Float> p2 = cfs.get (j).getCentroid ( );
	            float d = getMaxDistance (p1, p2, DistanceMetric.RELATIVE);
	            
	            if (d > maxDist) {
	                maxDist = d;
	                cf1 = cfs.get (i);
	                cf2 = cfs.get (j);
	            }
	        }
	    }
	    CF [] cfArr = new CF [2];
	    cfArr [0] = cf1;
	    cfArr [1] = cf2;
	    return cfArr;
	}


	
	/**
	 * Entries with zero count are skipped. Returns null for an empty node or all-zero counts;
	 * among equally close entries the first wins.
	 */
	public CF getClosest (ArrayList centroid) {
        CF cf = null;
        float dist;
        float minDist = Float.MAX_VALUE;

        // Traverse the list.
        for (int i = 0; i < cfs.size (); i++) {
        	if (cfs.get (i).getCount () != 0) {
            
                dist = getMinDistance (cfs.get (i).getCentroid ( ), centroid, DistanceMetric.RELATIVE);
	            if (dist < minDist) {
	                minDist = dist;
	                cf = cfs.get (i);
	            }
            }
        }

        
		return cf;
	}
	
	/**
	 * On an internal node, points each entry's curNode and each child node's parent links back at
	 * this node; on a leaf only this node's own links change.
	 */
	public void updateParent (CF parentCF) {
		this.parentCF = parentCF;
		
		if (this.parentCF == null)
			this.parentNode = null;
		else
			this.parentNode = this.parentCF.curNode;
		
		if (!isLeaf ()) {
			for (int i = 0; i < cfs.size ( ); i++) {
				cfs.get (i).updatePointers (cfs.get (i).child, this);
				cfs.get (i).child.parentCF = cfs.get (i);
				cfs.get (i).child.parentNode = this;
			}
			
		}

	}
	
	/**
	 * Hands back the former parent entry so the caller can still reach it after the links are cut.
	 */
	public CF clearNode ( ) {

		CF cf = parentCF;
		
		parentNode = null;
		parentCF = null;
		nextLeaf = null;
		prevLeaf = null;
		cfs.clear ( );
		
		return cf;
		
	}
	public void printNode (String indent) {

		System.out.println (indent + "node: " + (this));
		for (int i = 0; i < cfs. size ( ); i++) {
			cfs.get (i).printCF (indent);
		}
	}
	/**
	 * Only the first entry is checked, so all entries of a node must agree on having a child.
	 */
	public boolean isLeaf ( ) {
		
		if (cfs.size ( ) == 0)
			return true;
		if (cfs.get (0).child == null)
			return true;
		return false;
	}
	public int getSize ( ) {
		return cfs.size ( );
	}
	/**
	 * Returns the live list, so changing it changes this node.
	 */
	public ArrayList <CF> getCFs ( ) {
		return cfs;
	}
	
	/**
	 * Sorts both lists into sets, dropping duplicates, then matches each x with whichever of the
	 * nearest y at or below it and the next y above it is closer.
	 */
	public ArrayList getNearestPair(ArrayList <Float> x, ArrayList <Float> y, DistanceMetric metric ) {
	    // Example: x = {1, 5}, y = {2, 4}. x = 1 has no floor and takes 2; x = 5 has no ceiling
	    // and takes 4. The closer of (1, 2) and (5, 4) is kept, and a tie keeps the later x
	    // because of <=. An empty list gives an empty result.
	    NavigableSet <Float> x_sort = new TreeSet <Float> (x);
	    NavigableSet <Float> y_sort = new TreeSet <Float> (y);
	    
	    Iterator <Float> sx = x_sort.iterator ( );
	    float smallestDist = Float.MAX_VALUE;
	    ArrayList result = new ArrayList ();
	    while (sx.hasNext ( )) {
	    	Float curX = sx.next ( );
	        Float y1 = y_sort.floor (curX);
	        Float yc = y_sort.ceiling (curX);
	        if (y1 == null || (yc != null && DistanceMetric.getDistance (curX, yc, metric) < DistanceMetric.getDistance (curX, y1, metric))) {
	        	y1 = yc;
	        }
	    	float y1V = 0;
	    	if (y1 != null)
	    		y1V = y1.floatValue ();
	        if (y1 != null) {
	        	float dist = DistanceMetric.getDistance (curX, y1V, metric);
	            
	            if (dist <= smallestDist) {
	                smallestDist = dist;
	            	result = new ArrayList ();
	                result.add (curX);
	                result.add (y1V);
	            }
	        }    
	    }
	    return result;

	}

	/**
	 * Throws IndexOutOfBoundsException when either list is empty, since no pair is found.
	 */
	public float getMinDistance(ArrayList <Float> x, ArrayList <Float> y, DistanceMetric metric ) {
	    ArrayList result;
	    result = getNearestPair (x, y, metric);

	    
	    return DistanceMetric.getDistance ((Float)result.get (0), (Float)result.get (1), metric);
	}
	
	public ArrayList getFarthestPair(ArrayList <Float> x, ArrayList <Float> y, DistanceMetric metric){
	    NavigableSet <Float> x_sort = new TreeSet <Float> (x);
	    NavigableSet <Float> y_sort = new TreeSet <Float> (y);
	    
	    Iterator <Float> sx = x_sort.iterator ( );
	    
	    // Starting below any distance means even an all-equal input records a pair.
	    float largestDist = -Float.MAX_VALUE;
	    ArrayList result = new ArrayList ();
	    while (sx.hasNext ( )) {
	    	Float curX = sx.next ( );
	        // y1 only sets where the tail starts, and the tail always reaches the largest y, so
	        // every x is scored against the largest y. For x = {1, 5}, y = {2, 4} that gives (1,
	        // 4) and (5, 4). An empty y leaves y1 null, and tailSet then throws
	        // NullPointerException.
	        Float y1 = y_sort.floor (curX);
	        if (y1 == null) {
	        	y1 = y_sort.ceiling(curX);
	        }
	        // Takes y values from y1 upward and reads the largest one without removing it from
	        // the backing y set.
	        NavigableSet  y_sort_sub=(NavigableSet)y_sort.tailSet (y1);

	        
	        Float y0 = (Float)y_sort_sub.last ();
	        
	        float _y0 = 0;
	        if (y0 != null) {
	            
	            float dist = DistanceMetric.getDistance (curX, y0, metric);
	            if (dist > largestDist) {
	                largestDist = dist;
	            	result = new ArrayList ();
	                result.add (curX);
	                // The stored partner is the y0 that was measured.
	                result.add (y0);
	            }
	        }    
	    }
	    return result;
	}
	public float getMaxDistance (ArrayList <Float> x, ArrayList <Float> y, DistanceMetric metric) {
	    ArrayList result = getFarthestPair (x, y, metric);


	    
	    return DistanceMetric.getDistance ((Float)result.get (0), (Float)result.get (1), metric);
	}
	
	
	/**
	 * Removes only the first entry that isEqual matches; the removed entry's curNode is left
	 * unchanged.
	 */
	public boolean removeCF(CF cf) {
		for (int i = 0; i < cfs.size (); i++) {
			if (cfs.get (i).isEqual (cf)) {
				cfs.remove ( i);
				return true;
			}
			
			
		}
		
		return false;
	}


}

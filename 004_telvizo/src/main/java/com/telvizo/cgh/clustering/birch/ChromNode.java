package com.telvizo.cgh.clustering.birch;

import com.telvizo.cgh.clustering.DistanceMetric;
import com.telvizo.math.metrics.Measure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ListIterator;

/**
 * Node of ChromFeature entries, compared by their sums.
 */
public class ChromNode extends Node {
	private ArrayList <ChromFeature> cfs;
	public ChromFeature parentCF = null;
	public ChromNode parentNode = null, prevLeaf = null, nextLeaf = null;
	/**
	 * A non-null parent entry sets the parent node; it is not added to this node's own list.
	 */
	public ChromNode (ChromFeature parentCF) {
		super ( );
		this.parentCF = parentCF;
		this.cfs = new ArrayList <ChromFeature> ( );
		if (this.parentCF != null) {
			this.parentNode = this.parentCF.curNode;
		}
	}

	public ChromNode (ChromFeature parentCF, Measure measure) {
		super (measure);
		this.parentCF = parentCF;
		this.cfs = new ArrayList <ChromFeature> ( );
		if (this.parentCF != null) {
			this.parentNode = this.parentCF.curNode;
		}
	}

	public void addCF (ChromFeature cf) {
		cfs.add (cf);
		cf.curNode = this;
	}

	public void updateParent (ChromFeature parentCF) {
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

	public boolean removeCF (ChromFeature cf) {
		for (int i = 0; i < cfs.size (); i++) {
			if (cfs.get (i).isEqual (cf)) {
				cfs.remove ( i);
				return true;
			}
		}
		return false;
	}
	public ArrayList <ChromFeature> getCFs ( ) {
		return cfs;
	}
	public ChromFeature clearNode ( ) {

		ChromFeature cf = parentCF;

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
			cfs.get (i).printFeature (indent);
		}
	}
	/**
	 * Entries are found from the pair by their sums; the second lookup searches from the end,
	 * so when two sums are equal two different entries are returned.
	 */
	public ChromFeature [] getTwoClosest(DistanceMetric distanceMetric) {
		if (cfs.size ( ) < 2)
			return null;
		ChromFeature cf1 = null, cf2 = null;
		float dist1 = Float.MAX_VALUE, dist2 = Float.MAX_VALUE;
		ArrayList <Float> cfSums = new ArrayList <Float> ( );
		for (int i = 0; i < cfs.size (); i++) {
			cfSums.add (cfs.get (i).getSums ());
		}
		
		ArrayList <Float> pair = getNearestPair (cfSums, distanceMetric);
		
		cf1 = cfs.get (cfSums.indexOf(pair.get (0)));
		cf2 = cfs.get (cfSums.lastIndexOf(pair.get (1)));
		ChromFeature [] cfArr = new ChromFeature [2];
		cfArr [0] = cf1;
		cfArr [1] = cf2;
		return cfArr;
	}
	public ChromFeature [] getTwoFarthest(DistanceMetric distanceMetric) {
		if (cfs.size ( ) < 2)
			return null;
		// Starting below any distance lets zero-distance pairs be picked; j starts after i so an
		// entry is never paired with itself.
		float maxDist = -Float.MAX_VALUE;
		ChromFeature cf1 = null, cf2 = null;
		Float cfSum1 = null, cfSum2 = null;
		for (int i = 0; i < cfs.size ( ); i++) {
			cfSum1 = cfs.get (i).getSums ( );
			for (int j = i + 1; j < cfs.size ( ); j++) {
				cfSum2 = cfs.get (j).getSums ( );
				float d = DistanceMetric.getDistance (cfSum1, cfSum2, distanceMetric);
				if (d > maxDist) {
					maxDist = d;
					cf1 = cfs.get (i);
					cf2 = cfs.get (j);
				}
			}
		}
		ChromFeature [] cfArr = new ChromFeature [2];
		cfArr [0] = cf1;
		cfArr [1] = cf2;
		return cfArr;
	}
	/**
	 * Returns an ArrayList of the two nearest Floats in the list cfSums
	 * @param cfSums the list of sums of values for the various CFs in this node
	 * @return the two nearest neighbors in an ArrayList of Floats
	 */
	 
	public ArrayList <Float> getNearestPair (ArrayList <Float> cfSums, DistanceMetric distanceMetric) {
		// Works on a sorted copy; an exact duplicate is returned at once since no pair can be
		// closer.
		ArrayList <Float> sums = new ArrayList <Float>(cfSums);
		Collections.sort(sums);
		for(int i=0;i<sums.size ( )-1;i++) {
			if(sums.get(i).equals(sums.get(i + 1))) {
				return new ArrayList <Float> (sums.subList (i, i + 2));
			}
		}
		return findClosestPairOfPointsRecursive(sums, new ArrayList <Float> (sums), distanceMetric);
	}
	
	/**
	 * Recursively compare the list of numbers pairwise, splitting it in half at each level.
	 * @param xSortedList The list of midpoints of the CFs, sorted
	 * @param ySortedList A copy of xSortedList that is partitioned along with it at each level
	 * @return an ArrayList of length 2 containing the nearest points away from each other
	 */
	private ArrayList <Float> findClosestPairOfPointsRecursive(ArrayList <Float> xSortedList, ArrayList <Float> ySortedList, DistanceMetric distanceMetric) {
		
		
		// Three or fewer values are compared directly, which also ends the recursion.
		if( xSortedList.size()<=3 ) { 
			return findClosestPairOfPointsNaive(xSortedList, distanceMetric);
		}
		
		ArrayList <Float> sd=new ArrayList <Float> ( );;
		
		// The left half takes the extra value for odd sizes; for example 7 values give 4 on the
		// left, with index 3 as the boundary value.
		int xLeftCutoffIndex = (int) Math.ceil(xSortedList.size() / 2.0);
		float xLeftRegionUpperBound = xSortedList.get(xLeftCutoffIndex-1);
		ArrayList <Float> xLeft = new ArrayList <Float> (xSortedList.subList(0, xLeftCutoffIndex));
		ArrayList <Float> xRight = new ArrayList <Float> (xSortedList.subList(xLeftCutoffIndex, xSortedList.size()));

		ArrayList <Float> yLeft = new ArrayList <Float> ( );
		ArrayList <Float> yRight = new ArrayList <Float> ( );
		for (float f:ySortedList){
			// Values equal to the boundary go left, matching the split of the sorted list.
			if (f <= xLeftRegionUpperBound) {
				yLeft.add(f);
			}
			else {
				yRight.add(f);
			}
		}
		
		ArrayList <Float> dl=findClosestPairOfPointsRecursive(xLeft, yLeft, distanceMetric);
		ArrayList <Float> dr=findClosestPairOfPointsRecursive(xRight, yRight, distanceMetric);
		float dist_dl=DistanceMetric.getDistance(dl.get(0),dl.get(1), distanceMetric);
		float dist_dr=DistanceMetric.getDistance(dr.get(0),dr.get(1), distanceMetric);
		float d=Math.min(dist_dl,dist_dr);
		// this array only stores points that are within the square root of the closest distance of the boundary between the two sorted lists
		ArrayList <Float> yDelta = new ArrayList <Float>();
		for (float f:ySortedList){
			// The band width is the square root of d, treating the metric as returning squared
			// distances.
			if (Math.abs(f - xLeftRegionUpperBound) <= Math.sqrt(d) ) {
				yDelta.add(f);
			}
		}
		
		
		Float dml=null, dmr=null, dist = d;
		for (int i = 0; i < yDelta.size()-1; i++){
            Float xl = yDelta.get (i);
            // Each value in the band is compared with at most the next five.
            for (int j = (i + 1); (j < yDelta.size ( )) && (j <= (i + 5)); j++){
            float dm=DistanceMetric.getDistance (yDelta.get(j),xl, distanceMetric);
            if (dm < dist) {
            	dist = dm;
            	dml = xl;
            	dmr = yDelta.get (j);
            }

            
          }
     
		}

		// pick the best of the three options
		if(dist < d) {

			
				sd.add(dml);
				sd.add(dmr);
				return sd;
			
		}
		else {
			if(dist_dl < dist_dr)
				return dl;
			else
				return dr;
		}
	}
	
	 /** 
 	 * finds the closest pair of points in an array using the naive O(n^2) method.  Used as part of the divide and conquer technique
 	 * 
 	 */
	
	public static ArrayList <Float> findClosestPairOfPointsNaive(ArrayList <Float> points, DistanceMetric distanceMetric) {

		float shortestDistance = Float.MAX_VALUE;
		
		// Defaults of 0.0 come back when fewer than two points are given.
		Float aOut = 0.0f;
		Float bOut = 0.0f;
		
		float distanceBetween;
		
		ListIterator <Float> outerListIterator = points.listIterator();
		while( outerListIterator.hasNext() ) {
		     Float curElement = outerListIterator.next();
		     // Starting after the outer element means each pair is compared once and no value with
		     // itself.
		     ListIterator <Float> innerListIterator = points.listIterator(outerListIterator.nextIndex());  // start at the next element after outerlistiterator location 
		     while( innerListIterator.hasNext() ) {
			    Float innerElement = innerListIterator.next();
			    distanceBetween = DistanceMetric.getDistance(curElement, innerElement, distanceMetric);
			    if (distanceBetween < shortestDistance) {
			    	shortestDistance = distanceBetween;
			    	aOut=curElement;
			    	bOut=innerElement;
			    }
		     }
		}      
		
		ArrayList <Float> result = new ArrayList <Float> ( );
		result.add (aOut);
		result.add (bOut);
		return result;
	}


	public float getMinDistance(ArrayList <Float> cfSums, DistanceMetric distanceMetric) {
		ArrayList <Float> twoClosest = this.getNearestPair(cfSums, distanceMetric);
		// get the smallest distance between two CFs
		return DistanceMetric.getDistance(twoClosest.get(0),twoClosest.get(1), distanceMetric);
	}

	/**
	 * Throws NullPointerException when fewer than two entries exist, since getTwoFarthest then
	 * returns null.
	 */
	public float getMaxDistance(DistanceMetric distanceMetric) {
		ChromFeature [] cfArr = this.getTwoFarthest(distanceMetric);
		return DistanceMetric.getDistance (cfArr[0].getSums ( ), cfArr[1].getSums ( ), distanceMetric);
	}
	/**
	 * Entries with a zero count are skipped; null is returned if none has data.
	 */
	public ChromFeature getClosest(float value, DistanceMetric distanceMetric) {
		ChromFeature cf = null;
		float dist;
		float minDist = Float.MAX_VALUE;
		// Traverse the list.  
		for (int i = 0; i < cfs.size (); i++) {

			if (cfs.get (i).getCount ( ) != 0) {
				dist = DistanceMetric.getDistance (cfs.get(i).getSums ( ), value, distanceMetric);
				if (dist < minDist) {
					minDist = dist;
					cf = cfs.get (i);
				}
			}
		}

		return cf;
	}



}

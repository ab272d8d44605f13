/*
 * Holds the options for tree clustering: distance measure, linkage, threshold, branching factor,
 * direction and data type, plus public flags for scores, calls, BIRCH use, combining and
 * weighting. TreeClusterer reads measure and direction from any params, but linkage and threshold
 * only from this class. The clustering method is fixed to TREE.
 */
package com.telvizo.cgh.clustering.tree;

import com.telvizo.cgh.clustering.ClusteringMethod;
import com.telvizo.cgh.clustering.Direction;
import com.telvizo.cgh.clustering.IClusParam;
import com.telvizo.cgh.clustering.Linkage;
import com.telvizo.math.metrics.EuclideanDistance;
import com.telvizo.math.metrics.Measure;

/**
 * A class to describe tree clustering options.
 */
public class TreeParams implements IClusParam {
  
  /** Clustering method */
  private ClusteringMethod method;

  /** Distance measure */
  private Measure measure;

  /** Tree threshold */
  private float treeThreshold;

  /** Branching factor */
  private int branchingFactor;

  /** Clustering direction */
  private Direction direction;

  /** Linkage type */
	private Linkage linkage;
	
	private AberrationClusteringType dataType;

	/** use birch */
	public boolean useBirch = false;
	/** use scores */
	public boolean useScores = false;
	/** use calls */
	public boolean useCalls = true; 
	/** combine */
	public boolean combine = false; 
	/** is weighted */
	public boolean isWeighted = true;
	
	
	/** Constructor */
	public TreeParams() {
	  
		// Defaults are a Euclidean measure, sample direction, single linkage, calls data and
		// threshold 4.0; combine is set true here though its initializer is false, and
		// branchingFactor stays 0.
		this.method = ClusteringMethod.TREE; 
		this.measure = new EuclideanDistance();
		this.direction = Direction.Sample;
		this.linkage = Linkage.SINGLE;
		this.dataType = AberrationClusteringType.CALLS;
		this.treeThreshold = 4.0f;
		this.useBirch = false;
		this.combine = true;
		this.isWeighted = true;
  }
  
  public TreeParams(Measure measure, float threshold, 
  		int branching, Direction direction) {
		this.method = ClusteringMethod.TREE; 
		this.measure = measure;
		this.treeThreshold = threshold;
		this.branchingFactor = branching;
		this.direction = direction;
		// This constructor picks AVERAGE linkage, which TreeClusterer treats as single linkage,
		// and leaves the public flags at their initializers, so combine is false here.
		this.linkage = Linkage.AVERAGE;
		this.dataType = AberrationClusteringType.CALLS;
  }

  @Override
  public ClusteringMethod getClusMethod() 
  { return ClusteringMethod.TREE; }

  @Override
  public Measure getMeasure() 
  { return this.measure; }
  
  @Override
  public void setClusMethod(ClusteringMethod method) {
  	// TREE is accepted but not stored, since method is already TREE and getClusMethod returns the
  	// constant anyway.
  	if (method != ClusteringMethod.TREE)  
  		throw new IllegalArgumentException("Can Not set a different method for TreeParams");
  }
  
  @Override
  public void setMeasure(Measure measure) { 
  	this.measure = measure;
  }

  public void setTreeThreshold(float threshold) {
  	this.treeThreshold = threshold;
  }
  
  @Override
  public float getTreeThreshold() {
    return this.treeThreshold;
  }
  
  @Override
  public int getBranching() {
    return this.branchingFactor;
  }
  
  public void setBranching(int branching) {
    this.branchingFactor = branching;
  }
  
  @Override
  public Direction getDirection() 
  { return this.direction; }

  @Override
  public void setDirection(Direction direction) 
  { this.direction = direction; }
  
  public Linkage getLinkage() {
    return this.linkage;
  }
  
  public void setLinkage(Linkage linkage) {
    this.linkage = linkage;
  }
  
  @Override
	public AberrationClusteringType getClusDataType() {
    return this.dataType;
  }
  
  @Override
  public void setClusDataType(
      AberrationClusteringType dataType) {
    this.dataType = dataType;
  }
  
  /**
   * Kinds of aberration data a clustering can use; CALLS is the value set by both constructors.
   */
  public enum AberrationClusteringType {
   CALLS, Scores, Fingerprint 
  }
 
}

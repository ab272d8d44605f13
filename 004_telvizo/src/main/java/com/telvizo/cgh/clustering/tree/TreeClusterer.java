/*
 * Builds a hierarchical-clustering tree from a dataset and later cuts it into a requested number
 * of clusters. Each executeClustering overload copies measure and direction from the parameters,
 * and also linkage and threshold when they are TreeParams, then builds a tree. The Dataset path
 * fills dendro, while the GenericDataset path fills dendrogen and also writes that tree as XML.
 * getClusters reads dendro and getClustersGeneric reads dendrogen, so each must follow the
 * matching executeClustering call; the double[] and ArrayList overloads do nothing.
 */
package com.telvizo.cgh.clustering.tree;

import com.telvizo.cgh.clustering.AbstractHClust;
import com.telvizo.cgh.clustering.Direction;
import com.telvizo.cgh.clustering.IClusParam;
import com.telvizo.cgh.clustering.IClusterer;
import com.telvizo.cgh.clustering.Linkage;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.math.CGHInstance;
import com.telvizo.math.Dataset;
import com.telvizo.math.GDataset;
import com.telvizo.math.GInstance;
import com.telvizo.math.GenericDataset;
import com.telvizo.math.GenericInstance;
import com.telvizo.math.IDistance;
import com.telvizo.math.Instance;
import com.telvizo.math.SimpleDataset;
import com.telvizo.math.metrics.EuclideanDistance;
import com.telvizo.math.metrics.Measure;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class TreeClusterer implements IClusterer {
	private int n;
	private Measure measure;
	/**
	 * Stays SINGLE unless a TreeParams supplies a linkage; a value set by an earlier call is kept
	 * when later params are not TreeParams.
	 */
	private Linkage linkage = Linkage.SINGLE;
	private float treeThreshold;
	private Direction direction;

	/**
	 * Tree from the Dataset path, read by getClusters; dendrogen below comes from the
	 * GenericDataset path and is read by getClustersGeneric and getDendroSize.
	 */
	private Dendrogram<CGHInstance> dendro;
	private Dendrogram<GInstance> dendrogen;
	
	/**
	 * A string vector, each element of which is the name of one sample to be clustered
	 * (currently, there is no way to name a sample in the Dataset).
	 */
	String[] instanceIds;
	
	/**
	 * 
	 * @param instanceIds names of the samples
	 */
	public TreeClusterer(String[] instanceIds) {
		this.instanceIds = instanceIds;
	}
	
	@Override
	public void executeClustering(Dataset instances, IClusParam params) {
		
		this.measure = params.getMeasure();
		this.direction = params.getDirection();
		if (params instanceof TreeParams) {
			this.linkage = ((TreeParams) params).getLinkage();
			this.treeThreshold = ((TreeParams) params).getTreeThreshold();
		}
				
		doClustering(instances);
		
	}

	@Override
	public void executeClustering(GenericDataset instances, IClusParam params) throws CGHException {
		
		this.measure = params.getMeasure();
		this.direction = params.getDirection();
		if (params instanceof TreeParams) {
			this.linkage = ((TreeParams) params).getLinkage();
			this.treeThreshold = ((TreeParams) params).getTreeThreshold();
		}
				
		// A false result means fewer than two instances hold data, so no tree is built and the
		// caller gets a CGHException.
		if (!doClusteringGeneric(instances, params)){
			throw new CGHException();
		}
		
	}

	@Override
	public void executeClustering(double[] ls, IClusParam params) {

	}

    public int getDendroSize(){
        if(dendrogen != null){
           return dendrogen.size();
        }else{
           return 0;
        }
    }

	@Override
	public void executeClustering(ArrayList leaves, IClusParam params) {

	}

	/**
	 * Builds the tree with its own Euclidean measure and single linkage at threshold 20.0, not
	 * from the measure, linkage or treeThreshold fields, and casts every instance to CGHInstance.
	 */
	private void doClustering(Dataset instances) {
		Set<CGHInstance> s = new HashSet<CGHInstance>();
		
		EuclideanDistance measure = new EuclideanDistance();
		AbstractHClust hc = new SingleLinkage(20.0d, measure);
		for (int j=0; j < instances.size(); j++) {
			s.add((CGHInstance)instances.instance(j));
		}
		dendro = hc.hierarchicalCluster(s);
	}
	
	private boolean doClusteringGeneric(GenericDataset instances, IClusParam params) {
		IDistance measure = null;
		// the largest distance between two non-empty instances is used as the threshold
		double threshold = 0.0; 
		measure = (IDistance)params.getMeasure();
		// allNoData ends false only when at least two instances are non-empty: each non-empty
		// instance clears it, then sets it again if no other non-empty instance exists. Example:
		// sizes 0, 4, 0 leave it true; sizes 0, 4, 2 leave it false.
		boolean allNoData = true;
		for(int i=0;i<instances.size();i++){
			GInstance I = (GInstance)instances.instance(i);
			if(I.size()==0)
				continue;
			allNoData = false;
			boolean allEmpty = true;
			// Visits every ordered pair, so each distance is computed twice; the largest becomes
			// the linkage threshold instead of treeThreshold.
			for(int j=0;j<instances.size();j++){
				if(i == j)
					continue;
				GInstance J = (GInstance)instances.instance(j);
				if(J.size()==0)
					continue;
				allEmpty = false;
				double distance = measure.distance(I,J);
				if(distance > threshold){
					threshold = distance;
				}
			}			
			if(allEmpty)
				allNoData = true;
		}
		if (allNoData)
			return false;
		// A HashSet, so instances equal under equals collapse into one leaf; a failed cast is
		// printed and that instance is skipped.
		Set<GInstance> s = new HashSet<GInstance>();
		
		for (int j=0; j < instances.size(); j++) {
			try{
				s.add((GInstance)instances.instance(j));
			}catch(Exception e){
				System.out.println(e.getMessage());
			}
		}
		AbstractHClust hc = null;
		// Only COMPLETE picks complete linkage; SINGLE and any other value, such as the AVERAGE
		// set by one TreeParams constructor, use single linkage.
		switch (linkage) {
  			case COMPLETE:
				hc = new CompleteLinkage<>(threshold, measure);
				break;
  			case SINGLE:
				hc = new SingleLinkage<>(threshold, measure);
				break;
  			default:
	  			hc = new SingleLinkage<>(threshold, measure);
				break;
		}

		dendrogen = hc.hierarchicalCluster(s);

        // A failure to write the XML is only printed, so the method still returns true with
        // dendrogen set.
        try{
		// save the dendrogram as XML in the workflow status directory
		File clusTree = new File(CGHUtil.getProperty("workflowStatusDir")+File.separator+
						"clusTree.xml");
        	FileOutputStream loutput = new FileOutputStream(clusTree);
        	dendrogen.toXML(loutput);
        	loutput.close();
        }catch(Exception ex){
            ex.printStackTrace();
        }
		
		return true;
		
	}

	@Override
	public Dataset[] getClusters(int numclusters) {
		
		Dataset[] clusters;
		Set partition;
		
		// -1 asks for as many clusters as dendro.size() reports; each inner set of the partition
		// then becomes one SimpleDataset, in the set's iteration order.
		if (numclusters == -1) {
			numclusters = dendro.size();
		}
		
		partition = dendro.partitionK(numclusters);
		clusters = new Dataset[partition.size()];
		int index = 0;
		for (Iterator it = partition.iterator(); it.hasNext();) {
			Set level = (Set)it.next();
			clusters[index] = new SimpleDataset();
			for (Iterator it2 = level.iterator(); it2.hasNext();) {
				clusters[index].add((Instance)it2.next());
			}
			index++;
		}
		
		return clusters;
	}
    @Override
    public GenericDataset[] getClustersGeneric(int numclusters) {
		
        GenericDataset[] clusters;
        Set partition;
        
        if (numclusters == -1) {
            numclusters = dendrogen.size();
        }
        
        partition = dendrogen.partitionK(numclusters);
        clusters = new GenericDataset[partition.size()];
        int index = 0;
        for (Iterator it = partition.iterator(); it.hasNext();) {
            Set level = (Set)it.next();
            // Same cutting as getClusters, applied to dendrogen; each group goes into a new
            // GDataset.
            clusters[index] = new GDataset(new Float(0));
            for (Iterator it2 = level.iterator(); it2.hasNext();) {
                clusters[index].add((GenericInstance)it2.next());
            }
            index++;
        }
        
        return clusters;
    }

}

/*
 * Computes coverage metrics for one SeqExperiment over the target regions of a workspace track,
 * and writes them as a tab-separated text report and as an XML file that drives a PDF. The
 * constructor does all of the computing. For each chromosome and each target region it sweeps
 * sorted read start and end edges to count bases at depth thresholds and to fill 60 depth bins
 * five wide. It then derives percentages, enrichment and average depth, and finally calls
 * Uniformity, which reads basebins and averageReadDepth. aMetrics is created only at the end of
 * the constructor, so AddCustomMetric and toFile work only on a constructed instance.
 */
package com.telvizo.Seq.DataObjects;

import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public  class MetricsSummary {
    

        /**
         * Filled from exp.numTargeted at the start and again after the region loop, so the
         * reported value comes from the experiment and not from the per-region sum.
         */
        public int NumReadsInIntervals=0;
	public  double PercentReadsInIntervals=0.0;
    public  int NumReadsTotal=0;
    public  int NumTargetedRegions=0;
    public  int NumUniqueMappedReads=0;
    public  int NumMappedReads=0;
    /**
     * fractionGenomeTargetted times 100, that is, the share of the genome length covered by target
     * intervals.
     */
    public  double PercentTargetted=0.0;
    
    /**
     * Region percentages use NumTargetedRegions as denominator, which also counts regions on
     * chromosomes that had no read statistics.
     */
    public  double PercentRegionsWithOneRead = 0.0;
    public  double PercentRegionsWithFiveRead =0.0;
    public  double PercentRegionsWithTenRead = 0.0;
    public  double PercentRegionsWith20Read = 0.0;
    
    
    /**
     * Regions whose read list has at least 1, 5, 10 or 20 entries; these thresholds count reads
     * per region, not per-base depth.
     */
    public   int NumRegionsWithOneRead=0;
    public   int NumRegionsWithFiveRead=0;
    public   int NumRegionsWithTenRead=0;
    public   int NumRegionsWith20Read=0;
    
    /**
     * Base positions whose sweep depth is at or above each threshold, summed over all regions; a
     * base counts toward every lower threshold too.
     */
    public  int NumBasesWithOneRead=0 ;
    public  int NumBasesWithFiveRead=0;
    public  int NumBasesWithTenRead=0 ;
    public  int NumBasesWith20Read=0;
    public  int NumBasesWith1KRead=0 ;
    
    public  double PercentBasesWithOneRead =0.0;
    public  double PercentBasesWithFiveRead =0.0;
    public  double PercentBasesWithTenRead = 0.0;
    public  double PercentBasesWith20Read = 0.0;
    public  double PercentBasesWith1KRead = 0.0;
    
    public int totalBasesMapped=0;
    /**
     * Sum of (stop - start) truncated to int over every region on chromosomes with statistics,
     * including regions with no reads; it is the denominator of all base percentages.
     */
    public int totalLengthOfIntervals=0;
    public int totalGenomeLength=0;
	/**
	 * Replaced in the constructor by totalLengthOfIntervals / totalGenomeLength.
	 */
	public double fractionGenomeTargetted=0.001;
	public double fractionofReadsInTargeted =0.0;
         /**
          * Incremented together with numDuplicates, so both hold the same count after
          * construction.
          */
         public int NumDuplicates=0;
    public double enrichment=0.0;
	
	public int totalBases =0;
	/**
	 * Depth-weighted mean of the bin midpoints after construction; calculateCoverage replaces it
	 * with bases divided by interval length.
	 */
	public double averageReadDepth =0.1 ;
	public int numDuplicates=0;
	public int numUnMappedReads =0;
	public int numUnMappedBases =0;
	public double uniformity =1.0;
	
	public Object[] customMetrics=new Object[0];

        /**
         * Extra named percentage metrics; null until the constructor's last steps create it.
         */
        public Hashtable<String, Double> aMetrics;
        /**
         * Number of distinct names accepted by AddCustomMetric.
         */
        public int numAdditional = 0;
	
	public int ReadLength;
	
	/**
	 * Histogram of swept bases by depth: bin i holds depths 5i to 5i+4, and bin 59 also holds
	 * every depth of 295 and above.
	 */
	public int[] basebins=null;
        private SeqExperiment exp ;
	
	   

			
    /**
     * Computes every metric at construction. The totalReads argument only seeds NumReadsTotal,
     * which is later set from exp.numTotal. Regions and their lengths come from the track named by
     * exp.trackName, and read start positions come from exp.getExperimentStats per chromosome.
     */
    public MetricsSummary(SeqExperiment exp,int totalReads)
    {
		ReadLength = 36;
            this.exp = exp;
         // Looks the track up by name in the WorkSpace singleton; its chromosomes and RefseqInfo
         // define the target regions.
         Track t =com.telvizo.cgh.application.framework.WorkSpace.getInstance().getTracks().getTrack(this.exp.trackName);
        String[] chr = null;
		AlignedReads mapping=null;
		
		// Both exceptions are only printed, and chr is then left null.
		try {
                    
			chr = t.getAllChromosomes();
                        
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}
              
		// The experiment's read length replaces the default of 36 and sets how far each read
		// extends in the sweep.
		ReadLength = exp.readLength;
		
		mapping = exp.alignedReads;
		
		
		NumMappedReads = exp.numMapped;
                NumReadsInIntervals= exp.numTargeted;
                NumReadsTotal = totalReads;
		totalGenomeLength = (int)exp.genomeLength;
                NumTargetedRegions =0;
		totalBases = exp.totalbase;
		totalBasesMapped = exp.basesMapped;
	 	// A fresh array, so the histogram describes only this construction.
	 	basebins = new int[60];
		int bases = 0;    
		
		for(String chrm: chr)
        {
        	// Regions are copied out of the RefseqInfo entity set into a list, whose order is that
        	// set's iteration order.
        	RefseqInfo r = t.getRefseqInfo(chrm);
        	List targetGroups = new ArrayList();
        	targetGroups.addAll(r.getEntitySet());
	
        	// Maps each region entity to the list of its read start positions.
        	HashMap experimentStats = exp.getExperimentStats(chrm);
        	
        	// Added before the emptiness check below, so regions on chromosomes without statistics
        	// still enlarge the region-percentage denominator.
        	NumTargetedRegions +=targetGroups.size();
        	
        	// A chromosome with no regions or no statistics contributes only its region count.
        	if(targetGroups==null||targetGroups.isEmpty()||experimentStats==null||experimentStats.isEmpty())
        		continue;
        	        	
        	
        	for(Object o:targetGroups)
        	{
        		// The same entity object is the key into experimentStats.
        		RefseqInfo.TrackEntity gp = (RefseqInfo.TrackEntity)o;
        		double start = gp.getStart();
	    		double stop = gp.getStop();
	    		// Counted before the no-reads check, so empty regions still add their length to
	    		// the base-percentage denominator.
	    		totalLengthOfIntervals +=(int)(stop -start);
			    List<Integer> reads = new ArrayList<Integer>();
				 try
				 {
					// get returns null for a region with no entry, which the next check skips; a
					// failed cast skips the region.
					reads = (List<Integer>) experimentStats.get(gp);
				 }catch (Exception e) {
					continue;
				}
				
				// A region without reads adds to no per-region threshold counter and to no base
				// count.
				if(reads == null|| reads.size()==0)
					continue;
				// coverage edges: +1 where a read starts, -1 where it ends
				List<Integer[]> edges = new ArrayList<Integer[]>();
                                Integer[] edge;
				// Each pass adds the edges for read p and compares it with read p+1, so only
				// adjacent equal start positions count as duplicates.
				for(int p=0;p<reads.size();p++){

					// A run of k equal neighbouring starts adds k - 1; starts 100, 100, 100, 150
					// add 2.
					if(p+1<reads.size() && reads.get(p).equals(reads.get(p+1))){
						numDuplicates++;
						NumDuplicates++;
					}
					// Clips the read start to the region start, and the length is cut at stop.
					// With region 1000 to 2000, ReadLength 36 and a read at 1980: rstart 1980,
					// length min(2000, 2016) - 1980 = 20, edges (1980, +1) and (2000, -1).
					int rstart = Math.max(reads.get(p),(int)start);
					int readLength = (int)(Math.min(stop, rstart+ReadLength)-rstart);
					edge=  new Integer[]{rstart, 1};
					edges.add(edge);
					edge=  new Integer[]{rstart+readLength, -1};
					edges.add(edge);
					
								
				}
				// Sorts by position only, and Collections.sort is stable, so tied edges keep
				// insertion order; ties form zero-width segments that the sweep skips, so their
				// order does not change any counted depth.
				Collections.sort(edges, new Comparator<Integer[]>(){
					
					public int compare(Integer[] pos1, Integer[] pos2)
					{
						return pos1[0].compareTo(pos2[0]);
					}
				
				
				});
				// Reused as the running depth: the number of reads open after the current edge.
				int rstart = 0;
				
				// Each step counts the span from one edge to the next at the depth after applying
				// the current edge. For reads at 100 and 110 of length 36: 10 bases at depth 1, 26
				// at depth 2 and 10 at depth 1, so NumBasesWithOneRead gains 46 and basebins[0]
				// gains 46.
				for(int e=0;e<edges.size()-1;e++){
					
					Integer[] currEdge = edges.get(e);
					Integer[] nextEdge = edges.get(e+1);
					if(currEdge[1]==1)
						rstart++;
					else if(currEdge[1]==-1)
						rstart --;
					
					int numBases = nextEdge[0]-currEdge[0];
					// Skips the zero-width spans between tied positions.
					if(numBases == 0)
						continue;
					// Gaps between reads inside a region have depth 0, so they fall only into
					// basebins[0] and into bases.
					if(rstart>=1)
						NumBasesWithOneRead+=numBases;
					if(rstart>=5)
						NumBasesWithFiveRead+=numBases;
					if(rstart>=10)
						NumBasesWithTenRead+=numBases;
					if(rstart>=20)
						NumBasesWith20Read+=numBases;
					if(rstart>=1000)
						NumBasesWith1KRead+=numBases;
					// Depth 12 goes to bin 2; depth 400 gives 80, capped to 59.
					basebins[Math.min(59,rstart/5)]+=numBases;
					bases+=numBases;
				}
	   		
	   		// Thresholds use the size of the region's read list, including duplicates.
	   		NumReadsInIntervals +=reads.size();
	   		if(reads.size()>=1)
	   			NumRegionsWithOneRead++;
	   		if(reads.size()>=5)
	   			NumRegionsWithFiveRead++;
	   		if(reads.size()>=10)
	   			NumRegionsWithTenRead++;
	   		if(reads.size()>=20)
	   			NumRegionsWith20Read++;
	   		if(reads.size()>=1000){}
	   			
			   	
			   		
			
        	}
        	
        }
		
		
		// Each bin stands for its midpoint depth p*5+2.5. Example: 46 bases in bin 0 and 54 in bin
		// 2 give (2.5*46 + 12.5*54) / 100 = 7.9. With no swept bases this is 0/0, which gives NaN.
		double numBases=0.0,data=0.0;
		for(int p=0;p<basebins.length;p++){
			numBases+=basebins[p];
			data +=(p*5+2.5)*basebins[p];
		}
		
		averageReadDepth = data/numBases;
		// The read totals are taken again from the experiment, replacing the values set above.
		NumUniqueMappedReads = exp.numMapped;
        NumReadsTotal = exp.numTotal;
		NumReadsInIntervals =exp.numTargeted;
                
		// The float casts do these divisions in single precision before widening to double. A zero
		// denominator gives NaN or Infinity rather than an exception.
		fractionofReadsInTargeted = (float)NumReadsInIntervals/NumUniqueMappedReads;
		PercentReadsInIntervals =  (float)NumReadsInIntervals/NumUniqueMappedReads*100;
		PercentRegionsWithOneRead = (float)NumRegionsWithOneRead/NumTargetedRegions*100;
		PercentBasesWithOneRead =(float)NumBasesWithOneRead/totalLengthOfIntervals*100;
		PercentRegionsWithFiveRead = (float)NumRegionsWithFiveRead/NumTargetedRegions*100;
		PercentBasesWithFiveRead =(float)NumBasesWithFiveRead/totalLengthOfIntervals*100;
		PercentRegionsWithTenRead = (float)NumRegionsWithTenRead/NumTargetedRegions*100;
		PercentBasesWithTenRead =(float)NumBasesWithTenRead/totalLengthOfIntervals*100;
		PercentRegionsWith20Read = (float)NumRegionsWith20Read/NumTargetedRegions*100;
		PercentBasesWith20Read =(float)NumBasesWith20Read/totalLengthOfIntervals*100;
		PercentBasesWith1KRead =(float)NumBasesWith1KRead/totalLengthOfIntervals*100;
		
		
		// Example: 1,000,000 interval bases over a 100,000,000-base genome give 0.01. With 600 of
		// 1000 unique reads on target, fractionofReadsInTargeted is 0.6 and enrichment is 60.
		fractionGenomeTargetted = totalLengthOfIntervals/(double)totalGenomeLength;
		enrichment = fractionofReadsInTargeted/fractionGenomeTargetted;
		
		
		PercentTargetted = (fractionGenomeTargetted*100);
		
		
		// Recomputed as unique reads plus the adjacent-duplicate count from the sweep.
		NumMappedReads=NumUniqueMappedReads+NumDuplicates;
		// Must exist before AddCustomMetric or toFile is called.
		aMetrics= new Hashtable<String, Double>();
		numAdditional = 0;
	
		
		// Runs last because it reads the finished basebins and averageReadDepth.
		Uniformity(exp,chr);
		

   }

	
	/**
	 * Sets uniformity to the share, in percent, of depth-weighted bin mass whose midpoint lies
	 * above a quarter of averageReadDepth. With average 10 the bound is 2.5, so bin 0 is left out.
	 * With 10 bases in bin 0 and 20 in bin 2, the result is 250 / 275 * 100, about 90.9.
	 */
	public void Uniformity(SeqExperiment exp,String[] chr){
		
	    // Min and Max lie 75 percent of the average either side of it, and dlMin and dlMax lie 50
	    // percent either side.
	    double dMin =averageReadDepth * 0.75;
	    double dMax = averageReadDepth * 0.5;

	    double Min =averageReadDepth-dMin;
	    double Max = averageReadDepth +dMin;
	    
	    double dlMin =averageReadDepth-dMax;
	    double dlMax = averageReadDepth +dMax;
   
	     double  totalOutside=0,totalLowInside=0,total2=0,totalLow=0,totalData=0;
	     
	    for(int j=0;j<basebins.length;j++){
	    	// The loop compares the bin's depth midpoint, not the bin index j, against these
	    	// bounds.
	    	if((j*5+2.5)>Min) {
	    		// Weighting by midpoint makes bases at high depth count more than bases at low
	    		// depth.
	    		total2 = total2+(j*5+2.5)*basebins[j];
	    		if((j*5+2.5)<=Max)
	    			totalOutside = totalOutside+(j*5+2.5)*basebins[j];
	    	}
	    	if((j*5+2.5)>dlMin) {
	    		totalLow = totalLow+(j*5+2.5)*basebins[j];
	    		if((j*5+2.5)<=dlMax)
	    			totalLowInside = totalLowInside+(j*5+2.5)*basebins[j];
	    	}
	    	totalData=totalData+(j*5+2.5)*basebins[j];
	    		
	    		
	    }
	   // Only total2 and totalData enter the result; totalData of zero gives NaN.
	   uniformity= (total2)/totalData*100;
	}

	/**
	 * Rebuilds basebins and averageReadDepth per region instead of per base. All clipped read
	 * lengths of a region go into one bin chosen by its read count divided by 5, and regions with
	 * 300 or more reads are skipped. It uses totalLengthOfIntervals from the constructor, and it
	 * leaves uniformity as it was.
	 */
	public void calculateCoverage(SeqExperiment exp,String[] chr)
	{
		basebins = new int[60];
		
		 
	  
		int bases = 0;
		
		for(String chrm: chr)
        {
			HashMap experimentStats = exp.getExperimentStats(chrm);
			
        	if(experimentStats==null||experimentStats.isEmpty())
        		continue;
        	
        	// The keys of the raw map are taken to be TrackEntity objects; the keys decide which
        	// regions are visited.
        	Set<RefseqInfo.TrackEntity> targetGroups= experimentStats.keySet();
        	
        	for(RefseqInfo.TrackEntity gp :targetGroups)
        	{
        			List<Integer> reads = (List<Integer>) experimentStats.get(gp);
				
        			// Only stop is used, so a read is clipped at the region end but not at its
        			// start.
        			int stop =  (int)(gp.getStop());
				
        			// Example: 12 reads give index 2; 300 reads give 60, which is beyond the last
        			// bin.
        			int index =(int)Math.floor((double)reads.size()/5);
        			if(index>basebins.length-1)
        				continue;
				
        			for(int p=0;p<reads.size();p++){
				
        				int bin = reads.get(p);
        				// Becomes negative when a read starts past stop.
        				int readLength = Math.min(stop, bin+ReadLength)-bin;
       				
        				// Ends this region's loop at the first read past stop; if the list is in
        				// ascending order, every later read is past stop too.
        				if(readLength<0)
        					break;
        				basebins[index] +=readLength;
        				bases +=readLength;
				
        			}
        	}
        }		   	
		
		// Clipped read bases per interval base. Example: 3600 bases over 1200 interval bases give
		// 3.0.
		averageReadDepth =(double)bases/totalLengthOfIntervals;
	}
	
	/**
	 * Carries out the same steps as calculateCoverage and leaves basebins and averageReadDepth in
	 * the same state.
	 */
	public void calculateCoverageNew(SeqExperiment exp,String[] chr)
	{
		
		basebins = new int[60];
		int bases = 0;
		
		for(String chrm: chr)
        {
			HashMap experimentStats = exp.getExperimentStats(chrm);
			
        	if(experimentStats==null||experimentStats.isEmpty())
        		continue;
        	
        	Set<RefseqInfo.TrackEntity> targetGroups= experimentStats.keySet();
        	
        	for(RefseqInfo.TrackEntity gp :targetGroups)
        	{
        			List<Integer> reads = (List<Integer>) experimentStats.get(gp);
				
        			int stop =  (int)(gp.getStop());
				
        			// The same read-count bin choice as calculateCoverage: read count divided by
        			// 5, with regions past bin 59 skipped.
        			int index =(int)Math.floor((double)reads.size()/5);
        			if(index>basebins.length-1)
        				continue;
				
        			for(int p=0;p<reads.size();p++){
				
        				int bin = reads.get(p);
        				int readLength = Math.min(stop, bin+ReadLength)-bin;
       				
        				if(readLength<0)
        					break;
        				basebins[index] +=readLength;
        				bases +=readLength;
				
        			}
        	}
        }		   	
		
		// Divides by totalLengthOfIntervals from the constructor; zero there gives Infinity or
		// NaN.
		averageReadDepth =(double)bases/totalLengthOfIntervals;
	}

	/**
	 * Writes the text report to fileName, and pdf.xml, which names pdfChart1.jpg, into the same
	 * directory. The directory is everything before the last platform separator, so a fileName
	 * without one makes substring throw. The method returns true, or else passes on the exception.
	 */
	public boolean toFile(String fileName) throws Exception
	{
	    	
		try {

			// The text file is opened first and overwritten if it exists.
			FileWriter fstream2 = new FileWriter(fileName);
			
			String outName = fileName.substring(0,fileName.lastIndexOf(System.getProperty("file.separator"))) + File.separator+ "pdf.xml";
			String imgName = fileName.substring(0,fileName.lastIndexOf(System.getProperty("file.separator"))) + File.separator + "pdfChart1.jpg";
			BufferedWriter out = new BufferedWriter(new FileWriter(outName));
			// Indentation prefixes for the XML nesting levels.
			String oneTab="\t",twoTabs="\t\t",threeTabs="\t\t\t",fourTabs="\t\t\t\t",fiveTabs="\t\t\t\t\t";
			
			//read details
			Properties prop = CGHUtil.getReadDetails(SeqExperiment.readsFolderPath + File.separator+ exp.seqSampleName + File.separator + "ReadDetails.txt");
			String chrom_str="";
			

			if(prop != null)
			{
				chrom_str = (String) prop.get("MappingFileName");
				if (chrom_str ==null)
					chrom_str="";
			}
			
			// Defaults to true; when false, group 0 holds only the total read count.
			boolean boo_showInternalMetric = CGHUtil.getProperty("SHOW_INTERNAL_METRIC_IN_PDF", true); //show by default
			
			// Looked up in every case but printed only when the store is an RDBMS.
			String user_name = AbstractPersistenceType.getInstance().getUserNameForPersonId(exp.getOwner_id());
			
			// Labels come from CGHMessages by numeric id, and the same id labels a text line and
			// its XML Metric.
			fstream2.write(com.telvizo.cgh.ui.CGHMessages.getMessage(31442)+"\n");
			fstream2.write("_________________________________________\n");
			fstream2.write("Read File: " + exp.seqSampleName +"\n");
			fstream2.write("Target Regions: "+exp.trackName+ "\n");
			fstream2.write("Chromosome Definition: " + chrom_str +"\n");
			if (AbstractPersistenceType.getInstance().isRDBMS() ) //show user name if DB is RDBS. with flat files do not show user name.
				fstream2.write("Report Generated By: " + user_name +"\n");
			fstream2.write("_________________________________________\n");
			
			out.write("<MetricsGroups>\n");	               		
			 String src = com.telvizo.cgh.ui.CGHMessages.getMessage(31478);
			 
			 File logo_file = new File(src);
				// Writes the logo's absolute path only when the file exists, and an empty element
				// otherwise.
				if(logo_file.exists())
					out.write("<Logo>"+logo_file.getAbsolutePath()+"</Logo>\n");
				else
					out.write("<Logo></Logo>\n");
			 out.write(oneTab+"<Sections>\n");
			 out.write(oneTab+"<headers>\n");
			 
			 out.write(twoTabs+"<header>\n");
			 out.write(threeTabs+"<name>" + "Read File" +  ": </name><value>"+exp.seqSampleName+"</value>\n");
			 out.write(twoTabs+"</header>\n");
			 out.write(twoTabs+"<header>\n");
			 out.write(threeTabs+"<name>" + "Target Regions" +  ": </name><value>"+exp.trackName+"</value>\n");
			 out.write(twoTabs+"</header>\n");
			 
			 out.write(twoTabs+"<header>\n");
			 out.write(threeTabs+"<name>" + "Chromosome Definition" +  ": </name><value>"+chrom_str+"</value>\n");
			 
			 // With an RDBMS store this closes the chromosome header and opens a user header; the
			 // close that follows then ends whichever header is open.
			 if (AbstractPersistenceType.getInstance().isRDBMS() ) { //show user name if DB is RDBS. with flat files do not show user name.
				 out.write(twoTabs+"</header>\n");
				 
				 out.write(twoTabs+"<header>\n");
				 out.write(threeTabs + "<name>" + "Report Generated By" +  ": </name><value>"+user_name+"</value>\n");
			 }
			 out.write(twoTabs+"</header>\n");
			
			 out.write(oneTab+"</headers>\n");
			 
			 
			 out.write(twoTabs+"<Groups>\n");
			 // Group 0 holds read totals; each Metric carries a Name, Value, Unit and IsExternal
			 // flag.
			 out.write(threeTabs+"<Group number='0' color='balck'>\n");
			 
			 String tempName = "";
		 	 String tempValue ="";

		 	 String MBase = com.telvizo.cgh.ui.CGHMessages.getMessage(31466);
		 	 String Base = com.telvizo.cgh.ui.CGHMessages.getMessage(31467);
		 	 String Count = com.telvizo.cgh.ui.CGHMessages.getMessage(31468);
		 	 String Ratio = ""; 
		 	 String percent = com.telvizo.cgh.ui.CGHMessages.getMessage(31477);
		 	 
		       tempName = com.telvizo.cgh.ui.CGHMessages.getMessage(31443);
		       tempValue =NumReadsTotal+"";
		       fstream2.write(tempName+"\t"+tempValue+"\n");			
		       out.write(fourTabs+"<Metric>\n");
		       out.write(fiveTabs+"<Name>"+tempName+"</Name>\n");
			   out.write(fiveTabs+"<Value>"+tempValue+"</Value>\n");
			   out.write(fiveTabs+"<Unit>"+Count+"</Unit>\n");
			   out.write(fiveTabs+"<IsExternal>Y</IsExternal>\n"); 
			   out.write(fourTabs+"</Metric>\n");
			   
			   if (boo_showInternalMetric){ 
			       tempName = com.telvizo.cgh.ui.CGHMessages.getMessage(31444);
			       tempValue =totalBases+"";
			       out.write(fourTabs+"<Metric>\n");
			       out.write(fiveTabs+"<Name>"+tempName+"</Name>\n");
				   out.write(fiveTabs+"<Value>"+tempValue+"</Value>\n");
				   out.write(fiveTabs+"<Unit>"+Base+"</Unit>\n");
				   out.write(fiveTabs+"<IsExternal>N</IsExternal>\n"); 
				   out.write(fourTabs+"</Metric>\n");
			       fstream2.write(tempName+"\t"+totalBasesMapped+"\n");
			       
			       tempName = com.telvizo.cgh.ui.CGHMessages.getMessage(31445);
			       tempValue =NumDuplicates+"";
			       out.write(fourTabs+"<Metric>\n");
			       out.write(fiveTabs+"<Name>"+tempName+"</Name>\n");
				   out.write(fiveTabs+"<Value>"+tempValue+"</Value>\n");
				   out.write(fiveTabs+"<Unit>"+Count+"</Unit>\n");
				   out.write(fiveTabs+"<IsExternal>N</IsExternal>\n"); 
				   out.write(fourTabs+"</Metric>\n");
			       fstream2.write(tempName+"\t"+tempValue+"\n");
			
			       tempName = com.telvizo.cgh.ui.CGHMessages.getMessage(31446);
			       // Example: 50 duplicates among 1000 total reads give 5.0. A zero total gives
			       // NaN or Infinity, which formatDoubleValue prints unchanged.
			       tempValue =formatDoubleValue(new Double(((double)NumDuplicates/NumReadsTotal)*100))+"";
			       out.write(fourTabs+"<Metric>\n");
			       out.write(fiveTabs+"<Name>"+tempName+"</Name>\n");
				   out.write(fiveTabs+"<Value>"+tempValue+"</Value>\n");
				   out.write(fiveTabs+"<Unit>"+percent+"</Unit>\n");
				   out.write(fiveTabs+"<IsExternal>N</IsExternal>\n"); 
				   out.write(fourTabs+"</Metric>\n");
			       fstream2.write(tempName+"\t"+tempValue+"\n");
			   }
			out.write(threeTabs+"</Group>\n");
			fstream2.write("_________________________________________\n");
			// Group 1 holds mapping and targeting figures, and the image element after it places
			// the chart in this section.
			out.write(threeTabs+"<Group number='1' color='balck'>\n");
	    	   
	    		 
        		tempName = com.telvizo.cgh.ui.CGHMessages.getMessage(31447);
	    		tempValue = NumUniqueMappedReads+"";
	    		fstream2.write(tempName +"\t"+tempValue+"\n");
	    		out.write(fourTabs+"<Metric>\n");
				out.write(fiveTabs+"<Name>"+tempName+"</Name>\n");
				out.write(fiveTabs+"<Value>"+tempValue+"</Value>\n");
				out.write(fiveTabs+"<Unit>"+Count+"</Unit>\n");
				out.write(fiveTabs+"<IsExternal>Y</IsExternal>\n"); 
				out.write(fourTabs+"</Metric>\n");
				
				tempName =com.telvizo.cgh.ui.CGHMessages.getMessage(31448);
				tempValue =ReadLength+"";
				fstream2.write(tempName+"\t"+tempValue+"\n");
				out.write(fourTabs+"<Metric>\n");
				out.write(fiveTabs+"<Name>"+tempName+"</Name>\n");
				out.write(fiveTabs+"<Value>"+tempValue+"</Value>\n");
				out.write(fiveTabs+"<Unit>"+Base+"</Unit>\n");
				out.write(fiveTabs+"<IsExternal>Y</IsExternal>\n"); 
				out.write(fourTabs+"</Metric>\n");
				
				
				tempName = com.telvizo.cgh.ui.CGHMessages.getMessage(31444);
	    		tempValue =totalBasesMapped+"";
	    		fstream2.write(tempName+"\t"+tempValue+"\n");
	    		out.write(fourTabs+"<Metric>\n");
				out.write(fiveTabs+"<Name>"+tempName+"</Name>\n");
				out.write(fiveTabs+"<Value>"+tempValue+"</Value>\n");
				out.write(fiveTabs+"<Unit>"+Base+"</Unit>\n");
				out.write(fiveTabs+"<IsExternal>Y</IsExternal>\n");
				out.write(fourTabs+"</Metric>\n");
				
				tempName = com.telvizo.cgh.ui.CGHMessages.getMessage(31449);
	    		tempValue =NumReadsInIntervals+"";
	    		fstream2.write(tempName+"\t"+tempValue+"\n");
	    		out.write(fourTabs+"<Metric>\n");
				out.write(fiveTabs+"<Name>"+tempName+"</Name>\n");
				out.write(fiveTabs+"<Value>"+tempValue+"</Value>\n");
				out.write(fiveTabs+"<Unit>"+Count+"</Unit>\n");
				out.write(fiveTabs+"<IsExternal>Y</IsExternal>\n"); 
				out.write(fourTabs+"</Metric>\n");
				
				tempName = com.telvizo.cgh.ui.CGHMessages.getMessage(31450);
				tempValue =formatDoubleValue(new Double(PercentReadsInIntervals))+"";
				fstream2.write(tempName+"\t"+tempValue+"\n");
				out.write(fourTabs+"<Metric>\n");
				out.write(fiveTabs+"<Name>"+tempName+"</Name>\n");
				out.write(fiveTabs+"<Value>"+tempValue+"</Value>\n");
				out.write(fiveTabs+"<Unit>"+percent+"</Unit>\n");
				out.write(fiveTabs+"<IsExternal>Y</IsExternal>\n"); 
				out.write(fourTabs+"</Metric>\n");
    		
				tempName = com.telvizo.cgh.ui.CGHMessages.getMessage(31451);
				tempValue =formatDoubleValue(new Double(PercentTargetted))+"";
				fstream2.write(tempName+"\t"+tempValue+"\n");
				out.write(fourTabs+"<Metric>\n");
				out.write(fiveTabs+"<Name>"+tempName+"</Name>\n");
				out.write(fiveTabs+"<Value>"+tempValue+"</Value>\n");
				out.write(fiveTabs+"<Unit>"+percent+"</Unit>\n");
				out.write(fiveTabs+"<IsExternal>Y</IsExternal>\n"); 
				out.write(fourTabs+"</Metric>\n");
				
	    		//enrichment ratio
	    		tempName = com.telvizo.cgh.ui.CGHMessages.getMessage(31452);
	    		tempValue =formatDoubleValue(new Double(enrichment))+"";
	    		fstream2.write(tempName+"\t"+tempValue+"\n");
	    		out.write(fourTabs+"<Metric>\n");
				out.write(fiveTabs+"<Name>"+tempName+"</Name>\n");
				out.write(fiveTabs+"<Value>"+tempValue+"</Value>\n");
				out.write(fiveTabs+"<Unit>"+MBase+"</Unit>\n");
				out.write(fiveTabs+"<IsExternal>Y</IsExternal>\n"); 
				out.write(fourTabs+"</Metric>\n");  		
				out.write(threeTabs+"</Group>\n");
				out.write(twoTabs+"</Groups>\n");
				out.write(twoTabs+"<image>"+imgName+"</image>\n");
				out.write(oneTab+"</Sections>\n");
				fstream2.write("_________________________________________\n");
				
				// The second section holds depth and uniformity in group 2 and region counts in
				// group 3.
				out.write(oneTab+"<Sections>\n");
				out.write(twoTabs+"<Groups>\n");
				out.write(threeTabs+"<Group number='2' color='black'>\n");
				tempName = com.telvizo.cgh.ui.CGHMessages.getMessage(31453);
				tempValue=formatDoubleValue(new Double(averageReadDepth))+"";
				fstream2.write(tempName+"\t"+tempValue+"\n");
				out.write(fourTabs+"<Metric>\n");
				out.write(fiveTabs+"<Name>"+tempName+"</Name>\n");
				out.write(fiveTabs+"<Value>"+tempValue+"</Value>\n");
				out.write(fiveTabs+"<Unit>"+Count+"</Unit>\n");
				out.write(fiveTabs+"<IsExternal>Y</IsExternal>\n"); 
				out.write(fourTabs+"</Metric>\n");
				
				tempName =com.telvizo.cgh.ui.CGHMessages.getMessage(31454);
				tempValue =formatDoubleValue(new Double(uniformity))+"";
				fstream2.write(tempName+"\t"+tempValue+"\n");
				out.write(fourTabs+"<Metric>\n");
				out.write(fiveTabs+"<Name>"+tempName+"</Name>\n");
				out.write(fiveTabs+"<Value>"+tempValue+"</Value>\n");
				out.write(fiveTabs+"<Unit>"+percent+"</Unit>\n");
				out.write(fiveTabs+"<IsExternal>Y</IsExternal>\n"); 
				out.write(fourTabs+"</Metric>\n");
				out.write(threeTabs+"</Group>\n");
				
				fstream2.write("_________________________________________\n");
				out.write(threeTabs+"<Group number='3' color='white'>\n");
				tempName = com.telvizo.cgh.ui.CGHMessages.getMessage(31455);
	    		tempValue =NumTargetedRegions+"";
	    		fstream2.write(tempName+"\t"+tempValue+"\n");
	    		out.write(fourTabs+"<Metric>\n");
				out.write(fiveTabs+"<Name>"+tempName+"</Name>\n");
				out.write(fiveTabs+"<Value>"+tempValue+"</Value>\n");
				out.write(fiveTabs+"<Unit> </Unit>\n");
				out.write(fiveTabs+"<IsExternal>Y</IsExternal>\n"); 
				out.write(fourTabs+"</Metric>\n");
				
				// A heading row with blank Value and Unit; in the text report the rows under it
				// are indented by a tab, and in the XML by four spaces.
				tempName = com.telvizo.cgh.ui.CGHMessages.getMessage(31456);
				fstream2.write(tempName+"\n");
				out.write(fourTabs+"<Metric>\n");
				out.write(fiveTabs+"<Name>"+tempName+"</Name>\n");
				out.write(fiveTabs+"<Value> </Value>\n");
				out.write(fiveTabs+"<Unit> </Unit>\n");
				out.write(fiveTabs+"<IsExternal>Y</IsExternal>\n"); 
				out.write(fourTabs+"</Metric>\n");
				
				
	    		tempName = com.telvizo.cgh.ui.CGHMessages.getMessage(31457);
	    		tempValue =NumRegionsWithOneRead+"";
	    		fstream2.write("\t"+tempName+"\t"+tempValue+"\n");
	    		out.write(fourTabs+"<Metric>\n");
				out.write(fiveTabs+"<Name>    "+tempName+"</Name>\n");
				out.write(fiveTabs+"<Value>"+tempValue+"</Value>\n");
				out.write(fiveTabs+"<Unit>"+Count+"</Unit>\n");
				out.write(fiveTabs+"<IsExternal>Y</IsExternal>\n"); 
				out.write(fourTabs+"</Metric>\n");
				
	    		tempName = com.telvizo.cgh.ui.CGHMessages.getMessage(31458);
	    		tempValue =NumRegionsWithFiveRead+"";
	    		fstream2.write("\t"+tempName+"\t"+tempValue+"\n");
	    		out.write(fourTabs+"<Metric>\n");
				out.write(fiveTabs+"<Name>    "+tempName+"</Name>\n");
				out.write(fiveTabs+"<Value>"+tempValue+"</Value>\n");
				out.write(fiveTabs+"<Unit>"+Count+"</Unit>\n");
				out.write(fiveTabs+"<IsExternal>Y</IsExternal>\n"); 
				out.write(fourTabs+"</Metric>\n");
				
				
	    		tempName = com.telvizo.cgh.ui.CGHMessages.getMessage(31459);
	    		tempValue =NumRegionsWithTenRead+"";
	    		fstream2.write("\t"+tempName+"\t"+tempValue+"\n");
	    		out.write(fourTabs+"<Metric>\n");
				out.write(fiveTabs+"<Name>    "+tempName+"</Name>\n");
				out.write(fiveTabs+"<Value>"+tempValue+"</Value>\n");
				out.write(fiveTabs+"<Unit>"+Count+"</Unit>\n");
				out.write(fiveTabs+"<IsExternal>Y</IsExternal>\n"); 
				out.write(fourTabs+"</Metric>\n");
				
				
	    		tempName = com.telvizo.cgh.ui.CGHMessages.getMessage(31460);
	    		tempValue =NumRegionsWith20Read+"";
	    		fstream2.write("\t"+tempName+"\t"+tempValue+"\n");
	    		out.write(fourTabs+"<Metric>\n");
				out.write(fiveTabs+"<Name>    "+tempName+"</Name>\n");
				out.write(fiveTabs+"<Value>"+tempValue+"</Value>\n");
				out.write(fiveTabs+"<Unit>"+Count+"</Unit>\n");
				out.write(fiveTabs+"<IsExternal>Y</IsExternal>\n"); 
				out.write(fourTabs+"</Metric>\n");
				
				tempName =com.telvizo.cgh.ui.CGHMessages.getMessage(31462);
				fstream2.write(tempName+"\n");
				out.write(fourTabs+"<Metric>\n");
				out.write(fiveTabs+"<Name>"+tempName+"</Name>\n");
				out.write(fiveTabs+"<Value> </Value>\n");
				out.write(fiveTabs+"<Unit> </Unit>\n");
				out.write(fiveTabs+"<IsExternal>Y</IsExternal>\n"); 
				out.write(fourTabs+"</Metric>\n");
				
	    		// Ids 31457 to 31460 label both counts and percentages, for regions and for bases;
	    		// the heading above each set tells them apart.
	    		tempName = com.telvizo.cgh.ui.CGHMessages.getMessage(31457);
	    		tempValue =formatDoubleValue(new Double(PercentRegionsWithOneRead))+"";
	    		fstream2.write("\t"+tempName+"\t"+tempValue+"\n");
	    		out.write(fourTabs+"<Metric>\n");
				out.write(fiveTabs+"<Name>    "+tempName+"</Name>\n");
				out.write(fiveTabs+"<Value>"+tempValue+"</Value>\n");
				out.write(fiveTabs+"<Unit>"+percent+"</Unit>\n");
				out.write(fiveTabs+"<IsExternal>Y</IsExternal>\n"); 
				out.write(fourTabs+"</Metric>\n");
	    		
	    		tempName = com.telvizo.cgh.ui.CGHMessages.getMessage(31458);
	    		tempValue =formatDoubleValue(new Double(PercentRegionsWithFiveRead))+"";
	    		fstream2.write("\t"+tempName+"\t"+tempValue+"\n");
	    		out.write(fourTabs+"<Metric>\n");
				out.write(fiveTabs+"<Name>    "+tempName+"</Name>\n");
				out.write(fiveTabs+"<Value>"+tempValue+"</Value>\n");
				out.write(fiveTabs+"<Unit>"+percent+"</Unit>\n");
				out.write(fiveTabs+"<IsExternal>Y</IsExternal>\n"); 
				out.write(fourTabs+"</Metric>\n");
	    		
	    		tempName = com.telvizo.cgh.ui.CGHMessages.getMessage(31459);
	    		tempValue =formatDoubleValue(new Double(PercentRegionsWithTenRead))+"";
	    		fstream2.write("\t"+tempName+"\t"+tempValue+"\n");
	    		out.write(fourTabs+"<Metric>\n");
				out.write(fiveTabs+"<Name>    "+tempName+"</Name>\n");
				out.write(fiveTabs+"<Value>"+tempValue+"</Value>\n");
				out.write(fiveTabs+"<Unit>"+percent+"</Unit>\n");
				out.write(fiveTabs+"<IsExternal>Y</IsExternal>\n"); 
				out.write(fourTabs+"</Metric>\n");
	    		
	    		tempName = com.telvizo.cgh.ui.CGHMessages.getMessage(31460);
	    		tempValue =formatDoubleValue(new Double(PercentRegionsWith20Read))+"";
	    		fstream2.write("\t"+tempName+"\t"+tempValue+"\n");
	    		out.write(fourTabs+"<Metric>\n");
				out.write(fiveTabs+"<Name>    "+tempName+"</Name>\n");
				out.write(fiveTabs+"<Value>"+tempValue+"</Value>\n");
				out.write(fiveTabs+"<Unit>"+percent+"</Unit>\n");
				out.write(fiveTabs+"<IsExternal>Y</IsExternal>\n"); 
				out.write(fourTabs+"</Metric>\n");
	    		out.write(threeTabs+"</Group>\n");   
	    		out.write(twoTabs+"</Groups>\n");           		
	    		fstream2.write("_________________________________________\n");
	    		// Groups1 wraps group 4, the per-base rows.
	    		out.write(twoTabs+"<Groups1>\n");
	    		out.write(twoTabs+"<Groups>\n");
	    		out.write(threeTabs+"<Group number='4' color='white'>\n");
	    		
	    		tempName =com.telvizo.cgh.ui.CGHMessages.getMessage(31463);
				fstream2.write(tempName+"\n");
				out.write(fourTabs+"<Metric>\n");
				out.write(fiveTabs+"<Name>"+tempName+"</Name>\n");
				out.write(fiveTabs+"<Value> </Value>\n");
				out.write(fiveTabs+"<Unit> </Unit>\n");
				out.write(fiveTabs+"<IsExternal>Y</IsExternal>\n"); 
				out.write(fourTabs+"</Metric>\n");
	    		
				tempName  = com.telvizo.cgh.ui.CGHMessages.getMessage(31457);
	    		tempValue =NumBasesWithOneRead+"";
	    		fstream2.write("\t"+tempName+"\t"+tempValue+"\n");
	    		out.write(fourTabs+"<Metric>\n");
				out.write(fiveTabs+"<Name>\t"+tempName+"</Name>\n");
				out.write(fiveTabs+"<Value>"+tempValue+"</Value>\n");
				out.write(fiveTabs+"<Unit>"+Base+"</Unit>\n");
				out.write(fiveTabs+"<IsExternal>Y</IsExternal>\n"); 
				out.write(fourTabs+"</Metric>\n");
	    		
	    		tempName =com.telvizo.cgh.ui.CGHMessages.getMessage(31458);
	    		tempValue =NumBasesWithFiveRead+"";
	    		fstream2.write("\t"+tempName+"\t"+tempValue+"\n");
	    		out.write(fourTabs+"<Metric>\n");
				out.write(fiveTabs+"<Name>\t"+tempName+"</Name>\n");
				out.write(fiveTabs+"<Value>"+tempValue+"</Value>\n");
				out.write(fiveTabs+"<Unit>"+Base+"</Unit>\n");
				out.write(fiveTabs+"<IsExternal>Y</IsExternal>\n"); 
				out.write(fourTabs+"</Metric>\n");
	    		
	    		tempName = com.telvizo.cgh.ui.CGHMessages.getMessage(31459);
	    		tempValue =NumBasesWithTenRead+"";
	    		fstream2.write("\t"+tempName+"\t"+tempValue+"\n");
	    		out.write(fourTabs+"<Metric>\n");
				out.write(fiveTabs+"<Name>\t"+tempName+"</Name>\n");
				out.write(fiveTabs+"<Value>"+tempValue+"</Value>\n");
				out.write(fiveTabs+"<Unit>"+Base+"</Unit>\n");
				out.write(fiveTabs+"<IsExternal>Y</IsExternal>\n"); 
				out.write(fourTabs+"</Metric>\n");
	    		
	    		tempName = com.telvizo.cgh.ui.CGHMessages.getMessage(31460);
	    		tempValue =NumBasesWith20Read+"";
	    		fstream2.write("\t"+tempName+"\t"+tempValue+"\n");
	    		out.write(fourTabs+"<Metric>\n");
				out.write(fiveTabs+"<Name>\t"+tempName+"</Name>\n");
				out.write(fiveTabs+"<Value>"+tempValue+"</Value>\n");
				out.write(fiveTabs+"<Unit>"+Base+"</Unit>\n");
				out.write(fiveTabs+"<IsExternal>Y</IsExternal>\n"); 
				out.write(fourTabs+"</Metric>\n");
	    		
	    		tempName = com.telvizo.cgh.ui.CGHMessages.getMessage(31461);
	    		tempValue =NumBasesWith1KRead+"";
	    		fstream2.write("\t"+tempName+"\t"+tempValue+"\n");
	    		out.write(fourTabs+"<Metric>\n");
				out.write(fiveTabs+"<Name>\t"+tempName+"\t</Name>\n");
				out.write(fiveTabs+"<Value>"+tempValue+"</Value>\n");
				out.write(fiveTabs+"<Unit>"+Base+"</Unit>\n");
				out.write(fiveTabs+"<IsExternal>Y</IsExternal>\n"); 
				out.write(fourTabs+"</Metric>\n");
	    		
	    		tempName =com.telvizo.cgh.ui.CGHMessages.getMessage(31464);
				fstream2.write(tempName+"\n");
				out.write(fourTabs+"<Metric>\n");
				out.write(fiveTabs+"<Name>"+tempName+"</Name>\n");
				out.write(fiveTabs+"<Value> </Value>\n");
				out.write(fiveTabs+"<Unit> </Unit>\n");
				out.write(fiveTabs+"<IsExternal>Y</IsExternal>\n"); 
				out.write(fourTabs+"</Metric>\n");
	    		
	    		tempName = com.telvizo.cgh.ui.CGHMessages.getMessage(31457);
	    		tempValue =formatDoubleValue(new Double(PercentBasesWithOneRead))+"";
	    		fstream2.write("\t"+tempName+"\t"+tempValue+"\n");
	    		out.write(fourTabs+"<Metric>\n");
				out.write(fiveTabs+"<Name>\t"+tempName+"\t</Name>\n");
				out.write(fiveTabs+"<Value>"+tempValue+"</Value>\n");
				out.write(fiveTabs+"<Unit>"+percent+"</Unit>\n");
				out.write(fiveTabs+"<IsExternal>Y</IsExternal>\n"); 
				out.write(fourTabs+"</Metric>\n");
	    		
	    		tempName = com.telvizo.cgh.ui.CGHMessages.getMessage(31458);
	    		tempValue =formatDoubleValue(new Double(PercentBasesWithFiveRead))+"";
	    		fstream2.write("\t"+tempName+"\t"+tempValue+"\n");
	    		out.write(fourTabs+"<Metric>\n");
				out.write(fiveTabs+"<Name>\t"+tempName+"\t</Name>\n");
				out.write(fiveTabs+"<Value>"+tempValue+"</Value>\n");
				out.write(fiveTabs+"<Unit>"+percent+"</Unit>\n");
				out.write(fiveTabs+"<IsExternal>Y</IsExternal>\n"); 
				out.write(fourTabs+"</Metric>\n");
	    		
	    		tempName = com.telvizo.cgh.ui.CGHMessages.getMessage(31459);
	    		tempValue =formatDoubleValue(new Double(PercentBasesWithTenRead))+"";
	    		fstream2.write("\t"+tempName+"\t"+tempValue+"\n");
	    		out.write(fourTabs+"<Metric>\n");
				out.write(fiveTabs+"<Name>\t"+tempName+"\t</Name>\n");
				out.write(fiveTabs+"<Value>"+tempValue+"</Value>\n");
				out.write(fiveTabs+"<Unit>"+percent+"</Unit>\n");
				out.write(fiveTabs+"<IsExternal>Y</IsExternal>\n"); 
				out.write(fourTabs+"</Metric>\n");
	    		
	    		tempName = com.telvizo.cgh.ui.CGHMessages.getMessage(31460);
	    		tempValue =formatDoubleValue(new Double(PercentBasesWith20Read))+"";
	    		fstream2.write("\t"+tempName+"\t"+tempValue+"\n");
	    		out.write(fourTabs+"<Metric>\n");
				out.write(fiveTabs+"<Name>\t"+tempName+"\t</Name>\n");
				out.write(fiveTabs+"<Value>"+tempValue+"</Value>\n");
				out.write(fiveTabs+"<Unit>"+percent+"</Unit>\n");
				out.write(fiveTabs+"<IsExternal>Y</IsExternal>\n"); 
				out.write(fourTabs+"</Metric>\n");
				
	    		tempName =com.telvizo.cgh.ui.CGHMessages.getMessage(31461);
	    		tempValue =formatDoubleValue(new Double(PercentBasesWith1KRead))+"";
	    		fstream2.write("\t"+tempName+"\t"+tempValue+"\n");
	    		out.write(fourTabs+"<Metric>\n");
				out.write(fiveTabs+"<Name>\t"+tempName+"\t</Name>\n");
				out.write(fiveTabs+"<Value>"+tempValue+"</Value>\n");
				out.write(fiveTabs+"<Unit>"+percent+"</Unit>\n");
				// The only per-base row marked N, so it is flagged as internal like the group 0
				// extras.
				out.write(fiveTabs+"<IsExternal>N</IsExternal>\n"); 
				out.write(fourTabs+"</Metric>\n");
	    		
	    		fstream2.write("_________________________________________\n");
	    		
	    		tempName =com.telvizo.cgh.ui.CGHMessages.getMessage(31772);
				// The text line shows the length formatted, for example "1500.0", while the XML
				// value is the plain int, "1500".
				tempValue =formatDoubleValue(new Double(totalLengthOfIntervals))+"";
				fstream2.write("\t"+tempName+"\t"+tempValue+"\n");
				out.write(fourTabs+"<Metric>\n");
				out.write(fiveTabs+"<Name>\t"+tempName+"\t</Name>\n");
				out.write(fiveTabs+"<Value>"+totalLengthOfIntervals+"</Value>\n");
				out.write(fiveTabs+"<Unit>"+Base+"</Unit>\n");
				out.write(fiveTabs+"<IsExternal>N</IsExternal>\n"); 
				out.write(fourTabs+"</Metric>\n");
				
	    		tempName = com.telvizo.cgh.ui.CGHMessages.getMessage(31465);
	    		// Writes a custom metric only if its name equals the text of message 31465; other
	    		// entries in aMetrics are not written.
	    		Iterator iter = aMetrics.keySet().iterator();
	    		while (iter.hasNext()) {
	    			String element = (String)  iter.next();
	    			if (element.equals(tempName)) {
	    				Double doub_temp = aMetrics.get(tempName);
	    				double dubVal = doub_temp.doubleValue();
	    				// NaN or Infinity becomes "Not Available" in the XML, while the text
	    				// report shows the raw double.
	    				if (!Double.isNaN(dubVal) && !Double.isInfinite(dubVal)) {
	    				
		    				tempValue =formatDoubleValue(new Double(dubVal))+"";
				    		fstream2.write(element +"\t"+tempValue+"\n");
				    		out.write(fourTabs+"<Metric>\n");
							out.write(fiveTabs+"<Name>"+element+"</Name>\n");
							out.write(fiveTabs+"<Value>"+tempValue+"</Value>\n");
							out.write(fiveTabs+"<Unit>"+percent+"</Unit>\n");
							out.write(fiveTabs+"<IsExternal>Y</IsExternal>\n"); 
							out.write(fourTabs+"</Metric>\n");
	    				} else {
	    					fstream2.write(element +"\t"+dubVal+"\n");
				    		out.write(fourTabs+"<Metric>\n");
							out.write(fiveTabs+"<Name>"+element+"</Name>\n");
							out.write(fiveTabs+"<Value>Not Available</Value>\n");
							out.write(fiveTabs+"<Unit>"+percent+"</Unit>\n");
							out.write(fiveTabs+"<IsExternal>Y</IsExternal>\n"); 
							out.write(fourTabs+"</Metric>\n");
	    				}
	    			}

	    		}
	    		
	    		out.write(threeTabs+"</Group>\n");
	    		out.write(twoTabs+"</Groups>\n");    	
	    		out.write(twoTabs+"</Groups1>\n");
	    		out.write(oneTab+"</Sections>\n");
	    		
	    		
				out.write("</MetricsGroups>");
				// Both writers are closed only on the normal path, which flushes the buffered XML.
				fstream2.close();
			
			out.close();
			return true;
		} 
		catch (Exception e) {

			// Passes the caught exception on unchanged, so the method never returns false.
			throw(e);

		}
		
    }
  
	/**
	 * The first value stored for a name is kept; a repeated name is ignored and does not raise
	 * numAdditional. Hashtable rejects a null name with a NullPointerException.
	 */
	public void AddCustomMetric(String custom, double metric){
		
		if (aMetrics.keySet().contains(custom)) {
			return;
		}
	
		aMetrics.put(custom, new Double(metric));
		numAdditional++;
		
		
	}

	/**
	 * Rounds half-up to one decimal place from the exact binary value of the double: 12.345 gives
	 * "12.3", 2.25 gives "2.3". NaN and Infinity are returned as their text, and null gives an
	 * empty string. The result passes through doubleValue, so 60 prints "60.0" and 12345678 prints
	 * "1.2345678E7".
	 */
	public String formatDoubleValue(Double value) 
	{
	    if(value != null )
	    {
	        if(value.isNaN() || value.isInfinite())
	            return "" + value;
	        java.math.BigDecimal toBeFormatted = new java.math.BigDecimal(value.doubleValue());
	        toBeFormatted= toBeFormatted.setScale(1, java.math.BigDecimal.ROUND_HALF_UP);

	        return "" +toBeFormatted.doubleValue();
	    }
	    return "";
	}
        
    /**
     * Upper-cases using the default locale; null gives an empty string.
     */
    public String formatName(String name) {
        if(name != null) {
            return name.toUpperCase().toString();
        }
        return "";
    }	
	
}

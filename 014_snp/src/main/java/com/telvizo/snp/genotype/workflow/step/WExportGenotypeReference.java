/*
 * Exports one tab-separated genotype reference file for each design in the workspace genotype map,
 * built from the aberration results of the samples grouped under each reference key. doJob drives
 * the run. It reads the experiment, aberration results, output path, consensus level and threshold
 * from the workspace, picks a genotype reference, and gathers SNP results per key. It then calls
 * writeHeaderInfo, which opens the shared fos/bos/dos fields and writes the reference samples
 * block. doJob writes the genotype block through those same fields, one row per probe index
 * grouped by gene name for each chromosome, and closes them before the next design; any exception
 * closes the streams and makes doJob return false.
 */
package com.telvizo.snp.genotype.workflow.step;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.algorithm.SNPResult;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.entity.SNPDesign;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.snp.copynumber.IAssigner;
import com.telvizo.snp.copynumber.peakfinder.FinderUtils;
import com.telvizo.snp.genotype.ConsensusFinder;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This class is responsible for export reference genotype
 * 
 * 
 */
public class WExportGenotypeReference extends Worker {

	private static Logger objLogger = Logger.getLogger(WExportGenotypeReference.class
			.getName());
	/**
	 * Shared stream chain for the file being written. writeHeaderInfo opens all three and writes
	 * the header block, then doJob writes the genotype rows through dos and closes the chain at
	 * the end of each design, so writeHeaderInfo must run before any body write.
	 */
	private FileOutputStream fos = null;
	private BufferedOutputStream bos = null;
	private DataOutputStream dos = null;
	/**
	 * IS_DOUBLY_CUT value written when a genotype is the no-call value or the cut allele doubled,
	 * and also when no consensus exists.
	 */
	private static String DEFAULT_DOUBLY_CUT_VALUE = "1";
	/**
	 * No-call genotype, written when a reference has no consensus for a gene and compared against
	 * when choosing the doubly cut flag.
	 */
	private static String DEFAULT_GENOTYPE_VALUE = "NN";
	/**
	 * Allele written when the gene name is not among the genotype reference SNP ids.
	 */
	private static String DEFAULT_CUT_UNCUT_ALLELE_VALUE ="N";
	/**
	 * Pattern for the file name prefix: day, abbreviated month, year, then 12-hour time with an
	 * AM/PM marker. It is formatted once per run, so every design file from one run shares it.
	 */
	private final String DATE_FORMAT_NEW = "ddMMMyyyy_hhmmssa";


	/**
	 * Returns true only when every design in the genotype map was processed without an exception.
	 * It returns false early when the experiment, aberration results or genotype map is missing
	 * from the workspace.
	 */
	@Override
	public boolean doJob() {
		objLogger.debug(CGHUtil.getDebugMsg(1130,
				"doJob..."));

		// get the reference reference to workspace
		WorkSpace workspace = WorkSpace.getInstance();
		Experiment selectedExperiment = workspace.getSelectedExperiment();
		//GET_ABERRATION_RESULT
		Object objaberrationResults = workspace.get(CGHWorkspaceKeys.ABERRATION_RESULTS);
		
		if (selectedExperiment == null || objaberrationResults==null) {
			objLogger.error("Selected Experiment is null.");
			objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob..."));
			return false;
		}
		AberrationResults aberrationResults = (AberrationResults) objaberrationResults;
		
		//genotype map
		// HashMap where key is designId. 
		//Its value is another HashMap. Its key is probeId and value is List of sample ids
		Object objectGenotypeMap = workspace.get(CGHWorkspaceKeys.GENERATING_GENOTYPE_MAP);
		
		if (objectGenotypeMap == null) { 
			objLogger.error("GENERATING_GENOTYPE_MAP is null.");
			objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob..."));
			return false;
		}	
		
			// The output directory comes from the workspace and is created together with any
			// missing parent directories.
			String outputDir = (String) workspace.get(CGHWorkspaceKeys.GENERATING_GENOTYPE_FILE_PATH);
			File dir = new File(outputDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			Calendar c = Calendar.getInstance();
			SimpleDateFormat simpledateformat = null;
			simpledateformat = new SimpleDateFormat(DATE_FORMAT_NEW);
			String filePrefix = simpledateformat.format(c.getTime());
			String filename = null;

			// Unchecked cast: the workspace value must have this LinkedHashMap shape, and designs
			// are exported in its insertion order.
			LinkedHashMap<String, HashMap<String, ArrayList<String>>> genoTypeMap = (LinkedHashMap<String, HashMap<String, ArrayList<String>>>) objectGenotypeMap;
			Iterator<String> keysIterator = genoTypeMap.keySet().iterator();
			try {
				
				while (keysIterator.hasNext()) {
					//Get design id
					String designId = keysIterator.next();
					//Generate geno type of that design
					objLogger.debug("Generating genotype fo design : "+designId);
					// The name joins the output directory, "GenotypeReference_", the shared
					// timestamp prefix and the design id, so design id 12345 ends in "_12345.txt".
					filename = outputDir + System.getProperty("file.separator") + "GenotypeReference"
					+ "_" + filePrefix + "_"+ designId + ".txt";
					
					// Designs that are not DesignWrapper instances are skipped with no file
					// written, because the rows come from the wrapper's SNP design.
					Design design = workspace.getDesigns().getDesignById(
							designId);		

					//Get SNP Design
					if (!(design instanceof DesignWrapper)) continue;
																					
					// get list of probe ids
					HashMap<String, ArrayList<String>> probe_SNPIDs = genoTypeMap
					.get(designId);
					// Keys of the inner map act as reference ids. The header column loop and every
					// data row iterate this same key set, so the genotype columns line up with the
					// header.
					Set<String> probeIds = probe_SNPIDs.keySet();
					
					//Get probable Genotype Reference
					GenotypeReference probableGenotypeReference = getProbableGenotypeReference(probe_SNPIDs);
					// With no samples there is no reference. The thrown exception lands in the
					// catch below, so this design and any later ones get no file and doJob returns
					// false; files already written for earlier designs remain.
					if (probableGenotypeReference==null){
						objLogger.error("There is no probable genotype reference for design : "+designId);
						throw new Exception();
					}
									
					// Parallel lists from the chosen reference: one index gives a SNP id together
					// with its cut allele and its uncut allele.
					ArrayList snpIds = probableGenotypeReference.getData(
							"SNP_ID");
					ArrayList cutAlleles = probableGenotypeReference. getData(
							"CUT_ALLELE");
					ArrayList unCutAlleles = probableGenotypeReference. getData(
							"UNCUT_ALLELE");
								
					String consensusCriteria = (String) workspace.get(CGHWorkspaceKeys.GENERATING_GENOTYPE_FILE_LEVEL);
					// Read again for each design. A missing or non-numeric threshold makes
					// parseFloat throw, which also ends the run with false.
					float consensusThreshold = Float.parseFloat(((String) workspace.get(CGHWorkspaceKeys.GENERATING_GENOTYPE_FILE_THRESHOLD)));
				
					//Get SNPResult By probe id
					HashMap<String, List<SNPResult>> snpResultByProbeId = getProbableSNPResult(probe_SNPIDs, aberrationResults);
					// Must run before any write below, since it opens fos, bos and dos and writes
					// the reference samples block.
					writeHeaderInfo(filename, design, snpResultByProbeId);
					
					//Report genotype call
					dos.writeBytes("#REFERENCE GENOTYPES" + "\n");
					//object fixed column headers
					dos.writeBytes("PROBE_ID" + "\t"+"SPECIES"+ "\t" +"SNP_ID"+
						"\t" +"CUT_ALLELE"+ "\t" +"UNCUT_ALLELE"+ "\t" );
					//samples names
					int index = 0;
					// Each key gets a GENOTYPE column and an IS_DOUBLY_CUT column, and only the
					// last key's second column ends the line.
					for (String probe : probeIds) {
						if (index != probeIds.size() - 1) {
							dos.writeBytes(probe+"|"+"GENOTYPE"
									+ "\t");
							dos.writeBytes(probe+"|"+"IS_DOUBLY_CUT" + "\t");
						} else {
							dos.writeBytes(probe+"|"+"GENOTYPE"
									+ "\t");
							dos.writeBytes(probe+"|"+"IS_DOUBLY_CUT" + "\n");
						}
						index++;
					}
										
					// Now lets write some values.. 
					String speciesString = CGHUtil.getSpeciesInfo(design.getGenomeBuild());
					SNPDesign snpDesign = ((DesignWrapper) design).getSnpDesign();
					for (String chr : snpDesign.getChrNames()) {
						objLogger.debug("Write chromosome chr:"+ chr + " of design :"+designId) ;
						new LinkedHashMap<String, ArrayList<Integer>>();
						//Avoid duplicate gene names
						ArrayList geneNames = snpDesign.getData("GeneName", chr);
						ArrayList<String> original = new ArrayList<String>();
						if (geneNames != null) {
							//group by gene names 
							ArrayList<String> arrGeneName = (ArrayList<String>) geneNames;
							// Groups row indices by gene name in first-seen order. For example,
							// names [rs1, rs2, rs1] give rs1 -> [0, 2] and rs2 -> [1], so rows are
							// written in the order 0, 2, 1 and original holds [rs1, rs2].
							LinkedHashMap<String, ArrayList<Integer>> map = new  LinkedHashMap<String, ArrayList<Integer>>();
							int index1 = 0;
							for (String geneName : arrGeneName) {								
								if (!map.containsKey(geneName)) {
									ArrayList<Integer> iInxs = new ArrayList<Integer>();
									iInxs.add(index1);
									map.put(geneName, iInxs);
									index1++;
								} else {
									ArrayList<Integer> iInxs = map
											.get(geneName);
									iInxs.add(index1);
									index1++;
								}
							}
							Set<String> distinctGeneNames = map.keySet();
							original.addAll(distinctGeneNames);
							
							// Probe names are indexed by the same row indices as the gene names,
							// so the two arrays must be parallel for this chromosome.
							String satSnpNames[] = (String[]) snpDesign
									.getDataPrimitive("ProbeName", chr);
							//Get consensus genotype for each probe
							HashMap<String, List<String>> consensusGenoTypes = new HashMap<String, List<String>>();
							// Consensus is computed per reference key for this chromosome from
							// that key's SNP results, using the workspace level and threshold. If
							// the finder throws, the error is logged and null is stored, so every
							// row of that key falls back to the defaults.
							for (String probe : snpResultByProbeId.keySet()){
								//Get consensus geno type
								ConsensusFinder consensusFinder = new ConsensusFinder(probe, snpResultByProbeId.get(probe), consensusCriteria, consensusThreshold);
								List<String> consensus =null;
								try {
									consensus = consensusFinder.getConsensusGenotype(chr);
								} catch (Exception e) {
									objLogger.error(new CGHException(
											1000, e));	
								}
								consensusGenoTypes.put(probe, consensus);							
							}
							
			
							
							// Counts distinct gene names rather than rows, and advances only after
							// all rows of one gene are written.
							int smpIndex = 0;
							for (String geneName : original) {
								ArrayList<Integer> grpGeneNameIdExes = map
										.get(geneName);
								for (int iInx : grpGeneNameIdExes) {
									String probeName = satSnpNames[iInx];

									//find cut / uncut allele
									int snpIndex = Collections
									.binarySearch(snpIds, geneName);
									String cutAllele = DEFAULT_CUT_UNCUT_ALLELE_VALUE;  
									String uncutAllele = DEFAULT_CUT_UNCUT_ALLELE_VALUE;
									if (snpIndex>-1){
									cutAllele =(String) cutAlleles.get(snpIndex);
									uncutAllele =(String) unCutAlleles.get(snpIndex);
									}
									
									//Write Genomic info without chromosome
									dos.writeBytes(probeName + "\t" + speciesString + "\t"+ geneName+ "\t"
											+ cutAllele+ "\t" + uncutAllele+ "\t");									
									int sampleIndex = 0;									
									for (String probeId : probeIds) {										
										//Get consensus genotype flag
										List<String> consensus = consensusGenoTypes.get(probeId);
										// A reference with no consensus entry for this gene gets "NN"
										// and doubly cut "1", and its last column still ends the row.
										if (consensus == null || smpIndex > consensus.size() - 1) {
											dos.writeBytes(DEFAULT_GENOTYPE_VALUE
													+ "\t");
											if (sampleIndex != probeIds.size() - 1) {
												dos
														.writeBytes(DEFAULT_DOUBLY_CUT_VALUE
																+ "\t");
											} else {
												dos
														.writeBytes(DEFAULT_DOUBLY_CUT_VALUE
																+ "\n");
											}
											
										} else {
											// The consensus list is indexed by distinct gene name
											// position, not by probe row, so all rows of one gene
											// share the same entry.
											String genoType = consensus.get(smpIndex);
											String doublyCut =DEFAULT_DOUBLY_CUT_VALUE;
											// Example: with cut allele A, genotype AA or NN gives
											// 1, while AG or GG gives 0.
											if (!genoType.equals(DEFAULT_GENOTYPE_VALUE) && !genoType.equals(cutAllele+""+cutAllele)){
												doublyCut ="0";												
											} 											
											
											dos.writeBytes(genoType+ "\t");
											if (sampleIndex != probeIds.size() - 1) {
												dos.writeBytes(doublyCut+ "\t");
											} else {
												dos.writeBytes(doublyCut+ "\n");
											}
										}
										sampleIndex++;
									}
								} 
								smpIndex++;
							}
	
						} else {
							objLogger.debug("SNP_IDs are null for design : "+designId+" for chromosome "+chr);
						}
					}
					//Report completion
					dos.writeBytes("#");
					// pass done
					dos.close();
					bos.close();
					fos.close();						
				}
				objLogger.debug(CGHUtil.getDebugMsg(
						1131, "doJob..."));
				return true;
			} catch (Exception e) {
				// Closes whatever streams the fields currently hold. Close errors are only
				// printed, so the original exception is still logged afterwards.
				try {
					if (dos != null) {
						dos.close();
					}

					if (bos != null) {
						bos.close();
					}

					if (fos != null) {
						fos.close();				
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}

				e.printStackTrace();
				objLogger.error(new CGHException(
						1000, e));
			}
			objLogger.debug(CGHUtil.getDebugMsg(
					1131, "doJob..."));
			return false;

	}
	
	/**
	 * Get probable genotype reference
	 * @param probe_SNPIDs
	 */
	private GenotypeReference getProbableGenotypeReference(HashMap<String, ArrayList<String>> probe_SNPIDs){
		
		// Walks every sample of every key in iteration order and fetches its microarray's genotype
		// reference. The first reference found is kept, and one with a different id replaces it
		// only when isProbableGenotype agrees. That method returns false, so the result is the
		// first sample's reference, or null when there are no samples.
		MicroArrays microArrays = WorkSpace.getInstance().getMicroArrays();
		
		//Get sample id
		GenotypeReference prGenotypeRef = null;		
		Iterator<String> probeIds = probe_SNPIDs.keySet().iterator();
		while (probeIds.hasNext()){
			String probid= probeIds.next();
			ArrayList<String> samples = probe_SNPIDs.get(probid);
				for(String sampleId:samples){
				
				GenotypeReference genotypeRef = microArrays.getMicroArrayByID(sampleId).getGenotypeReference();
				//Check genotype reference 
				if (prGenotypeRef==null){
					prGenotypeRef = genotypeRef;
				} else {
					if (!prGenotypeRef.getId().equals(genotypeRef.getId())){
						//Get probable reference
						if (isProbableGenotype(prGenotypeRef,genotypeRef)){
							prGenotypeRef = genotypeRef;
						}
					}
				}
				
				
			}
		}
		
	return prGenotypeRef;	
		
	}
	
	/**
	 * Check probable
	 *
	 */
	private boolean isProbableGenotype(GenotypeReference prGenotypeRef, GenotypeReference genotypeRef){
		// Returns false for any pair, so getProbableGenotypeReference keeps its first reference.
		return false;
	}
	
	/**
	 * Get SNP result of selected samples.
	 */
	private HashMap<String, List<SNPResult>> getProbableSNPResult(HashMap<String, ArrayList<String>> probe_SNPIDs, AberrationResults aberrationResults) {
		
		objLogger.debug(CGHUtil.getDebugMsg(
				1130, "getProbableSNPResult... "));
		// For each key, collects the SNP results of its samples in list order by looking each
		// sample id up in the aberration results. writeHeaderInfo later reads the first entry as
		// that reference's gender source.
		HashMap<String, List<SNPResult>> result = new HashMap<String, List<SNPResult>>();
		
		Iterator<String> probeIds = probe_SNPIDs.keySet().iterator();		
		while (probeIds.hasNext()){
			List<SNPResult> lstSnpResults = new ArrayList<SNPResult>();
			String probid= probeIds.next();
			ArrayList<String> samples = probe_SNPIDs.get(probid);
				for(int i=0; i<samples.size(); i++){					
				AberrationResult aResult = (AberrationResult)aberrationResults.getResultById(samples.get(i));
				lstSnpResults.add(aResult.getSnpResult());
				
			}		  
		   result.put(probid, lstSnpResults);
		}
		objLogger.debug(CGHUtil.getDebugMsg(
				1131, "getProbableSNPResult... "));
		return result;
	}
	
	/**
	 * Generate header information for report.
	 * 
	 * @param physicalPathName
	 *            - Path name of generating report
	 * @param design
	 *            - Design the reference samples belong to
	 * @param snpResults
	 *            - SNP results grouped by reference id
	 */
	private void writeHeaderInfo(String physicalPathName,
			Design design, HashMap<String, List<SNPResult>> snpResults)
			throws Exception {

		objLogger.debug(CGHUtil.getDebugMsg(
				1130, "writeHeaderInfo..."));

		// An existing file is deleted, and the FileOutputStream below creates it again, so the
		// report starts empty.
		File file = new File(physicalPathName); // Report file
		// Create the file object
		if (file.exists()) {
			file.delete();
		} else {
			file.createNewFile();
		}
		
		// Create the output streams
		fos = new FileOutputStream(file);
		bos = new BufferedOutputStream(fos);
		dos = new DataOutputStream(bos);
	
		// Starts the header block, which is a field name line followed by one line per reference
		// key.
		dos.writeBytes("#REFERENCE SAMPLES" + "\n");

		try {
			Set<String> refSamples = snpResults.keySet();
			ArrayList<String> fields = new ArrayList<String>();
			fields.add("REFERENCE_ID");
			fields.add("GENDER");
			fields.add("COVERED_SNPS");
			fields.add("DBSNP_VERSION");
			
			
			//Get value 				
			HashMap<String, String> fileHeaders = design.getGeneralInfo(false);
			// When the design has no general info, the two counts are taken from the SNP design:
			// message 31596 gets the feature count and 31597 the features removed by replication.
			// For example, 1000 features with 900 left after replication store 1000 and 100.
			if (fileHeaders==null){
				fileHeaders = new HashMap<String,String>();
				if (design instanceof DesignWrapper){
					DesignWrapper designwrapper = (DesignWrapper)design;
					SNPDesign snpDesign = designwrapper.getSnpDesign();
					if (snpDesign!=null){
						fileHeaders.put(CGHMessages.getMessage(31596),  ""+snpDesign.getNoOfFeatures());
						fileHeaders.put(CGHMessages.getMessage(31597),  ""+(snpDesign.getNoOfFeatures()-snpDesign.getNoOfFeaturesAfterReplication()));
					}
				}
				
				
			}
	
			// The dbSNP version falls back from the snpdb key to annotate_to_snpversion, and then
			// to NA.
			String snpdbVersion = fileHeaders
					.get("snpdb");
			String noOfSamplePerProbe = fileHeaders
					.get(CGHMessages.getMessage(31596));
			String noOfSNPs = fileHeaders
					.get(CGHMessages.getMessage(31597));
			
			//Snpdb version null
			if (snpdbVersion==null){
				//Get annotate version
				snpdbVersion = fileHeaders
				.get("annotate_to_snpversion");
				if (snpdbVersion==null){
					objLogger.error("snpdbVersion is null "+" for design "+design.getId());
					snpdbVersion ="NA";
				}
			}
			// Covered SNPs is the first count minus the second, so 1000 - 100 gives 900. It stays
			// NA when either value is missing or is not an integer.
			String nosOfCoveredSnps = "NA";
			if (noOfSamplePerProbe != null) {
				if (noOfSNPs != null) {
					try {
						int val1 = Integer.valueOf(noOfSamplePerProbe);
						int val2 = Integer.valueOf(noOfSNPs);
						nosOfCoveredSnps = "" + (val1 - val2);
					} catch (NumberFormatException e) {
						objLogger.error(e.getMessage());
					}
				} else {
					objLogger.error("number of snp replicates is null " +" for design "+design.getId());
					String coveredSnps = noOfSamplePerProbe;
				}
			}

			int id = 0;
			for (String field : fields) {
				if (id == fields.size()-1) {
					dos.writeBytes(field + "\n");
				} else {
					dos.writeBytes(field + "\t");
				}
				id++;
			}
	
			// One row per reference key, with the four fields in header order; only the id and the
			// gender can differ between rows.
			for (String refId : refSamples) {
				int iIdex = 0;
				
				for (String field : fields) {
					String outputVal="NA";
					if (field.equals("REFERENCE_ID")) {
						outputVal=refId;
					} else if (field.equals("DBSNP_VERSION")) {
						outputVal=snpdbVersion;
					} else if (field.equals("COVERED_SNPS")) {
						outputVal=nosOfCoveredSnps;						
					} else if (field.equals("GENDER")) {
						//Get isMale and default value is true in case there is null
						
						List<SNPResult> lstSnpResults =snpResults.get(refId);
						// Gender comes from the first sample's SNP result for this reference. An
						// empty list throws here, and the catch below closes the streams and
						// rethrows the exception to doJob.
						SNPResult snpResult = lstSnpResults.get(0);
						// Male is kept when the SNP result or its copy number assigner is null.
						boolean isMale =true;
						if (snpResult!=null){
							IAssigner assigner =snpResult.getCNAssigner();
							if (assigner!=null)
							{								
								isMale = assigner.getMaleSample();
								
							}
							else{
								objLogger.error("CNAssigner is null. By default the genotype reference sample gender selected is male.");
							}
						}else{
							objLogger.error("snpResult is null. By default the genotype reference sample gender selected is male.");
						}
											
						
						if (isMale) {
							outputVal="Male";
						} else {
							outputVal="Female";
						}
						
					}
					if (iIdex == fields.size()-1) {
						dos.writeBytes(outputVal + "\n");
					} else {
						dos.writeBytes(outputVal + "\t");
					}
					iIdex++;
				}				
			}
			// Ends the reference samples block. The streams stay open so doJob can write the
			// genotype block.
			dos.writeBytes("#" + "\n");
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
			// Closes the chain before rethrowing, so doJob's catch logs the error and returns
			// false.
			dos.close();
			bos.close();
			fos.close();
			throw e;
		}
		objLogger.debug(CGHUtil.getDebugMsg(
				1131, "writeHeaderInfo..."));
	}
	
	private HashMap<String, ArrayList<String>> determineGenotype(HashMap<String,SNPResult> snpResults, String chrString,int genoTypeFlag, float genoTypeConfidence){
		
		Set<String> keys = snpResults.keySet();
		ArrayList<String> sampleIDs =new  ArrayList<String>(keys);
		List<float[]> ascnCNs = new ArrayList();
		SNPResult snpresult = snpResults.get(sampleIDs.get(0));		
		float [] reference = null;
		// Allowed distance from an integer copy number, so a confidence of 0.9 gives 0.1.
		float threshold =1-genoTypeConfidence;
		for(int i=1; i<sampleIDs.size(); i++){
						
			float [] result = null;
			if (!chrString.equalsIgnoreCase("chrX") &&  !chrString.equalsIgnoreCase("chrY"))
			  result = snpresult.get_ASCN_CN_Autosomes(chrString);
			else
			  result = snpresult.get_ASCN_CN_Sex_Chromosomes(chrString);
			
			if(result ==null || result.length ==0){
				objLogger.error(" no ascn for "+chrString);
			}else{
				ascnCNs.add(result);
		     }
		
		}
		
		switch(genoTypeFlag){
		case 0:
			
			int maleCount = 0;
			int nullValueCount = 0;
			boolean assigngender = true;
			float[] asCNs = null;
			for (int i=0; i<ascnCNs.size(); i++){
				asCNs = ascnCNs.get(i);
				if (asCNs == null || asCNs.length==0){
					nullValueCount=nullValueCount+1;
					
				}
			}
			if (nullValueCount !=0) {
				assigngender = false; //we should use the default
			}
			
				//get the indices of the non-integers
				List<Float> rounded = FinderUtils.round(asCNs, true);
				List<Float> delta = FinderUtils.subtractAbs(asCNs, rounded);
				// Keeps the indices whose absolute distance to the rounded value is at most the
				// threshold.
				List<Integer> indices = FinderUtils.findIndices(delta,threshold, FinderUtils.CompareCondition.LesserEqualTo);
				
				ArrayList<Float> refLogR_1 = new ArrayList<Float>();
				
				for (int i=0; i<indices.size(); i++){
					
					for(int j=nullValueCount; j<ascnCNs.size(); j++){
					}
				}		
			break;
		default:
			break;
		}
		
		return null;
	}
}

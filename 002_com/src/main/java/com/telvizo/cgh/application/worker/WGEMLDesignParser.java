/*
 * Imports a batch of GEML design files listed in the WorkSpace and turns each into a design
 * entity. Each path is parsed with GEMLDesignParser and becomes a Design, or a DesignWrapper
 * holding an SNPDesign for SNP designs, with name, feature count, GC window sizes, type, id and
 * genome build filled in. The design is added to the workspace Designs when its id is new and, in
 * relational-database mode, is persisted and logged as a sample entry. Per-file outcomes go into
 * arrays indexed like the source list: status or error reason, design id and genome build. A
 * failure is recorded through setErrorReason and the loop moves on to the next file, and at the
 * end the arrays and the imported-id list are published back to the WorkSpace.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.SparseManager;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.SNPDesign;
import com.telvizo.cgh.dal.entity.SampleLog;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.importer.GEMLDesignAmadidFinder;
import com.telvizo.cgh.importer.GEMLDesignParser;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.GenomeBuildReader;
import com.telvizo.cgh.util.GenomeBuildUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WGEMLDesignParser extends Worker {
    
    private static Logger objLogger =Logger.getLogger(WGEMLDesignParser.class.getName());
    /**
     * Input arrays read from the WorkSpace are used in parallel with source, so each must hold at
     * least as many entries as source.
     */
    private  String[]  source = null;
    private String[]  species = null;
    private String[]  genomes = null;
    private Boolean[]  importSNP = null;
    /**
     * Holds the design id for each imported file, or amadid plus "_" plus genome build as read
     * back from the file when that file failed.
     */
    private String[] strAmadid = null;
    private String[] strGenomeBuild = null;
    private String[] strErrors = null;
    private String[] designIds = null; 
    
    /*
     * Used for the design list  for import file identification
     */
    public static String splitConstant = "##############";
    
    
    @Override
    public boolean doJob() {
    	objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
    	boolean bStatus = false;
    	int totalFileSize = 0;
  		try{
  		    
  			WorkSpace workSpace =  WorkSpace.getInstance();
  			source = (String[]) workSpace.get(CGHWorkspaceKeys.FILES_DESIGN_IMPORT);
  			designIds = (String[]) workSpace.get(CytoWorkspaceKeys.FILES_DESIGN_ID_IMPORT); 
  			species = (String[]) workSpace.get(CGHWorkspaceKeys.AXON_DESIGN_SPECIES);
  			genomes = (String[]) workSpace.get(CGHWorkspaceKeys.AXON_DESIGN_GENOMES);
  			importSNP = (Boolean[]) workSpace.get(CGHWorkspaceKeys.IMPORT_SNP_DESIGNS);
  			// Reading element 0 needs every input array to be present and non-empty; otherwise the
  			// exception reaches the outer catch and the job fails with errorCode 1000.
  			objLogger.info("source = " + source[0]);
  			objLogger.info("species = " + species[0]);
  			objLogger.info("genomes = " + genomes[0]);
  			objLogger.info("importSNP = " + importSNP[0]);
		ArrayList<String> importedDesignIds = new ArrayList<String>();
		ArrayList<String> importFailedDesignIds = new ArrayList<String>();
			if(source != null && source.length != 0 ){
			    
	        	// Store the Amadid of each import design into strAmadid
	        	strAmadid = new String[source.length];
	        	
	        	// Store default error status into strErrors
	        	strErrors = new String[source.length];
	        	
	        	// Store GenomeBuild of each design into strGenomeBuild 
	        	strGenomeBuild = new String[source.length];
			    GEMLDesignParser designParser =null; 
		    	
				GenomeBuildReader genBuildReader = new GenomeBuildReader();
				ArrayList<String> allGenBuilds = new ArrayList<String>();
				// Collect all known genome builds
				String[] allGenomeBuilds = genBuildReader.getAllGenomeBuilds();
				for( int k = 0; k < allGenomeBuilds.length; k++ )
				{
					allGenBuilds.add(allGenomeBuilds[k]);
				}
		       	Designs designs=null;
			    // Import each design
				
				for( int i = 0; i < source.length; i++ ){
					try{
						// Gives a message such as "Importing design a.geml (2/5)"; if building it
						// throws, the bare path is shown instead.
						CGHUtil.setProgressMessage("Importing design " +new File(source[i]).getName() +" ("+((i+1))+"/"+source.length+")" );		
		    	    }catch (Exception e){
		    	    	CGHUtil.setProgressMessage(source[i]);
		    	    }
					
					try{
					// Create the GEMLDesignParser object
					designParser = new GEMLDesignParser(source[i],genomes[i], importSNP[i]);
					try{
						designParser.parseDesign(); //Parse the design
						// A design with no features has its stored record under this id deleted,
						// and the thrown CGHException is caught just below and reported as
						// "Feature Count = 0".
						if( designParser.getNoOfFeatures() == 0 )  /// if feature count happens to be zero, removing the entry. 
						{
							PersistenceManager.getReference().delete("Design",designIds[i]);
							throw new CGHException();
							
						}
				   	    	}catch(FileNotFoundException fe){
				   	    	    objLogger.error(new CGHException(1000, fe).toString());
				   	    	    if(fe.getMessage().contains("cannot access the file")){
				   	    	        setErrorReason(i, source[i], "Access to file was denied");
				   	    	    }else{
				   	    	        setErrorReason(i, source[i], "File not found");
				   	    	    }
				   	    	    continue;
				   	    	} catch(IOException ie){
				   	    		objLogger.error(new CGHException(1000, ie).toString());
				   	    		if(ie.getMessage().equals("Rename of design failed.")){
				   	    			setErrorReason(i, source[i], "Design overwriting error");
				   	    		}else{
				   	    			setErrorReason(i, source[i], "IO write Exception");
				   	    		}
				   	    	    continue;
				   	    	}catch(CGHException ce){
				   	    	objLogger.error("feature count = 0" +" for design " + source[i] );
			   	    	    setErrorReason(i, source[i], "Feature Count = 0");
			   	    	    continue;
				   	    	}catch(Exception e){
				   	    	    objLogger.error(new CGHException(1000, e).toString());
				   	    	    setErrorReason(i, source[i], "XML Parsing Error");
				   	    	    continue;
				   	    	}catch(Throwable e){
				                objLogger.error(new CGHException(1000, e).toString());
				                setErrorReason(i, source[i], "GEML is corrupt");
				                continue;
 				   	    	}
						
						
						Design design = null;
				        // SNP designs use DesignWrapper so that the SNPDesign built further down
				        // can be attached to the design.
				        if (designParser.isSNPDesign()==true)
				             design = new DesignWrapper();
				        else
				             design = new Design();
				        
				        // set CGH version for the new imported design.
				        design.setCghVersion("6.7");
						design.setName(designParser.getAmadid());
						design.setNoOfFeatures(designParser.getNoOfFeatures());
						
						//set all window size for GC correction in design
						if (designParser.isMissingFewGC()) {
							design.setAllWindowSizesforGC(new ArrayList<>());
						} else {
							design.setAllWindowSizesforGC(designParser.getAvailableWindowSizes());
						}
						
                        // Set the type from the design
						if( designParser.getArrayType() != null ){
						  if( designParser.getArrayType().equalsIgnoreCase("expression") ){
						      design.setType("expression");
                          }else if( designParser.getArrayType().equalsIgnoreCase("cgh") ){
                          	  design.setType("cgh"); 
                          }else if(designParser.getArrayType().equalsIgnoreCase("chip") || designParser.getArrayType().equalsIgnoreCase("LA")){
                              design.setType("chip");
                          }else{
                        	  design.setType("expression");
                          }
					  }else{
					  design.setType("expression");
					  }
						Designs designs2 = null;
						designs2 = workSpace.getDesigns(); 
						Design designById = designs2.getDesignById(designIds[i]);
						if(null != designById){
							// An existing design with this id but a different genome build leads
							// to a new id: the first "_"-separated part, "_", and the value
							// CytoUtil.incrementDate returns for all the parts. designIds[i] is
							// overwritten, so every later use in this iteration, the SNP id
							// included, gets the new id.
							if(!designById.getGenomeBuild().equals(designParser.getGenomeBuild())){
								String[] id = designIds[i].split("_");
								designIds[i] = id[0] +"_"+ CytoUtil.incrementDate(id);
							}
						}
						design.setId(designIds[i]);
                        design.setDesignGenomeBuild( designParser.getAmadid() + "_" + genomes[i]);
						design.setGenomeBuild(genomes[i]);
						design.setAttribute("species",species[i]);
						design.setDefaultGeml(false);
						design.setSnp(false);
						if (designParser.isSNPDesign()==true){									
							design.setSnp(true);
						}
						GenomeBuildUtil.checkGenomeBuild(design);
						if (designParser.isSNPDesign()==true){ 
							// The SNP companion copies version, name and type from the design. Its
							// id and design-genome-build are "SNP#" plus the design id, and its
							// feature count comes from the parser's SNP feature count.
							SNPDesign snpDesign = new SNPDesign();
							
							snpDesign.setCghVersion(design.getCghVersion());
							snpDesign.setName(design.getName());
							snpDesign.setType(design.getType());
							snpDesign.setId("SNP#"+designIds[i]); 
							snpDesign.setDesignGenomeBuild("SNP#"+design.getId());
							snpDesign.setGenomeBuild(genomes[i]);
							snpDesign.setAttribute("species", species[i]);
							snpDesign.setNoOfFeatures(designParser.getNoOfSNPFeatures());
							snpDesign.setDefaultGeml(false);
							((DesignWrapper)design).setSnpDesign(snpDesign);
						}
						designs = workSpace.getDesigns(); 
						// A design whose id already exists is not added and not listed as
						// imported. Each listed entry joins design id, source path and design id
						// with splitConstant, and the first and third parts are equal here because
						// design.getId() is designIds[i].
						if(null == designs.getDesignById(design.getId())){
							designs.addDesign(design);
							importedDesignIds.add(design.getId()+splitConstant+source[i]
							                +splitConstant+designIds[i]);
						}
						
						// A successful import stores message 10024, or "NO_GC" when the parser
						// reports some GC data missing, which also matches the empty window list
						// set above.
						if(designParser.isMissingFewGC()){						
							strErrors[i] = "NO_GC";}
						else
							strErrors[i] =CGHMessages.getMessage(10024);
						strAmadid[i] = design.getId();
						strGenomeBuild[i] = genomes[i];
                        // Key 10027 is cleared after every design in the batch has read it.
                        HashMap<String, String> designMap = (HashMap<String, String>)workSpace.get(CGHWorkspaceKeys.GEML_DATE_MAP);
                        if(designMap != null){
                            String modTime = designMap.get(design.getId());
                            if(modTime != null)
                            	design.setAttribute("LastModified", modTime);
                        }
       				    SparseManager.getInstance().cleanUpSparseForThisDesign(designParser.getAmadid());
						if(AbstractPersistenceType.getInstance().isRDBMS()){
							// Writes are made only for a relational database. The environment map
							// marks the write as in a transaction, and a catalog import also sets
							// the owner before saving.
							HashMap<String, String> envMap = new HashMap<String, String>();
							envMap.put("IN_TRANSACTION","IN_TRANSACTION");
							Object object = workSpace.get(CGHWorkspaceKeys.IS_CATLOG_IMPORT);
							if(object != null){
								if((Boolean) object)
									design.setOwner_id("earray");
							}
							PersistenceManager.getReference().setValue("Design", design.getId(), "", design, envMap);
							
							CGHUtil.addSampleLogEntry(new SampleLog(design.getId(), CGHMessages.getMessage(30980), Calendar.getInstance(Locale.ENGLISH).getTime(),CGHUtil.getCurrentUser(),1));
						}
						
					
			    }catch(CGHException ce){
			   	   // Only CGHException is handled per file; any other exception from these steps
			   	   // reaches the outer catch and ends the whole batch with false.
			   	   objLogger.error("Error while importing design " + source[i] + " error =  " + strErrors[i]);
			   	   if(AbstractPersistenceType.getInstance().isRDBMS()){
			   		   // A reason already recorded is kept, but an empty status or the success
			   		   // message is replaced by "Database Exception"; the design is then removed
			   		   // from the workspace Designs under amadid plus "_" plus the parser's genome
			   		   // build.
			   		   if(strErrors[i]==null || strErrors[i].length()==0 || CGHMessages.getMessage(10024).equalsIgnoreCase(strErrors[i]))
			   			   	setErrorReason(i, source[i], "Database Exception");
			   		   	String key = designParser.getAmadid()+ "_" + designParser.getGenomeBuild();
			   		   	WorkSpace.getInstance().getDesigns().remove(key);
			   	   }
			    }
				
			}
			workSpace.set(CGHWorkspaceKeys.GEML_DATE_MAP, null);
			Runtime.getRuntime().gc();
			}
			// importFailedDesignIds is never filled in this method, so the overwrite key always
			// receives an empty list.
			workSpace.set(CGHWorkspaceKeys.GEML_IMPORTING_ERRORS,strErrors);
			workSpace.set(CGHWorkspaceKeys.GEML_IMPORTED_DESIGNIDS,strAmadid);
			workSpace.set(CGHWorkspaceKeys.IMPORT_DESIGN_NAME,importedDesignIds);
			workSpace.set(CGHWorkspaceKeys.OVERWRITE_DESIGN_NAME,importFailedDesignIds);
			workSpace.set(CGHWorkspaceKeys.OVERWRITE_DESIGN_NAME,importFailedDesignIds);
			workSpace.set(CytoWorkspaceKeys.GEML_IMPORTED_DESIGN_GENOME_BUILD, strGenomeBuild);
			bStatus = true;
  		}catch (Exception e) {
  			objLogger.error(new CGHException(e));
			errorCode = 1000;
			bStatus = false;
			
		}
		
		objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));

		return bStatus;
	}
	
    /*
     * Records the failure reason for the given file and derives its design id from the file
     */
    private void setErrorReason(int index,String fileName, String reason){
      	 strErrors[index] = reason;
      	 // Reopens the file to read its first amadid and first genome build, so even a failed
      	 // entry gets an id to report; the finder must return at least one of each for get(0) to
      	 // succeed.
      	 GEMLDesignAmadidFinder gemlDesignAmadidFinder = new GEMLDesignAmadidFinder(new File(fileName));
      	 String sGBuild = gemlDesignAmadidFinder.getGenomeBuilds().get(0);
      	 strAmadid[index] = gemlDesignAmadidFinder.getAmadids().get(0)+ "_" + sGBuild;
    }
}

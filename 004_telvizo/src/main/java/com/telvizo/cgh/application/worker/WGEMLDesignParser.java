/*
 * Imports one or more GEML design files named in the workspace, turning each into a Design (a
 * DesignWrapper holding an SNPDesign for SNP designs) and adding it to, or replacing it in, the
 * workspace designs. doJob reads parallel arrays of sources, species, genome builds and SNP flags.
 * For each source it opens a persistence transaction and parses the file with GEMLDesignParser; on
 * failure it rolls back, restores any backup folder and records a reason through setErrorReason.
 * When a design with the same id already exists, its SNP kind and its arrays' chromosome start
 * rows decide whether the replacement is accepted or the old folders are restored. Per-source
 * results go into strErrors and strAmadid, and lists of new and replaced ids are written back to
 * the workspace at the end.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.DesignInfo;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.SparseManager;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.SNPDesign;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.RDBMSDiskCache;
import com.telvizo.cgh.dal.persistence.SerializationUtil;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.importer.GEMLDesignAmadidFinder;
import com.telvizo.cgh.importer.GEMLDesignParser;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.GenomeBuildReader;
import com.telvizo.cgh.util.GenomeBuildUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * This class imports the GEML designs from the sources given in the workspace
 * and stores the import errors and the imported design ids in the workspace.
 */
public class WGEMLDesignParser extends Worker {
	private static Logger objLogger = Logger.getLogger(WGEMLDesignParser.class
			.getName());

	private String source[] = null;

	private String species[] = null;
	
	private String genomes[] = null;
	
	private Boolean[] importSNP = null;

	private String strAmadid[] = null;
    
	private String strErrors[] = null;
	
	//separates the design id from the source name in the lists of imported designs
	public static String splitConstant = "##############";

	/**
	 * Returns false with errorCode 1000 only when an exception escapes the per-source handling;
	 * per-source failures are reported through strErrors and still return true.
	 */
	public boolean doJob() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
		boolean rValue = true;		
		try {
			WorkSpace ws = WorkSpace.getInstance();
			source = (String[]) ws.get(3105);
			species = (String[]) ws.get(21181);
			genomes = (String[]) ws.get(21182);
			importSNP = (Boolean[]) ws.get(30566);
			objLogger.info("source = "+source[0]);
			objLogger.info("species = "+species[0]);
			objLogger.info("genomes = "+genomes[0]);
			objLogger.info("importSNP = "+importSNP[0]);
			ArrayList<String> newDsgns = new ArrayList<String>();
			ArrayList<String> replacedDsgns = new ArrayList<String>();
			// With no sources the method returns before any result key is written, so values from
			// an earlier run stay under those keys.
			if (null == source || source.length == 0)
			{
				return rValue;
			}
			
			// Both result arrays are indexed like source, one slot per file.
			strAmadid = new String[source.length];
			strErrors = new String[source.length];
			GenomeBuildReader objGenomeBuildReader = new GenomeBuildReader();
			ArrayList<String> arrGenomeBuildsToAdd = new ArrayList<String>();
			String[] arrGnomeBuilds = objGenomeBuildReader.getAllGenomeBuilds();
			for(int i =0 ; i<arrGnomeBuilds.length ; ++i){
				arrGenomeBuildsToAdd.add(arrGnomeBuilds[i]);
			}
			Designs designs = null;
			AbstractPersistenceType persist1=AbstractPersistenceType.getInstance();			
			for (int indx = 0; indx < source.length; indx++) {
				CGHUtil.setProgressMessage(source[indx]);
				// Stays true until parsing succeeds with a nonzero feature count. The finally
				// block uses it to undo the transaction on every catch path below, and each of
				// those paths continues to the next source once the finally block has run.
				boolean boolFailed = true;
				// genomes and importSNP are read at indx, so they must be at least as long as
				// source.
				GEMLDesignParser objParser = new GEMLDesignParser(source[indx], genomes[indx],importSNP[indx]);								
				boolean dbDesignExists = false;
				try {
					//started before parsing so that a failed import can be rolled back
					AbstractPersistenceType.getInstance().beginTransaction();
					try {
						objParser.parseDesign();
						if(objParser.getNoOfFeatures()==0)
						{
							// Thrown here and handled by the CGHException catch just below, which
							// reports Feature Count = 0.
							throw new CGHException();
						}
						boolFailed = false;
					}
					catch (FileNotFoundException exception) {
						objLogger.error(new CGHException(1000, exception));	
						setErrorReason(indx, source[indx], "File not found");						
						continue;
					} 
					catch (IOException exception) {
						objLogger.error(new CGHException(1000, exception));	
						// Only the exact message Rename of design failed. maps to a design
						// overwriting error; any other IOException is reported as an IO write
						// error.
						if(exception.getMessage().equals("Rename of design failed."))
						{
							setErrorReason(indx, source[indx],"Design overwriting error");
						}
						else{
							setErrorReason(indx, source[indx],"IO write Exception");
							
						}
						continue;
					} 					
					catch (CGHException cghException) {
						objLogger.error("feature count = 0 for design "+source[indx]);		
						setErrorReason(indx, source[indx],"Feature Count = 0");
						
						continue;
					} 
					catch (Exception exception) {
						objLogger.error(new CGHException(1000, exception).toString());	
						setErrorReason(indx, source[indx],"XML Parsing Error");
						
						continue;
					}
					catch (Throwable exception) {
						objLogger.error(new CGHException(1000, exception).toString());	
						setErrorReason(indx, source[indx],"GEML is corrupt");
						
						continue;
					}
					finally
					{
						if(boolFailed)
						{
							AbstractPersistenceType.getInstance().rollBackTransaction();
							// Outside RDBMS mode the design folder on disk is undone by hand: the
							// amadid_genome folder is deleted and, if an amadid_genome_BackUp
							// folder exists, it is renamed back into that place, with a failed
							// rename only logged.
							if(!AbstractPersistenceType.getInstance().isRDBMS())
							{
								String location = CGHUtil.getProperty("CGHDataDirectory") + "designs//";
								String[] genomes = (String[]) ws.get(21182);
								String genomeBuild = genomes[indx];
								File file = new File(location+File.separator+objParser.getAmadid()+"_"+genomeBuild+File.separator);
								objLogger.info("Deleting design folder: "+file);
								SerializationUtil.deleteDir(file);
								File backupDir=new File(location+File.separator+objParser.getAmadid()+"_"+genomeBuild+"_"+"BackUp"+File.separator);
								if(backupDir.exists() && !backupDir.renameTo(file))
								{
									objLogger.fatal("Unable to rename backup folder to original");
								}
							}
						}
					}
					Design design = null;
					// A SNP design is wrapped so that the SNP part can be attached to it below.
					if( objParser.isSNPDesign() )
						design = new DesignWrapper();
					else
						design = new Design();
					design.setCghVersion("6.7");
					design.setName(objParser.getAmadid());					
					design.setNoOfFeatures(objParser.getNoOfFeatures());
					// When some GC data is missing, the design gets an empty window size list and
					// the slot's status becomes NO_GC further down.
					if (objParser.isMissingFewGC()) {
						design.setAllWindowSizesforGC(new ArrayList<Integer>());
					} else {
						design.setAllWindowSizesforGC(objParser.getAvailableWindowSizes());
					}
					// Outside CH3 mode the parser's array type, compared without case, picks the
					// design type: expression and cgh keep their names, chip and LA become chip,
					// and anything else, including no type, becomes expression.
					if(!CGHUtil.isCH3()){
						String type = objParser.getArrayType();
						if (type != null) {
							if (type.equalsIgnoreCase("expression"))
								design.setType("expression");
							else if (type.equalsIgnoreCase("cgh"))
								design.setType("cgh");
							else if (type.equalsIgnoreCase("chip") || type.equalsIgnoreCase("LA"))
								design.setType("chip");
							else
								design.setType("expression");// Default
						} else
							design.setType("expression");// Default
					}else
						design.setType("CH3");
					// The id joins amadid and genome build, e.g. amadid A with build hg19 gives
					// A_hg19, so the same amadid under another build is a separate design.
					design.setId(objParser.getAmadid() + "_" + genomes[indx]);
					design.setGenomeBuild(genomes[indx]);
					design.setAttribute("species", species[indx]);
					GenomeBuildUtil.checkGenomeBuild(design);	
					/* CREATING THE SNP DESIGN **/
					if( objParser.isSNPDesign() )
					{
						SNPDesign snpDesign = new SNPDesign();
						snpDesign.setCghVersion(design.getCghVersion());
						snpDesign.setName(design.getName());					
						snpDesign.setType(design.getType());
						// The SNP part shares the name, type and build but has its id prefixed
						// with SNP#, e.g. SNP#A_hg19, and carries its own SNP feature count.
						snpDesign.setId("SNP#"+design.getId());	
						snpDesign.setGenomeBuild(genomes[indx]);
						snpDesign.setAttribute("species", species[indx]);
						snpDesign.setNoOfFeatures(objParser.getNoOfSNPFeatures());
						((DesignWrapper)design).setSnpDesign(snpDesign);
					}
					/* CREATING THE SNP DESIGN **/
					designs = (Designs) ws.getDesigns();
					// find out if a design with the same name has been created already, till date
					// Get all designs with the same name
					Design[] tDesigns = (Design[]) designs.getAllDesignsByName(design
							.getName());
					// get design which has been created( with the same combination of id & genome)
					Design tDesign = null;
					String id = design.getId();
					tDesign = designs.getDesignById(id);					
					// No design has this id yet. If designs with the same name exist under other
					// builds, every array of the first of them is copied onto the new design so
					// that those arrays also appear for this build.
					if (tDesign == null) {
						//check if another design with the same name exists
						if (tDesigns.length > 0) {
							//it means another design with same name exists -> in that case we replicate the
							//existing arrays into the new design					
							//retrieve all arrays of this design
							MicroArray arrarys[] = (MicroArray[]) ws.getMicroArrays()
									.getMicroArraysByDesign(tDesigns[0].getId());							
							for (int count = 0; count < arrarys.length; count++) {
								MicroArray ma = arrarys[count].getCopy();
								ma.setDesign(design);
								ws.getMicroArrays().addMicroArray(ma);
							}
						}
						//the design id did not exist before, so simply add the design
						designs.addDesign(design);
						// Entries join the id and the source with splitConstant so that a reader
						// can split them apart again.
						newDsgns.add(design.getId()+splitConstant+source[indx]);
					} else {
						// Tells the failure handler not to remove this id from the workspace,
						// since it was there before the import.
						dbDesignExists = true;						
						design.flush();						
						if(AbstractPersistenceType.getInstance().isRDBMS())
						{
							RDBMSDiskCache.getInstance().delete("Design", design.getId());
						}
						id = design.getId();
                        String location = CGHUtil.getProperty("CGHDataDirectory")+ "designs//";
						boolean noOfProbesMimatch=false;
						boolean boolDesignOprn=false;
						// The chromosome start indexes stored for this design id are compared
						// below with the start rows saved on the first existing array.
						HashMap<String,String> AllChrStartRow=(HashMap<String, String>)PersistenceManager.getReference().getValue("Design", id, "AllChrStartIndex", null);
						Design oldDesign=WorkSpace.getInstance().getDesigns().getDesignById(id);
						/*
						 * the new design and the existing one differ in being a SNP design
						 */
						if((oldDesign instanceof DesignWrapper && !(design instanceof DesignWrapper)) || (design instanceof DesignWrapper && !(oldDesign instanceof DesignWrapper)))  
						{
							// Exactly one of the old and new designs is a SNP wrapper. With
							// existing arrays the flags mean operation without mismatch, which
							// later rejects the import; with no arrays the new design is added and
							// both flags are set, which later accepts it.
							MicroArray[] allmicroArrays=WorkSpace.getInstance().getMicroArrays().getMicroArraysByDesign(id);
							if(null!=allmicroArrays && allmicroArrays.length>0)
							{
								boolDesignOprn=true;
							}
							else
							{
								ws.getDesigns().addDesign(design);
								boolDesignOprn=true;
								noOfProbesMimatch=true;
							}
						}								
						else
						{
							// Same SNP kind: a mismatch is flagged only when arrays exist, the
							// first array has a ChrStartRow map, and some chromosome's start row
							// differs from the design's as text; the loop stops at the first such
							// chromosome.
							MicroArray[] allmicroArrays=WorkSpace.getInstance().getMicroArrays().getMicroArraysByDesign(id);
							if(null!=allmicroArrays && allmicroArrays.length>0)
							{
								HashMap<String,Integer> allMAStartRowMap=(HashMap<String,Integer>)allmicroArrays[0].getData("ChrStartRow");
								if(null != allMAStartRowMap)
								{
									Iterator chrKeyIterator=AllChrStartRow.keySet().iterator();
									while(chrKeyIterator.hasNext())
									{
										String key=(String)chrKeyIterator.next();
										String designStartRow=AllChrStartRow.get(key);
										// Concatenating with an empty string turns a missing entry
										// into the text null, which then differs from the design's
										// start row and counts as a mismatch.
										String maStartRow=allMAStartRowMap.get(key)+"";
										if(null!=maStartRow)
										{
											if(!maStartRow.equals(designStartRow))
											{													
												objLogger.info("No of probes of this design mismatches with existing  MA for chr = "+key);
												noOfProbesMimatch=true;
												break;
											}
										}
									}
								}
							}
						}
						File backupDir=null;
						// Four outcomes follow from the two flags. In the two that accept the new
						// design, the BackUp folders for the id and for its SNP# id are deleted;
						// in the two that reject it, those folders are restored over the newly
						// written ones and a CGHException is thrown.
						if(boolDesignOprn && noOfProbesMimatch)
						{
							 backupDir=new File(location+File.separator+id+"_"+"BackUp"+File.separator);
							 if(backupDir.exists())
						     {
						     	SerializationUtil.deleteDir(backupDir);
						     }						     
						     backupDir=new File(location+File.separator+"SNP#"+id+"_"+"BackUp"+File.separator);
						     if(backupDir.exists())
						     {
						     	SerializationUtil.deleteDir(backupDir);
						     }
						}
						else if(boolDesignOprn && !noOfProbesMimatch)
						{							
							// Rejected because the SNP kind changed while arrays still use the old
							// design; a dialog names the design, and the slot's error text and id
							// are set before throwing.
							JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern(31688, new Object[]{design.getName()}));
							backupDir=new File(location+File.separator+"SNP#"+id+"_"+"BackUp"+File.separator);
							if(backupDir.exists())
							{
								File dir=new File(location+File.separator+"SNP#"+id+File.separator);
								if(SerializationUtil.deleteDir(dir))
								{
									// The folder written by the import is deleted first because
									// the backup is renamed onto that exact path; a failure at
									// either step is only logged.
									if(!backupDir.renameTo(dir))
									{									
										objLogger.fatal("SNP: Unable to rename backup folder to original");
									}
								}
								else
								{
									objLogger.fatal("SNP: Unable to delete folder created by importer");				
								}
							}
							backupDir=new File(location+File.separator+id+"_"+"BackUp"+File.separator);
							if(backupDir.exists())
							{
								File dir=new File(location+File.separator+id+File.separator);
								if(SerializationUtil.deleteDir(dir))
								{
									if(!backupDir.renameTo(dir))
									{									
										objLogger.fatal("Unable to rename backup folder to original");
									}
								}
								else
								{
									objLogger.fatal("Unable to delete folder created by importer");				
								}						
							}
							strErrors[indx] = CGHMessages.getMessage(31689);
							strAmadid[indx] = design.getId();								
							// The outer catch keeps this error text, since it is neither empty nor
							// the success message, and rolls back only in RDBMS mode.
							throw new CGHException();
						}
						else if(!boolDesignOprn && noOfProbesMimatch)
						{
							// Rejected because the per-chromosome probe layout differs from that
							// of the existing arrays; handled like the case above, with its own
							// dialog and error message.
							JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30875));
							backupDir=new File(location+File.separator+"SNP#"+id+"_"+"BackUp"+File.separator);
							if(backupDir.exists())
							{
								File dir=new File(location+File.separator+"SNP#"+id+File.separator);
								if(SerializationUtil.deleteDir(dir))
								{
									if(!backupDir.renameTo(dir))
									{									
										objLogger.fatal("SNP:2 Unable to rename backup folder to original");
									}
								}
								else
								{
									objLogger.fatal("SNP:2 Unable to delete folder created by importer");				
								}
							}
							backupDir=new File(location+File.separator+id+"_"+"BackUp"+ File.separator);
							if(backupDir.exists())
							{
								File dir=new File(location+File.separator+id+File.separator);
								if(SerializationUtil.deleteDir(dir))
								{
									if(!backupDir.renameTo(dir))
									{									
										objLogger.fatal("Unable to rename backup folder to original");
									}
								}
								else
								{
									objLogger.fatal("Unable to delete folder created by importer");				
								}
							}							
							strErrors[indx] = CGHMessages.getMessage(30876);
							strAmadid[indx] = design.getId();
							throw new CGHException();
						}
						else if(!boolDesignOprn && !noOfProbesMimatch)
						{
							backupDir=new File(location+File.separator+id+"_"+"BackUp"+File.separator);
						     if(backupDir.exists())
						     {
						     	SerializationUtil.deleteDir(backupDir);
						     }						     
						     backupDir=new File(location+File.separator+"SNP#"+id+"_"+"BackUp"+File.separator);
						     if(backupDir.exists())
						     {
						     	SerializationUtil.deleteDir(backupDir);
						     }
						}
						// After an accepted replacement, cached data and results for the id are
						// cleared and its expanded data is deleted before the id is recorded as
						// replaced.
						id = design.getId();
						DesignInfo.clearCacheForDesign(id);
						CGHUtil.removeResultForDesign(id);
						persist1.deleteExpandedOnly(0, id);							
						replacedDsgns.add(design.getId()+splitConstant+source[indx]);
					}
					// The slot gets the success message, or NO_GC when some GC data was missing;
					// the outer catch treats the success message as giving no specific reason.
					if(!objParser.isMissingFewGC()){
						strErrors[indx] = CGHMessages.getMessage(10024);
					}
					else{
						strErrors[indx] = "NO_GC";
					}
					strAmadid[indx] = design.getId();
					//get the last modified date if it has been uploaded
	                HashMap<String, String> hmLastModified = (HashMap<String, String>) ws.get(10027);
	                if (hmLastModified != null) {
	                    String strDate = hmLastModified.get(design.getId());
	                    if (strDate!=null){
	                        design.setAttribute("LastModified", strDate);
	                    }
	                }
				  // Sparse data held for this amadid is cleaned up once the design is in place.
				  SparseManager.getInstance().cleanUpSparseForThisDesign(objParser.getAmadid());
				  // Only in RDBMS mode is the design written through the persistence manager,
				  // marked as inside the open transaction, and the transaction committed; file
				  // mode has no commit at this point.
				  if(AbstractPersistenceType.getInstance().isRDBMS())
				  {
					  //if importing an eArray design, set owner id as earray
					  HashMap<String,String> additionalData = new HashMap<String,String>();
						additionalData.put("IN_TRANSACTION","IN_TRANSACTION");							
						Object obj = ws.get(30453);
						if(obj != null && (Boolean)obj){
							design.setOwner_id("earray");
						}
						PersistenceManager.getReference().setValue("Design", design.getId(), "", design,additionalData);
					  AbstractPersistenceType.getInstance().commitTransaction();
				  }																
				} catch (CGHException e) {
					// Reached from the two rejections above or from a CGHException thrown by
					// persistence; a missing reason, or one equal to the success message, becomes
					// Database Exception.
					objLogger.error("Error while importing design "+source[indx]+" error =  "+strErrors[indx]);
					if(AbstractPersistenceType.getInstance().isRDBMS())
					{
						if(strErrors[indx]==null || strErrors[indx].length() == 0 || CGHMessages.getMessage(10024).equalsIgnoreCase(strErrors[indx]))
						{
							setErrorReason(indx, source[indx],"Database Exception");							
						}
						AbstractPersistenceType.getInstance().rollBackTransaction();
						// A design that was new to this import is removed from the workspace
						// designs by its amadid_genome key, undoing the add made above.
						if(!dbDesignExists)
						{
							String strKey = objParser.getAmadid() + "_" + objParser.getGenomeBuild();
							WorkSpace.getInstance().getDesigns().remove(strKey);
						}
					}
				}
			}
			// The last modified map serves every design in the batch and is cleared after them.
			ws.set(10027, null);
			// Results are published together after the loop; strErrors and strAmadid line up index
			// by index with the source array.
			ws.set(30121, strErrors);
			ws.set(30122, strAmadid);
			ws.set(30418, newDsgns);
			ws.set(30419, replacedDsgns);
		} catch (Exception exception) {
			// Any other exception ends the whole batch, logs each stack frame on its own line and
			// skips publishing the results.
			objLogger.info(exception);
			StackTraceElement stackTrace[] = exception.getStackTrace();
			for (int loopVar = 0; loopVar < stackTrace.length; loopVar++) {
				objLogger.fatal(stackTrace[loopVar].toString());
			}
			errorCode = 1000;
			rValue = false;
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
		return rValue;
	}
	
	/**
	 * The reason is set first, so it is recorded even when re-reading the file fails.
	 */
	private void setErrorReason(int index, String fileName, String reason) {
		strErrors[index] = reason;
		try {
			GEMLDesignAmadidFinder objFinder = new GEMLDesignAmadidFinder(
					new File(fileName));
			// Uses the first genome build and the first amadid found, giving the same amadid_build
			// form as design ids, e.g. A_hg19.
			String strGenomeBuild = (String) objFinder.getGenomeBuilds().get(0);
			// Reads the file again only to report its first amadid and genome build. If the file
			// cannot be read, the amadid slot stays null.
			strAmadid[index] = (String) objFinder.getAmadids().get(0) + "_" + strGenomeBuild;
		} catch (Exception exception) {
			objLogger.error("Unable to read amadid from " + fileName, exception);
		}
	}
}

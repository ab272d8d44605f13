/*
 * Exports the SNP probes of a design to a tab-separated file, together with one genotype column
 * for each array the experiment has on that design. The first selected tree path supplies both
 * nodes: the last node is the design and the node two levels above it is the experiment. The file
 * gets a header line and a column line, then for each chromosome one row per SNP id, built from
 * lists that are read in parallel. Genotypes are filled in only when the experiment result's
 * condition has the ASCN flag set. Any exception is turned into an errorCode and a false return.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.algorithm.SNPResult;
import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.AbstractExperimentalCondition;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.ExperimentResult;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Exports the SNP data of a design to a file.
 */
public class WSaveSNPDesignData extends Worker {

    /**
     * Use Log4j to record exception information
     */
    private static Logger logger = Logger.getLogger(WSaveSNPDesignData.class
            .getName());


	/**
	 * Writes the SNP probes of the selected design, with the genotypes of the
	 * experiment's arrays, to the chosen tab-separated file.
	 */
	@Override
    public boolean doJob() {
        logger.debug(CGHUtil.getDebugMsg(1130, "dojob"));
        // The flag stays true unless an exception is caught, so a non-SNP design, an unknown
        // experiment or an experiment without arrays also ends with true and writes nothing.
        boolean flag = true;
        DesignWrapper designWrapper = null;
        String designId;
		Object desData = null;

        WorkSpace ws = WorkSpace.getInstance();

        String fileName = (String) ws
                .get(CGHWorkspaceKeys.SAVE_SNP_DESIGN_DATA_FILE);
        try {

			// selected tree path
			TreePath[] temp = (TreePath[]) ws
					.get(CGHWorkspaceKeys.SELECTED_NODE);

			// Only the first selected path is used, even if several nodes are selected.
			if (temp != null && temp.length > 0) {
				Object[] path = temp[0].getPath();
				// design tree node
				designId = ((CGHDefaultMutableTreeNode) (path[path.length - 1]))
						.getId();
				String designDisplayName = (ws.getDesigns().getDesignById(designId))
						.getName();

				Design design = ws.getDesigns().getDesignById(designId);
				// Only a DesignWrapper carries SNP data; any other design ends the job early and
				// counts as success.
				if( design instanceof DesignWrapper) {
					designWrapper = (DesignWrapper) design;
				}else{
					logger.debug("This is not SNP Design : " + designId + "  "
							+ designDisplayName);
					logger.debug(CGHUtil.getDebugMsg(1131, "dojob"));
					return true;
				}
				
				desData = designWrapper.getSnpDesign();

				// experiment tree node, two levels above the design
				String expTreeNodeID = ((CGHDefaultMutableTreeNode) (path[path.length - 3]))
						.getId();
				Experiments exps = ws.getExperiments();
				// The previous selection is kept so that it can be restored once the condition has
				// been read.
				String previousSel = exps.getSelectedExperimentId();

				Experiment exp = null;
				exp = exps.getExperimentById(expTreeNodeID);
				if (exp != null) {

					MicroArrayInfo[] microarrays = exp
							.getArraysForDesign(designId);
					if (microarrays != null
							&& microarrays.length > 0) {
						ExperimentResult expResult = exp.getExperimentResult();
						// the experiment is selected while its condition is checked
						exps.setSelectedExperimentId(expTreeNodeID);
						boolean ascnFlag =false;
						if ( expResult!=null ){
							AbstractExperimentalCondition eCondition = expResult.getExperimentalCondition();
							// The condition is cast to ExperimentalConditionCGH, and ASCN
							// genotypes are used only when it passes the validity check and its
							// ASCN flag is true.
							if ( !CGHUtil.isInvalideExperimentCondition(eCondition) 
									&& ((ExperimentalConditionCGH)eCondition).getAscnFlag()) {
								ascnFlag = true;
							}
						}
						// Restoring the earlier selection leaves the workspace selection as it was
						// before the export.
						exps.setSelectedExperimentId(previousSel);

						// genome build of the design, else the workspace build
                        String fileOutFullPath = "";         
						String buid = design.getGenomeBuild();                   	

						if(buid == null || buid.length()==0){
							buid = ws.getBuidName();
						}            

						FileWriter fw = null;

						BufferedWriter bufw = null;
						fw = new FileWriter(fileName);
						bufw = new BufferedWriter(fw);
						// The first line's tag is "CUSTOM" when the design id starts with "Design"
						// (for example, "Design_7") and "AMADID" otherwise, followed by the design
						// name and build.
						if (!designId.startsWith("Design")){
							bufw.write("AMADID" + "\t" + designDisplayName
									+ "\t" + buid + "\n");
						}
						else{
							bufw.write("CUSTOM" + "\t" + designDisplayName
									+ "\t" + buid + "\n");
						}
						String[] chrNames = design.getChrNames();

						// There are five fixed columns, then one Genotype_<display name> column
						// per array in the order of microarrays, and each row appends its genotype
						// cells in that same order.
						String outputText = "SNPId" + "\t" + "ChrName" + "\t"
								+ "ProbeName" + "\t" + CGHMessages.getMessage(31641)+ "\t"
								+ "FeatureNum";
						for (MicroArrayInfo info : microarrays) {
							outputText += "\t" + "Genotype" + "_"
									+ info.getDisplayName();
						}
						bufw.write( outputText + "\n");
						String chName = null;


						ArrayList snpIds = null;
						ArrayList probeNames = null;
						ArrayList featureNums = null;
						ArrayList starts = null;
						String tempGenotypes = null;
						HashMap ascnGenotypes = null;

						for (int i = 0; i < chrNames.length; i++) {
							chName = chrNames[i];
							snpIds = designWrapper
									.getUniqueSnpIdArraylist(chName);
							// Chromosomes without SNP ids write no rows.
							if (snpIds == null || snpIds.size() == 0)
								continue;
							// Probe names, starts and feature numbers are read with the same index
							// jk as snpIds, so they must have the same length and order.
							probeNames=designWrapper.getDataWithDoublyCutOptions(
									"ProbeName", chName, null, 0);
							starts=designWrapper.getDataWithDoublyCutOptions(
									"Start", chName, null, 0);

							{// FeatureNum column
								featureNums=designWrapper.getDataWithDoublyCutOptions("FeatureNum", chName, null, 0);
							}

							// The map is rebuilt for each chromosome and keyed by array id; when
							// ascnFlag is false it stays empty, so every genotype cell is blank.
							ascnGenotypes = new HashMap();
							if(ascnFlag) {
								AberrationResults aberrationResults = (AberrationResults)expResult.getAberrationResults();
								IMicroArray iArray;
								AberrationResult aberrationResult;
								SNPResult snpResults;
								for(MicroArrayInfo microArray : microarrays) {
									iArray = microArray.getArray();
									// An array with no aberration result or no SNP result gets no
									// map entry, which also gives blank cells for it.
									aberrationResult = (AberrationResult)aberrationResults.getResult(iArray.getId());
									if((aberrationResult!=null)) {
										snpResults = aberrationResult.getSnpResult();
										if(snpResults!=null){
											ArrayList ascnGenotypesArrayList = snpResults.get_ASCN_Genotypes(chName);
											ascnGenotypes.put(iArray.getId(), ascnGenotypesArrayList);
										}
									}
								}
							}
							int size = snpIds.size();
							for (int jk = 0; jk < size; jk++) {

								// Every cell is followed by a tab, so a row such as
								// "rs1\tchr1\tP1\t1000\t5\tAA\t" ends with a tab before the
								// newline.
								tempGenotypes = (String) snpIds.get(jk) + "\t";
								tempGenotypes += chName + "\t";// chr name

								{// ProbeName, Start, FeatureNum
									tempGenotypes += probeNames.get(jk) + "\t";
									tempGenotypes += starts.get(jk) + "\t";
									tempGenotypes += featureNums.get(jk) + "\t";
								}

                                for (MicroArrayInfo info : microarrays) {
                                    ArrayList list = (ArrayList)ascnGenotypes.get(info.getArray().getId()); 
                                    if(list != null) {
                                        // The genotype list is indexed by the same jk, so it must
                                        // run parallel to the SNP ids of this chromosome.
                                        tempGenotypes += (String) list.get(jk) + "\t";
                                    } else {
                                        tempGenotypes += "" + "\t";
                                    }
                                }

								bufw.write( tempGenotypes + "\n");
							}
						}
						// Closing the writer flushes the buffered rows into the file.
						bufw.close();
						
						// The success flag is set only on the path that actually wrote a file.
						ws.set(CGHWorkspaceKeys.ABERRATION_SUMMARY_SUCCESS_FLAG, true);
					}
				}
			}

		} catch (CGHException e) {
            logger.debug(CGHUtil.getDebugMsg(1010, e.toString()));
            // A CGHException keeps its own error code, while every other exception type below
            // reports the fixed code 1006.
            errorCode = e.getErrorCode();
			flag = false;

        } catch (NullPointerException ne) {

            logger.debug(CGHUtil.getDebugMsg(1010, ne.getMessage()));
            errorCode = 1006;
			flag = false;

		} catch (ClassCastException ce) {

            logger.debug(CGHUtil.getDebugMsg(1010, ce.getMessage()));
            errorCode = 1006;
			flag = false;

        } catch (ArrayIndexOutOfBoundsException ae) {

            logger.debug(CGHUtil.getDebugMsg(1010, ae.getMessage()));
            errorCode = 1006;
			flag = false;
        } catch (FileNotFoundException fe) {

            logger.debug(CGHUtil.getDebugMsg(1010, fe.getMessage()));
            errorCode = 1006;
			flag = false;
        } catch (IOException ie) {

            logger.debug(CGHUtil.getDebugMsg(1010, ie.getMessage()));
            errorCode = 1006;
			flag = false;
        } catch (Exception e) {

            logger.debug(CGHUtil.getDebugMsg(1010, e.getMessage()));
            errorCode = 1006;
			flag = false;
        }
        logger.debug(CGHUtil.getDebugMsg(1131, "dojob"));
        return flag;
    }
}

/*
 * Deletes the genotype references selected in the navigator tree after the user confirms. A first
 * pass over the selected paths puts the name of every global, read-only, SNP-array-used or
 * sample-used reference into a kept list. If any were found, a second dialog shows that list and
 * asks whether to go on. A second pass then deletes each selected reference that is not global,
 * not read-only and whose name is not in the list. The delete step sets callCommandFlag, and
 * getCommand reads it to decide whether to fire an update event.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.GenotypeReferences;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

/**
 * Delete Genotype Reference menu logic class. 
 *
 */
public class DeleteGenotypeReferenceMenuItemWorker extends AbstractMenuItemWorker {
	private static Logger objLogger = Logger.getLogger(DeleteTrackMenuItemWorker.class.getName());
	private boolean callCommandFlag = false;
	
	@Override
	public Object[] getCommand() {
		// The flag chooses between the GENOTYPE_REFERENCE_UPDATED event and a false result with no
		// event.
		deleteGenotypeReference();
		if(callCommandFlag)
			return new Object[]{true, "GENOTYPE_REFERENCE_UPDATED"};
		else
			return new Object[]{false, null};
	}
	
	/**
	 * Deletes the selected genotype references that are not global, read-only or in use.
	 */
	private void deleteGenotypeReference(){
		GenotypeReferences gnrSet = ws.getGenotypeReferences();
		if ((null == gnrSet)) {
			return;
		}
		TreePath[] tarrays = selPaths;
		if (tarrays == null || tarrays.length < 1) {
			return;
		}

		
		GenotypeReference gr;
		CGHDefaultMutableTreeNode tn;
		String msg = null;
		int status = JOptionPane.showConfirmDialog(CGHUIManager.frame, CGHMessages
				.getMessage(31610), CGHMessages
				.getMessage(31611), JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE);

		// JOptionPane.OK_OPTION has the same value as YES_OPTION, so choosing Yes goes on, while
		// No or closing the dialog stops before anything is counted.
		if (status != JOptionPane.OK_OPTION) {
			return;
		}
		
		ArrayList genotreflist = new ArrayList();    		
		int gcount = 0;
		int rocount = 0;
		int inuseCount = 0;
		int arrayuseCount = 0;
		
		//to get the genotyper referennce names which is used by SNP Arrays
		ArrayList<String> objGenoRefNamesList = new ArrayList<String>(1);
		// Collects the genotype reference names set on the selected experiment's SNP arrays and
		// ignores null or empty names; with no selected experiment the list stays empty.
		Experiment exp = ws.getSelectedExperiment();
		if(exp != null){
			ArrayList alExpSNPArray = exp.getSelectedSNPArrays();
			if(alExpSNPArray != null && alExpSNPArray.size() != 0){
				for (IMicroArray arr : (ArrayList<IMicroArray>) alExpSNPArray){
					String strGenoRefName = arr.getGenotypeReferenceName();
					if(strGenoRefName != null && (! strGenoRefName.equals(""))){
						objGenoRefNamesList.add(strGenoRefName);
					}
				}
			}
		}
		
		//to determine if this GR is used by some samples
		ArrayList<String> sampleAttributeNameList = new ArrayList<String>(2);
		sampleAttributeNameList.add("Green Sample");
		sampleAttributeNameList.add("Red Sample");
		MicroArrays microarrays = ws.getMicroArrays();
		
		for (int i = 0; i < tarrays.length; i++) {
			tn = (CGHDefaultMutableTreeNode) tarrays[i].getLastPathComponent();
			gr = gnrSet.getGenotypeReferenceWithId(tn.getId());
			
			// The checks run in order and stop at the first match, so each kept reference adds its
			// name once and raises only one counter.
			if (gr.isGlobal()) {
				genotreflist.add(gr.getName());				
				gcount++;
				continue;
			}
			if (gr.isReadOnly()) {
				rocount++;
				genotreflist.add(gr.getName());
				continue;
			}
			if(objGenoRefNamesList.size() > 0 && objGenoRefNamesList.contains(gr.getName())){
				inuseCount ++;
				genotreflist.add(gr.getName());
				continue;
			}
			// The value list matches sampleAttributeNameList position by position, pairing the
			// reference name with each of the two sample attributes.
			ArrayList<String> attributeValueList = new ArrayList<String>(2);
			attributeValueList.add(gr.getName());
			attributeValueList.add(gr.getName());
			MicroArray[] objGreenArrsArray = microarrays.getMicroArrayByAttribute(sampleAttributeNameList, attributeValueList, true);
			if(objGreenArrsArray != null && objGreenArrsArray.length > 0){
				arrayuseCount ++;
				genotreflist.add(gr.getName());
				continue;
			}
		}

		/**
		 * Global, read-only and in-use genotype references are kept;
		 * the user is asked whether the remaining ones should be deleted.
		 */
		if ((gcount > 0) || (rocount > 0) || (inuseCount > 0) || arrayuseCount > 0 ) {
			// If every selected reference is global, nothing could be deleted, so only a message
			// is shown. Example: with two global references selected, gcount 2 equals length 2;
			// with one global and one free reference, the confirmation below is shown instead.
			if(gcount == tarrays.length){
				JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(31612));
				callCommandFlag = false;
				return;				
			}
			
			String detailMsg = "";
			
		    // The read-only wording goes into message 31613 only for an RDBMS persistence type;
		    // otherwise the second argument is empty.
		    if(AbstractPersistenceType.getInstance().isRDBMS())
			detailMsg = "and/or read-only";
			
			String temp = CGHUtil.convertArrayListToCommaDelString(genotreflist,100,"<br>");
			
			Object[] args = { temp, detailMsg };
			msg = CGHMessages.getPattern(31613, args);
			int option = JOptionPane.showConfirmDialog(CGHUIManager.frame, msg, CGHMessages.getErrorMessage(5157), JOptionPane.YES_NO_OPTION);									
			if (option != JOptionPane.OK_OPTION) {

				callCommandFlag = false;
				return;				
			}
		} 

		gr = null;
		// Example: selecting A (read-only), B (used by an SNP array) and C (free) puts A and B
		// into genotreflist, so after the user agrees only C reaches gnrSet.delete.
		for (int i = 0; i < tarrays.length; i++) {
			tn = (CGHDefaultMutableTreeNode) tarrays[i].getLastPathComponent();
			gr = gnrSet.getGenotypeReferenceWithId(tn.getId());
			
			// skip global, read-only and in-use genotype references
			if (gr.isGlobal() || gr.isReadOnly() || genotreflist.contains(gr.getName())) {				
				continue;
			}
			
			gnrSet.delete(gr);
		}
		// Set once the loop finishes, even when every selected reference was skipped.
		callCommandFlag = true;
	}
}

package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Tracks;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.CGHMessages;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

/**
 * Delete tracks menu logic class. 
 *
 */
public class DeleteTrackMenuItemWorker extends AbstractMenuItemWorker {
	private static Logger objLogger = Logger.getLogger(DeleteTrackMenuItemWorker.class.getName());
	private boolean callCommandFlag = false;
	
	@Override
	public Object[] getCommand() {
		deleteTrack();
		if(callCommandFlag)
			return new Object[]{true, null};
		else
			return new Object[]{false, null};
	}
	
	/**
	 * Delete tracks logic
	 */
	private void deleteTrack(){
		Tracks trSet = ws.getTracks();
		if ((null == trSet)) {
			return;
		}
		TreePath[] tarrays = selPaths;
		if (tarrays == null || tarrays.length < 1) {
			return;
		}

		Track tr;		
		String msg = null;
		int status = JOptionPane.showConfirmDialog(CGHUIManager.frame, CGHMessages
				.getMessage(30897), CGHMessages
				.getMessage(30898), JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE);

		if (status != JOptionPane.OK_OPTION) {
			return;
		}
		
		/**
		 * Global and read-only tracks are kept;
		 * the user is asked whether the remaining ones should be deleted.
		 */
		if(AbstractPersistenceType.getInstance().isRDBMS()) {
    		ArrayList tracklist = new ArrayList();    		
    		int gcount = 0;
    		int rocount = 0;
    		String concatestr="";
    		
    		for (int i = 0; i < tarrays.length; i++) {			
    			tr = trSet.getTrackWithId(((CGHDefaultMutableTreeNode) tarrays[i].getLastPathComponent()).getId());
    			
    			// A track that is both global and read-only increments both counts and is added to
    			// the list twice.
    			if (tr.isGlobal()) {
    				tracklist.add(tr.getTrackName());
    				gcount++;
    			}
    			if (tr.isReadOnly()) {
    				rocount++;
    				tracklist.add(tr.getTrackName());
    			}
    		}
    		
    		int linebreak = 100;
    		StringBuilder sb = new StringBuilder();
    		if ((gcount > 0) || (rocount > 0)) {
    			// When every selected track is global there is nothing to delete, so only an
    			// information message is shown.
    			if(gcount == tarrays.length){
    				JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(31394));
    				callCommandFlag = false;
    				return;				
    			}
    			int count=0;
    			// Joins names with ", " and starts a new "<br>" line once a line would exceed 100
    			// characters. For example, with an 80-character line and a 30-character name, 110
    			// > 100, so the name begins the next line.
    			for(Iterator itr = tracklist.iterator(); itr.hasNext();){
    				int srclength = sb.length();
    				String currname=(String)itr.next();
    				count++;
    				
    				if((srclength+currname.length()) > linebreak){
    					concatestr += sb + "<br>";
    					sb = new StringBuilder();
    				}
    				if(count == 1){
    					sb.append(currname);
    					if(count == tracklist.size())
    						concatestr += sb;
    				} else if(count == tracklist.size()){    					
    					if(sb.toString().equals(""))
    						sb.append(currname);    					
    					else
    					sb.append(", " + currname);
    					concatestr += sb;
    					
    				} else {
    					// no leading ',' at the start of a new line
    					if(sb.toString().equals(""))
    						sb.append(currname);
    					else
    					sb.append(", " + currname);
    				}
    			}

    			msg = CGHMessages.getPattern(31395, new Object[] { concatestr });
    			int option = JOptionPane.showConfirmDialog(CGHUIManager.frame, msg, CGHMessages.getErrorMessage(5157), JOptionPane.YES_NO_OPTION);									
    			if (option != JOptionPane.OK_OPTION) {
    				callCommandFlag = false;
    				return;				
    			}
    		} 
	    }
		
		tr = null;
		// Stops at the first visible or fence track. Tracks earlier in the selection stay deleted,
		// but the flag is false.
		for (int i = 0; i < tarrays.length; i++) {			
			tr = trSet.getTrackWithId(((CGHDefaultMutableTreeNode) tarrays[i].getLastPathComponent()).getId());
			
			// global and read-only tracks are not deleted
			if (tr.isGlobal() || tr.isReadOnly()) {				
				continue;
			}
			
			ws.getTrackConditions();
			ArrayList tracklistcondition = ws.getTracks().getAllVisibleTracks();
			  
			Track fenceTrk = ws.getTracks().getFenceTrack();
			  
			if(ws.getSelectedExperiment() != null) {
				ws.getSelectedExperiment().getExperimentalCondition().getFenceTrackId();
				// a track that is visible or used as fence track cannot be deleted
				if(tracklistcondition.contains(tr)){
					JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(32052), "Warning", JOptionPane.WARNING_MESSAGE); 
					callCommandFlag = false;
					return;
				}
				if(fenceTrk!=null && fenceTrk.equals(tr)){
					JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(32052), "Warning", JOptionPane.WARNING_MESSAGE);  
					callCommandFlag = false;
					return;
				}
			}
			
			// Checked even when no experiment is selected, so a visible track is never deleted.
			ArrayList tklstcndtn = ws.getTracks().getAllVisibleTracks();
			if(tklstcndtn.contains(tr)){
				JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(32056), "Warning", JOptionPane.WARNING_MESSAGE); 
				callCommandFlag = false;
				return;
			} else {
				trSet.delete(tr);
			}
		}
		callCommandFlag = true;
	}	        
}

/*
 * Moves the stacked triage view to the next or previous gene or exon relative to the cursor. The
 * direction "+" means forward, and any other string means backward. moveExons first checks whether
 * any selected track is a gene track or carries exon data; if so it searches those tracks' genes
 * and exons, otherwise it falls back to moveToNextOrPreviousGene, which uses only the genome
 * build's gene table. Both searches end in locateExon, which shifts the selected chromosome window
 * and refreshes the views. All position state is read from and written to the shared
 * StackedMediator, and each public entry point covers its work with the view's glass pane.
 */
package com.telvizo.cgh.stacked.data;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.Jide.multiSampleTriage.util.MultiSampleUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CustomeExon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class StackedMoveExonUtil {
	
	private static Logger objLogger = Logger.getLogger(StackedMoveExonUtil.class.getName());

    /**
     * The glass pane is removed in the finally block, so it is lifted even when a search throws;
     * exceptions are printed, not rethrown. With no mediator or no selected record, nothing moves
     * and no warning is shown.
     */
    public static void moveExons(String direction) {    	
    	StackedTriageView.getInstance().applyGlassPane();
    	
    	try {
    		objLogger.debug(CGHUtil.getDebugMsg(1130, "moveExons"));
    		if (!checkVisibleTracksForExons()) {
    			// No gene or exon-bearing track is selected, so the move goes by whole genes from
    			// the genome build instead.
    			moveToNextOrPreviousGene(direction);
    		} else {
    			StackedMediator avm = StackedTriageView.getInstance().getStackedMediator();
    			if (avm != null) {
    				if (avm.getSelectedRecord() != null) {
    					// A null ignorable gene means genes that contain the cursor are also
    					// searched exon by exon.
    					boolean moved = moveToNearestGeneOrExon(direction, null); 
    					
    					if (!moved) {
    						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), 
    														 CGHMessages.getMessage(CYTOMessageKeys.NO_MORE_GENE_OR_EXONS_PRESENT_MSG), 
    														 CGHMessages.getMessage(CYTOMessageKeys.WARNING), 
    														 JOptionPane.WARNING_MESSAGE);
    					}
    				}
    			}
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
		} finally { 
			StackedTriageView.getInstance().removeGlassPane();
		}
    }

    /**
     * Returns true at the first selected track of the current build that is an exon or gene track,
     * and false for an empty track list.
     */
    private static boolean checkVisibleTracksForExons() {
    	StackedMediator avm = StackedTriageView.getInstance().getStackedMediator();
    	StackedView_TrackMediator tvm = StackedView_TrackMediator.getInstance();
    	List<Track> alvisibleTracks = tvm.getSelectedTracksForGenomeBuild(avm.getBuildName());
    	
    	//Is any selected track a gene track or a track with exon information?
    	for (Track nvtTrack: alvisibleTracks) {
    		String nstrTrackName = nvtTrack.getTrackName();
    		if (MultiSampleUtil.isTrackContainsExonsInfo(nstrTrackName) || MultiSampleUtil.isGeneTrack(nstrTrackName)) { 
    			return true;
    		}
    	}
    	return false;
    }
    
    /**
     * Returns whether a move happened. Genes containing the cursor are measured exon by exon to
     * each exon's midpoint, but only when strIgnorableGene is null. Other genes are measured from
     * the cursor to their near edge. A gene named strIgnorableGene, compared case-insensitively,
     * is never chosen as the outside gene.
     */
    private static boolean moveToNearestGeneOrExon(String direction, String strIgnorableGene) {
    	// Loop through all available exons to find a suitable exon to move to
    	String symbol[] = {};
		
    	double currentBottomDistance = -1;
		double currentTopDistance = -1;
		double genelhs = -1, genergs = -1;
		double lhs = -1, rhs = -1;
		CustomeExon GeneHasNearestExon = null;
		
		
		List<CustomeExon> alCustomGenes = new ArrayList<CustomeExon>();		
		List<Track> lstVisibleTracks = null;
		StackedMediator smediator =  StackedTriageView.getInstance().getStackedMediator();
		StackedView_TrackMediator tvm = StackedView_TrackMediator.getInstance();
			
		String nstrBuildName = smediator.getBuildName();
		String nstrSelectedChr = smediator.getSelectedChr();
		double selectedStart = smediator.getCursorPosition();
    	
		GenomeBuild genomeBuild = null;
		try {
			genomeBuild = GenomeBuild.getGenomeBuild(nstrBuildName, nstrSelectedChr);
		} catch(Exception e) {
			e.printStackTrace();
			// Returning true here means the caller shows no warning when the build lookup fails.
			return true;
		}
			
		lstVisibleTracks = tvm.getSelectedTracksForGenomeBuild(nstrBuildName);
		for (Track nvtTrack: lstVisibleTracks) {
			String nstrTrackName = nvtTrack.getTrackName();
	        
			RefseqInfo refseqInfo = null;
			// A track's own exon data takes precedence; gene tracks share the build's RefSeq data,
			// so scanning it twice does not change the nearest result.
			if  (nstrTrackName != null && MultiSampleUtil.isTrackContainsExonsInfo(nstrTrackName))  
			{	// exon information of the track itself
	            refseqInfo = nvtTrack.getRefseqInfo(nstrSelectedChr);
			}
			else if (genomeBuild != null && MultiSampleUtil.isGeneTrack(nstrTrackName)) 
			{	
				refseqInfo = genomeBuild.getRefseqInfo(); 
			}
			
			if (refseqInfo == null) {
				continue;
			}
			
			double[][] startStopArr = refseqInfo.getStartStop();
			symbol = refseqInfo.getSymbol();
	
			
			// Rows of startStopArr and symbol are parallel. Scanning from the last row with a
			// strict < below keeps, among equally distant genes, the one with the highest index.
			for(int i = startStopArr.length - 1; i >= 0 ; i--) {							
				double start = startStopArr[i][0];
				double stop = startStopArr[i][1];
				
				String gene = symbol[i];
				CustomeExon customgeneObj = refseqInfo.getExon(gene, start, stop);
				if(customgeneObj.getExonsCount() == 0) { 
					continue;
				}
				
				// A gene around the cursor is set aside for the exon-level search instead of being
				// measured as a whole.
				if (strIgnorableGene == null && MultiSampleUtil.inBetween(customgeneObj.getGeneStart(), customgeneObj.getGeneStop(), selectedStart) == true) {
					alCustomGenes.add(customgeneObj);
					continue;
				}
				
				//Get the distance between the selected start and this gene					
				double currentDistanceAway = -1;
			
				// Forward measures to the gene start and backward to the gene stop; genes on the
				// wrong side of the cursor are skipped.
				if (direction.equalsIgnoreCase("+")) {	
					genergs = customgeneObj.getGeneStart();
					if(selectedStart >= genergs) {
						continue;
					}
					currentDistanceAway = genergs - selectedStart;
				} else {
					genelhs = customgeneObj.getGeneStop();
					if(genelhs >= selectedStart) {
						continue;
					}
					currentDistanceAway = selectedStart - genelhs;
				}

				
				if(currentDistanceAway > 0) {
					// With strIgnorableGene null, equalsIgnoreCase returns false, so no gene is
					// excluded.
					if(!customgeneObj.getGeneName().equalsIgnoreCase(strIgnorableGene)) {
						if(currentBottomDistance == -1 ||  
							currentDistanceAway < currentBottomDistance) {
							currentBottomDistance = currentDistanceAway;
							GeneHasNearestExon = customgeneObj; 
						}
					} 
				}
			}	
		} //end of track
    	
    	
		if (GeneHasNearestExon == null && alCustomGenes.isEmpty()) {
			return false;
		}
		
		int currentExonArrIndex = -1;
		CustomeExon nearestExonOwnerGene = null;

		// nearest exon inside the genes that contain the cursor
		for (CustomeExon curGene: alCustomGenes) {

			for(int j = 0; j < curGene.getExonsCount(); j++) {										
				double currentExonStart = curGene.getExonStart(j);
				double currentExonStop = curGene.getExonStop(j);
				// Exons are compared by midpoint: an exon at 1200 to 1300 counts as 1250, so with
				// the cursor at 1000 moving forward its distance is 250.
				double currentExon = (currentExonStart + currentExonStop) / 2;
				

				if (currentExon < 1) {
					continue;
				}			
				
				double currentDistanceAway = -1;
								
				if (direction.equalsIgnoreCase("+")) {	
					
					if(selectedStart >= currentExon) {
						continue;
					}
					currentDistanceAway = currentExon - selectedStart;					
					
				} else {
					
					if( currentExon >= selectedStart) {
						continue;
					}
					
					currentDistanceAway = selectedStart - currentExon;				
									
				}
				
				// Distances of 1 or less are ignored, so an exon whose midpoint sits at or within
				// one base of the cursor is not picked again.
				if (currentDistanceAway > 1) {
					if(currentTopDistance == -1 || currentDistanceAway < currentTopDistance) {
						currentTopDistance = currentDistanceAway;
						currentExonArrIndex = j;
						nearestExonOwnerGene = curGene;
					}
				}
			}				
		} 
		
		// The in-gene exon wins only if it is strictly closer than the nearest outside gene.
		// currentBottomDistance stays -1 when there is no outside gene, so in that case the
		// in-gene exon is taken.
		if (currentTopDistance > 1 && (currentBottomDistance == -1 || currentTopDistance < currentBottomDistance) && currentExonArrIndex != -1) {
			// Example: an in-gene exon 250 away beats an outside gene 4000 away; an outside gene
			// 200 away would win instead.
			lhs = nearestExonOwnerGene.getExonStart(currentExonArrIndex);
			rhs = nearestExonOwnerGene.getExonStop(currentExonArrIndex);
									
		} else if (GeneHasNearestExon != null) { //otherwise take the first or last exon of the nearest gene

			// Without an outside gene and without an in-gene exon ahead, lhs and rhs stay -1 and
			// the caller warns.
			if (direction.equalsIgnoreCase("+")) {
				lhs = GeneHasNearestExon.getExonStart(0);
				rhs = GeneHasNearestExon.getExonStop(0);
			}
			else {
				lhs = GeneHasNearestExon.getExonStart(GeneHasNearestExon.getExonsCount() - 1);
				rhs = GeneHasNearestExon.getExonStop(GeneHasNearestExon.getExonsCount() - 1);
			}		
		}
		
		if (lhs != -1 && rhs != -1) { //if both lhs and rhs are -1 then they were not assigned a right value
			locateExon(lhs, rhs, selectedStart);
			return true;
		}
		else {
			return false;
		}					
    }

    /**
     * Shifts the selected window by the exon midpoint minus the cursor, keeping its width. The
     * forward branch adds (lhs - cursor) plus half the exon length. The backward branch subtracts
     * (cursor - rhs) plus half the exon length. Both reduce to that same shift. Example: window 0
     * to 2000, cursor 1000, exon 1200 to 1300 gives a shift of 250 and a new window of 250 to
     * 2250.
     */
    private static void locateExon(double lhs, double rhs, double selectedStart) {
		StackedMediator sm = StackedTriageView.getInstance().getStackedMediator();
		double curstart = sm.getSelectedStart();
		double curend = sm.getSelectedStop();
	
		double newstart = -1;
		double newend = -1;

		if (lhs >= selectedStart) {
			newstart = curstart + (lhs - selectedStart) + ((rhs - lhs) / 2);
			newend = curend + (lhs - selectedStart) + ((rhs - lhs) / 2);
		} else {
			newstart = curstart - ((selectedStart - rhs) + ((rhs - lhs) / 2));
			newend = curend - ((selectedStart - rhs) + ((rhs - lhs) / 2));
		}
		
		// The new bounds are truncated to int before being stored; updateViews then redraws from
		// the new range.
		sm.setChrStartStop(sm.getSelectedChr(), (int) newstart, (int) newend);

		sm.updateViews();
    }

    /**
     * Allows the user to move the current selected start, stop to the next gene
     * on the specified side. 
     */
    public static void moveToNextOrPreviousGene(String direction) {
		// The glass pane set here is removed in the finally block, which also runs on the early
		// returns below.
		StackedTriageView.getInstance().applyGlassPane();

    	StackedMediator avm = StackedTriageView.getInstance().getStackedMediator();
    	
    	try {
	    	String nstrBuildName = avm.getBuildName();
			String nstrSelectedChr = avm.getSelectedChr();
			
			GenomeBuild genomeBuild = null;
			try {
				genomeBuild = GenomeBuild.getGenomeBuild(nstrBuildName, nstrSelectedChr);
			} catch(Exception e) {
				e.printStackTrace();
				return;
			}
			
			RefseqInfo refseqInfo = null;
			if (genomeBuild != null) {
				refseqInfo = genomeBuild.getRefseqInfo(); 
			}
			
			if (refseqInfo == null) {
				// Without RefSeq data the method returns silently, with no warning.
				return;
			}
			double currentBottomDistance = -1;
			double currentTopDistance = -1;
			double genelhs = -1;
			double genergs = -1;
	    	double nhc_curstart = avm.getCursorPosition();
	    	
	    	double[][] startStopArr = refseqInfo.getStartStop();
			
			double overlapLHS = -1, overlapRHS = -1;
			
			// genes that contain the cursor position
			Map<Double,Double> mapGeneOverlapsPos = new HashMap<Double,Double>();
			
			
	    	for(int i = startStopArr.length - 1; i >= 0 ; i--) {
	    		double start = startStopArr[i][0];
				double stop = startStopArr[i][1];
				
				if (MultiSampleUtil.inBetween(start, stop, nhc_curstart) == true) {
					// Keyed by start, so of two cursor-containing genes with the same start only
					// one is kept; since rows are scanned from the end, the lower-index row's stop
					// wins.
					mapGeneOverlapsPos.put( start, stop );
					continue;
				}
					
				//Next gene information
				double currentDistanceAway = -1;
				double exonlhs = -1, exonrhs = -1;
				
				// Forward takes genes starting at or after the cursor, measured to their start.
				// Backward takes genes ending at or before it, measured to their stop. A zero
				// distance fails the > 0 test below.
				if (direction.equalsIgnoreCase("+")) {
					//get the gene to the RHS of the cursor
					if (start >= nhc_curstart) {
						exonlhs = start;
						exonrhs = stop;
						currentDistanceAway = exonlhs - nhc_curstart;						
					} else {
						continue;
					}
	    		} else {
					//get the gene to the LHS of the cursor
					if (stop <= nhc_curstart) {
						exonlhs = start;
						exonrhs = stop;
						currentDistanceAway = nhc_curstart - exonrhs;
					} else {
						continue;
					}
				}
				
				
				if (currentDistanceAway > 0 && (currentBottomDistance == -1 || currentDistanceAway < currentBottomDistance)) { 
					currentBottomDistance = currentDistanceAway; 
					overlapLHS = exonlhs; 
					overlapRHS = exonrhs; 
				} 														
	    	}	
		
			Iterator iter = mapGeneOverlapsPos.entrySet().iterator();
			
			double exonmidpoint = -1;
			
			boolean valstart = false;
			
			while( iter.hasNext() ) {
			   Map.Entry entry = (Map.Entry) iter.next();
			   
			   double curstart = (Double) entry.getKey();
			   double curstop = (Double) entry.getValue();
			   
			   valstart = false;
			   // A gene around the cursor is measured to its midpoint: gene 800 to 1600 with the
			   // cursor at 1000 gives 1200, distance 200 forward.
			   exonmidpoint = (curstart + curstop) / 2;
				
			   if (exonmidpoint < 1) {
				   continue;
			   }
				
			   double curGeneDistanceAway = -1;														
				
				if (direction.equalsIgnoreCase("+")) {
					//midpoint of the overlapping gene lies to the RHS of the cursor
					if (exonmidpoint >= nhc_curstart) {
						valstart = true;
						curGeneDistanceAway = exonmidpoint - nhc_curstart;
					} 
				} else {
					//midpoint of the overlapping gene lies to the LHS of the cursor
					if (exonmidpoint <= nhc_curstart) {
						valstart = true;
						curGeneDistanceAway = nhc_curstart - exonmidpoint;
					} 
				}

				// -- the distance to an overlapping gene is measured from its midpoint
				if (valstart == true) {
					if (curGeneDistanceAway > 0) {
						if (currentTopDistance == -1 || curGeneDistanceAway < currentTopDistance) { 
							currentTopDistance = curGeneDistanceAway; 
							genelhs = curstart; 
							genergs = curstop; 
						}
					}
				}
			}
			
			// prefer the overlapping gene if it is closer than the next gene
			if (currentTopDistance > 1 && currentTopDistance < currentBottomDistance && genelhs != -1 && genergs != -1) {
					// When no outside gene was found, currentBottomDistance stays -1, this test
					// fails and the overlapping gene is not used, so the warning is shown.
					// Example: an overlapping gene 200 away versus a next gene 2000 away picks the
					// overlapping gene.
					overlapLHS = genelhs;
					overlapRHS = genergs;
			}
			
			if (overlapLHS != -1 && overlapRHS != -1) { //if both lhs and rhs are -1 then they were not assigned a right value
				locateExon(overlapLHS, overlapRHS, nhc_curstart);
			} else {
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), 
						 CGHMessages.getMessage(CYTOMessageKeys.NO_MORE_GENE_OR_EXONS_PRESENT_MSG), 
						 CGHMessages.getMessage(CYTOMessageKeys.WARNING), 
						 JOptionPane.WARNING_MESSAGE);					
			}

    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally { 
    		StackedTriageView.getInstance().removeGlassPane();
    	}
    }	
}

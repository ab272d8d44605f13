/*
 * Lays out a list of header-and-data track panes as a chain of nested JSplitPanes inside
 * mainPanel. Each split holds one track on its left and either the next split or the last track on
 * its right. Divider positions are kept by split name and reused when the panel is rebuilt.
 * addTrack, remove, removeAll and setAllNewTracks only change the track list, so restructurePanel
 * must run afterwards to show the change. isNeedToRestructure compares workspace track settings
 * and names with the stored state to tell callers whether a rebuild is due.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.CGHViewComponent;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.ui.components.HeaderAndDataPaneList;
import com.telvizo.cgh.ui.components.SelectedChrViewPane;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.plaf.SplitPaneUI;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This Class Acts as a container of two sets of information for 
 * GenePane.1st Set is actual gene pane i.e top gene pane, copy number gene 
 * page etc, another is "HEADER"
 * So it decides about orientation, horizontal and vertical for HEADER and GenePane.
 */

public class HeaderAndDataPanes extends CGHPanel {
	//constants for track creation. These are respective heights and widths
	private static final int PRIMARY_TRACK_WIDTH_VERTICAL = 240;
	/**
	 * The names are used crosswise: a horizontal split (tracks side by side) takes the *_VERTICAL
	 * widths, and a vertical split takes the *_HORIZONTAL heights.
	 */
	private static final int PRIMARY_TRACK_WIDTH_HORIZONTAL = 100;
	private static final int SECONDARY_TRACK_WIDTH_VERTICAL = 100;
	private static final int SECONDARY_TRACK_WIDTH_HORIZONTAL = 145;

	/**
	 * Track order matters, because isNeedToRestructure compares names by position after an offset
	 * for the leading tracks.
	 */
	private ArrayList<HeaderAndDataPane> listHnDPanes = null;
	/**
	 * Rebuilt on every restructurePanel; index 0 is the outermost split.
	 */
	private ArrayList<JSplitPane> listSplitPanes = null;
	private JPanel mainPanel = null;
	private boolean tracksOverlaid = false;
	private boolean showTrackAnnotation = true;
	private String overlaidTrackNames[];
	/**
	 * Updated only by isNeedToRestructure; setAlignment counts primary tracks in a local variable
	 * of the same name.
	 */
	private int primaryTracks = 1;
	//map to retain previous positions of dividers
	LinkedHashMap<String, Integer> rememberSplitPositions = null;

	public HeaderAndDataPanes(JComponent[] dataPanes, JComponent[] headerPanes) {
		listHnDPanes = new ArrayList<HeaderAndDataPane>();
		listSplitPanes = new ArrayList<JSplitPane>();
		rememberSplitPositions = new LinkedHashMap<String, Integer>();
		createUI(dataPanes, headerPanes);
	}
	
	public HeaderAndDataPanes(ArrayList<JComponent> dataPanes, ArrayList<JComponent> headerPanes) {
		// With a null list the constructor returns before any field is set, leaving the lists null
		// and adding no child.
		if ((dataPanes == null) || (headerPanes == null)) return;
		listHnDPanes = new ArrayList<HeaderAndDataPane>();
		listSplitPanes = new ArrayList<JSplitPane>();
		rememberSplitPositions = new LinkedHashMap<String, Integer>();
		createUI(dataPanes.toArray(new JComponent[] {}), headerPanes.toArray(new JComponent[] {}));
	}

	private void createUI(JComponent[] dataPanes, JComponent[] headerPanes) {
		mainPanel = new JPanel();
		BorderLayout bl = new BorderLayout(1,1);
		mainPanel.setLayout(bl);

		if (dataPanes != null) {
			for (int p = 0; p < dataPanes.length; p++) {
				HeaderAndDataPane hadp;
				// A missing header becomes a new HeaderPane. Each data pane is cast to GenePane,
				// and its renderer's build name becomes the track name used for lookup and
				// duplicate checks. headerPanes must be at least as long as dataPanes.
				JComponent comp=headerPanes[p]!=null? headerPanes[p]:new HeaderPane();
				hadp = new HeaderAndDataPane(dataPanes[p],  comp, ((GenePane)dataPanes[p]).getRenderer().getBuildName());
				listHnDPanes.add(hadp);
			}
			// An empty dataPanes array leaves mainPanel empty, because the multi-pane branch of
			// restructurePanel runs no iterations.
			restructurePanel();
		}
		setLayout(new BorderLayout(1,1));
		add(mainPanel);
	}

	public int getNoOfPanes() {
		return listHnDPanes.size();
	}

	private JSplitPane getNewSplitPane(boolean isPrimaryTrack, int currentOrientation) {
		JSplitPane newOne = new JSplitPane();
		newOne.setDividerSize(6);
		newOne.setOneTouchExpandable(true);
		newOne.setOrientation(currentOrientation == HeaderAndDataPane.HORIZONTAL ? JSplitPane.HORIZONTAL_SPLIT
				: JSplitPane.VERTICAL_SPLIT);
		if (isPrimaryTrack) {
			// default position for primary tracks
			newOne.setDividerLocation(currentOrientation == HeaderAndDataPane.HORIZONTAL ? PRIMARY_TRACK_WIDTH_VERTICAL
					: PRIMARY_TRACK_WIDTH_HORIZONTAL);
		} else {
			// default position for secondary tracks
			newOne.setDividerLocation(currentOrientation == HeaderAndDataPane.HORIZONTAL ? SECONDARY_TRACK_WIDTH_VERTICAL
					: SECONDARY_TRACK_WIDTH_HORIZONTAL);
		}
		return newOne;
	}

	/**
	 * Sets the preferred and minimum size of the main panel for the given
	 * number of tracks.
	 */
	public void adjustHeightWidth(int tTracks) {
		Dimension currDim = mainPanel.getSize();

		// Side by side, width is (n-1)*100+240, so 3 tracks give 440. Stacked, preferred height is
		// (n-1)*145+100, so 3 tracks give 390, and the minimum width is the panel's current width.
		if (getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {

			// multiple tracks
			int totaLength = (tTracks - 1) * SECONDARY_TRACK_WIDTH_VERTICAL
					+ PRIMARY_TRACK_WIDTH_VERTICAL;
			mainPanel.setPreferredSize(new Dimension(totaLength,
					10));
			mainPanel.setMinimumSize(new Dimension(totaLength,
					10));

		} else {// vertical

			mainPanel.setPreferredSize(new Dimension(10,
					(tTracks - 1) * SECONDARY_TRACK_WIDTH_HORIZONTAL
							+ PRIMARY_TRACK_WIDTH_HORIZONTAL));
			mainPanel.setMinimumSize(new Dimension(currDim.width, 10));

		}
	}

	public int getAlignment() {
		if (listHnDPanes != null && listHnDPanes.size() > 0)
			return listHnDPanes.get(0).getAlignment();
		return HeaderAndDataPane.VERTICAL;
	}

	public void setAllNewTracks(ArrayList<HeaderAndDataPane> newlistHnDPanes) {
		listHnDPanes=newlistHnDPanes;
		
	}

	public void setAlignment(int alignment) {
		if (listHnDPanes != null && listHnDPanes.size() > 0) {

			WorkSpace wk = WorkSpace.getInstance();

			Object setting = wk.get(CGHWorkspaceKeys.SHOW_RAW_INTENSITY);
			// Missing settings count as false, and the copy number track counts only when
			// CGHUtil.isCGH() is true.
			boolean isTopTrack = (setting == null) ? false : ((Boolean) setting).booleanValue();
			setting = wk.get(CGHWorkspaceKeys.SHOW_COPY_NUMBER_PANEL);
			boolean isCGHTrack = (setting == null || !CGHUtil.isCGH()) ? false : ((Boolean) setting).booleanValue();
			setting = wk.get(CGHWorkspaceKeys.PRIMARY_SCALE_ON);
			boolean isOtherTrack = (setting == null) ? false : ((Boolean) setting).booleanValue();
			int primaryTracks = 0;

			int currOther = 0, currentCGH = 0, currentTop = 0;
			if (isOtherTrack) {
				primaryTracks++;
				currOther = 0;
				currentCGH = 0;
				currentTop = 0;
			} else {
				currOther = -1;
				currentCGH = 0;
				currentTop = 0;
			}

			if (isCGHTrack) {
				primaryTracks++;
				currentCGH = isOtherTrack ? 1 : 0;
				currentTop = isOtherTrack ? 1 : 0;
			} else {
				currentCGH = -1;
			}
			if (isTopTrack) {
				primaryTracks++;
				currentTop = isCGHTrack ? isOtherTrack ? 2 : 1 : 0;
			} else {
				currentTop = -1;
			}

			for (int i = 0; i < listHnDPanes.size(); i++) {
				boolean isPrimaryTrack = false;
				if (i < primaryTracks) {
					isPrimaryTrack = true;
				}
				HeaderAndDataPane hnd = listHnDPanes.get(i);
				// Only the first primaryTracks panes reset their header placement and border; the
				// others just store the new alignment.
				hnd.setAlignment(alignment, i < primaryTracks);
			}
		}
		// VERTICAL alignment puts the header on top, so tracks sit side by side in horizontal
		// splits.
		resetSplitPanes(alignment == HeaderAndDataPane.VERTICAL? JSplitPane.HORIZONTAL_SPLIT
                : JSplitPane.VERTICAL_SPLIT);
	}

	public int getNoOfTracks() {
		if (listHnDPanes != null && listHnDPanes.size() > 0) {
			return listHnDPanes.size();
		}
		return 0;
	}

	public HeaderAndDataPane getTracks(int index) {
		HeaderAndDataPane pane = null;
		// An empty list gives null; an index outside a non-empty list throws.
		if (listHnDPanes != null && listHnDPanes.size() > 0) {
			pane = listHnDPanes.get(index);
		}
		return pane;
	}

	public HeaderAndDataPane getTrackByName(String name) {
		HeaderAndDataPane pane = null;
		if (listHnDPanes != null && listHnDPanes.size() > 0) {

			for (int i = 0; i < listHnDPanes.size(); i++) {
				HeaderAndDataPane candidatePane = listHnDPanes.get(i);
				// Exact match, first hit wins, whereas addTrack compares names without regard to
				// case.
				if (candidatePane.getName().equals(name)) {
					pane = candidatePane;
					break;
				}
			}

		}
		return pane;
	}
	
	public ArrayList<String> getAllTrackNames(){
		ArrayList<String> trackNames=new ArrayList<String>();
		if (listHnDPanes != null) {
			for(int i=0;i<listHnDPanes.size();i++){
				trackNames.add(listHnDPanes.get(i).getName());
			}
		}
		return trackNames;
	}
	
	public ArrayList<HeaderAndDataPane> getAllTracks(){
		return listHnDPanes;
	}

	private int getOrientation() {
		// The "Default" perspective places tracks side by side.
		return CGHViewComponent.currentPerspective.equals("Default") ? JSplitPane.HORIZONTAL_SPLIT
				: JSplitPane.VERTICAL_SPLIT;
	}

	public void resetSplitPanes(int currentOrientation) {

		for (int i = 0; i < listSplitPanes.size(); i++) {
			listSplitPanes.get(i).setOrientation(currentOrientation);
			// Split 0 gets the primary size and the rest the secondary size; other orientation
			// values only change orientation. The sizes below follow getOrientation, not this
			// argument.
			if (currentOrientation == JSplitPane.VERTICAL_SPLIT) {
				listSplitPanes.get(i).setDividerLocation(
						i == 0 ? PRIMARY_TRACK_WIDTH_HORIZONTAL : SECONDARY_TRACK_WIDTH_HORIZONTAL);
			} else if (currentOrientation == JSplitPane.HORIZONTAL_SPLIT) {
				listSplitPanes.get(i).setDividerLocation(
						i == 0 ? PRIMARY_TRACK_WIDTH_VERTICAL : SECONDARY_TRACK_WIDTH_VERTICAL);
			}
		}
		adjustHeightWidth(listHnDPanes.size());
	}

	public boolean addTrack(HeaderAndDataPane hnd) {
		boolean successfullyAdded = true;
		if (listHnDPanes == null || listHnDPanes.size() == 0) {
			listHnDPanes = new ArrayList<HeaderAndDataPane>();
			listHnDPanes.add(hnd);
		} else {

			for (int i = 0; i < listHnDPanes.size(); i++) {
				HeaderAndDataPane candidatePane = listHnDPanes.get(i);
				// A name that matches an existing track, ignoring case, is rejected and the method
				// returns false.
				if (candidatePane.getName().equalsIgnoreCase(hnd.getName())) {
					// track already added, return back
					successfullyAdded = false;
					break;
				}
			}
			if (successfullyAdded) {
				listHnDPanes.add(hnd);
			}
		}
		return successfullyAdded;
	}
	
	public void remove(HeaderAndDataPane hdn){
		listHnDPanes.remove(hdn);
	}
	
	@Override
	public void removeAll(){
		listHnDPanes.clear();
	}

	/**
	 * Returns false for null.
	 */
	public boolean contains(HeaderAndDataPane hdn) {
		if(hdn==null){
			return false;
		}
		return listHnDPanes.contains(hdn);
	}

	
	/**
	 * Rebuilds the split panes that hold the tracks.
	 */
	public void restructurePanel() {
		mainPanel.removeAll();
		listSplitPanes.clear();
		// A saved-position count that differs from the track count discards every saved divider
		// position.
		if(rememberSplitPositions!=null && rememberSplitPositions.size()!=listHnDPanes.size())
			rememberSplitPositions= new LinkedHashMap<String, Integer>();
		adjustHeightWidth(listHnDPanes.size());
		// A single track is added directly, without a split.
		if (listHnDPanes.size() == 1) {
			mainPanel.add(listHnDPanes.get(0));
		} else {// 2 and above panes
			JSplitPane primary=null, secondary=null;

			int hndSize = listHnDPanes.size();
			int currentOrientation = CGHViewComponent.currentPerspective.equals("Default") ? HeaderAndDataPane.HORIZONTAL
					: HeaderAndDataPane.VERTICAL;
			for (int i = 0; i < listHnDPanes.size(); i++) {
				HeaderAndDataPane tempHnD = listHnDPanes.get(i);
				// n tracks use n-1 splits; with 3 tracks the layout is LP_0[T0 | LP_1[T1 | T2]].
				if (i < hndSize - 1) {
					//get saved value of the position
					Integer lastPos= rememberSplitPositions.get("LP_"+i);
					// add a new split
					if(lastPos!=null && lastPos>0){
						// A saved positive location is reused. Otherwise the value passed is
						// 1/(n-i), so 3 tracks pass 1/3 for split 0 and 1/2 for split 1.
						primary = HeaderAndDataPaneList.getNewSplitPane(true, currentOrientation,(int)lastPos);
					}else
					primary = HeaderAndDataPaneList.getNewSplitPane(true, currentOrientation,1.0 / (((hndSize-i)>0?(hndSize-i):1.0)));
					
					primary.setName("LP_"+i);
					listSplitPanes.add(primary);
					addSplitListener(primary);
					primary.setLeftComponent(tempHnD);
					if (i == 0) {
						mainPanel.add(primary);
					} else {
						secondary.setRightComponent(primary);
						rememberSplitPositions.put("LP_"+i, primary.getDividerLocation());
					}
					secondary = primary;
				} else {
					primary.setRightComponent(tempHnD);
					rememberSplitPositions.put("LP_"+i, primary.getDividerLocation());
				}
			}
		}
	}

	private void addSplitListener(JSplitPane primary) {
		SplitPaneUI spui= primary.getUI();
		// Only BasicSplitPaneUI dividers get the listener, so under other UIs dragged positions
		// are not saved.
		if(spui instanceof BasicSplitPaneUI){
			BasicSplitPaneUI bspui=((BasicSplitPaneUI)spui);
			bspui.getDivider().addMouseListener(new MouseAdapter(){
				@Override
				public void mouseReleased(MouseEvent e){
					super.mouseReleased(e);
					// Saves the location under the split's name when the mouse is released, for
					// reuse by the next restructurePanel.
					rememberSplitPositions.put(primary.getName(), primary.getDividerLocation());
				}
			});
		}
	}

	public boolean isNeedToRestructure(ArrayList tracks) {
		// compare to previos num of tracks
		int currentNum = listHnDPanes.size();
		
		boolean isTopTrack = false;
		boolean isCGHTrack = false;
		boolean isOtherTracks = false;
		int primTrackCount = 0;
		
		WorkSpace wk = WorkSpace.getInstance();
		Object setting = wk.get(CGHWorkspaceKeys.SHOW_RAW_INTENSITY);
		
		if (setting != null)
			isTopTrack = ((Boolean) setting).booleanValue();

		setting = wk.get(CGHWorkspaceKeys.SHOW_COPY_NUMBER_PANEL);
		if (CGHUtil.isCGH()) {
			isCGHTrack = false;
			if (setting != null)
				isCGHTrack = ((Boolean) setting).booleanValue();
		}

		setting = wk.get(CGHWorkspaceKeys.PRIMARY_SCALE_ON);
		if (setting != null)
			isOtherTracks =  ((Boolean) setting).booleanValue();
			
		if (isOtherTracks)
			primTrackCount = primTrackCount +1;
		if (isCGHTrack)
			primTrackCount = primTrackCount +1;
		if (isTopTrack)
			primTrackCount = primTrackCount +1;
			
		// Checks run in order and stop at the first difference. This first check also stores the
		// new primary count, so a repeat call no longer reports it.
		if (this.primaryTracks != primTrackCount) {
			this.primaryTracks = primTrackCount;
			return true;
		}
		
		if(SelectedChrViewPane.isMultipleScale && CGHUIManager.overLapping){
			// With multiple scales and overlapping turned on, one pane is left out of the count.
			currentNum--;
		}
		
		// or if overlaid tracks or chosen differently (except annotation track)
		Object objReadOnlyVal = WorkSpace.getInstance().get(CGHWorkspaceKeys.SHOW_OVERLAID_TRACKS);
		boolean myTrack = objReadOnlyVal == null ? false
				: ((Boolean) objReadOnlyVal).booleanValue();
		if (myTrack != tracksOverlaid)
			return true;
		else{
			//chk values
			if(!myTrack && tracks.size()!=currentNum-1){
				// one less than curr, because it does not count gene track
				return true;
			}else if(myTrack){
				if(this.overlaidTrackNames==null || tracks.size()!= overlaidTrackNames.length)
					return true;
				else{
					for(int i=0;i<tracks.size();i++){
						// Overlaid names must match the snapshot taken by setTracksOverlaid in
						// length and order.
						if(!tracks.get(i).equals(overlaidTrackNames[i])){
							return true;
						}
					}
				}
			}
		}
		
		if(!myTrack){
			// check for the track position
			int seaMetS = listHnDPanes.size() - tracks.size();
		    if(seaMetS<=0){
		    	seaMetS=primTrackCount;
		    }
		    for (int i = 0; i < tracks.size(); i++) {
				if (!tracks.get(i).equals(listHnDPanes.get(i + seaMetS).getName())) {
					return true;
				}
		    }
		}

		// the annot track
		Object objReadOnlyVal2 = WorkSpace.getInstance().get(CGHWorkspaceKeys.SHOW_ANNOTATIONS_TRACK);
		boolean annotTrack = objReadOnlyVal2 == null ? false
				: ((Boolean) objReadOnlyVal2).booleanValue();
		// The last check is whether the annotation track setting differs from the stored flag.
		if (annotTrack != showTrackAnnotation)
			return true;
		return false;
	}
	
	public boolean isTracksOverlaid() {
		return tracksOverlaid;
	}

	public void setTracksOverlaid(boolean tracksOverlaid) {
		this.tracksOverlaid = tracksOverlaid;
		// Takes a snapshot of the visible track names; a null or empty list keeps the previous
		// snapshot.
		ArrayList<String> tracks = WorkSpace.getInstance().getTracks()
				.getAllVisibleTrackNamesList();
		if(tracks!=null && tracks.size()>0){
           overlaidTrackNames= new String[tracks.size()];
           for(int i=0;i<tracks.size();i++){
        	   overlaidTrackNames[i]= tracks.get(i);
           }
		}
	}

	public boolean isShowTrackAnnotation() {
		return showTrackAnnotation;
	}

	public void setShowTrackAnnotation(boolean showTrackAnnotation) {
		this.showTrackAnnotation = showTrackAnnotation;
	}
}

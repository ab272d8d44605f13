/*
 * Builds the docked multi-record view workspace and keeps its panels in step. initParameters
 * configures the holder's docking manager and installs a frame factory that creates one view panel
 * per known frame key and keeps it in a field. switchView loads a layout file and a named saved
 * layout, which makes the docking manager call that factory. The callers that follow rely on those
 * fields. The expected order is initParameters, then initMediators, then loadInitialViewLayout,
 * then loadDataInFrames. The remaining methods save and restore layouts, orientation flags and
 * view preferences through the shared WorkSpace and StackedProfileManager, fan updates out to the
 * panels, and tear everything down in cleanUp.
 */
package com.telvizo.cgh.stacked.views;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.stacked.data.StackedProfileManager;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CytoUtil;
import com.jidesoft.action.DockableBarDockableHolderPanel;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.DockableFrameFactory;
import com.jidesoft.docking.DockingManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class StackedDockableFrameManager {

    /**
     * Set once by initParameters and later passed to the mediator that initMediators creates.
     */
    protected StackedTriageView stackedTriageView = null;
    /**
     * Owns the docking manager used by every layout, show/hide and cleanup call; it is null before
     * initParameters and after cleanUp.
     */
    protected DockableBarDockableHolderPanel mainHolder = null;

    /**
     * Tracks the current layout name, its layout file and a per-layout orientation map; switchView
     * and saveUserLayoutSettings read and update it.
     */
    private StackedProfileManager profileManager =new StackedProfileManager();
    /**
     * Created by initMediators; holds the records and the current selection that every panel is
     * rebuilt from.
     */
    protected StackedMediator mediator;

    /**
     * Panels are assigned only inside the frame factory, when the docking manager asks for the
     * matching frame key. Each stays null until a loaded layout names its frame, and a second
     * request for the same key replaces it.
     */
    private StackedView_GenomeView sv_genomeview;
    private StackedView_ChromosomeView sv_chromsomeview;
    private StackedView_GeneView sv_geneview;
    private StackedView_IntervalTable sv_intervaltable;
    private StackedView_CGHProbesTable sv_cghprobestable;
    private StackedView_SNPProbesTable sv_snpprobestable;
    private StackedView_AnalysisMethodTable sv_analysismethod;
    private StackedView_GeneListTrackTable sv_genelisttrack;
    private StackedView_FavoritesTable sv_favorites;
    private StackedView_CommonUncommonIntervalsTable sv_commonuncommontable;
    private StackedView_LoopDesignTab sv_loopdesigntab;
    private StackedView_Tracks sv_tracks;

    public DockableBarDockableHolderPanel getMainHolder() {
        return mainHolder;
    }

    /**
     * Returns null before initParameters or after cleanUp, because it reads through mainHolder.
     */
    public DockingManager getDockingManager() {
        if (mainHolder != null) {
            return mainHolder.getDockingManager();
        }
        return null;
    }

    /**
     * Must run before any layout is loaded: it creates the holder on the view's frame and
     * registers the factory that fills the panel fields.
     */
    public void initParameters(StackedTriageView stackedView) {
        stackedTriageView = stackedView;
        mainHolder = new DockableBarDockableHolderPanel(stackedView.getFrameInstance());
        //set up docking manager
        DockingManager dockingManager = mainHolder.getDockingManager();

        // dockingManager defaults to save the configuration of layout in the user's preference, need to turn off
        dockingManager.setProfileKey("CytoModernProfile");
        // With preferences off, layouts are read from and written to files under the layout
        // directory set next, not the Java preference store.
        dockingManager.setUsePref(false);

        dockingManager.setLayoutDirectory("Layouts/");
        dockingManager.setShowWorkspace(false);
        dockingManager.setFloatingFramesResizable(true);
        dockingManager.setDockedFramesResizable(true);

        dockingManager.setUseDecoratedFloatingContainer(true);
        dockingManager.setFloatingContainerType(0);
        dockingManager.setFloatingContainerCloseBehavior(1);
        // Opens a layout-loading session so that frames can be requested and placed before a
        // layout is applied.
        dockingManager.beginLoadLayoutData();
        dockingManager.setStepDelay(1); //Set the choice of No animation when you change the Eclipse layout.
        dockingManager.setSteps(1);


        //DockableFrame factory to create frame
        DockableFrameFactory frameFactory = new DockableFrameFactory() {

            @Override
            public DockableFrame create(String varTitleName) {

            	DockableFrame viewFrame = new DockableFrame(varTitleName);
            	viewFrame.setBorder(null);
            	viewFrame.setFrameIcon(null);

            	// Keys are matched without regard to case, so a layout naming "genomeview" still
            	// builds the genome panel and sets sv_genomeview.
            	if ("GenomeView".equalsIgnoreCase(varTitleName)) {
            		sv_genomeview = new StackedView_GenomeView(viewFrame);
                    viewFrame.getContentPane().add(sv_genomeview);
                    
            	} else if ("ChromosomeView".equalsIgnoreCase(varTitleName)) {
            		sv_chromsomeview = new StackedView_ChromosomeView(viewFrame);
                    viewFrame.getContentPane().add(sv_chromsomeview);
                    
            	} else if ("GeneView".equalsIgnoreCase(varTitleName)) {
            		sv_geneview = new StackedView_GeneView(viewFrame);
                    viewFrame.getContentPane().add(sv_geneview);
                    
            	} else if ("IntervalTable".equalsIgnoreCase(varTitleName)) {
            		sv_intervaltable = new StackedView_IntervalTable(viewFrame);
                    viewFrame.getContentPane().add(sv_intervaltable);
                    
            	} else if ("CGHProbes".equalsIgnoreCase(varTitleName)) {
            		sv_cghprobestable = new StackedView_CGHProbesTable(viewFrame);
                    viewFrame.getContentPane().add(sv_cghprobestable);
                    
            	} else if ("SNPProbes".equalsIgnoreCase(varTitleName)) {
            		sv_snpprobestable = new StackedView_SNPProbesTable(viewFrame);
                    viewFrame.getContentPane().add(sv_snpprobestable);
                    
            	} else if ("AnalysisMethod".equalsIgnoreCase(varTitleName)) {
            		sv_analysismethod = new StackedView_AnalysisMethodTable(viewFrame);
                    viewFrame.getContentPane().add(sv_analysismethod);
                    
            	} else if ("GeneListTracks".equalsIgnoreCase(varTitleName)) {
            		sv_genelisttrack = new StackedView_GeneListTrackTable(viewFrame);
                    viewFrame.getContentPane().add(sv_genelisttrack);
                    
            	} else if ("Favorites".equalsIgnoreCase(varTitleName)) {
            		sv_favorites = new StackedView_FavoritesTable(viewFrame);
                    viewFrame.getContentPane().add(sv_favorites);
                    
            	} else if ("CommonUnCommon".equalsIgnoreCase(varTitleName)) {
            		sv_commonuncommontable = new StackedView_CommonUncommonIntervalsTable(viewFrame);
                    viewFrame.getContentPane().add(sv_commonuncommontable);
            	}
            	else if ("TracksView".equalsIgnoreCase(varTitleName)) {
            		sv_tracks = new StackedView_Tracks(viewFrame);
                    viewFrame.getContentPane().add(sv_tracks);
            	}
            	else if ("LoopDesign".equalsIgnoreCase(varTitleName)) {
            		sv_loopdesigntab = new StackedView_LoopDesignTab(viewFrame);
                    viewFrame.getContentPane().add(sv_loopdesigntab);
            	}
            	else {//unknown frame name: show a loading placeholder

                	JLabel loadingLabel = new JLabel("Loading Data for " + varTitleName + "...",
                            StackedFrameProperties.WAIT_ICON, SwingConstants.CENTER); 

                    JScrollPane tempScroll = StackedFrameProperties.putComponentInJScrollPane(loadingLabel, 22, 32);
                    
                    viewFrame.getContentPane().add(tempScroll);

            	}
                return viewFrame;

            }

        };
        dockingManager.setDockableFrameFactory(frameFactory);



    }



    /**this is used to save user's settings from the current tacked view UI
     * */
    public void saveUserLayoutSettings() {
        // Any failure is printed and swallowed, so a failed save leaves no signal for the caller.
        try{
        	
            // Profile settings are written to the workspace before the orientation entry is added
            // and the layout file is saved.
            profileManager.saveLayoutProfileSettingsToWorkspace();

            //save the orientation setting to profile
            WorkSpace ws = WorkSpace.getInstance();
            // Slots 0 to 3 hold the vertical flags of the genome, chromosome, gene and tracks
            // views. Slot 4 holds the base layout name. loadOrientationOnLoadLayout restores only
            // slots 0 to 3.
            Object[] layoutInfo =new Object[5];
            layoutInfo[0]= ws.get(CytoWorkspaceKeys.SV_GENOMEVIEW__ISVERTICAL);
            layoutInfo[1]= ws.get(CytoWorkspaceKeys.SV_CHRVIEW__ISVERTICAL);
            layoutInfo[2]= ws.get(CytoWorkspaceKeys.SV_GENEVIEW__ISVERTICAL);
            layoutInfo[3]= ws.get(CytoWorkspaceKeys.SV_TRACKS__ISVERTICAL);

            String tempCurrentLayout = (String)ws.get(CytoWorkspaceKeys.BASIC_LAYOUT_STRING);
            // The base name comes first from BASIC_LAYOUT_STRING, then from the profile's current
            // layout, and otherwise falls back to "legacy". Example: if the workspace value is
            // null and the current layout is "myView", slot 4 becomes "legacy". If the current
            // layout is "Modern", slot 4 becomes "Modern".
            if(tempCurrentLayout!=null && (tempCurrentLayout.equalsIgnoreCase("legacy")||tempCurrentLayout.equalsIgnoreCase("modern"))){
                //nothing to do here
            }else if(profileManager.getCurrentLayout().equalsIgnoreCase("legacy") || profileManager.getCurrentLayout().equalsIgnoreCase("modern"))
            {
                tempCurrentLayout=profileManager.getCurrentLayout();
            }
            else
                tempCurrentLayout="legacy";

            layoutInfo[4]=tempCurrentLayout;
            // The entry is stored under the current layout name, which is the same name the
            // docking layout is saved as on the next line.
            profileManager.add2LayoutOrientationMap(profileManager.getCurrentLayout(), layoutInfo);

            mainHolder.getDockingManager().saveLayoutDataAs(profileManager.getCurrentLayout()); //save layout in user's directory

        }catch(Exception excep){
            excep.printStackTrace();
        }
    }
    
    
    /**
     * Copies the four saved vertical flags for the given layout back into the WorkSpace. If
     * nothing was saved under that name, the WorkSpace is left as it is.
     */
    public void loadOrientationOnLoadLayout(String defaultLayout){
        try{
            Object[] tempOriSetting =profileManager.getLayoutOrientationSetting(defaultLayout);
            if(tempOriSetting !=null){
                //load orientation of 3 views together, save to WorkSpace
                WorkSpace ws = WorkSpace.getInstance();
                ws.set(CytoWorkspaceKeys.SV_GENOMEVIEW__ISVERTICAL, tempOriSetting[0]);
                ws.set(CytoWorkspaceKeys.SV_CHRVIEW__ISVERTICAL, tempOriSetting[1]);
                ws.set(CytoWorkspaceKeys.SV_GENEVIEW__ISVERTICAL, tempOriSetting[2]);
                ws.set(CytoWorkspaceKeys.SV_TRACKS__ISVERTICAL, tempOriSetting[3]);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Loads a layout, optionally saving the current one first. layoutView is the saved-layout name
     * and layoutFile is the initial layout file. A missing file or a parse or read failure ends in
     * the legacy layout.
     */
    public void switchView(String layoutView, String layoutFile, boolean saveLayout) {

        try{
            String defaultLayout=profileManager.getCurrentLayout();
            // BASIC_LAYOUT_STRING is set only for the duration of the save, so that
            // saveUserLayoutSettings records the current base layout in slot 4. It is then removed
            // so later saves fall back to the profile's current layout.
            if((saveLayout)&&(defaultLayout.equals("legacy") || defaultLayout.equals("modern"))) {
                WorkSpace.getInstance().set(CytoWorkspaceKeys.BASIC_LAYOUT_STRING, defaultLayout);
                saveUserLayoutSettings();
                WorkSpace.getInstance().remove(CytoWorkspaceKeys.BASIC_LAYOUT_STRING);
            }
            // A missing layout file replaces both arguments. For example, switchView("myView",
            // "Layouts/x.ilayout", false) with no such file loads "legacy" from
            // config/Stacked_LegacyView.ilayout.
            if(!(new File(layoutFile)).exists()){
                layoutView="legacy";
                layoutFile="config/Stacked_LegacyView.ilayout";
            }
            
            // Only the two base layouts change the profile key: the legacy file selects
            // CytoLegacyProfile and any other file selects CytoModernProfile. Other layout names
            // keep whatever key was last set.
            if (layoutView.equals("legacy") || layoutView.equals("modern")) {
                profileManager.setCurrentUserSettings(layoutView, layoutFile);

                mainHolder.getDockingManager().setProfileKey("config/Stacked_LegacyView.ilayout".equals(layoutFile) ? "CytoLegacyProfile" : "CytoModernProfile");
                mainHolder.getDockingManager().beginLoadLayoutData();
                // The initial layout file is loaded first, then the layout saved under layoutView.
                // Frames named by either one are created through the factory.
                mainHolder.getDockingManager().loadInitialLayout(layoutFile);
                mainHolder.getDockingManager().loadLayoutDataFrom(layoutView);
            }
            else{
                profileManager.setCurrentUserSettings(layoutView, layoutFile);
                mainHolder.getDockingManager().beginLoadLayoutData();
                mainHolder.getDockingManager().loadInitialLayout(layoutFile);
                mainHolder.getDockingManager().loadLayoutDataFrom(layoutView);
            }
        } catch (ParserConfigurationException | SAXException | IOException varEx) {
            try {
                String defaultLayout="legacy";
                String layoutFile2="config/Stacked_LegacyView.ilayout";

                profileManager.setCurrentUserSettings(defaultLayout, layoutFile2);

                // layoutFile2 is the legacy file, so this expression selects CytoLegacyProfile.
                mainHolder.getDockingManager().setProfileKey("config/Stacked_ModernView.ilayout".equals(layoutFile2) ? "CytoModernProfile" : "CytoLegacyProfile");
                mainHolder.getDockingManager().beginLoadLayoutData();
                mainHolder.getDockingManager().loadInitialLayout(layoutFile2);
                mainHolder.getDockingManager().loadLayoutDataFrom(defaultLayout);

            } catch(Exception ex) {
                varEx.printStackTrace();
                mainHolder.getDockingManager().resetToDefault();
            }

        }
    }

    public void resetViewToDefault() {
        mainHolder.getDockingManager().resetToDefault();
    }

    /**
     * Must run before loadInitialViewLayout, which reads the records from this mediator.
     */
    public void initMediators(ArrayList<com.telvizo.cgh.dal.entity.Record> listOfSelectRecords) {
        mediator=new StackedMediator(listOfSelectRecords, stackedTriageView);
    }

    /**
     * Requires initMediators to have run with at least one record, because get(0) throws on an
     * empty list. The loaded layout must name every frame, or the matching panel field is still
     * null when it is reorganised here.
     */
    public void loadInitialViewLayout() {
        switchView(profileManager.getCurrentLayout(), profileManager.getInitialLayoutFile(), false);
        mediator.setSelectedRecord(mediator.getRecords().get(0));
        sv_intervaltable.reOrgStructure(mediator, false);
        // The genome view and the tracks view take only the mediator; the other panels also take a
        // false flag.
        sv_genomeview.reOrgStructure(mediator);//only has to specify mediator
        sv_chromsomeview.reOrgStructure(mediator, false);
        sv_geneview.reOrgStructure(mediator, false);

        sv_cghprobestable.reOrgStructure(mediator, false);
        sv_snpprobestable.reOrgStructure(mediator, false);
        sv_analysismethod.reOrgStructure(mediator, false);
        sv_genelisttrack.reOrgStructure(mediator, false);
        sv_favorites.reOrgStructure(mediator, false);
        sv_commonuncommontable.reOrgStructure(mediator, false);
        sv_loopdesigntab.reOrgStructure(mediator, false);
        sv_tracks.reOrgStructure(mediator);
    }

    public StackedMediator getMediator(){
        return mediator;
    }

    /**
     * Deferred to the Swing event thread so that the views are updated after the current event
     * finishes.
     */
    public void loadDataInFrames() {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
				mediator.updateViews();
			}

		});
	}

    /**
     * True only when the saved-layout map exists and has a non-null entry under the Integer key
     * 31868. A key of another numeric type would not match the autoboxed Integer. A saved value
     * that is not a Map throws ClassCastException here, because nothing catches it.
     */
    public boolean isViewPreferenceSettingsSaved() {
        boolean retVal = false;

        Object dataLayerAttrList = null;
        Object displayAttrList = null;

        Object savedSettings = WorkSpace.getInstance().get(CytoWorkspaceKeys.MULTI_SAMPLE_TRIAGE_VIEW_SAVED_LAYOUT);

        if(null != savedSettings && null != ((Map<Object, Object>)savedSettings).get(31868)) {
            retVal = true;
        }

        return retVal;

    }
    
    /**
     * Returns true whenever no exception occurs, including when nothing was saved. It returns
     * false only when an exception is caught and printed.
     */
    public boolean loadViewPreferenceSettingsOfCurrentUser() {
        boolean retVal = false;

        try{

            Object savedSettings = WorkSpace.getInstance().get(CytoWorkspaceKeys.MULTI_SAMPLE_TRIAGE_VIEW_SAVED_LAYOUT);

            if(null != savedSettings) {

                Map<Object, Object> tempMap = (Map<Object, Object>) savedSettings;

                //load data layer settings to workspace
                Object dataLayerSettings = tempMap.get(31866);
                // The data-layer entry is applied only if it is a boolean[][] and a mediator
                // already exists; otherwise it is skipped.
                if(null!=dataLayerSettings && (dataLayerSettings instanceof boolean[][]) && mediator !=null){

                    boolean[][] displayList = (boolean[][])dataLayerSettings;

                    // clone on a two-dimensional array copies only the outer array, so the stored
                    // rows are the same arrays as in the saved map.
                    WorkSpace.getInstance().set(CGHWorkspaceKeys.VIEW_PLOT_MAP, displayList.clone());
                }


                //workspace settings for display attributes/labels/component and user preference settings
                Object otherSettings = tempMap.get(31868);
                if(otherSettings != null){

                    Map<Integer,Object> viewSettings =(Map<Integer,Object>)otherSettings;
                    // The entry under 31868 is the same one that isViewPreferenceSettingsSaved
                    // checks for.
                    CytoUtil.saveViewPreferenceSettingsInWorkspace(viewSettings);
                }
            }

            retVal = true;
        }catch(Exception e){
            e.printStackTrace();
        }

        return retVal;

    }

    /**
     * The mediator is cleaned up before the frames are removed and the docking manager is
     * disposed. Afterwards mainHolder is null, so getDockingManager returns null and any later
     * docking call on this manager fails.
     */
    public void cleanUp(){
        if(mediator != null)
            mediator.cleanUp();
        mediator = null;
        getDockingManager().removeAllFrames();
        getDockingManager().dispose();
        mainHolder.removeAll();
        mainHolder = null;
    }

    //----------clean up when remove a selected sample record (chromosome view and gene view)
    public void removeRecordPanel(String recordKey){
        // Only the chromosome and gene views keep panels per record, so only they are told to drop
        // the record.
        sv_chromsomeview.removeRecordPanel(recordKey);
        sv_geneview.removeRecordPanel(recordKey);
    }

    //----------------update all views at once
    public void action_reOrganize3Views(){
        // The flag forces the genome view to treat the rebuild as a record change.
        sv_genomeview.setChanged_RecordSelection(true);
        sv_genomeview.reOrgStructure(mediator); //Assume by default that record change has ocurred
        sv_chromsomeview.reOrgStructure(mediator,false);
        sv_geneview.reOrgStructure(mediator,false);
    }

    /**
     * Each chart's flag is set first, then only the views already built are redrawn, without
     * rebuilding their structure.
     */
    public void action_ChangeMovingAverage3Views(boolean show) {
        sv_genomeview.getGenomeViewChart().setShowMovingAverage(show);
        sv_chromsomeview.getChromosomeViewChart().setShowMovingAverage(show);
        sv_geneview.getGeneViewChart().setShowMovingAverage(show);

        sv_genomeview.onlyUpdateExistingViews();
        sv_chromsomeview.onlyUpdateExistingViews(false);
        sv_geneview.onlyUpdateExistingViews(false);
    }

    /**
     * Same sequence as the moving-average toggle, applied to the suppressed-interval flag.
     */
    public void action_ChangeSuppressInterval3Views(boolean show){
        sv_genomeview.getGenomeViewChart().setShowSuppressedIntervals(show);
        sv_chromsomeview.getChromosomeViewChart().setShowSuppressedIntervals(show);
        sv_geneview.getGeneViewChart().setShowSuppressedIntervals(show);

        sv_genomeview.onlyUpdateExistingViews();
        sv_chromsomeview.onlyUpdateExistingViews(false);
        sv_geneview.onlyUpdateExistingViews(false);
    }

    /**
     * Clears and refreshes every table, then redraws the three chart views at the mediator's
     * current selection.
     */
    public void updateTables(){

        sv_intervaltable.cleanUp();
        sv_intervaltable.refreshTable();

        sv_cghprobestable.getTableModel().clearData();
        sv_cghprobestable.refreshTable();

        sv_snpprobestable.getTableModel().clearData();
        sv_snpprobestable.refreshTable();

        sv_analysismethod.refreshTable();

        sv_genelisttrack.refreshTable();

        sv_favorites.refreshTable();
        
        sv_commonuncommontable.cleanUp();
        sv_commonuncommontable.refreshTable();
        
        sv_loopdesigntab.cleanUp();
        sv_loopdesigntab.refreshTable();

        sv_genomeview.setChanged_RecordSelection(true);
        // The record-change flag is raised only around the three view updates and cleared right
        // after, so these updates see a record change and later ones do not.
        mediator.setRecordChange(true);

        sv_genomeview.update(mediator.getSelectedChr(),mediator.getSelectedStart(),mediator.getSelectedStop());
        sv_chromsomeview.update(mediator.getSelectedChr(),mediator.getSelectedStart(),mediator.getSelectedStop());
        sv_geneview.update(mediator.getSelectedChr(),mediator.getSelectedStart(),mediator.getSelectedStop());

        mediator.setRecordChange(false);
    }

    /**
     * Showing a frame also triggers a full mediator update so that it displays current data.
     * Hiding a frame does not update anything.
     */
    public void showHidePanelInFrame(String varFrameName, boolean setVisible) {
        if (setVisible) {
            getDockingManager().showFrame(varFrameName, true);
            mediator.updateViews();
        }
        else {
            getDockingManager().hideFrame(varFrameName);
        }
     }

    /**
     * An unknown frame key gives false rather than an error.
     */
    public boolean isShowingPanelFrame(String varFrameName) {
        DockableFrame tempFrame = getDockingManager().getFrame(varFrameName);
        if (tempFrame != null) {
            return tempFrame.isShowing();
        }
        return false;
     }

    /**
     * The refresh-only methods below reload a single table without clearing its model first,
     * unlike updateTables.
     */
    public void updateFavoritesTable(){
        sv_favorites.refreshTable();
    }
    
    public void updateIntervalTable(){
        sv_intervaltable.refreshTable();
    }
    
    public void updateCommonUncommonIntervalTable(){
        sv_commonuncommontable.refreshTable();
    }

    public void updateLoopDesignTab(){
        sv_loopdesigntab.refreshTable();
    }
    
    
    public void updateCGHProbesTable(){
        sv_cghprobestable.refreshTable();
    }
    
    public void updateSNPProbesTable(){
        sv_snpprobestable.refreshTable();
    }



    /**
     * Redraws only the three chart views at the given chromosome range; the tables are left
     * unchanged.
     */
    public void onlyUpdateExistingViews(String selectedChr, int selectedStart, int selectedStop){
        sv_genomeview.update(selectedChr, selectedStart, selectedStop);
        sv_chromsomeview.update(selectedChr, selectedStart, selectedStop);
        sv_geneview.update(selectedChr, selectedStart, selectedStop);
    }

    public void updateGeneView(String selectedChr, int selectedStart, int selectedStop){
        sv_geneview.update(selectedChr, selectedStart, selectedStop);
    }
    
    
    /**
     * Like the other panel getters, this returns null until the factory has built the matching
     * frame.
     */
    public StackedView_IntervalTable getIntervalTable(){
        return sv_intervaltable;
    }

    public StackedView_CGHProbesTable getCGHProbesTable(){
        return sv_cghprobestable;
    }
    
    public StackedView_SNPProbesTable getSNPProbesTable(){
        return sv_snpprobestable;
    }
    
    public StackedView_FavoritesTable getFavoritesTable(){
        return sv_favorites;
    }
    
    public StackedView_CommonUncommonIntervalsTable getCommonUncommonIntervalTable(){
        return sv_commonuncommontable;
    }
    
    public StackedView_LoopDesignTab getLoopDesignTab(){
        return sv_loopdesigntab;
    }




    public StackedView_GenomeView getGenomeView(){
        return sv_genomeview;
    }
    
    public StackedView_ChromosomeView getChromosomeView(){
        return sv_chromsomeview;
    }
    
    public StackedView_Tracks getTrackView(){
        return sv_tracks;
    }
    
    public StackedView_GeneView getGeneView(){
        return sv_geneview;
    }
    
    
    



    /**
     * Shared with callers, so any layout changes they make through it affect the next save or
     * switch done here.
     */
    public StackedProfileManager getProfileManager(){
        return profileManager;
    }
}

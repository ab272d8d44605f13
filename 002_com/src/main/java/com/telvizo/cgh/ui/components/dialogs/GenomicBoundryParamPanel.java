/*
 * Lets the user pick a genomic boundary track and choose to include or exclude it. Each choice is
 * written straight into the current workflow through CGHUtil, and actionOkClicked does nothing.
 * The constructor builds the UI and then loads values. initParamValue reads the stored track id
 * and include value, sets the radio buttons and rebuilds the track combo, and getPanelParameter
 * repeats that load every time the panel is fetched. Listeners on the combo and buttons write
 * changes back and notify the optional ParameterDialogManager. The isMannual flag, shared by
 * initParamValue and the combo listener, keeps programmatic selections from counting as user
 * edits, and the validate methods check stored workflow values, not the widgets.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Tracks;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class GenomicBoundryParamPanel extends AbstractIParameterDialog
{
	private JComboBox trackCombo = new JComboBox();
	private JRadioButton includeBtn = new JRadioButton(CGHMessages.getMessage(5101));
	private JRadioButton excludeBtn = new JRadioButton(CGHMessages.getMessage(5102));
	/**
	 * Set to true just before each programmatic change of the combo selection; the combo listener
	 * skips enableSaveButton while it is true and then clears it, so only user picks mark the
	 * panel dirty.
	 */
	private boolean isMannual = false;
    private ParameterDialogManager mgr;
    /**
     * Reported by isDirty; set true by enableSaveButton and when a radio button becomes selected,
     * and never cleared in this class.
     */
    private boolean dirty;
    /**
     * Serves both as the titled border of the selection panel and as the placeholder item at combo
     * index 0, which stands for no track.
     */
    private String SELECT_TRACK = CGHMessages.getMessage(CYTOMessageKeys.SELECT_TRACK_TITLE);
    
    private String errorString=null;
	/**
	 * Constructor to initialize the Default Panel
	 */
	public GenomicBoundryParamPanel()
	{
		createUI();
		initParamValue();
	}

	@Override
	public void actionCancelClicked()
	{		
	}

	@Override
	public void actionOkClicked()
	{		
	}

	@Override
	public String getAlgorithmName()
	{
        return CGHMessages.getMessage(CYTOMessageKeys.GENOMIC_BOUNDARY_PARAMETER_PANEL)+" ";
	}

	@Override
	public JPanel getPanelDescription()
	{
		JPanel panel = null;
		panel = CGHUtil.createDescriptionPanel(CGHMessages.getMessage(CYTOMessageKeys.DESC_GENOMIC_BOUNDARY));
		return panel;
	}
	
	@Override
	public String getPanelDescriptionText(){
        return CGHMessages.getMessage(CYTOMessageKeys.DESC_GENOMIC_BOUNDARY);
	}	

	@Override
	public String getErrorString(){
		return this.errorString;
	}

	@Override
	public JPanel getPanelOkCancel()
	{
		return null;
	}

	@Override
	public JPanel getPanelParameter()
	{
		// Reloads buttons and combo from the workflow on every call before returning the inherited
		// panel, so values stored since the last display are shown.
		initParamValue();
		return jp;
	}

	public void init(JPanel panel)
	{
		panel.setLayout(new FlowLayout(FlowLayout.LEADING, 1, 1));
		JPanel p = getSelectTrackPanel();
		panel.add(p);
	}

	private JPanel getSelectTrackPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(SELECT_TRACK));

		// Fixing minimum, preferred and maximum size to 250 by 30 keeps the combo width constant
		// whatever the track name lengths.
		Dimension d = new Dimension(250, 30);
		trackCombo.setMinimumSize(d);
		trackCombo.setPreferredSize(d);
		trackCombo.setMaximumSize(d);
		// Grouping makes the two buttons mutually exclusive, so one click deselects one and
		// selects the other, firing an item event on each; both handlers write the same include
		// key.
		ButtonGroup btnGroup = new ButtonGroup();
		btnGroup.add(includeBtn);
		btnGroup.add(excludeBtn);
		JPanel p1 = new JPanel(new BorderLayout());
		p1.add(trackCombo);
		panel.add(p1, new GridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
		panel.add(includeBtn, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.5, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 3), 0, 0));
		panel.add(excludeBtn, new GridBagConstraints(1, 1, 1, 1, 0.5, 0.5, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 3, 10, 10), 0, 0));
		return panel;
	}
	
	/**
	 * Marks the panel dirty and tells the manager, if one is set, that a parameter changed; the
	 * combo listener calls it only for user selections.
	 */
	void enableSaveButton()
	{
		dirty = true;
		if(mgr != null){
			mgr.notifyParamterChange();	
		}
	}
	
	public void initListeners(){
		trackCombo.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae) 
			{
				try			
				{
					// Index 0 is the placeholder, so an empty string is stored as the track id,
					// which the validate methods reject when the boundary flag is true.
					if (trackCombo.getSelectedIndex() == 0)
					{
						CGHUtil.saveParameterInCurrentWorkflow(CytoWorkspaceKeys.GENOMIC_BOUNDARY_TRACK_ID, "GENOMIC_BOUNDARY_TRACK_ID", "GENOMIC_BOUNDARY_TRACK_ID", "String", "");
						if (!isMannual)
						enableSaveButton();
						isMannual = false;					
						return;
					}	
					GenomicBoundryParamPanel.TrackItem item = (GenomicBoundryParamPanel.TrackItem) trackCombo.getSelectedItem();
					// A null item occurs while the combo is being emptied; returning here leaves
					// isMannual unchanged.
					if (item == null)
						return;
					if (!isMannual)
					enableSaveButton();
					isMannual = false;

					// Stores the chosen track's id; reselecting the stored track during
					// initParamValue writes the same id back.
					CGHUtil.saveParameterInCurrentWorkflow(CytoWorkspaceKeys.GENOMIC_BOUNDARY_TRACK_ID, "GENOMIC_BOUNDARY_TRACK_ID", "GENOMIC_BOUNDARY_TRACK_ID", "String", item.getId());
					objLogger.debug("GENOMIC_BOUNDARY_TRACK_ID: " + item.getId());	
				}catch(Exception e){
					objLogger.error(e.getStackTrace());
				}
			}
		});

		includeBtn.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e)
			{
				// The stored GENOMIC_BOUNDARY_FLAG decides the behaviour: only a value equal to
				// true after trimming, ignoring case, makes the stored include value follow this
				// button; when the flag is missing or anything else, true is stored whatever the
				// selection.
				String includeBoundary = CGHUtil.getParameterValueofCurrentWorkflow("GENOMIC_BOUNDARY_FLAG");
				if (includeBoundary != null)
				{
					includeBoundary = includeBoundary.trim();
					if (includeBoundary.equalsIgnoreCase("true"))
					{
						if (includeBtn.isSelected())
						{
							CGHUtil.saveParameterInCurrentWorkflow(CytoWorkspaceKeys.GENOMIC_BOUNDARY_INCLUDE, "GENOMIC_BOUNDARY_INCLUDE","GENOMIC_BOUNDARY_INCLUDE","boolean", "true");
							dirty = true;
						}
						else
							CGHUtil.saveParameterInCurrentWorkflow(CytoWorkspaceKeys.GENOMIC_BOUNDARY_INCLUDE, "GENOMIC_BOUNDARY_INCLUDE","GENOMIC_BOUNDARY_INCLUDE","boolean", "false");
					}
					else
					{
						CGHUtil.saveParameterInCurrentWorkflow(CytoWorkspaceKeys.GENOMIC_BOUNDARY_INCLUDE, "GENOMIC_BOUNDARY_INCLUDE","GENOMIC_BOUNDARY_INCLUDE","boolean", "true");
					}
				}
				else
					CGHUtil.saveParameterInCurrentWorkflow(CytoWorkspaceKeys.GENOMIC_BOUNDARY_INCLUDE, "GENOMIC_BOUNDARY_INCLUDE","GENOMIC_BOUNDARY_INCLUDE","boolean", "true");

		        // Unlike the combo listener, this notifies the manager on every item event,
		        // whether the change came from the user or from initParamValue setting the
		        // buttons.
		        if(mgr != null){
		            mgr.notifyParamterChange();	
		        }
		    }

		});

		excludeBtn.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent ie)
			{
				// Does not consult GENOMIC_BOUNDARY_FLAG: selected stores false, deselected stores
				// true.
				if (excludeBtn.isSelected())
				{	
					CGHUtil.saveParameterInCurrentWorkflow(CytoWorkspaceKeys.GENOMIC_BOUNDARY_INCLUDE, "GENOMIC_BOUNDARY_INCLUDE","GENOMIC_BOUNDARY_INCLUDE","boolean", "false");
					dirty = true;		
				}
				else 
					CGHUtil.saveParameterInCurrentWorkflow(CytoWorkspaceKeys.GENOMIC_BOUNDARY_INCLUDE, "GENOMIC_BOUNDARY_INCLUDE","GENOMIC_BOUNDARY_INCLUDE","boolean", "true");
		        if(mgr != null){
		            mgr.notifyParamterChange();	
		        }

		    }

	}
	);  
	}
	
	/**
	 * Can be called repeatedly because it empties the combo before refilling it; any exception is
	 * only logged.
	 */
	@SuppressWarnings("rawtypes")
	public void initParamValue()
	{
		
		try
		{
			// Load the tracks for Select track combo
			Tracks oTracks = WorkSpace.getInstance().getTracks();
			String trackId = null;
			String includeVal = null;
			// Both values must be read before the combo is rebuilt, because adding the placeholder
			// to the emptied combo selects it and the listener then saves an empty track id over
			// the stored one.
			String includeBoundary = CGHUtil.getParameterValueofCurrentWorkflow("GENOMIC_BOUNDARY_TRACK_ID");
			String includeBoundary1 = CGHUtil.getParameterValueofCurrentWorkflow("GENOMIC_BOUNDARY_INCLUDE");
			if (includeBoundary != null)
				trackId = CGHUtil.getParameterValueofCurrentWorkflow("GENOMIC_BOUNDARY_TRACK_ID");
			if(includeBoundary1 != null)
				includeVal = CGHUtil.getParameterValueofCurrentWorkflow("GENOMIC_BOUNDARY_INCLUDE");
			// A stored include value of true, ignoring case and surrounding spaces, selects
			// Include; any other stored value selects Exclude; with none stored, Include is
			// selected and true is saved as the default.
			if (includeVal != null)
			{
				includeVal = includeVal.trim();
				if (includeVal.equalsIgnoreCase("true"))
				{
					includeBtn.setSelected(true);
					excludeBtn.setSelected(false);
				}
				else
				{
					includeBtn.setSelected(false);
					excludeBtn.setSelected(true);
				}
			}		
			else
			{
				includeBtn.setSelected(true);
				excludeBtn.setSelected(false);
				CGHUtil.saveParameterInCurrentWorkflow(CytoWorkspaceKeys.GENOMIC_BOUNDARY_INCLUDE, "GENOMIC_BOUNDARY_INCLUDE","GENOMIC_BOUNDARY_INCLUDE","boolean", "true");
			}

			isMannual = true;
			trackCombo.removeAllItems();
			// Set again after emptying so the automatic selection of the placeholder, the first
			// item added, is treated as programmatic and does not mark the panel dirty.
			isMannual = true;
			trackCombo.addItem(SELECT_TRACK);
			if (oTracks != null){
				Iterator oTrackIterator = oTracks.getAllTracks().iterator();
				while(oTrackIterator.hasNext()){
					Track oTrack = (Track)oTrackIterator.next();
					// Custom query tracks are left out; if the stored id belongs to one, or to no
					// listed track, nothing matches and the combo stays on the placeholder
					// selected by the first addItem.
					if (!oTrack.isCustomQueryTrack()){
						TrackItem item = addTrack(oTrack);
						if(trackId != null && trackId.equals(oTrack.getId())){
							isMannual = true;
							trackCombo.setSelectedItem(item);
						}
					}
				}
			}
			// With a missing or empty stored id, the placeholder is selected explicitly, again
			// flagged as programmatic.
			if (trackId == null || "".equals(trackId))
			{
				isMannual = true;
				trackCombo.setSelectedIndex(0);
			}
			
		}
		catch(Exception e)
		{
			objLogger.error(e.getStackTrace());
		}

	}

	private TrackItem addTrack(Track track){
		TrackItem trackItem = new TrackItem(track);
		trackCombo.addItem(trackItem);

		return trackItem;
	}	
	
	/**
	 * Combo entry wrapping a Track: toString supplies the displayed track name and getId the id
	 * the combo listener saves; both return null when no track is wrapped.
	 */
	class TrackItem
	{
		Track t = null;

		TrackItem(Track track)
		{
			t = track;
		}
		public String toString()
		{
			if (t != null)
				return t.getTrackName();
			else
				return null;
		}

		public String getId()
		{
			if (t != null)
				return t.getId();
			else
				return null;
		}

	}

	@Override
	public boolean isDirty(){
		return dirty;
	}

	@Override
	public void loadFromXML() {
		
	}
	
	@Override
	public boolean saveToXML() {
		return false;
	}
	
	@Override
	public void setDirty(boolean dirty) {
	}
	/**
	 * @return the mgr
	 */
	public ParameterDialogManager getManager() {
		return mgr;
	}
	/**
	 * @param mgr the mgr to set
	 */
	public void setManager(ParameterDialogManager mgr) {
		this.mgr = mgr;
	}

	@Override
	public void resetPanelParameter() {
		
	}
	
	@Override
    public boolean validateParmeters(){
		String geneValue="";
		String geneFlag="";
		
		// Fails when either the track id or the include value was never stored. Example: flag TRUE
		// with stored id empty returns false, while flag false with an empty id passes.
		if(CGHUtil.getParameterValueofCurrentWorkflow("GENOMIC_BOUNDARY_TRACK_ID")==null||
				CGHUtil.getParameterValueofCurrentWorkflow("GENOMIC_BOUNDARY_INCLUDE")==null){
			return false;
		}

		if(CGHUtil.getParameterValueofCurrentWorkflow("GENOMIC_BOUNDARY_FLAG")!=null)
			geneFlag = CGHUtil.getParameterValueofCurrentWorkflow("GENOMIC_BOUNDARY_FLAG");
		
		if(geneFlag!=null && geneFlag.trim().equalsIgnoreCase("true")){
			
			geneValue=CGHUtil.getParameterValueofCurrentWorkflow("GENOMIC_BOUNDARY_TRACK_ID");
			if(geneValue.length()<=0){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Same checks as validateParmeters, but an empty track id under a true flag also sets the
	 * message returned by getErrorString.
	 */
	@Override
    public boolean validateParmetersOnRun(){
		String geneValue="";
		String geneFlag="";
		
		if(CGHUtil.getParameterValueofCurrentWorkflow("GENOMIC_BOUNDARY_TRACK_ID")==null||
				CGHUtil.getParameterValueofCurrentWorkflow("GENOMIC_BOUNDARY_INCLUDE")==null){
			return false;
		}

		if(CGHUtil.getParameterValueofCurrentWorkflow("GENOMIC_BOUNDARY_FLAG")!=null)
			geneFlag = CGHUtil.getParameterValueofCurrentWorkflow("GENOMIC_BOUNDARY_FLAG");
		
		if(geneFlag!=null && geneFlag.trim().equalsIgnoreCase("true")){
			
			geneValue=CGHUtil.getParameterValueofCurrentWorkflow("GENOMIC_BOUNDARY_TRACK_ID");
			if(geneValue.length()<=0){
				errorString = CGHMessages.getMessage(CYTOMessageKeys.TRACK_ID_NOT_SELECTED);
				return false;
			}
		}
		return true;
	}
}

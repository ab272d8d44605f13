/*
 * Builds the Swing panels for hierarchical tree clustering settings and keeps a TreeParams object
 * in the shared WorkSpace under CLUSTERING_PARAMS in step with the widgets. The constructor first
 * creates the widgets and restores them from any stored TreeParams, then lays them out, and
 * attaches listeners last. Once listeners are attached, any widget action and the OK action
 * rebuild TreeParams from the current widget state through MakeTreeParams and store it again.
 * Cancel stores back the object captured at construction, and a Boolean under the dialog's own
 * workspace key records whether the dialog is selected.
 */
package com.telvizo.cgh.clustering.dialogs;

import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.clustering.IClusParam;
import com.telvizo.cgh.clustering.Linkage;
import com.telvizo.cgh.clustering.tree.TreeParams;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHTextField;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.math.metrics.DistanceSimilarity;
import com.telvizo.math.metrics.EuclideanDistance;
import com.telvizo.math.metrics.ManhattanDistance;
import com.telvizo.math.metrics.PearsonCorrelation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class TreeBasedParamDialog implements IClusteringParamDialog{
    /**
     * Workspace key under which this dialog's selection flag is kept as a Boolean; getKeyValue,
     * setKeyValue and toggleSelectionState all read or write it.
     */
    private int key=30231;
    private JPanel paramPanel = null,descriptionPanel = null;
    WorkSpace ws = null;
   

    private JComboBox        comboClusteringMethod  	 =null;

	private JComboBox		comboMeasure		= null;
	private JCheckBox      genomicRegion	= null,
	 combine=null;
	private JRadioButton useScores = null, useCalls=null;
	
	CGHTextField thresholdTextBox=null;	

	/**
	 * The order must match the first switch in MakeTreeParams: index 0 gives SINGLE, 1 gives
	 * AVERAGE and 2 gives COMPLETE.
	 */
	public static final String[] STR_COMBO_OPTIONS = new String[]{Linkage.SINGLE.toString(),Linkage.AVERAGE.toString(),Linkage.COMPLETE.toString()};
	/**
	 * Positions match the second switch in MakeTreeParams, so moving an entry changes which
	 * measure is applied; indices 3 and 4 both set a DistanceSimilarity.
	 */
	public static final String[] STR_Measure_OPTIONS 				= new String[]{"Manhattan","Euclidean","Correlation","DistanceSimilarity","COSINE Similarity"};
	private ParameterDialogManager mgr;
	private boolean dirtyFlag = false;
    private String org_strCombo;
    /**
     * Parameters being edited; the listeners and OK write into this object and store it in the
     * workspace.
     */
    private TreeParams tParams = new TreeParams();
    /**
     * Object that Cancel stores back, captured in init.
     */
    private TreeParams orgtParams;
	/**
	 * Listeners are attached after init has set the restored selections, so those setSelected and
	 * setText calls do not trigger a rebuild.
	 */
	public TreeBasedParamDialog() {
		ws = WorkSpace.getInstance();
		init();
		createParameterPanel();
		createDescriptionPanel();
		setupListener();
    }

	private void init(){
		comboClusteringMethod		= new JComboBox(STR_COMBO_OPTIONS);
		
		// The stored value may be any IClusParam, and only a TreeParams is restored below; any
		// other type takes the default branch and is replaced.
		IClusParam storedParams = (IClusParam) ws.get(CGHWorkspaceKeys.CLUSTERING_PARAMS) ;
		comboMeasure			= new JComboBox(STR_Measure_OPTIONS);
		genomicRegion = new JCheckBox();
		useScores = new JRadioButton("Use Aberration Scores",false);		
		useCalls = new JRadioButton("Use Aberration Calls",true); 
		ButtonGroup grp = new ButtonGroup();
		grp.add(useScores);
		grp.add(useCalls);
		combine = new JCheckBox();
		thresholdTextBox=new CGHTextField();
		
		if(storedParams!=null && storedParams instanceof TreeParams){		
			tParams=(TreeParams)storedParams;
			
			comboClusteringMethod.setSelectedItem(((TreeParams)storedParams).getLinkage().toString());
	    // The measure combo is always reset to its first entry, whatever measure the stored
	    // parameters hold.
	    comboMeasure.setSelectedItem(STR_Measure_OPTIONS[0]);
	    if(tParams.getClusDataType() == TreeParams.AberrationClusteringType.Scores) {
	    	useScores.setSelected(true);	 
	    }
	    else
	    	useCalls.setSelected(false);
	    genomicRegion.setSelected(tParams.isWeighted);
	    combine.setSelected(tParams.combine);
	    // The threshold is cast to int before display, so a stored 5.7 shows as "5" and is read
	    // back as 5.0.
	    thresholdTextBox.setText(""+(int)tParams.getTreeThreshold());
	    orgtParams = (TreeParams)storedParams;
		}
		else {
			tParams = new TreeParams();
			// Default parameters are stored right away, so the workspace holds TreeParams even if
			// the user never touches a widget.
			ws.set(CGHWorkspaceKeys.CLUSTERING_PARAMS, tParams);
			orgtParams = tParams;
			org_strCombo = STR_COMBO_OPTIONS[0];
			comboClusteringMethod.setSelectedItem(STR_COMBO_OPTIONS[0]);
			comboMeasure.setSelectedItem(STR_Measure_OPTIONS[0]);
			genomicRegion.setSelected(true);
			combine.setSelected(true);
			thresholdTextBox.setText("5");
		}
		
	}
	
	private void setupListener(){
		// A single listener is shared by all seven widgets; any action rebuilds the whole
		// parameter object from every widget, not just the one that changed.
		ActionListener al = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {			
				MakeTreeParams(); 
				ws.set(CGHWorkspaceKeys.CLUSTERING_PARAMS,tParams);
			}
			
		};
		comboClusteringMethod.addActionListener(al);
		comboMeasure.addActionListener(al);
		genomicRegion.addActionListener(al);
		useCalls.addActionListener(al);
		useScores.addActionListener(al);
		combine.addActionListener(al);
		thresholdTextBox.addActionListener(al);
		
	}
		
	/**
	 * Copies each widget's state into tParams; useBirch is forced to false every time.
	 */
	private void MakeTreeParams(){
		tParams.combine = combine.isSelected();
		tParams.useCalls = useCalls.isSelected();
		tParams.useScores = useScores.isSelected();
		tParams.useBirch = false;
		tParams.isWeighted = genomicRegion.isSelected();
		// Both radio buttons share one ButtonGroup, so at most one is selected; if neither is, the
		// data type keeps its previous value.
		if(useScores.isSelected()) {
			tParams.setClusDataType(TreeParams.AberrationClusteringType.Scores);
		}
		else if (useCalls.isSelected())
			tParams.setClusDataType(TreeParams.AberrationClusteringType.CALLS);
		
		
	// default falls through to case 0, so an index of -1 (no selection) yields SINGLE linkage.
	switch(comboClusteringMethod.getSelectedIndex()) {
	default :
	case 0 :
		tParams.setLinkage(Linkage.SINGLE);
		break;
	case 1 :
		tParams.setLinkage(Linkage.AVERAGE);
		break;
	case 2 :
		tParams.setLinkage(Linkage.COMPLETE);
		break;
	}
	
	// An index outside 0 to 4, such as -1 with no selection, falls to the default and uses
	// EuclideanDistance.
	switch(comboMeasure.getSelectedIndex()) {
	case 0 :
		tParams.setMeasure(new ManhattanDistance());
		break;
	case 1 :
		tParams.setMeasure(new EuclideanDistance());
		break;
	case 2 :
		tParams.setMeasure(new PearsonCorrelation());
		break;
	case 3 :
		tParams.setMeasure(new DistanceSimilarity());
		break;
	case 4 :
		tParams.setMeasure(new DistanceSimilarity());
		break;
	default :
		tParams.setMeasure(new EuclideanDistance());
		break;
	}
		// Float.parseFloat throws NumberFormatException on empty or non-numeric text, so "5" gives
		// 5.0 but "" or "abc" ends the rebuild at this step after the earlier fields were already
		// set.
		tParams.setTreeThreshold(Float.parseFloat(thresholdTextBox.getText()));
	}
	/**
	 * Lays out the "Select Parameters" box at grid cell (0,1), the "Data Choice" box at (1,1), and
	 * the threshold row at (0,2) spanning both columns.
	 */
	private void createParameterPanel(){
		paramPanel = new JPanel();
		JPanel panelParameters = null;
		paramPanel.setLayout(new GridBagLayout());
		JPanel workPanel = new JPanel(new GridBagLayout()); 
		workPanel.setBorder(BorderFactory.createTitledBorder(		new LineBorder(Color.GRAY, 1),"Select Parameters"));
	workPanel.add(new JLabel("Distance :",SwingConstants.LEFT),new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5,0, 0), 0, 0));

		workPanel.add(comboMeasure, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5,
						0, 0), 0, 0));
		
		// The check box built in init is labelled and placed here, keeping its restored state.
		genomicRegion.setText("Use Weighted Distance");
  
		// Placed on row 2 of the box, below the distance row (0) and the linkage row (1) added
		// next.
		addCheckBox(genomicRegion, 0, 2, workPanel);		

			workPanel.add(new JLabel("Linkage:", SwingConstants.LEFT),new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
    			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

		// The linkage combo spans two columns, unlike the distance combo, which spans one.
		workPanel.add(comboClusteringMethod, new GridBagConstraints(1, 1, 2, 1, 1.0,
				1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(
						5, 5, 0, 0), 0, 0));

		paramPanel.add(workPanel,new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 10, 5, 0),
				0, 0));
	
		JPanel thresholdPanel = new JPanel(new java.awt.GridBagLayout());	
		JPanel workPanel1 = new JPanel(new GridBagLayout());
		workPanel1.setBorder(BorderFactory.createTitledBorder(		new LineBorder(Color.GRAY, 1),"Data Choice"));
	addRadioButton(useScores, 0, 0, workPanel1);
	addRadioButton(useCalls, 0, 1, workPanel1);
	// The combine check box built in init is labelled and placed here, keeping its restored state.
	combine.setText("Combine Arrays in Clusters");
	addCheckBox(combine, 0, 2, workPanel1);
	paramPanel.add(workPanel1, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
					5, 5, 5, 10), 0, 0));
		//Threshold edit box

		thresholdPanel.add(new JLabel(CGHMessages.getMessage(31132)), new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 3, 0, 0), 0, 0));
		
		// The field built in init, holding the restored threshold, is placed here.
												
	    GridBagConstraints angConstraint = new GridBagConstraints(1, 0, 1, 1, 1, 1, 
	    		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0);

		// Preferred, maximum and minimum are all set to 60x22 so GridBagLayout neither stretches
		// nor collapses the field.
		thresholdTextBox.setPreferredSize(new Dimension(60,22));
	    thresholdTextBox.setMaximumSize(new Dimension(60,22));
	    thresholdTextBox.setMinimumSize(new Dimension(60,22));

        thresholdPanel.add(thresholdTextBox,angConstraint);
		
		GridBagConstraints tc = new GridBagConstraints(0, 2,2, 1, 1, 1, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						0, 13, 5, 13), 0, 0);
		
		
		paramPanel.add(thresholdPanel, tc);
	}
	
	private void createDescriptionPanel(){
		// The description text comes from the message catalogue through a numeric id.
		descriptionPanel = CGHUtil.createDescriptionPanel(CGHMessages.getMessage(30928));
	}

	@Override
	public int getKey() {
		return key;
	}

	@Override
	public void setKeyValue(Object obj) {
		ws.set(key,obj);
	}

	/**
	 * An absent value reads as false; a stored non-Boolean would raise ClassCastException at the
	 * cast.
	 */
	@Override
	public boolean getKeyValue() {
		Object value =WorkSpace.getInstance().get(key);
		if (value!=null)
			return ((Boolean)value).booleanValue();
		else
			return false;
	}

	@Override
	public String getAlgorithmName() {
		return "Tree Based " ;
	}

	public static String getNormalizationName() {
		return "Hierarchical Tree";
	}

	@Override
	public JPanel getPanelDescription() {
		return descriptionPanel;	
	}

	@Override
	public JPanel getPanelParameter() {
		// Unboxing throws NullPointerException if WORK_MODE is unset; in mode 3 the empty
		// initParamValue runs, the dirty flag is cleared and the manager, if any, is told the
		// parameters changed.
		if (((Integer) ws.get(CGHWorkspaceKeys.WORK_MODE)).intValue() ==3){
			initParamValue();
			dirtyFlag = false;
			if (mgr != null) mgr.notifyParamterChange();
		}
		return paramPanel;
	}

	@Override
	public JPanel getPanelOkCancel() {
		return null;
	}

	@Override
	public void actionOkClicked() {
		// Rebuilds from the widgets even if no listener fired, then stores the result.
		MakeTreeParams();
        ws.set(CGHWorkspaceKeys.CLUSTERING_PARAMS,tParams);
	}

	@Override
	public void actionCancelClicked() {
		 // Stores the object captured in init, either the stored TreeParams found then or the
		 // default created then.
		 ws.set(CGHWorkspaceKeys.CLUSTERING_PARAMS, orgtParams);
	}

	@Override
	public void resetPanelParameter() {
	}

	@Override
	public boolean validateParmeters() {
		return true;
	}

	@Override
	public void loadFromXML() {
		
	}

	@Override
	public boolean saveToXML() {
		return false;
	}

	@Override
	public boolean isDirty() {
		return dirtyFlag;
	}

	@Override
	public ParameterDialogManager getManager() {
		return mgr;
	}

	@Override
	public void setManager(ParameterDialogManager mgr) {
		this.mgr = mgr;
	}

	@Override
	public String toString() {
		return getAlgorithmName();
	}

	@Override
	public JPanel getNormPanel(){
		// A new wrapper is made on each call; a Swing component has one parent, so adding
		// paramPanel or descriptionPanel here removes it from any earlier wrapper.
		JPanel paramTotalPanel=new JPanel();
		paramTotalPanel.setLayout(new BorderLayout(2,2));
		if(descriptionPanel==null){
			paramTotalPanel.add(new JPanel(),BorderLayout.NORTH);// no description panel, add an empty one
		}else{
			paramTotalPanel.add(descriptionPanel,BorderLayout.NORTH);
		}
		if(paramPanel==null){
			paramTotalPanel.add(new JPanel(),BorderLayout.CENTER);// no parameter panel, add an empty one
		}else{
			paramTotalPanel.add(paramPanel,BorderLayout.CENTER);
		}
		return paramTotalPanel;
	}
	@Override
	public void toggleSelectionState() {
		 // Since an absent flag reads as false, the first toggle stores true.
		 setKeyValue(!getKeyValue()); 
	}
	@Override
		public String getErrorString(){
			return null;
		}

		@Override
		public boolean validateParmetersOnRun() {
			return true;
	}

	@Override
	public void setDirty(boolean df) {
		dirtyFlag = df;
	}
	/**
	 * Check boxes span two grid columns so their labels can run under both columns; radio buttons
	 * below span one.
	 */
	private void addCheckBox(final JCheckBox checkbox, int x, int y, JPanel panal){
		panal.add(checkbox, new GridBagConstraints(x, y, 2, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
						5,5, 5,0), 0, 0));
	}	
	private void addRadioButton(final JRadioButton checkbox, int x, int y, JPanel panal){
		panal.add(checkbox, new GridBagConstraints(x, y, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
						5,5, 5,0), 0, 0));
	}

	@Override
	public void initParamValue() {
	}

	@Override
	public void init(final JPanel parentPanel) {
		}

	@Override
	public void initListeners() {
		
	}

}

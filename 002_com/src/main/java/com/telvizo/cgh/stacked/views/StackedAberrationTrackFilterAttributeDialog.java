/*
 * Builds the filter dialog for one aberration or dynamic track in the stacked view and turns its
 * rows into a SQL query string. The user moves names from the attribute, QC-metric and
 * ploidy-score tabs into a table whose rows hold a check box, an attribute, a condition and a
 * value. Pressing Filter converts each row into SQL fragments and appends them to a base query
 * read through DatabaseQueryReader; getQuery then returns the result. Row state lives in four maps
 * keyed by row index. The table's renderers and editors write these maps, and the Filter and
 * Remove actions read them. The rows are saved in the track's TrackFilterSettings in
 * StackedView_TrackMediator so loadTable can restore them the next time. createUI builds the
 * buttons, lists and table model before it calls setupListeners and loadTable, because both use
 * those components.
 */
package com.telvizo.cgh.stacked.views;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Annotation;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.dal.entity.StdNote;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.metrics.cytometrics.QCMetricSettings;
import com.telvizo.cgh.stacked.data.StackedView_TrackMediator;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.snp.misc.SNPConfig;

import de.centigrade.agilentlaf.support.AgilentLafControl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractListModel;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * The constructor only captures the track context and the attribute name tables; no Swing
 * component exists until createUI runs.
 */
public class StackedAberrationTrackFilterAttributeDialog extends CGHDialog {
	/**
	 * Per-track saved filter rows taken from the mediator. This is null until the first successful
	 * Filter on this track, which creates and registers it.
	 */
	StackedView_TrackMediator.TrackFilterSettings trackFilterSettings;
	/**
	 * Index of the delete check-box column. Its header value holds the Boolean state of the
	 * select-all header check box.
	 */
	private  static int CHECKBOX_COLUMN = 0;
	
	/**
	 * The four row maps below use the table row index as their key. The Remove action renumbers
	 * them so the keys stay 0..rowCount-1, which the search loop and loadTable depend on.
	 */
	private Map<Integer, String> selectedAttributeInDialog = new HashMap<Integer, String>();
	private Map<Integer, String> selectedConditionInDialog = new HashMap<Integer, String>();
	private Map<Integer, String> selectedValueInDialog  = new HashMap<Integer, String>();
	/**
	 * Filled by DeleteColumnRenderer on every paint and by DeleteColumnEditor on every toggle.
	 * Remove Condition reads it to decide whether the button stays enabled.
	 */
	private Map<Integer, Boolean> selectedCheckBox  = new HashMap<Integer, Boolean>();
	/**
	 * True when every row is checked, whether through the header check box or by checking each
	 * row. The Remove action then clears the whole table instead of removing rows one at a time.
	 */
	private boolean isHeaderClick = false;
	private boolean isAberrationTrack;
	/**
	 * Starts as the saved query for the track, if any, and is replaced on Filter. The caller reads
	 * it through getQuery.
	 */
	private  String query;
	private String classificationName;
	private String attributeName;
	private String attributeValue;
	private JButton btnSearch;
	private JButton btnCancel;
	private JButton btnRemoveRow;
	private JButton addAttributeBtn;
	private JTable attributeTable = new JTable();
	private DefaultTableModel tableModel;
	private JTabbedPane attrStatParamPane;
	/**
	 * Attributes whose Value cell shows a combo box instead of a free-text field. createUI fills
	 * this list, and both Value renderer and editor check it.
	 */
	private List<String> comboBoxDisplayAttributes = new ArrayList<String>();
	private JList<String> attrList;
	private JList<String> qcMetricsList;
	private JList<String> ploidyJList;

	/**
	 * Loaded once in the constructor. The search loop and the condition combos use these lists
	 * only to test whether a row's attribute is a QC metric or a ploidy score.
	 */
	private List<String> qcMetricsOriginal;
	private List<String> ploidyList;
	
	/**
	 * Maps the display name to a plain column of cyto_microarray. The search handler compares that
	 * column directly in the microarray subquery.
	 */
	private Map<String, String> microarratAttributesSet1 = new HashMap<String, String>();
	/**
	 * Maps the display name to a key inside the microarray properties JSON, which is read with the
	 * #>> path operator. Some keys differ from the display name, e.g. Observed Spike-In is read
	 * from Calculated Spike-In.
	 */
	private Map<String, String> microarratAttributesSet2 = new HashMap<String, String>();
	
	/**
	 * Set by a Suppress row during Filter. Together with suppressedIntervalFlag it selects which
	 * base query key is read.
	 */
	public boolean isShowSuppressed;
	/**
	 * Copied from the track's SHOW_SUPPRESSED_INTERVAL attribute when that attribute is present.
	 * When no Suppress row exists, it switches the query to the all-interval variant.
	 */
	public boolean suppressedIntervalFlag = false;
	
	WorkSpace ws = WorkSpace.getInstance();
	StackedView_TrackMediator stackedTrackMediator;
	Track track;
	
	/**
	 * showInAberrationTrackDialog selects the aberration-track query path and title; otherwise the
	 * dynamic-track path is used. For dynamic tracks, classificationName, attributeName and
	 * attributeValue decide which of three base queries applies. track must be non-null because
	 * its id is read at once.
	 */
	public StackedAberrationTrackFilterAttributeDialog(boolean showInAberrationTrackDialog, Track track, String classificationName, String attributeName, String attributeValue) {
		this.isAberrationTrack = showInAberrationTrackDialog;
		this.track = track;
		this.classificationName = classificationName;
		this.attributeName = attributeName;
		this.attributeValue = attributeValue;
		stackedTrackMediator = StackedView_TrackMediator.getInstance();
		trackFilterSettings = stackedTrackMediator.getTrackFilterSettingsForTrack(track.getId());
		
		// Without saved settings, query stays null until the user presses Filter.
		if(trackFilterSettings != null){
		this.query = trackFilterSettings.query;
		}
		
		qcMetricsOriginal = loadQcMetrics();
		ploidyList = loadPloidyScores();
		
		// The keys here are the names shown in the attribute list, so a row is routed to this map
		// only when its attribute text matches a key exactly.
		microarratAttributesSet1.put("Array ID", "arrayid");
		microarratAttributesSet1.put("Gender", "gender");
		microarratAttributesSet1.put("Global Display Name", "gdn");
		microarratAttributesSet1.put("Green Sample", "greensample");
		microarratAttributesSet1.put("Red Sample", "redsample");
		microarratAttributesSet1.put("Polarity", "polarity");
		
		microarratAttributesSet2.put("isMultiPack", "isMultiPack");
		microarratAttributesSet2.put("Image Note", "Image Note");
		microarratAttributesSet2.put("Array type", "Array type");
		microarratAttributesSet2.put("ArraySet", "ArraySet");
		microarratAttributesSet2.put("Comments", "Comments");
		microarratAttributesSet2.put("Hyb Date", "Hyb Date");
		microarratAttributesSet2.put("Hyb time", "Hyb time");
		// The value has a doubled apostrophe because it is placed inside a quoted SQL literal in
		// the JSON path, where '' stands for one quote character.
		microarratAttributesSet2.put("Hyb'd By", "Hyb''d By");
		microarratAttributesSet2.put("Labeling Method", "Labeling Method");
		microarratAttributesSet2.put("ManualQCFlag", "ManualQCFlag");
		microarratAttributesSet2.put("Model System", "Model System");
		microarratAttributesSet2.put("Expected Spike-In", "User Spike-In");
		microarratAttributesSet2.put("Observed Spike-In", "Calculated Spike-In");
		
	}
	
	@Override
	public Dimension getDialogSize() {
		return new Dimension(800, 250);
	}

	@Override
	public String setDialogTitle() {
		// The title prefix depends on the track kind, and the track name is appended after " - ".
		if(isAberrationTrack){
			return CGHMessages.getMessage(CYTOMessageKeys.ABERRATION_TRACK_FILTER_DIALOG_TITLE)+" - "+track.getTrackName();
		}else{
			return CGHMessages.getMessage(CYTOMessageKeys.DYNAMIC_TRACK_FILTER_DIALOG_TITLE)+" - "+track.getTrackName();
		}
	}

	@Override
	public void dialogClosing() {
		
	}

	@Override
	public void dialogClosed() {
		
	}

	@Override
	public boolean closeOnSuccess() {
		// Returns false. The Filter and Cancel handlers call close() themselves, and an invalid
		// row leaves the dialog open.
		return false;
	}

	@Override
	public void setDataInWorkSpace(WorkSpace workspace) {
		
	}

	@Override
	public void showDataInDialog(WorkSpace workspace) {
		
	}
	
	/**
	 * Set up the listeners.
	 */
	public void setupListeners() {
		
		// Filter handler: reads every table row from the row maps, sorts each row into one of
		// several SQL fragment builders, picks a base query, appends the fragments, saves the rows
		// for the track and closes. Any row with an empty value, or a non-numeric value where a
		// number is required, stops the handler with an error message. In that case nothing is
		// saved and the dialog stays open.
		btnSearch.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				
				// The key sets used to route a row to the plain-column subquery or the
				// JSON-properties subquery.
				Set<String> attrSet1 = microarratAttributesSet1.keySet();
				Set<String> attrSet2 = microarratAttributesSet2.keySet();
				StringBuilder micorarray_attributeSet1 = new StringBuilder();
				StringBuilder micorarray_attributeSet2 = new StringBuilder();
				
				StringBuilder intervalFilters = new StringBuilder();
				StringBuilder sampleFilters = new StringBuilder();
				StringBuilder qcFilters = new StringBuilder();
				StringBuilder ploidyFilters = new StringBuilder();
				// A Genome Build row adds no fragment. Instead, its value later replaces the
				// genome build placeholder in the base query, with isEquals recording whether the
				// condition was != (0) or not (1).
				String genomeBuild = "";
				int isEquals = 1;
				
				// Rows are read by index from 0 to rowCount-1. This only works because the row
				// maps are kept keyed by contiguous row index.
				for(int row=0; row < tableModel.getRowCount(); row++){
					
					String selectedAttribute = selectedAttributeInDialog.get(row);
					String selectedCondition = selectedConditionInDialog.get(row);
					String selectedValue = selectedValueInDialog.get(row);
					
					// An empty value in any row stops the whole search. None of the fragments
					// built so far are used, and query keeps its previous value.
					if(selectedValue == null || selectedValue.isEmpty()){
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
								CGHMessages.getMessage(CYTOMessageKeys.EMPTY_ABERRATION_TRACK_ATTRIBUTE_VALUE),
								CGHMessages.getMessage(CYTOMessageKeys.ERROR),
								JOptionPane.ERROR_MESSAGE);
						
						return;
					}
					
					//quotes in the value would end the SQL string literal
					selectedValue = selectedValue.replace("'", "''");
					// The value converted to a plain decimal, or null when it does not parse as a
					// number. For example " 1e3 " becomes "1000" and "12abc" becomes null. Numeric
					// filters use this form instead of the quoted text.
					String numericValue = toNumericLiteral(selectedValue);
					
					//build microarray query
					if(attrSet1.contains(selectedAttribute)){
						
						// Conditions of the same group are joined with " and ", so all rows of one
						// group must hold together.
						if(micorarray_attributeSet1.length() > 0){
							micorarray_attributeSet1.append(" and ");
						}
						
						// For example, Gender = 'F' produces gender = 'F'. A contains condition
						// with value ab produces gender like '%ab%', which matches any value with
						// ab inside it.
						if(selectedCondition.equals("=")){
							micorarray_attributeSet1.append(microarratAttributesSet1.get(selectedAttribute)+" = '"+selectedValue+"'");
						}else if(selectedCondition.equals("!=")){
							micorarray_attributeSet1.append(microarratAttributesSet1.get(selectedAttribute)+" != '"+selectedValue+"'");
						}else if(selectedCondition.equals("contains")){
							micorarray_attributeSet1.append(microarratAttributesSet1.get(selectedAttribute)+" like '%"+selectedValue+"%'");
						}
						
						//microarray_attribute json
						}else if(attrSet2.contains(selectedAttribute)){
						
						if(micorarray_attributeSet2.length() > 0){
							micorarray_attributeSet2.append(" and ");
						}
						
						// For example, Image Note with = and value x becomes properties #>>
						// '{Image Note}' = 'x', which compares the JSON value as text.
						if(selectedCondition.equals("=")){
							micorarray_attributeSet2.append("properties #>> '{"+microarratAttributesSet2.get(selectedAttribute)+"}"+"' " + "= " + "'" + selectedValue+"'");
							}else if(selectedCondition.equals("!=")){
							micorarray_attributeSet2.append("properties #>> '{"+microarratAttributesSet2.get(selectedAttribute)+"}"+"' " + "!= " + "'" + selectedValue+"'");
							}else if(selectedCondition.equals("contains")){
							micorarray_attributeSet2.append("properties #>> '{"+microarratAttributesSet2.get(selectedAttribute)+"}"+"' " + "like " + "'%"+selectedValue+"%'");
							} 
							
					}else if(getQCMetrics().contains(selectedAttribute)){
						// Reached only when the attribute is in neither microarray map, so a QC
						// name that also appears there is treated as a microarray attribute.
						if(qcFilters.length() > 0){
							qcFilters.append(" and ");
						}
						//for rows with dye flip attribute
						if(selectedAttribute.equals("Dye Flip")){
							// Dye Flip values such as Normal or Flipped are compared as text,
							// using the row's condition directly as the SQL operator.
							qcFilters.append("(qcmetrics#>>'{"+selectedAttribute+"}') "+selectedCondition+"'"+selectedValue+"' ");
						}else if("AOH/cnLOH Percentage".equals(selectedAttribute)){
							if(numericValue == null){
								showInvalidValueMessage();
								return;
							}
							qcFilters.append("ROUND((qcmetrics -> 'aohpercentageMap' ->> 'AOH')::numeric,6) "+selectedCondition+" "+numericValue+" ");
						}else{
						if(numericValue == null){
							showInvalidValueMessage();
							return;
						}
						// Other QC metrics are cast to numeric and rounded to six places. For
						// example, DerivativeLR_Spread with >= and 0.2 becomes
						// ROUND((qcmetrics#>>'{DerivativeLR_Spread}')::numeric,6) >=0.2.
						qcFilters.append("ROUND((qcmetrics#>>'{"+selectedAttribute+"}')::numeric,6) "+selectedCondition+numericValue+" ");
						}
					}else if(getPloidyScores().contains(selectedAttribute)){
						
						if (ploidyFilters.length() > 0) {
							ploidyFilters.append(" and ");
						}
					
						if(numericValue == null){
							showInvalidValueMessage();
							return;
						}
					
						// The ploidy score is read by the path alias,index inside ploidyScoresMap,
						// where CytoUtil gives both the alias and the array position for this
						// score name.
						int ploidyIndex = CytoUtil.getPloidyScoreIndex(selectedAttribute);

						ploidyFilters.append("(qcmetrics -> 'ploidyScoresMap' #>> '{"
								+ CytoUtil.getPloidyScoreAlias(selectedAttribute) + "," + ploidyIndex + "}')::numeric "
								+ selectedCondition + numericValue + " ");
					}else if(selectedAttribute.equals("Sample Notes")){
						// Sample notes keep only records with a note whose text equals the value
						// exactly. sampleFilters fragments carry their own leading " and ", so no
						// separator check is needed.
						sampleFilters.append(" and a.recordid in "
								+ "(select recordId from cyto_record_notes where note#>>'{" 
									+ "text"
									+ "}'='" 
									+ selectedValue 
									+ "')");
					}else if(selectedAttribute.equals("Standard Notes")){
						// A standard note is matched by the id found under the given title, so the
						// value must equal a standard note title exactly.
						sampleFilters.append(
							" and a.recordid in "
							  + "(select recordId from cyto_record_notes where note#>>'{" 
							  + "stdNoteId"
							  + "}'= (select notesid from cyto_standard_notes where title= '"
							  + selectedValue
							  + "'))");
					}else if(selectedAttribute.equals("Aberration Size")){
						
						if (intervalFilters.length() > 0) {
							intervalFilters.append(" and ");
						}
						
						if(numericValue == null){
							showInvalidValueMessage();
							return;
						}
						
						// The size is compared in kilobases. For example, start 1000 and stop 2999
						// give (2999-1000)+1 = 2000 bases, which becomes 2.0 after division by
						// 1000::float, so the value 2 matches with =.
						intervalFilters.append("((stop-start)+1)/1000::float "+selectedCondition+" "+numericValue);
						
					}else if(selectedAttribute.equals("Aberration State")){
						if (intervalFilters.length() > 0) {
							intervalFilters.append(" and ");
						}

						// The state name chosen in the combo, such as Edited, is turned into its
						// stored integer by MSTUtil before it is compared.
						intervalFilters.append("aber_state "+selectedCondition+" "+MSTUtil.getIntervalStateInt(selectedValue)+" ");
						
					}else if(selectedAttribute.equals("Aberration Type")){
						if (intervalFilters.length() > 0) {
							intervalFilters.append(" and ");
						}

						// = becomes in and != becomes not in, applied to the integer list that
						// MSTUtil returns for the chosen type name.
						intervalFilters.append("aber_type "+(selectedCondition.equals("=")?"in":"not in")+" ("+MSTUtil.getIntervalTypeInteger(selectedValue)+")");
						
					}else if(selectedAttribute.equals("Classifications")){
						
						if (intervalFilters.length() > 0) {
							intervalFilters.append(" and ");
						}
						
						// The classifications column is matched with the chosen name followed by a
						// semicolon, e.g. value X becomes like ('%X;%'). The != condition becomes
						// not like.
						intervalFilters.append("classifications "+(selectedCondition.equals("=")?"like":"not like")+" ('%"+selectedValue+";%')");
						
					}else if(selectedAttribute.equals("Suppress")){
						// A Suppress row adds no SQL. It only sets isShowSuppressed from the value
						// "true" or "false" and reloads the track's stored flag, and these later
						// choose the base query.
						if (selectedValue.equals("true")) {
							
							isShowSuppressed = true;
						}
						else{
							isShowSuppressed = false;;
						}
						// The workspace track is looked up by this dialog's track name. The lookup
						// must return a track, because its attribute is read next.
						Track track = new Track();
						//set default value of suppress
						track = ws.getTracks().getTrack(StackedAberrationTrackFilterAttributeDialog.this.track.getTrackName());
						if (track.getAttributeValue("SHOW_SUPPRESSED_INTERVAL") != null) {
							suppressedIntervalFlag = Boolean.parseBoolean(track.getAttributeValue("SHOW_SUPPRESSED_INTERVAL"));
						}	
						
					}else if(selectedAttribute.equals("No. of Probes")){
						if (intervalFilters.length() > 0) {
							intervalFilters.append(" and ");
						}
						
						if(numericValue == null){
							showInvalidValueMessage();
							return;
						}
						
						// non_nan_probes is compared with the row's operator, e.g. >= 10.
						intervalFilters.append("non_nan_probes "+selectedCondition+" "+numericValue);
					}
					else if(selectedAttribute.equals("Interval Notes")){
						
						if (intervalFilters.length() > 0) {
							intervalFilters.append(" and ");
						}
						
						// Interval notes are matched against the JSON text of interval_note, so
						// the note text must appear exactly as "text":"value" in that text.
						intervalFilters.append("(interval_note)::text like '%\"text\":\""+ selectedValue +"\"%'");
					}
					else if (selectedAttribute.equals("Annotation Type")) {
						
					   // Annotation Type adds no interval condition. After the loop, the row maps
					   // are checked for the Imported Annotation value, and that check chooses a
					   // different query.
					   intervalFilters.append("");
					}else{//microarray_attribute json
						// Any other attribute is looked up in the attribute persistence to learn
						// whether it is a record attribute. If that lookup throws, for example
						// when it returns nothing, the exception is printed and the row is
						// skipped.
						try{
							//check whether the attribute is subresult attribute
							Boolean isRecordAttribute = (Boolean)PersistenceManager.getReference().getValue(
									"Attributes",
									null,
									"IS_RECORD_ATTRIBUTE",
									selectedAttribute);
							// Record attributes are filtered through cyto_record_subresults notes.
							// For != the subquery also keeps records where the note key is
							// missing.
							if(isRecordAttribute){
								if(selectedCondition.equals("=")){
									if (intervalFilters.length() > 0) {
										intervalFilters.append(" and ");
									}
									intervalFilters.append("a.recordid in"+"("+"select recordid from cyto_record_subresults where notes #>> '{"+selectedAttribute+"}'='"+selectedValue+"'"+")");
								}else if(selectedCondition.equals("!=")){
									if (intervalFilters.length() > 0) {
										intervalFilters.append(" and ");
									}
									intervalFilters.append("a.recordid in"+"("+"select recordid from cyto_record_subresults where notes #>> '{"+selectedAttribute+"}'!='"+selectedValue+"' or notes #>> '{"+selectedAttribute+"}' IS NULL"+")");
								}else if(selectedCondition.equals("contains")){
									if (intervalFilters.length() > 0) {
										intervalFilters.append(" and ");
									}
									intervalFilters.append("a.recordid in"+"("+"select recordid from cyto_record_subresults where notes #>> '{"+selectedAttribute+"}'"+" like" +" '%"+selectedValue+"%'"+")");
								}
							}
							else if("Genome Build".equals(selectedAttribute)&& "Aberration_Track_hgALL".equalsIgnoreCase(track.getTrackName())){
								genomeBuild = selectedValue;
								if(selectedCondition.equals("!=")){
									isEquals = 0;
								}
							}else{
								// Other microarray attributes are JSON property keys. For != the
								// fragment also accepts IS NULL, so arrays that lack the key still
								// match.
								if(micorarray_attributeSet2.length() > 0){
									micorarray_attributeSet2.append(" and ");
								}
								
								if(selectedCondition.equals("=")){
									micorarray_attributeSet2.append("properties #>> '{"+selectedAttribute+"}"+"' " + "= " + "'" + selectedValue+"'");
									}else if(selectedCondition.equals("!=")){
									micorarray_attributeSet2.append("(properties #>> '{"+selectedAttribute+"}"+"' " + "!= " + "'" + selectedValue+"'"+ " or " +"properties #>> '{"+selectedAttribute+"}"+"' "+ "IS NULL)");
									}else if(selectedCondition.equals("contains")){
									micorarray_attributeSet2.append("properties #>> '{"+selectedAttribute+"}"+"' " + "like " + "'%"+selectedValue+"%'");
									} 
							}
						}catch(Exception ex){
							ex.printStackTrace();
						}
					}
					
				}//table.model row for loop ends
				
				//subquery on micorarray_attribute and micorarray_attribute json 
				String microarrayQuery = null;
				
				// Both microarray groups form one subquery that keeps records whose array matches
				// every condition. It also excludes arrays whose id begins with SNP. For example,
				// one Gender row gives and a.recordid in (select recordid from cyto_records where
				// arrayid in (select id from cyto_microarray where gender = 'F' and id not like
				// ('SNP%'))).
				if(micorarray_attributeSet1.length() > 0 || micorarray_attributeSet2.length() > 0 ){
					StringBuilder tempstr = new StringBuilder("and a.recordid in (select recordid from cyto_records where arrayid in (select id from cyto_microarray where ");
					
					// count marks that group 1 was written, so "and " is inserted before group 2
					// only when both are present.
					int count = 0;
					if(micorarray_attributeSet1.length() > 0){
						tempstr.append(micorarray_attributeSet1.toString());
						count = 1;
					}
					if(micorarray_attributeSet2.length() > 0){
						
						if(count == 1){
							tempstr.append("and ");
						}
						tempstr.append(micorarray_attributeSet2.toString());
					}
			
					microarrayQuery = tempstr.toString()+" and id not like ('SNP%')))";
				}
				
				boolean attribute = false;
				
				// Without a Suppress row, suppressedIntervalFlag still follows the track's stored
				// attribute, so the all-interval query can be chosen below.
				if(!selectedAttributeInDialog.containsValue("Suppress")){
					Track tracks = new Track();
					//set default value of suppress
					tracks = ws.getTracks().getTrack(StackedAberrationTrackFilterAttributeDialog.this.track.getTrackName());
					if (tracks.getAttributeValue("SHOW_SUPPRESSED_INTERVAL") != null) {
						suppressedIntervalFlag = Boolean.parseBoolean(tracks.getAttributeValue("SHOW_SUPPRESSED_INTERVAL"));
					}
	    		}
				
				// A leading " and " is added once, so the interval fragments can be appended after
				// the base query's existing where conditions.
				if(intervalFilters.length() > 0){
					attribute = true;
					intervalFilters.insert(0, " and ");
				}
				
				// For aberration tracks, the base key depends on isShowSuppressed. The third key
				// replaces it only when no Suppress row exists, suppressed rows are not shown and
				// the track flag is true.
				if(isAberrationTrack){
						
					if(!isShowSuppressed){
						query = DatabaseQueryReader.getQueryForKey("cyto.get.aberration.track.data.for.triage.part1");
					}
					else{
						query = DatabaseQueryReader.getQueryForKey("cyto.get.aberration.track.data.for.triage.part1.with.suppressed");
					}
					if(!selectedAttributeInDialog.containsValue("Suppress") && !isShowSuppressed && suppressedIntervalFlag){
						query = DatabaseQueryReader.getQueryForKey("cyto.get.all.interval.aberration.track.data.for.triage.part1");
					}
					// The base query contains the placeholder c.genomebuild= ?. A Genome Build row
					// replaces it with a literal = or <> comparison. On hgALL without that row,
					// the condition and its following "and" are removed, so every build is
					// included.
					if(!genomeBuild.isEmpty()){
					   if(isEquals==1)
					query = query.replace("c.genomebuild= ?","c.genomebuild"+ "='"+genomeBuild+"' ");
					   else 
					query = query.replace("c.genomebuild= ?","c.genomebuild"+ "<>'"+genomeBuild+"' ");  
					}else if("Aberration_Track_hgALL".equalsIgnoreCase(track.getTrackName())){
						query = query.replace("c.genomebuild= ? and","");
					}
					
					// Imported annotations are read from the liftover table, using the track's
					// build name as the start and stop column prefix. This query still has two ?
					// parameters, one for chr and one for actualgenome. The three variants differ
					// only in the suppressed condition they add.
					if(selectedAttributeInDialog.containsValue("Annotation Type") && selectedValueInDialog.containsValue("Imported Annotation") ){
						String fromGenomeName = track.getBuildName();
						
						if(isShowSuppressed && suppressedIntervalFlag){
						query="select"
								+" a.recordId,a.intervalid,b."+fromGenomeName+"_start,b."+fromGenomeName+"_stop,a.aber_type,c.userid,c.modifiedby,b.actualgenome,b.isunlocked,c.arrayid,a.suppressed"  
								+" from cyto_record_results a join cyto_tracks_liftover_annotations b on (a.intervalid = b.intervalid) join " 
								+" cyto_records c on (a.recordId = c.recordid) where c.state = 4 and a.signoff = true" 
								+" and b."+fromGenomeName+"_start is not null and b."+fromGenomeName+"_stop is not null and b.chr = ? and isunlocked = false and suppressed = true and b.actualgenome <> ?";
						}
						else if(!isShowSuppressed && !suppressedIntervalFlag){
							query="select"
									+" a.recordId,a.intervalid,b."+fromGenomeName+"_start,b."+fromGenomeName+"_stop,a.aber_type,c.userid,c.modifiedby,b.actualgenome,b.isunlocked,c.arrayid,a.suppressed"  
									+" from cyto_record_results a join cyto_tracks_liftover_annotations b on (a.intervalid = b.intervalid) join " 
									+" cyto_records c on (a.recordId = c.recordid) where c.state = 4 and a.signoff = true" 
									+" and b."+fromGenomeName+"_start is not null and b."+fromGenomeName+"_stop is not null and b.chr = ? and isunlocked = false and suppressed = false and b.actualgenome <> ?";
						}
						else{
							query="select"
									+" a.recordId,a.intervalid,b."+fromGenomeName+"_start,b."+fromGenomeName+"_stop,a.aber_type,c.userid,c.modifiedby,b.actualgenome,b.isunlocked,c.arrayid,a.suppressed"  
									+" from cyto_record_results a join cyto_tracks_liftover_annotations b on (a.intervalid = b.intervalid) join " 
									+" cyto_records c on (a.recordId = c.recordid) where c.state = 4 and a.signoff = true" 
									+" and b."+fromGenomeName+"_start is not null and b."+fromGenomeName+"_stop is not null and b.chr = ? and isunlocked = false"+(isShowSuppressed ? " and suppressed = true" : selectedAttributeInDialog.containsValue("Suppress") ? " and suppressed = false" : "")+" and b.actualgenome <> ?";
						}
						// In this variant, microarray conditions come before interval conditions,
						// which is the reverse of the common path below.
						if(microarrayQuery != null){
							query += microarrayQuery;								
						}
						
						if(attribute){
							query += intervalFilters.toString();
						}
						
						if(sampleFilters.length() > 0){
							query +=  sampleFilters.toString();
						}
						if(qcFilters.length() > 0 ){
							query += "and a.recordid in "
									+ "(select recordId from cyto_record_subresults where "
									+ qcFilters.toString() + ") ";
						}
						if(ploidyFilters.length() > 0 ){
							query += "and a.recordid in "
							+ "(select recordId from cyto_record_subresults where "
							+ ploidyFilters.toString() + ") ";
						}
						
						query += " order by b."+fromGenomeName +"_start,b."+fromGenomeName +"_stop ";
						
						// The builders are emptied and attribute is reset, so the common appending
						// code after this block adds nothing a second time to the
						// imported-annotation query.
						microarrayQuery = null;
						attribute = false;
						intervalFilters.setLength(0);
						sampleFilters.setLength(0);
						qcFilters.setLength(0);
						ploidyFilters.setLength(0);
					}
				
				}else{
					
					// The dynamic-track base query depends on which of classificationName and
					// attributeName is non-empty. If both are empty, no branch runs and query
					// keeps the value it already had.
					if(classificationName != null && !classificationName.isEmpty() && (attributeName == null || attributeName.isEmpty())){
						
						if(!isShowSuppressed){
							query = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage1");
						}
						else{
							query = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage1.with.suppressed");
						}
						if(!selectedAttributeInDialog.containsValue("Suppress") && !isShowSuppressed && suppressedIntervalFlag){
							query = DatabaseQueryReader.getQueryForKey("dna.get.all.interval.dynamic.track.data.for.triage1");
						}
					}else if(attributeName != null && !attributeName.isEmpty() && (classificationName == null || classificationName.isEmpty())){
						
						if(!isShowSuppressed){
							query = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.for.sample.attribute");
							// getAttributeCondition adds the sample-attribute condition that
							// defines this dynamic track before any row filters are appended.
							query += " and "+ MSTUtil.getAttributeCondition(attributeName, attributeValue);
						}
						else{
							query = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.for.sample.attribute.with.suppressed");
							query += " and "+ MSTUtil.getAttributeCondition(attributeName, attributeValue);
						}
						if(!selectedAttributeInDialog.containsValue("Suppress") && !isShowSuppressed && suppressedIntervalFlag){
							query = DatabaseQueryReader.getQueryForKey("dna.get.all.interval.dynamic.track.data.for.triage.for.sample.attribute");
							query += " and "+ MSTUtil.getAttributeCondition(attributeName, attributeValue);
						}
					}else if(attributeName != null && !attributeName.isEmpty() && classificationName != null && !classificationName.isEmpty()){
						
						if(!isShowSuppressed){
							query = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.for.sample.attribute.and.classification");
							query += " and "+ MSTUtil.getAttributeCondition(attributeName, attributeValue);
						}else{
							query = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.for.sample.attribute.and.classification.with.suppressed");
							query += " and "+ MSTUtil.getAttributeCondition(attributeName, attributeValue);
						}
						if(!selectedAttributeInDialog.containsValue("Suppress") && !isShowSuppressed && suppressedIntervalFlag){
							query = DatabaseQueryReader.getQueryForKey("dna.get.all.interval.dynamic.track.data.for.triage.for.sample.attribute.and.classification");
							query += " and "+ MSTUtil.getAttributeCondition(attributeName, attributeValue);
						}
					}
				}
				
				// Common appending order: interval, microarray, sample notes, then QC and ploidy
				// record-id subqueries. Each fragment starts with and, so this order does not
				// change the result.
				if(attribute){
					query += intervalFilters.toString();
				}
				
				if(microarrayQuery != null){
					query += microarrayQuery;								
				}
				
				if(sampleFilters.length() > 0){
					query +=  sampleFilters.toString();
				}
				// QC and ploidy conditions each become one subquery on cyto_record_subresults, so
				// all of a group's conditions must hold for the same subresult row.
				if(qcFilters.length() > 0 ){
					query += "and a.recordid in "
							+ "(select recordId from cyto_record_subresults where "
							+ qcFilters.toString() + ") ";
				}
				if(ploidyFilters.length() > 0 ){
					query += "and a.recordid in "
					+ "(select recordId from cyto_record_subresults where "
					+ ploidyFilters.toString() + ") ";
				}
				// The closing part of the query is added only when a base query exists.
				if(query != null && query.length() > 0){
					if(isAberrationTrack){
						// part2 is appended unless an Imported Annotation value is present. When
						// an Annotation Type row has another value, the literal text Annotation
						// Type is appended after part2.
						if(!selectedAttributeInDialog.containsValue("Annotation Type") && !selectedValueInDialog.containsValue("Imported Annotation")){
						  query += " " + DatabaseQueryReader.getQueryForKey("cyto.get.aberration.track.data.for.triage.part2");
						}if(selectedAttributeInDialog.containsValue("Annotation Type") && !selectedValueInDialog.containsValue("Imported Annotation")){
							query += " " + DatabaseQueryReader.getQueryForKey("cyto.get.aberration.track.data.for.triage.part2");
							query += "Annotation Type";
						}
						
					}else{
						// The dynamic closing part is appended without a separating space, so the
						// base query text must end in a way that allows it.
						query += DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage2");
					}
				}
				
			    Map<Integer,String> tempSelectedAttribute =null;
			    Map<Integer,String> tempSelectedCondition  =null;
			    Map<Integer,String> tempSelectedValue  =null;
			    // The first Filter on a track creates empty maps and registers the settings with
			    // the mediator. Later filters clear the same map objects and refill them in place,
			    // so the registered settings see the new rows.
			    if(trackFilterSettings == null){
			    	tempSelectedAttribute = new HashMap<Integer, String>();
			    	tempSelectedCondition = new HashMap<Integer, String>();
			    	tempSelectedValue = new HashMap<Integer, String>();
			    	trackFilterSettings = new StackedView_TrackMediator.TrackFilterSettings(tempSelectedAttribute, tempSelectedCondition, tempSelectedValue, null);
			    	stackedTrackMediator.setTrackFilterSettingsForTrack(track.getId(), trackFilterSettings);
			    }else{
			    	tempSelectedAttribute = trackFilterSettings.finalSelectedAttribute;
			    	tempSelectedCondition = trackFilterSettings.finalSelectedCondition;
			    	tempSelectedValue = trackFilterSettings.finalSelectedValue;
			    	tempSelectedAttribute.clear();
			    	tempSelectedCondition.clear();
			    	tempSelectedValue.clear();
			    }
			    
			    // Rows are copied under their current indexes, so loadTable can restore them in
			    // the same order when the dialog opens again.
			    for (Map.Entry<Integer,String> entry : selectedAttributeInDialog.entrySet()) {
			    	int key = entry.getKey();
			    	tempSelectedAttribute.put(key, entry.getValue());
			    	tempSelectedCondition.put(key, selectedConditionInDialog.get(key));
			    	tempSelectedValue.put(key, selectedValueInDialog.get(key));
			 		    	
			    }
			    
			   
				// Closing happens only after a complete pass. Every early return above leaves the
				// dialog open.
				close();
			}
		});
		
		btnCancel.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
			
				close();
			}
		});
		
		// Remove Condition: drops every checked row from the table and the row maps, renumbers the
		// remaining map entries to 0..n-1 and refreshes the lists.
		btnRemoveRow.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				
				//check whether at least one row is checked
				Boolean isRowSelected = false;
				
				// The check cell holds either the string "false" from addAttribute or a Boolean
				// from the editor. Parsing toString() handles both.
				for(int i =0 ; i< tableModel.getRowCount(); i++){
					Boolean isChecked = Boolean.parseBoolean(tableModel.getValueAt(i, 0).toString());
					
					if(isChecked){
						isRowSelected = true;
					}
				}
				
				// An error message is shown and nothing changes when no row is checked.
				if(!isRowSelected){
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
							CGHMessages.getMessage(CYTOMessageKeys.RECORD_SEARCH_BY_ATTRIBUTE_REMOVE_NOT_SELECTED),
							CGHMessages.getMessage(CYTOMessageKeys.ERROR),
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				// Entries are removed by row index. This leaves gaps; for example, rows 0 to 3
				// with row 1 checked leave keys 0, 2 and 3 until the renumbering below.
				for(int i =0 ; i< tableModel.getRowCount(); i++){
					
					Boolean isChecked = Boolean.parseBoolean(tableModel.getValueAt(i, 0).toString());
					
					if(isChecked){
						selectedAttributeInDialog.remove(i);
						selectedValueInDialog.remove(i);
						selectedConditionInDialog.remove(i);
						selectedCheckBox.remove(i);
					}
				}
				
				//header check box selected all rows: clear the whole table
				if(isHeaderClick){
					// When all rows are checked, the table is emptied, the lists are reloaded and
					// the header box is cleared, so the renumbering below is not needed.
					removeAllRows(true);
					attributeTable.getColumnModel().getColumn(CHECKBOX_COLUMN).setHeaderValue(false);
					btnRemoveRow.setEnabled(false);
					isHeaderClick = false;
					return;
				}
				
				// The surviving entries are copied into new maps keyed 0, 1, 2 in iteration order.
				// For example, keys 0, 2 and 3 become 0, 1 and 2, matching the row positions after
				// the checked rows are removed from the model.
				Map<Integer,String> newValuesAttribute = new HashMap<Integer, String>();
				Map<Integer,String> newValuesCondition = new HashMap<Integer, String>();
				Map<Integer,String> newValuesValue  = new HashMap<Integer, String>();
				Map<Integer,Boolean> newValuesCheckBox  = new HashMap<Integer, Boolean>();
				
				int i = 0;
				for (Map.Entry<Integer,String> entry : selectedAttributeInDialog.entrySet()) {
					String value = entry.getValue();
					newValuesAttribute.put(i, value);
					i++;
				}
				
				// Values are indexed by their position in the attribute map. A null value is
				// skipped but still advances j, so each value stays paired with its attribute.
				int j=0;
				for (Map.Entry<Integer,String> entry : selectedAttributeInDialog.entrySet()) {
					String value = selectedValueInDialog.get(entry.getKey());
					if(value != null){
						newValuesValue.put(j, value);
					}
					j++;
				}
				
				int k=0;
				for (Map.Entry<Integer,String> entry : selectedConditionInDialog.entrySet()) {
					String value = entry.getValue();
					newValuesCondition.put(k, value);
					k++;
				}
				
				int l=0;
				for (Map.Entry<Integer,Boolean> entry : selectedCheckBox.entrySet()) {
					Boolean value = entry.getValue();
					newValuesCheckBox.put(l, value);
					l++;
				}

				selectedAttributeInDialog.clear();
				selectedValueInDialog.clear();
				selectedConditionInDialog.clear();
				selectedCheckBox.clear();
							
				selectedAttributeInDialog.putAll(newValuesAttribute);
				selectedValueInDialog.putAll(newValuesValue);
				selectedConditionInDialog.putAll(newValuesCondition);
				selectedCheckBox.putAll(newValuesCheckBox);
				
				
				// Each call finds the first checked row still in the model. Removing it shifts
				// later rows up, so the scan restarts until none is left. For example, with rows 1
				// and 3 checked, row 1 is removed, the old row 3 becomes row 2 and is removed
				// next.
				int tempNext= -1;
				
				while((tempNext = getNextIndexToRemove()) != -1){
					tableModel.removeRow(tempNext);
				}
				
				tableModel.fireTableDataChanged();
				
				// The button stays enabled only while some remaining row is still checked.
				if(selectedCheckBox.containsValue(true)){
					btnRemoveRow.setEnabled(true);
				}else{
					btnRemoveRow.setEnabled(false);
				}
				
				//UpdateList properties
				TableSettingListModel listModel = (TableSettingListModel)attrList.getModel();
				// The lists are sorted again because their models have no ordering of their own.
				TableSettingListModel qcModel = (TableSettingListModel)qcMetricsList.getModel();
				
				Collections.sort(listModel.list);
				Collections.sort(qcModel.list);
				attrList.updateUI();
				qcMetricsList.updateUI();
				ploidyJList.updateUI();
				attributeTable.getColumnModel().getColumn(CHECKBOX_COLUMN).setHeaderValue(false);
			}
		});
		
		// Clicking the header of the check column toggles every row's box and the header state,
		// and enables Remove when all rows become checked. Clicks are ignored when the table is
		// disabled or has no rows.
		attributeTable.getTableHeader().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (attributeTable.isEnabled()){

					Point point = e.getPoint();
					if(attributeTable.columnAtPoint(point) == CHECKBOX_COLUMN){
						if(attributeTable.getRowCount() > 0){
							boolean isCheckBoxSelected = false;
							try{
								// Any header value whose text is not "true" counts as unchecked.
								isCheckBoxSelected = Boolean.parseBoolean(attributeTable.getColumnModel().getColumn(CHECKBOX_COLUMN).getHeaderValue().toString());
							}catch (Exception ex) {
								ex.printStackTrace();
							}
							// The header is flipped before the rows, so the header renderer and
							// the rows show the same state after updateUI.
							attributeTable.getColumnModel().getColumn(CHECKBOX_COLUMN).setHeaderValue(!isCheckBoxSelected);
							if(!isCheckBoxSelected){
								isHeaderClick = true;
							}else{
								isHeaderClick = false;
							}
							selectDeselectAllRows(!isCheckBoxSelected);				
							btnRemoveRow.setEnabled(!isCheckBoxSelected);
							attributeTable.updateUI();
							
						}
					}
					return;
				}

				
			}
		});
		
		// Shared by all three lists. A double click adds the selection at once. Every click also
		// updates the Add button for the visible tab.
		final MouseAdapter selectionListener = new MouseAdapter()
		{
			public void mouseClicked(MouseEvent event)
			{
				if(event.getClickCount() == 2)
				{
					addAttribute();
				}

				//for enabling and disabling the button
				
				String title = attrStatParamPane.getTitleAt(attrStatParamPane.getSelectedIndex());
				
				// Tabs are identified by their localized titles. Any title that is neither
				// Attributes nor QC Metrics is treated as the ploidy tab.
				if(CGHMessages.getMessage(CYTOMessageKeys.ATTRIBUTES).equals(title)){
					addAttributeBtn.setEnabled(attrList.getSelectedIndices().length !=0);
				}else if(CGHMessages.getMessage(CYTOMessageKeys.TRIAGE_MENU_QC_METRICS).equals(title)){
					addAttributeBtn.setEnabled(qcMetricsList.getSelectedIndices().length !=0);
				}else{
					addAttributeBtn.setEnabled(ploidyJList.getSelectedIndices().length !=0);
				}
			   
				
			}
		};

		attrList.addMouseListener(selectionListener);
		qcMetricsList.addMouseListener(selectionListener);
		ploidyJList.addMouseListener(selectionListener);
		
	}
	
	
	/**
	 * Empties the table, reloads the three lists and reinstalls the renderers. Editing is stopped
	 * first so an open editor cannot write into a row that no longer exists.
	 */
	public void removeAllRows(boolean isModifierAttributes){

		if(attributeTable.isEditing()){
			attributeTable.getCellEditor().stopCellEditing();
		}
		 
		while(tableModel.getRowCount() > 0 ){
     		
			tableModel.removeRow(0);     		
     	}
		
		tableModel.fireTableDataChanged();
		attributeTable.updateUI();
		reInitializeAttributeTabValue();
	
		setColumnRenderer(isModifierAttributes);
	}
	
	/**
	 * Writes both the model cell and selectedCheckBox for every row, so the Remove action and the
	 * editor's all-checked test agree.
	 */
	private void selectDeselectAllRows(boolean isChecked){
		if (attributeTable.isEditing()) {
			attributeTable.getCellEditor().stopCellEditing();
		}

		for (int i = 0; i < tableModel.getRowCount(); i++) {
			tableModel.setValueAt(isChecked,i, 0);
			selectedCheckBox.put(i, isChecked);
		}
	}
	
	/**
	 * Rebuilds the list contents from their sources. The models wrap their own list objects, so
	 * clearing them leaves qcMetricsOriginal and ploidyList unchanged.
	 */
	private void reInitializeAttributeTabValue() {
		TableSettingListModel attListModel = (TableSettingListModel) attrList.getModel();
		TableSettingListModel qcMetListModel = (TableSettingListModel) qcMetricsList.getModel();
		TableSettingListModel pldMetListModel = (TableSettingListModel) ploidyJList.getModel();

		attListModel.removeAllElements();
		qcMetListModel.removeAllElements();
		pldMetListModel.removeAllElements();
		attrList.clearSelection();

		List<String> attr = getAttributes();
		List<String> qcAttr = getQCMetrics();
		List<String> pldrAttr = getPloidyScores();
		
		for (String str : attr) {
			attListModel.addElement(str);
		}

		for (String str : qcAttr) {
			qcMetListModel.addElement(str);
		}

		
		for (String str : pldrAttr) {
			pldMetListModel.addElement(str);
		}

		Collections.sort(attListModel.list);
		Collections.sort(qcMetListModel.list);
		attrList.updateUI();
	}

	/**
	 * The same list loaded in the constructor. Callers use it only for membership tests.
	 */
	private List<String> getQCMetrics() {
		return qcMetricsOriginal;
	}
	
	/**
	 * Returns the value as a plain decimal string, or null when it does not parse. For example,
	 * "2E+3" gives "2000" and "1.50" keeps its scale as "1.50". The input must be non-null; the
	 * search handler checks for empty values first.
	 */
	private static String toNumericLiteral(String value) {
		try {
			return new BigDecimal(value.trim()).toPlainString();
		} catch (NumberFormatException e) {
			return null;
		}
	}
	
	/**
	 * Uses the same message key as the empty-value error, so non-numeric input gets the same text
	 * as missing input.
	 */
	private void showInvalidValueMessage() {
		CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
				CGHMessages.getMessage(CYTOMessageKeys.EMPTY_ABERRATION_TRACK_ATTRIBUTE_VALUE),
				CGHMessages.getMessage(CYTOMessageKeys.ERROR),
				JOptionPane.ERROR_MESSAGE);
	}
	
	private List<String> getPloidyScores() {
		return ploidyList;
	}
	
	/**
	 * Returns the first checked row, or -1 when no row is checked.
	 */
	private int getNextIndexToRemove(){
		
		int nextIndex = -1;
		// Scans from the first row on each call, because removals shift later rows to lower
		// indexes.
		for(int i = 0; i < tableModel.getRowCount(); i++){
			
			Boolean isChecked = Boolean.parseBoolean(tableModel.getValueAt(i, 0).toString());
			
			if(isChecked){
				return i;
			}
		}
		return nextIndex;
	}

	/**
	 * Returns null when the track had no saved query and Filter has not completed.
	 */
	public String getQuery(){
		return query;
	}
	
	/**
	 * The buttons are created here rather than in the constructor, so getButtonPanel must run
	 * before setupListeners attaches their handlers.
	 */
	public JPanel getButtonPanel() {

		JPanel rootPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		btnRemoveRow = new JButton(CGHMessages.getMessage(CYTOMessageKeys.RECORD_SEARCH_BY_ATTRIBUTE_REMOVE_CONDITION));
		btnRemoveRow.setMnemonic(KeyEvent.VK_R);
		btnRemoveRow.setEnabled(false);
		
		btnSearch = new JButton(CGHMessages.getMessage(CYTOMessageKeys.FILTER_ABERRATIONS));
		btnSearch.setMnemonic(KeyEvent.VK_F);
		
		btnCancel = new JButton(CGHMessages.getMessage(CYTOMessageKeys.CANCEL_SUPRESS_BUTTON_TEXT));
		btnCancel.setMnemonic(KeyEvent.VK_C);
		
		rootPanel.add(btnRemoveRow);
		rootPanel.add(btnSearch);
		rootPanel.add(btnCancel);

		return rootPanel;
	}

	
	/**
	 * The QC and ploidy tabs get renderers that start disabled. setColumnRenderer later replaces
	 * them with renderers using the table's enabled flag.
	 */
	public JComponent createAttributeSelectionPane() {

		this.attrStatParamPane = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
		attrStatParamPane.setFocusable(false);
		attrList = new JList<String>();

		qcMetricsList = new JList<String>();
		ploidyJList = new JList<String>();

		List<String> attr = getAttributes();
		Collections.sort(attr);
		attrList.setModel(new TableSettingListModel(attr));
 
		// The list is loaded again here, so the list model and qcMetricsOriginal hold separate
		// lists.
		List<String> qcAttr = loadQcMetrics();
		Collections.sort(qcAttr);
		qcMetricsList.setModel(new TableSettingListModel(qcAttr)); 
		qcMetricsList.setCellRenderer(new DisabledItemListCellRenderer(false));
		
 		List<String> pldrAttr = loadPloidyScores();
		// Ploidy scores keep the order of QCMetricSettings.COLUMNS_PLOIDY and are not sorted.
		ploidyJList.setModel(new TableSettingListModel(pldrAttr)); 
		ploidyJList.setCellRenderer(new DisabledItemListCellRenderer(false));
		
 		JScrollPane scrollPane1 = new JScrollPane(attrList);
		JScrollPane scrollPane2 = new JScrollPane(qcMetricsList);
		JScrollPane scrollPane3 = new JScrollPane(ploidyJList);

		scrollPane1.setBorder(null);
		scrollPane2.setBorder(null);
		scrollPane3.setBorder(null);
 
		AgilentLafControl.get().setStyle(scrollPane1, ":bizlaf:PlainDark");
		AgilentLafControl.get().setStyle(scrollPane2, ":bizlaf:PlainDark");
		AgilentLafControl.get().setStyle(scrollPane3, ":bizlaf:PlainDark");
		
 		this.attrStatParamPane.addTab(CGHMessages.getMessage(CYTOMessageKeys.ATTRIBUTES), scrollPane1);
		this.attrStatParamPane.addTab(CGHMessages.getMessage(CYTOMessageKeys.TRIAGE_MENU_QC_METRICS), scrollPane2);
		
		 // The ploidy tab is added only when ploidy score calculation is enabled. Without it, the
		 // list still exists but cannot be shown.
		 if(CytoUtil.isCalculatePloidyScoresEnabled()){ 
		   this.attrStatParamPane.addTab(CGHMessages.getPattern(CYTOMessageKeys.PLOIDY_SCORE,new String[] { CGHMessages.getMessage(CYTOMessageKeys.SCORES)}), scrollPane3);  
		 }
		 return this.attrStatParamPane;

	}

	/**
	 * Builds the dialog body and then wires and fills it. The component creators run first because
	 * setupListeners and loadTable use the buttons, lists and table model they create.
	 */
	public void createUI(JPanel rootPanel) {

		// The names added here get a combo box in the Value column. The sample names, the Spike-In
		// names and the user-entered items take an editable combo box.
		comboBoxDisplayAttributes.add(CGHMessages.getMessage(CYTOMessageKeys.GREEN_SAMPLE));
		comboBoxDisplayAttributes.add(CGHMessages.getMessage(CYTOMessageKeys.RED_SAMPLE));
		
		comboBoxDisplayAttributes.add("Aberration State");
		comboBoxDisplayAttributes.add("Aberration Type");
		comboBoxDisplayAttributes.add("Classifications");
		comboBoxDisplayAttributes.add("Standard Notes");
		comboBoxDisplayAttributes.add("Gender");
		comboBoxDisplayAttributes.add("Polarity");
		comboBoxDisplayAttributes.add("ManualQCFlag");
		comboBoxDisplayAttributes.add("Dye Flip");
		comboBoxDisplayAttributes.add("Observed Spike-In");
		
		// Genome Build is offered only on the hgALL track, which is also the only track where the
		// search handler uses it.
		if ("Aberration_Track_hgALL".equalsIgnoreCase(track.getTrackName()))
			comboBoxDisplayAttributes.add("Genome Build");
		
		comboBoxDisplayAttributes.add("Spike-In");
		
		comboBoxDisplayAttributes.add("isMultiPack");
		comboBoxDisplayAttributes.add("Model System");
		comboBoxDisplayAttributes.add("Expected Spike-In");
		comboBoxDisplayAttributes.add("Spike-In Result");
		comboBoxDisplayAttributes.add("Suppress");
		
		if(CytoUtil.getAberrationTrackNames().contains(track.getTrackName()))
			comboBoxDisplayAttributes.add("Annotation Type");

		// The grid places the tabbed lists in column 0, the Add button in column 2 and the
		// condition table in column 3. Only the list and table cells grow with the dialog.
		JPanel centerPanel = new JPanel(new GridBagLayout());

		centerPanel.setBorder(new TitledBorder(""));
		
		centerPanel.add(new JLabel("Available Conditions:"), new GridBagConstraints(0,0,
				1,1,0.3,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(2,2,0,0),0,0));
		
		centerPanel.add(new JLabel("Set Filter Conditions:"), new GridBagConstraints(3,0,
				1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(2,10,0,0),0,0));

		centerPanel.add(createAttributeSelectionPane(), new GridBagConstraints(0,1,
				1,1,0.3,1.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(2,0,2,8),0,0));

		centerPanel.add(getAddButtonPanel(), new GridBagConstraints(2,1,
				1,1,0.0,0.0, GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));

		centerPanel.add(getAttributeTablePanel(), new GridBagConstraints(3,1,
				1,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(5,8,2,5),0,0));
		rootPanel.setLayout(new BorderLayout());
		rootPanel.add(centerPanel, BorderLayout.CENTER);
		rootPanel.add(getButtonPanel(),BorderLayout.SOUTH);
		
		// setupListeners needs every component created above. loadTable then restores any saved
		// rows.
		setupListeners();
		
		loadTable();
	}
	
	/**
	 * Builds the attribute tab: fixed interval and sample names, the conditional Annotation Type
	 * and Genome Build, and all microarray attributes except Status and Spike-In. Spike-In is
	 * shown in the combo list instead.
	 */
	private List<String> getAttributes() {
		List<String> attr = new ArrayList<String>();

		attr.add("Aberration Size");
		attr.add("Aberration State");
		attr.add("Aberration Type");
		attr.add("Classifications");
		attr.add("Interval Notes");
		attr.add("No. of Probes");
		attr.add("Sample Notes");
		attr.add("Standard Notes");
		
		attr.add("Expected Spike-In");
		attr.add("Observed Spike-In");
		attr.add("Spike-In Result");
		
		attr.add("Suppress");
		
		if(CytoUtil.getAberrationTrackNames().contains(track.getTrackName()))
			attr.add("Annotation Type");
		if ("Aberration_Track_hgALL".equalsIgnoreCase(track.getTrackName()))
			attr.add("Genome Build");
		
		MicroArrayAttribute[] attributes= CGHUtil.getMicroArrayAttributes();
		
		for(int i=0; i<attributes.length;i++){
			String attrName = attributes[i].getName();
			
			if(attrName.equals("Status") || attrName.equals("Spike-In")){
			} else {
				attr.add(attributes[i].getName());
			}
		}
		
		return attr;
	}
	
	/**
	 * Creates the empty four-column model, then installs the renderers and editors that read and
	 * write the row maps. Column 0 has an empty header and holds the check boxes.
	 */
	private JScrollPane getAttributeTablePanel(){
		
		Object[][] tableContent = new Object[0][];
		Object[] columnNames = { "", "Attributes", "Condition", "Value" };

		
		tableModel = new DefaultTableModel(tableContent, columnNames);
		attributeTable.setModel(tableModel);
		
		CGHUtil.setCytoHeaderRendererForTable(attributeTable, false);
		setColumnRenderer(true);
		
		attributeTable.getTableHeader().setReorderingAllowed(false);
		
		
		JScrollPane scrollPane = new JScrollPane(attributeTable);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		
		return scrollPane;
	}
	
	private JPanel getAddButtonPanel() {

		JPanel rootPanel = new JPanel(new GridBagLayout());
		rootPanel.setOpaque(false);

		addAttributeBtn = new JButton(CGHMessages.getMessage(6033));
		addAttributeBtn.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e)
			{
				addAttribute();
			}

		});
		addAttributeBtn.setEnabled(false);

		
		rootPanel.add(addAttributeBtn,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 5, 0), 0, 0));

		return rootPanel;
	}
	
	/**
	 * Adds one table row for each name selected in the visible tab. If any selected name already
	 * has a row, nothing is added. Any exception is printed, and the table may then be left partly
	 * updated.
	 */
	public void addAttribute(){
		try{
			
			// Stops any open edit so that its value reaches the row maps before new rows shift the
			// view.
			if(attributeTable.isEditing()){
				this.attributeTable.getCellEditor().stopCellEditing();
			}
			
			TableSettingListModel listModel = null;
			JList list = null;
			
			String tabTitle = this.attrStatParamPane.getTitleAt(attrStatParamPane.getSelectedIndex());
			
			if(CGHMessages.getMessage(CYTOMessageKeys.ATTRIBUTES).equals(tabTitle)){
				listModel =(TableSettingListModel)attrList.getModel();
				list =attrList;
			}else if(CGHMessages.getMessage(CYTOMessageKeys.TRIAGE_MENU_QC_METRICS).equals(tabTitle)){
				listModel =(TableSettingListModel)qcMetricsList.getModel();
				list =qcMetricsList;
			}else{
				listModel =(TableSettingListModel)ploidyJList.getModel();
				list =ploidyJList;
			}
			
			int[] selectedIndex=list.getSelectedIndices();
			
			if(selectedIndex.length ==0){
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
						CGHMessages.getMessage(CYTOMessageKeys.RECORDS_SEARCH_BY_ATTRIBUTE_NOT_SELECT_ERROR),
						CGHMessages.getMessage(CYTOMessageKeys.ERROR),
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			boolean isValueAddedInTable = false;
			
			// Duplicates are checked for every selected name before any row is added, so a single
			// duplicate cancels the whole add.
			for(int i=selectedIndex.length-1; i>=0;i--){
				
				String attr=listModel.getElementAt(selectedIndex[i]);
				
				if(isAttributeAlreadyPresent(attr.toString())){
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
							CGHMessages.getPattern(CYTOMessageKeys.DUPLICATE_ATTRIBUTE_IN_ABERRATION_FILTER_CONDITION, new String[]{attr.toString()}),
							CGHMessages.getMessage(CYTOMessageKeys.ERROR),
							JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			
			// Rows are appended in reverse selection order. For example, selected indexes 2 and 5
			// add the name at 5 first.
			for(int i=selectedIndex.length-1; i>=0;i--){
				String attr=listModel.getElementAt(selectedIndex[i]);
				
				// New rows start unchecked with an empty value. The condition cell holds the
				// attribute name, but the condition renderer ignores it and shows
				// selectedConditionInDialog or the first option.
				tableModel.addRow(new String[] {"false",attr, attr, ""});
				isValueAddedInTable = true;
			}
			
			//new rows are unchecked, so reset the header check box
			if(isValueAddedInTable){
				// A new row is unchecked, so the select-all header must be unchecked too.
				attributeTable.getColumnModel().getColumn(CHECKBOX_COLUMN).setHeaderValue(false);
				isHeaderClick = false;
				attributeTable.updateUI();
			}
			
			list.clearSelection();
			tableModel.fireTableDataChanged();
			list.updateUI();
			addAttributeBtn.setEnabled(false);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Installs renderers and editors by header text. Every other column, here only the check
	 * column, gets the check-box pair. isModifierAttributes sets whether the cells and lists are
	 * drawn enabled.
	 */
	private void setColumnRenderer(boolean isModifierAttributes){
		if (attributeTable != null) {
			TableColumnModel tableColumnModel = attributeTable.getColumnModel();
 			if(tableColumnModel != null ) {
				for (int columnIndex = 0; columnIndex < tableColumnModel.getColumnCount(); columnIndex++) {
					TableColumn column = tableColumnModel.getColumn(columnIndex);
					Object headerValue = column.getHeaderValue();
					if (headerValue.equals("Attributes")) {
						column.setHeaderValue("Attributes");
						column.setCellRenderer(new AttributeComboBoxRenderer(isModifierAttributes));
						column.setCellEditor(new AttributeComboBoxEditor(new JComboBox<String>()));
						column.setPreferredWidth(175);
					
					}else if (headerValue.equals("Condition")) {
						column.setHeaderValue("Condition");
						column.setCellRenderer(new ConditionsComboBoxRenderer(isModifierAttributes));
						column.setCellEditor(new ConditionsComboBoxEditor(new JComboBox<String>()));
						column.setPreferredWidth(90);
					} else if(headerValue.equals("Value")){
						column.setHeaderValue("Value");
						column.setCellRenderer(new ValueComboBoxRenderer(isModifierAttributes));
						column.setCellEditor(new ValueComboBoxEditor(new JComboBox<String>()));
						column.setPreferredWidth(170);
					}else {
						try {
							//delete column call
							column.setCellRenderer(new DeleteColumnRenderer(isModifierAttributes));
							column.setCellEditor(new DeleteColumnEditor(new JCheckBox()));
							column.setPreferredWidth(25);
							
						}  catch (Exception e) {
							e.printStackTrace();
						}
						
					}
					
				}
				attributeTable.setColumnModel(tableColumnModel);
			}
 			// The header renderer shows the header value as a check box, which the header mouse
 			// listener toggles.
 			attributeTable.getColumnModel().getColumn(CHECKBOX_COLUMN).
			setHeaderRenderer(new CheckBoxHeader(isModifierAttributes));
		}
		tableModel.fireTableDataChanged();

		// The list renderers are replaced too, so the lists follow the same enabled state as the
		// table.
		attrList.setCellRenderer(new DisabledItemListCellRenderer(isModifierAttributes));
		qcMetricsList.setCellRenderer(new DisabledItemListCellRenderer(isModifierAttributes));
		ploidyJList.setCellRenderer(new DisabledItemListCellRenderer(isModifierAttributes));
	}
	
	/**
	 * Fills the Value combo box for one attribute. Fixed lists come first. Any other name falls
	 * back to the microarray attribute's list of values, sorted, with empty entries skipped. The
	 * text-field argument is not read.
	 */
	private void populateRespectiveValues(String attribute, JComboBox<String> combobox, JTextField txtBox){

		WorkSpace ws = WorkSpace.getInstance();
		if(attribute.equals("Aberration State")){ //Aberration State
			populateCmbBoxAberrationSate(combobox);
		}else if (attribute.equals("Aberration Type")){ //Aberration Type
			populateCmbBoxAberrationType(combobox);
		}else if (attribute.equals("Classifications")){ //Classifications
			populateCmbBoxClassification(combobox);
		}else if (attribute.equals("Standard Notes")){ //Standard Notes
			populateCmbBoxStandardNote(combobox);
		}else if (attribute.equals("Dye Flip")){ //Dye Flip
			populateCmbBoxDyeFlip(combobox);
		}else if (attribute.equals("Observed Spike-In")){ //Observed Spike-In
			// Observed Spike-In gets a leading "-" entry before the identifiers, which Expected
			// Spike-In does not have.
			combobox.addItem("-");
			populateCmbBoxSpikeInIdentifier(combobox);
		}else if (attribute.equals("Expected Spike-In")){ //Expected Spike-In
			populateCmbBoxSpikeInIdentifier(combobox);
		}else if (attribute.equals("Spike-In Result")){ //Spike-In Result
			populateCmbBoxSpikeInResult(combobox);
		}else if (attribute.equals("Genome Build")){ 
			populateCmbBoxGenomeBuild(combobox);
		}else if(attribute.equals("Aberration in Chromosome")){ 
			populateCmbBoxChromosomes(combobox);
		}else if(attribute.equals(CGHMessages.getMessage(CYTOMessageKeys.GREEN_SAMPLE))||attribute.equals(CGHMessages.getMessage(CYTOMessageKeys.RED_SAMPLE))){
			// Sample names come from the genotype references, sorted and without empty names.
			ArrayList<String> nameList = ws.getGenotypeReferences().getAllGenotypesReferenceNames();
			
			if (nameList != null) {
				Collections.sort(nameList);
				
				for(int i=0; i<nameList.size(); i++){
					if(nameList.get(i).isEmpty())
						continue;
					combobox.addItem(nameList.get(i));
				}
			}
		}else if(attribute.equals("Suppress")){
			populateCmbBoxSuppress(combobox);			
		}else if(attribute.equals("Annotation Type")){
			populateCmbBoxAnnotationType(combobox);			
		}else{

			// Attributes without a list of values add nothing, so their combo box stays empty.
			MicroArrayAttribute microarrayAttribute = CGHUtil.getAttribute(attribute);

			if(microarrayAttribute != null && microarrayAttribute.getListOfValues() != null){
				ArrayList<String> valuesList =microarrayAttribute.getListOfValues();
				Collections.sort(valuesList);

				for(int i=0;i<valuesList.size();i++){
					
					if(valuesList.get(i).isEmpty()){
						continue;
					}
					
					if(combobox != null)
					combobox.addItem(valuesList.get(i));
				}
			}
		}
	
	}

	
	/**
	 * These strings are the values that the search handler compares with "true".
	 */
	public void populateCmbBoxSuppress(JComboBox<String> combobox){
		
		combobox.addItem("true");
		combobox.addItem("false");
	
	}
	
	/**
	 * A null array from the persistence layer leaves the combo box empty.
	 */
	private void populateCmbBoxGenomeBuild(JComboBox<String> combobox) {
		String[] genmeBuildArray= AbstractPersistenceType.getInstance().getAllGenomeBuilds();
		if(genmeBuildArray != null){
			for (String buildName : genmeBuildArray) {
				combobox.addItem(buildName);
			}
		}
		
	}
	
	/**
	 * add chromosomes in combo box 
	 * @param combobox
	 */
	private void populateCmbBoxChromosomes(JComboBox<String> combobox) {
		// The fixed list runs from chr1 to chr22, then chrX and chrY, split from one
		// comma-separated string.
		String[] chromosomeArray = "chr1,chr2,chr3,chr4,chr5,chr6,chr7,chr8,chr9,chr10,chr11,chr12,chr13,chr14,chr15,chr16,chr17,chr18,chr19,chr20,chr21,chr22,chrX,chrY"
				.split(",");
		for (String chromosome : chromosomeArray) {
			combobox.addItem(chromosome);
		} 
 	}
	
	/**
	 * @param combobox
	 */
	public void populateCmbBoxAberrationSate(JComboBox<String> combobox){
	
		// These names are turned into stored integers by MSTUtil when the query is built, so they
		// must match the names it knows.
		combobox.addItem("Algorithm Generated");
		combobox.addItem("Added");
		combobox.addItem("Edited");
		combobox.addItem("Added_Edited");
		
	}

	/**
	 * @param combobox
	 */
	public void populateCmbBoxAberrationType(JComboBox<String> combobox){
	
			// These type names are turned into integer codes by MSTUtil.getIntervalTypeInteger
			// during search.
			combobox.addItem("Amplification");
			combobox.addItem("Deletion");
			combobox.addItem("Gain");
			combobox.addItem("Loss");
			combobox.addItem("LOH");
			
	}

	/**
	 * @param combobox
	 */
	public void populateCmbBoxClassification(JComboBox<String> combobox){
	
		// The list starts empty, so the classifications are always loaded from the persistence
		// layer. The box is disabled if none come back.
		List<Annotation> annotations = new ArrayList<Annotation>();
		
		if(annotations == null || annotations.size()==0){
			
			try {
				annotations=(List<Annotation>)PersistenceManager.getReference().getValue("Annotation", null, "GET_ALL_ENABLED_CLASSIFICATIONS", null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		}
		if(annotations != null && annotations.size() >0){
			for(Annotation track : annotations){
				combobox.addItem(track.getName());
			}	
		}

		if(combobox.getItemCount() == 0){
			combobox.setEnabled(false);
		}
			
	}

	/**
	 * populate combo box with Interval Note
	 * @param combobox
	 */
	public void populateCmbBoxIntervalNote(JComboBox<String> combobox){
			// Existing items are cleared first, so repeated calls do not duplicate entries. The
			// box is disabled when there are no notes.
			combobox.removeAllItems();
			
			List<String> sampleNotes = AbstractPersistenceType.getInstance().getAllIntervalNotes();
			
			if(sampleNotes != null && !sampleNotes.isEmpty()){
				for(String sampleNote : sampleNotes){
					combobox.addItem(sampleNote);
				}
			}
			
			if(combobox.getItemCount() == 0){
				combobox.setEnabled(false);
			}
	}
	
	/**
	 * populate combo box with Sample Note
	 * @param combobox
	 */
	public void populateCmbBoxSampleNote(JComboBox<String> combobox){
			combobox.removeAllItems();
			
			// Same pattern as interval notes, using the sample-note source.
			List<String> sampleNotes = AbstractPersistenceType.getInstance().getAllSampleNotes();
			
			if(sampleNotes != null && !sampleNotes.isEmpty()){
				for(String sampleNote : sampleNotes){
					combobox.addItem(sampleNote);
				}
			}
			
			if(combobox.getItemCount() == 0){
				combobox.setEnabled(false);
			}
	}
	
	/**
	 * @param combobox
	 */
	public void populateCmbBoxStandardNote(JComboBox<String> combobox){
		
		combobox.removeAllItems();
		
		// Uses an empty result when the workspace has no standard notes, which disables the box.
		List<StdNote> annotations = WorkSpace.getInstance().getStdNotes()!= null ? WorkSpace.getInstance().getStdNotes().getAllStdNotes():null;
		
		if(annotations != null && annotations.size() >0){
			for(StdNote track : annotations){
				combobox.addItem(track.getName());
			}	
		}

		if(combobox.getItemCount() == 0){
			combobox.setEnabled(false);
		}
			
	}
	
	/**
	 * populate combo box with the dye flip values
	 * @param combobox
	 */
	public void populateCmbBoxDyeFlip(JComboBox<String> combobox){
		
		// These values are compared as text against the Dye Flip QC metric.
		combobox.addItem("Normal");
		combobox.addItem("Flipped");
	}

	/**
	 * populate combo box with the spike-in identifier names
	 * @param combobox
	 */
	private void populateCmbBoxSpikeInIdentifier(JComboBox<String> combobox) {
		// Load errors are printed and leave the combo without identifiers. Observed Spike-In still
		// keeps its "-" entry.
		List<String> spikeInsIdentifierValueList = null;
		
		try {
			spikeInsIdentifierValueList = (List<String>) PersistenceManager.getReference().getValue(
					"SpikeIn",
					null,
					"GET_ALL_SPIKEIN_IDENTIFIERS_NAME",
					null);
		} catch (CGHException e1) {
			e1.printStackTrace();
		} catch (IncompleteImportException e1) {
			e1.printStackTrace();
		}
		
		if(spikeInsIdentifierValueList != null && !spikeInsIdentifierValueList.isEmpty()){
			for(String identifier : spikeInsIdentifierValueList){
				combobox.addItem(identifier);
			}
		}
	}
	
	/**
	 * These two result names are the only choices offered for Spike-In Result.
	 */
	private void populateCmbBoxSpikeInResult(JComboBox<String> combobox) {
		combobox.addItem("Matched");
		combobox.addItem("No Match");
	}
	
	/**
	 * Choosing Imported Annotation switches the aberration search to the liftover query.
	 */
	private void populateCmbBoxAnnotationType(JComboBox<String> combobox) {
		combobox.addItem("Signed-off Sample");
		combobox.addItem("Imported Annotation");
	}
	
	/**
	 * The names come from the config property, with a built-in default, split on commas with no
	 * trimming. For example, "a, b" yields "a" and " b".
	 */
	private List<String> loadQcMetrics(){
		List<String> qcList = new ArrayList<String>();
		String[] qcMetrics = SNPConfig.getProperty("SAMPLE_REVIEW_TAB_QC_METRICS_NAMES", "IsGoodGrid,AnyColorPrcntFeatNonUnifOL,DerivativeLR_Spread,Dye Flip,gRepro,g_BGNoise,g_Signal2Noise,g_SignalIntensity,rRepro,r_BGNoise,r_Signal2Noise,r_SignalIntensity,RestrictionControl,LogRatioImbalance,StdDevLR,GC Correction Slope,DerivativeLR_Spread_Norm,Reference Correct,SNP Call Rate,Heterozygosity,Goodness of Fit (Diploid Region),Separability,Call Ambiguity,Clonal Fraction,cnLOH Fraction,Call Accuracy").split(",");
		
		for(String qcName : qcMetrics){
			qcList.add(qcName);
		}
		
		return qcList;
	}

	private  List<String> loadPloidyScores() {

		// The array is copied into an ArrayList, so callers can sort or modify the list without
		// touching the source array.
		return new ArrayList<String>(Arrays.asList(QCMetricSettings.COLUMNS_PLOIDY));
	}
	
	/**
	 * List model that holds the list it is given without copying it. addElement, removeElement and
	 * removeAllElements fire no events, so callers call updateUI or sort the list themselves.
	 */
	class TableSettingListModel extends AbstractListModel<String>
	{
		private static final long serialVersionUID = 1L;
		List<String> list;

		public TableSettingListModel(final List<String> list){
			this.list = list;
		}

		@Override
		public String getElementAt(int index){

			return list.get(index);
		}

		public void addElement(Object obj){
			
			list.add(obj.toString());
		}

		public boolean removeElement(Object obj){
			return list.remove(obj);
		}

		@Override
		public int getSize(){
			return list.size();
		}

		public void removeAllElements(){

			list.clear();

		}

		public List<String> getList(){
			return this.list;
		}

		/**
		 * Moves each selected item one place up, in the order given. The first index must be at
		 * least 1. For example, [a,b,c] with selection [1] becomes [b,a,c].
		 */
		public void moveUp(final int[] selection){
			
			for(int i = 0; i < selection.length; i++){
				
				int selIndex = selection[i];
				
				String movedItem = getElementAt(selIndex);

				// This calls the int overload, so it removes by position and not by value.
				removeElement(selIndex);
				
					addElement(selIndex - 1,movedItem);
			}

			// Notifies only the range of the original selection, although the moves also touch the
			// item just before it.
			this.fireContentsChanged(this,selection[0],selection[selection.length - 1]);
		}

		/**
		 * Moves each selected item one place down. The last selected index must be below size-1.
		 */
		public void moveDown(final int[] selection){
			
			for(int i = 0; i < selection.length; i++){
				
				
				int selIndex = selection[i];
				String movedItem = getElementAt(selIndex);
				
					removeElement(selIndex);

					addElement(selIndex + 1,movedItem);
			} 

			this.fireContentsChanged(this,selection[0],selection[selection.length - 1]);
		}

		/**
		 * Moves the selected items to the top and keeps their order. For example, [a,b,c,d,e] with
		 * selection [1,3] gives [b,d,a,c,e].
		 */
		public void moveTop(final int[] selection) {
			for(int i = 0; i < selection.length; i++){
				
				int selIndex = selection[i];
				String movedItem = getElementAt(selIndex);

				removeElement(selIndex);
				addElement(i, movedItem);

			}

			this.fireContentsChanged(this,selection[0],selection[selection.length - 1]);
		}

		/**
		 * Works from the last selected index back, inserting each item at size minus the items
		 * already moved. For example, [a,b,c,d,e] with selection [1,3] gives [a,c,e,b,d], so b
		 * stays before d.
		 */
		public void moveBottom(final int[] selection){
			int offset = 0;
			
			for(int i = selection.length; i > 0; i--){
				
				int selIndex = selection[i - 1];
				String movedItem = getElementAt(selIndex);
				
				removeElement(selIndex);

				addElement(list.size() -offset, movedItem);
				offset++;
			}

			this.fireContentsChanged(this,selection[0],selection[selection.length - 1]);
		}

		public void removeElement(int index){
			list.remove(index);
		}

		public void addElement(int index,String obj){
			list.add(index, obj);
		}
	}

	/**
	 * Shows the attribute name as a label. Each paint also writes the name into
	 * selectedAttributeInDialog for that row, which is how the row maps learn the attribute of
	 * newly added rows.
	 */
	class AttributeComboBoxRenderer implements TableCellRenderer {

		/**
		 * One label shared by all cells. Each call resets its text before it is added to a new
		 * panel.
		 */
		private JLabel lblText;
			
		public AttributeComboBoxRenderer(boolean isModifierAttributes) {
			lblText = new JLabel();
			lblText.setEnabled(isModifierAttributes);
			
		}

		public Component getTableCellRendererComponent(JTable table,Object value, boolean isSelected,boolean hasFocus, int row,int column) {
			
			
			JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING));
			
			lblText.setText((String)value);
			selectedAttributeInDialog.put(row, (String)value);
			lblText.setToolTipText(lblText.getText());

			panel.add(lblText);
			
			return panel;
		}
	}
	
	/**
	 * Editing shows the same label, so the attribute of a row cannot be changed. It also writes
	 * the name into the map. getCellEditorValue returns the label text, so the model keeps the
	 * same name.
	 */
	class AttributeComboBoxEditor extends DefaultCellEditor {
		
		private static final long serialVersionUID = -8084397375511559233L;
		private JLabel lblText;
		
		public AttributeComboBoxEditor(JComboBox<String> cmbBox){
			super(cmbBox);
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			
			JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING));
			lblText = new JLabel((String)value);
			selectedAttributeInDialog.put(row, (String)value);
			lblText.setToolTipText(lblText.getText());
			panel.add(lblText);
			return panel;
		}

		@Override
		public Object getCellEditorValue() {
			return lblText.getText();
		}

		
	}
	
	/**
	 * Builds a new combo box or text field on every paint, and refills the combo through
	 * populateRespectiveValues. For some attributes, each repaint therefore repeats the lookup
	 * behind those values.
	 */
	class ValueComboBoxRenderer implements TableCellRenderer {

		private JTextField txtValue;
		JComboBox<String> comboBox ;
		boolean isEnable = false;
	
		public ValueComboBoxRenderer(boolean isModifierAttributes) {
			isEnable = isModifierAttributes;
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

			JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING));

			// The attribute comes from the row map, which AttributeComboBoxRenderer fills when it
			// paints the row.
			String attr=selectedAttributeInDialog.get(row);
			
			JTextField text = null;
			if(attr != null){
				if(comboBoxDisplayAttributes.contains(attr)){
					
					comboBox = new JComboBox<String>();
					comboBox.setEnabled(isEnable);
					comboBox.setPrototypeDisplayValue("XXXXXXXXXXXXXXXXX");
					if(attr.equals("Expected Spike-In") || attr.equals("Observed Spike-In") || attr.equals(CGHMessages.getMessage(CYTOMessageKeys.GREEN_SAMPLE)) || attr.equals(CGHMessages.getMessage(CYTOMessageKeys.RED_SAMPLE))){
						comboBox.setEditable(true);
					}else{
						comboBox.setEditable(false);
					}
					
					panel.add(comboBox);
				}else{
					// Free-text attributes get a 15-column field. text is reset to null, so
					// populateRespectiveValues receives no text field.
					this.txtValue = new JTextField(15);
					txtValue.setEnabled(isEnable);
					panel.add(this.txtValue);
					text = txtValue;
					text.getText();
					text = null;
				}
			
				//populate respective values in combo box
				populateRespectiveValues(attr,comboBox,text);	
				
				// The saved value is selected when present; otherwise no item is selected, so an
				// untouched row shows an empty box.
				if(comboBoxDisplayAttributes.contains(attr)){
					if(selectedValueInDialog.get(row) != null){
						comboBox.setSelectedItem(selectedValueInDialog.get(row));
					}else{
						comboBox.setSelectedIndex(-1);
					}
				}else{
					txtValue.setText(selectedValueInDialog.get(row));
				}
				
			}
			return panel;
		}
			

	}

	/**
	 * Builds a fresh combo box or text field each time editing starts, and writes the chosen value
	 * into selectedValueInDialog as soon as it changes. The map therefore stays current even if
	 * the edit is never stopped.
	 */
	class ValueComboBoxEditor extends DefaultCellEditor {

		private static final long serialVersionUID = -8084397375511559233L;
		protected JComboBox<String> comboBox;
		private JTextField txtValue;

		public ValueComboBoxEditor(JComboBox<String> cmbBox) {
			super(cmbBox);
			this.comboBox = cmbBox;
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,int column) {

			
			JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING));

			String attr=selectedAttributeInDialog.get(row);
			
			JTextField text = null;
			if(attr != null){
				if(comboBoxDisplayAttributes.contains(attr)){
					comboBox = new JComboBox<String>();
					comboBox.setPrototypeDisplayValue("XXXXXXXXXXXXXXXXX");
					if(attr.equals("Expected Spike-In") || attr.equals("Observed Spike-In") || attr.equals(CGHMessages.getMessage(CYTOMessageKeys.GREEN_SAMPLE)) || attr.equals(CGHMessages.getMessage(CYTOMessageKeys.RED_SAMPLE))){
						comboBox.setEditable(true);
					}else{
						comboBox.setEditable(false);
					}					
					panel.add(comboBox);
				}else{
					this.txtValue = new JTextField(15);
					panel.add(this.txtValue);
					text = txtValue;
				}
				
			
				//populate respective values in combo box
				populateRespectiveValues(attr,comboBox,text);
				
				if(comboBoxDisplayAttributes.contains(attr)){
					if(selectedValueInDialog.get(row) != null){
						comboBox.setSelectedItem(selectedValueInDialog.get(row));
					}else{
						comboBox.setSelectedIndex(-1);
					}
				}else{
					txtValue.setText(selectedValueInDialog.get(row));
				}
			}
			 // Each selection change stores the selected item for this row, including items typed
			 // into an editable combo.
			 if(comboBox != null){
				 comboBox.addItemListener(new ItemListener() {
					
					@Override
					public void itemStateChanged(ItemEvent e) {
						JComboBox comboBox =(JComboBox)e.getSource();
						String selectedValue=(String)comboBox.getSelectedItem();
						selectedValueInDialog.put(row, selectedValue);
					}
				});
			 }
			 
			 // Every key release stores the full field text, so Filter sees the latest typing.
			 if(txtValue != null){
				 txtValue.addKeyListener(new KeyAdapter() {
					@Override
					public void keyReleased(KeyEvent e) {
						selectedValueInDialog.put(row, txtValue.getText());
					}
				});
			 }
			 return panel;
		}

		/**
		 * Returns the combo selection when there is one, otherwise the text field text. Because
		 * both fields keep their last component, the result comes from whichever one holds a
		 * value.
		 */
		public Object getCellEditorValue() {
		    if(comboBox != null){
		    	Object selectedItem = comboBox.getSelectedItem();
		    	if(selectedItem != null){
		    		return selectedItem;
		    	}
		    }
		    if(txtValue != null){
		    	String value = txtValue.getText();
		    	if(value != null){
		    		return value;
		    	}
		    }
			return null;
		}
	}

	/**
	 * Builds the condition combo on each paint from the attribute's rules. The shown condition is
	 * written back into selectedConditionInDialog, so a row never edited still gets its first
	 * option, usually "=".
	 */
	class ConditionsComboBoxRenderer implements TableCellRenderer{

		JComboBox<String> comboBox;
		boolean isEnable = false;
		/**
		 * Attributes for which "contains" is never offered. QC and ploidy names are excluded
		 * separately in the paint code.
		 */
		private List<String> containsNotAllowAttribute ;
		
		public ConditionsComboBoxRenderer(boolean isModifierAttributes){
			this.isEnable = isModifierAttributes;
			
			containsNotAllowAttribute = new ArrayList<String>();
			containsNotAllowAttribute.add("Aberration Size");
			containsNotAllowAttribute.add("Aberration State");
			containsNotAllowAttribute.add("Aberration Type");
			containsNotAllowAttribute.add("Classifications");
			containsNotAllowAttribute.add("Interval Notes");
			containsNotAllowAttribute.add("No. of Probes");
			containsNotAllowAttribute.add("Sample Notes");
			containsNotAllowAttribute.add("Standard Notes");
			containsNotAllowAttribute.add("Spike-In Result");
			containsNotAllowAttribute.add("Genome Build");
			containsNotAllowAttribute.add("Aberration in Chromosome");
			containsNotAllowAttribute.add("Gender");
			containsNotAllowAttribute.add("ManualQCFlag");
			containsNotAllowAttribute.add("Model System");
			containsNotAllowAttribute.add("Polarity");
			containsNotAllowAttribute.add("isMultiPack");
			containsNotAllowAttribute.add("Dye Flip");
			containsNotAllowAttribute.add("Suppress");
			
		}
		
		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

			JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING));
			comboBox = new JComboBox<String>();
			comboBox.setEnabled(isEnable);

			// With no attribute known for the row, the combo stays empty.
			String attr = selectedAttributeInDialog.get(row);
			
			if(attr != null){
				// Size and probe counts allow the four comparisons that the search handler passes
				// on as SQL operators.
				if(attr.equals("Aberration Size")|| attr.equals("No. of Probes")){
					comboBox.addItem("=");
					comboBox.addItem("!=");
					comboBox.addItem("<=");
					comboBox.addItem(">=");
				}else if (attr.equals("Suppress") || attr.contentEquals("Annotation Type")){
					comboBox.addItem("=");
				}else if ( getQCMetrics().contains(attr) || getPloidyScores().contains(attr)){
					if(attr.equals("Dye Flip")){
						comboBox.addItem("=");
						comboBox.addItem("!=");
					}else{
					comboBox.addItem("=");
					comboBox.addItem("!=");
					comboBox.addItem("<=");
					comboBox.addItem(">=");
					}
				}else {
					comboBox.addItem("=");
					comboBox.addItem("!=");
				}
				
				// "contains" is added only for attributes outside the excluded, QC and ploidy
				// lists, such as free-text microarray attributes.
				if(containsNotAllowAttribute.contains(attr) || getQCMetrics().contains(attr)|| getPloidyScores().contains(attr)){}else{
					
					comboBox.addItem("contains");
				}

				//set selected item
				String conditionValue = selectedConditionInDialog.get(row);

				// setSelectedItem leaves the selection unchanged when the saved condition is not
				// in this combo's options.
				if(conditionValue != null){

					try {
						comboBox.setSelectedItem(conditionValue);
					} catch (Exception e) {
					}
				}else{
					comboBox.setSelectedIndex(0);

				}
			}
			// The combo is made non-editable after it is filled, so only the listed operators can
			// be chosen.
			comboBox.setEditable(false);
			comboBox.setPrototypeDisplayValue("XXXXXXX");
			panel.add(comboBox);

			//remember the condition shown for this row
			selectedConditionInDialog.put(row, comboBox.getSelectedItem().toString());


			return panel;
		}

	}

	/**
	 * Uses the same option rules as the renderer, and writes every change into
	 * selectedConditionInDialog through the listener added in setUpListeners.
	 */
	class ConditionsComboBoxEditor extends DefaultCellEditor{

		private static final long serialVersionUID = -8084397375511559233L;
		protected JComboBox<String> comboBox;
		private List<String> containsNotAllowAttribute ;

		public ConditionsComboBoxEditor(JComboBox<String> combo) 
		{
			super(combo);
			this.comboBox = combo;

			containsNotAllowAttribute = new ArrayList<String>();
			containsNotAllowAttribute.add("Aberration Size");
			containsNotAllowAttribute.add("Aberration State");
			containsNotAllowAttribute.add("Aberration Type");
			containsNotAllowAttribute.add("Classifications");
			containsNotAllowAttribute.add("Interval Notes");
			containsNotAllowAttribute.add("No. of Probes");
			containsNotAllowAttribute.add("Sample Notes");
			containsNotAllowAttribute.add("Standard Notes");
			containsNotAllowAttribute.add("Spike-In Result");
			containsNotAllowAttribute.add("Genome Build");
			containsNotAllowAttribute.add("Aberration in Chromosome");
			containsNotAllowAttribute.add("Gender");
			containsNotAllowAttribute.add("ManualQCFlag");
			containsNotAllowAttribute.add("Model System");
			containsNotAllowAttribute.add("Polarity");
			containsNotAllowAttribute.add("isMultiPack");
			containsNotAllowAttribute.add("Dye Flip");
			containsNotAllowAttribute.add("Suppress");
			
		}
		/**
		 * A new combo box replaces the field on every edit, so the listener below is attached to
		 * the combo that is actually shown.
		 */
		@Override
		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column) {

			JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING));
			comboBox = new JComboBox<String>();
			String attr = selectedAttributeInDialog.get(row);

			if(attr != null){
				if(attr.equals("Aberration Size")|| attr.equals("No. of Probes")){
					comboBox.addItem("=");
					comboBox.addItem("!=");
					comboBox.addItem("<=");
					comboBox.addItem(">=");
				}else if (attr.equals("Suppress") || attr.equals("Annotation Type")){
					comboBox.addItem("=");
				}
				else if ( getQCMetrics().contains(attr) || getPloidyScores().contains(attr)){
					
					if(attr.equals("Dye Flip")){
						comboBox.addItem("=");
						comboBox.addItem("!=");
					}
					else{
					comboBox.addItem("=");
					comboBox.addItem("!=");
					comboBox.addItem("<=");
					comboBox.addItem(">=");
					}
				}else {
					comboBox.addItem("=");
					comboBox.addItem("!=");
				}

				if(containsNotAllowAttribute.contains(attr) || getQCMetrics().contains(attr)|| getPloidyScores().contains(attr)){}else{
					
					comboBox.addItem("contains");
				}

				//set selected item
				String conditionValue = selectedConditionInDialog.get(row);

				if(conditionValue != null){

					try {
						comboBox.setSelectedItem(conditionValue);
					} catch (Exception e) {
					}
				}else{
					comboBox.setSelectedIndex(0);
				}
			}
			// The prototype value keeps the operator combo narrow, matching the renderer.
			comboBox.setEditable(false);
			comboBox.setPrototypeDisplayValue("XXXXXXX");

			//panel listener
			setUpListeners(row);

			panel.add(comboBox);

			return panel;
		}

		/**
		 * Registers on the combo box created by the latest edit. row is final, so the listener
		 * keeps writing to the row it was created for.
		 */
		public void setUpListeners(final int row) {

			comboBox.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					JComboBox<String> comboBox =(JComboBox<String>)e.getSource();	
					String selectedCondition=(String)comboBox.getSelectedItem();
					selectedConditionInDialog.put(row, selectedCondition);
					
				}
			});

		}

		/**
		 * Returns the chosen operator, which becomes the model value of the condition cell.
		 */
		public Object getCellEditorValue() {
			return comboBox.getSelectedItem();
		}

		public void enableDisableComboBox(boolean isEnable){
			comboBox.setEnabled(isEnable);
		}

	} 
	
	/**
	 * Shows the model value of the check cell and records it in selectedCheckBox on each paint.
	 * This keeps the map in step with rows that were added or loaded but never clicked.
	 */
	class DeleteColumnRenderer implements TableCellRenderer{


		private JCheckBox checkBox;
		boolean isEnable = false;
		
		public DeleteColumnRenderer(boolean isModifierAttributes){
			this.isEnable = isModifierAttributes;
			}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			
			JPanel panel = new JPanel();
			panel.setLayout(new FlowLayout(FlowLayout.CENTER));
			checkBox = new JCheckBox();
			checkBox.setEnabled(isEnable);
			
			try{
				// Both a String "false" and a Boolean parse correctly through toString().
				checkBox.setSelected(Boolean.parseBoolean(value.toString()));
				selectedCheckBox.put(row, Boolean.parseBoolean(value.toString()));
			}catch (Exception e) {

			}
			panel.add(checkBox);
			return panel;
		}
	}
		
	/**
	 * Check-cell editor that keeps selectedCheckBox, the Remove button and the header state in
	 * step with each toggle.
	 */
	class DeleteColumnEditor extends DefaultCellEditor{
		
		private static final long serialVersionUID = -8342438860520922720L;
		private JCheckBox checkBox;
		
		public DeleteColumnEditor(JCheckBox checkBox){
			
			super(checkBox);
			this.checkBox = checkBox;
		}
		
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column){
			

			// Any other open edit is stopped first, so its value is saved before this cell takes
			// over.
			if (attributeTable.isEditing()) {
				attributeTable.getCellEditor().stopCellEditing();
			}
			
			checkBox = new JCheckBox();
			
			try {
				if(value instanceof String){
					checkBox.setSelected(Boolean.parseBoolean((String)value));
				}else if (value instanceof Boolean){
					checkBox.setSelected((Boolean)value);
				}
			} catch (Exception e) {
			}
 
			JPanel panel = new JPanel();
			
			panel.setLayout(new FlowLayout(FlowLayout.CENTER));
			panel.add(checkBox); 
				
			// The listener is added to the check box created in this call, so one toggle updates
			// only this row.
			checkBox.addItemListener(new ItemListener(){

				@Override
				public void itemStateChanged(ItemEvent e) {
					
					if (attributeTable.isEditing()) 
						attributeTable.getCellEditor().stopCellEditing();
					
					// The row map is updated right away, so the Remove button reacts before the
					// edit is stopped.
					selectedCheckBox.put(row, checkBox.isSelected());
					
					if(selectedCheckBox.containsValue(true)){
						btnRemoveRow.setEnabled(true);
					}else{
						btnRemoveRow.setEnabled(false);
					}
					
					//if all row are selected then check column header checkbox checked 
					//added check for not containing false or null values in selectedCheckBox list
					if(selectedCheckBox.size() == attributeTable.getRowCount() && !selectedCheckBox.containsValue(false) && !selectedCheckBox.containsValue(null)){
						// The header is checked only when every row has a true entry. For example,
						// three rows mapped to {0:true,1:true,2:true} check the header and set
						// isHeaderClick, so Remove then clears the whole table.
						attributeTable.getColumnModel().getColumn(CHECKBOX_COLUMN).setHeaderValue(true);
						isHeaderClick = true;
					}else{
						attributeTable.getColumnModel().getColumn(CHECKBOX_COLUMN).setHeaderValue(false);
						isHeaderClick = false;
					}
					
				}
				
			});
			return panel;
		}
		
		public Object getCellEditorValue() {
			return checkBox.isSelected();
		}
	}

	/**
	 * Draws the check column header as a check box whose state is the column's header value.
	 */
	class CheckBoxHeader implements TableCellRenderer{

		private boolean isEnable = false;
		private JCheckBox chkBox;
		
		public CheckBoxHeader(boolean isModifierAttributes){
			this.isEnable = isModifierAttributes;
			}
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			 
			JPanel panel = new JPanel();
			panel.setLayout(new FlowLayout(FlowLayout.CENTER));
			chkBox = new JCheckBox();
			chkBox.setEnabled(isEnable);
			try{
				// Any header value other than "true" is shown unchecked.
				chkBox.setSelected(Boolean.parseBoolean(value.toString()));
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			panel.add(chkBox);
			
			return panel;
		}
	}


	
	// renders disabled list values as disabled
	class DisabledItemListCellRenderer extends DefaultListCellRenderer 
								implements ListCellRenderer<Object> {

		private static final long serialVersionUID = 1L;
		boolean isEnable = false;
		
		/**
		 * When built disabled, the selection colours are not applied, so selected items look the
		 * same as the rest.
		 */
		public DisabledItemListCellRenderer(boolean isModifierAttributes) {
			isEnable = isModifierAttributes;
			setEnabled(isModifierAttributes);
		}

		public Component getListCellRendererComponent(JList<?> list,Object value, int index, boolean isSelected,boolean cellHasFocus) {
			
			// A leading space is added to each item as padding. Values must be Strings for this
			// cast.
			setText(" "+(String)(value));
			
			if(isEnable){
				if (isSelected) {
					setBackground(list.getSelectionBackground());
					setForeground(list.getSelectionForeground());
				} else {
					setBackground(list.getBackground());
					setForeground(list.getForeground());
				}
			}
			return this;
		}
	}
	
	/**
	 * Compares the name with every attribute already in the table, to stop duplicate rows.
	 */
	private boolean isAttributeAlreadyPresent(String attrName){
		
		for (Map.Entry<Integer,String> entry : selectedAttributeInDialog.entrySet()) {
			String value = entry.getValue();
			
			if(value.equals(attrName)){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Returns the live map, not a copy, so changes made by a caller affect this dialog's rows.
	 */
	public Map<Integer, String> getSelectedAttributeInDialog(){
		return selectedAttributeInDialog;
	}

	/**
	 * Clears the table and row maps and then rebuilds them from the track's saved settings. Check
	 * boxes start unchecked. Rows are added for indexes 0..size-1, so the saved keys must be
	 * contiguous from 0, which the Remove action's renumbering keeps true.
	 */
	public void loadTable(){
		
		tableModel.setRowCount(0);

		selectedAttributeInDialog.clear();
		selectedConditionInDialog.clear();	
		selectedValueInDialog.clear();
		selectedCheckBox.clear();
		
		Map<Integer,String> tempSelectedAttribute =null;
	    Map<Integer,String> tempSelectedCondition  =null;
	    Map<Integer,String> tempSelectedValue  =null;
		// Without saved settings, the table stays empty.
		if (trackFilterSettings != null){
			tempSelectedAttribute = trackFilterSettings.finalSelectedAttribute;
	    	tempSelectedCondition = trackFilterSettings.finalSelectedCondition;
	    	tempSelectedValue = trackFilterSettings.finalSelectedValue;
	    	
	    	if(tempSelectedAttribute != null && !tempSelectedAttribute.isEmpty()){
	    		
	    		for (Map.Entry<Integer,String> entry : tempSelectedAttribute.entrySet()) {
	    			int key = entry.getKey();
	    			selectedAttributeInDialog.put(key, entry.getValue());
	    			selectedConditionInDialog.put(key, tempSelectedCondition.get(key));
	    			selectedValueInDialog.put(key, tempSelectedValue.get(key));
	    			 	    	
	    		}
	    		
	    		// Rows are added in index order, so a saved row keeps the same position, and the
	    		// same map keys, as before.
	    		for(int i = 0; i	< selectedAttributeInDialog.size(); i++ ){
	    			
	    			tableModel.addRow(new String[]{"false", selectedAttributeInDialog.get(i),selectedConditionInDialog.get(i),selectedValueInDialog.get(i)});

				}
	    	}
		}
	}
}

/*
 * Shows the QC metrics as a check box tree, grouped under CGH, SNP and (when ploidy scores are
 * enabled) ploidy nodes, and keeps a name-to-checked map in step with the boxes so a linked
 * QCMetricGraphView can show, hide and scroll to metric graphs. loadNavigatorData builds the tree
 * and the map from the last saved selection and works out which rows to check, and the constructor
 * checks those rows before attaching its listeners. Checking or unchecking a box runs addGraph or
 * removeGraph, which update the map and the graph view, while removeGraph with isHide true
 * unchecks a box from outside. setGraphViewerInstance must be called before any box changes,
 * because these methods use the view without a null check.
 */
package com.telvizo.cgh.metrics.cytometrics;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CytoUtil;
import com.jidesoft.swing.CheckBoxTree;
import com.jidesoft.swing.SearchableUtils;
import com.jidesoft.tree.TreeUtils;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Class to provide a navigator for selecting the metrics which should be displayed.
 * the navigator is used to navigate the graph display by selecting the metrics to be shown.
 */
public class QCMetricNavigator extends JPanel{
    
    private static final long serialVersionUID = 5943270948959235837L;
    private CheckBoxTree _tree = null;
    /**
     * Insertion order is CGH columns, then SNP, then ploidy, and getNamesOfSelectedMetrics derives
     * its indexes from that order.
     */
    private LinkedHashMap<String, Boolean> mapOfCheckBoxSelections = null;
    /**
     * Filled only as a side effect of getNamesOfSelectedMetrics.
     */
    private ArrayList<Integer> indexesOfSelectedMetrics = null;
    /**
     * Row numbers assume the root is hidden and every group is expanded, so row 0 is the "CGH
     * Metrics" node.
     */
    private int[] rowNodes2BSelectedFirstTime;
    private QCMetricGraphView graphViewerInstance;
    private boolean showOnlyCGHMetric = false;    
    /**
     * Set while the listener itself changes the selection, so that those changes do not call
     * addGraph or removeGraph a second time.
     */
    private boolean muteListener = false;    
    /**
     * True only while the checkbox listener handles a deselected path, and readable through
     * isRemovingGraphFromNavigator().
     */
    private boolean isRemovingGraphFromNavigator = false;    

    public QCMetricNavigator(boolean showOnlyCGHMetric){
        this.showOnlyCGHMetric = showOnlyCGHMetric;
        TreeModel tm = loadNavigatorData();
        _tree = new CheckBoxTree(tm);
        // With dig-in, checking a group node checks all its leaves, so events can carry group
        // paths, which addGraph and removeGraph treat as whole groups.
        _tree.getCheckBoxTreeSelectionModel().setDigIn(true);
        _tree.getCheckBoxTreeSelectionModel().setSingleEventMode(true);
        _tree.setClickInCheckBoxOnly(true);
        _tree.getCheckBoxTreeSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        _tree.setRootVisible(false);
        _tree.setShowsRootHandles(true);
        SearchableUtils.installSearchable(_tree);
        // Everything must be expanded before loadDefaultSelection, or the precomputed row numbers
        // would point at the wrong nodes.
        TreeUtils.expandAll(_tree, true);
        loadDefaultSelection();
        // Attached after the default selection, so the initial checks do not call addGraph;
        // loadNavigatorData has already marked those names true in the map.
        _tree.getCheckBoxTreeSelectionModel().addTreeSelectionListener(new TreeSelectionListener(){
            // handles every path of a multi-selection event
            public void valueChanged(TreeSelectionEvent e) {
                if(muteListener)
                    return;
                TreePath[] paths = e.getPaths();
                for (TreePath treePath : paths) {
                    if (e.isAddedPath(treePath)) {// identify whether is the path selected or deselected
                        addGraph(treePath.getLastPathComponent().toString());
                     } else {
                    	 // Stays true across removeGraph and the warning dialog.
                    	 isRemovingGraphFromNavigator = true;
                        /*
                        * If no Check Box would remain selected after deselecting a single metric,
                        * the selection is restored and the user is warned; group nodes are removed as usual.
                         */
                        if(_tree.getCheckBoxTreeSelectionModel().getSelectionCount()<1){ 
                            // Group paths are recognised by the TreePath string of node names, so
                            // leaving the last group unchecked is allowed here and handled after
                            // the loop.
                            if(!(treePath.toString().equals("[Metrics, CGH Metrics]") || treePath.toString().equals("[Metrics, SNP Metrics]") || treePath.toString().equals("[Metrics, Ploidy Scores]"))){                                
                                // Re-adding the path fires this listener again as an added path,
                                // so addGraph runs for it and the selection count is no longer
                                // zero after the loop.
                                _tree.getCheckBoxTreeSelectionModel().addSelectionPath(treePath);
                                CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.QC_CHART_ATLEAST_ONE_GRAPH_MSG), CGHMessages.getMessage(2004), JOptionPane.WARNING_MESSAGE);
                            } else {
                                removeGraph(treePath.getLastPathComponent().toString(), false);
                            }
                        }else{
                             removeGraph(treePath.getLastPathComponent().toString(), false);
                        }
                        
                        isRemovingGraphFromNavigator = false;
                    }
                }
                // nothing selected any more: warn and select the first metric group again
                if(_tree.getCheckBoxTreeSelectionModel().getSelectionCount()==0){
                    // The listener is muted here, so addGraph is called by hand for the path
                    // selected below.
                    muteListener = true;
                    CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.QC_CHART_ATLEAST_ONE_GRAPH_MSG), CGHMessages.getMessage(2004), JOptionPane.WARNING_MESSAGE);
                    TreePath root =  _tree.getPathForRow(0);
                    _tree.expandPath(root);
                    // The root is hidden, so row 0 is "CGH Metrics" and, once it is expanded, row
                    // 1 is its first leaf.
                    TreePath cgh =  _tree.getPathForRow(1);
                    _tree.getCheckBoxTreeSelectionModel().setSelectionPath(cgh);
                    addGraph(cgh.getLastPathComponent().toString());
                    muteListener = false;
                }
            }
        });      
        // Listens to plain row selection, not to the check boxes: clicking a row's text scrolls
        // the view to that graph, but only if its box is checked.
        _tree.addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				TreePath path = e.getNewLeadSelectionPath();
				if (_tree.getCheckBoxTreeSelectionModel().isPathSelected(path, true)) {
					scrollToGraph(path.getLastPathComponent().toString());
				} 
			}
		});
        setLayout(new BorderLayout());
        add(_tree,BorderLayout.CENTER);
    }
    
    public QCMetricGraphView getGraphViewerInstance() {
        return graphViewerInstance;
    }

    public void setGraphViewerInstance(QCMetricGraphView graphViewerInstance) {
        this.graphViewerInstance = graphViewerInstance;
    }
    
    public void scrollToGraph(String name) {
    	graphViewerInstance.scrollToMetricGraph(name);
    }
    /**
     * With isHide false the box was already unchecked, so only the map and frames are updated;
     * with isHide true the map is updated and the matching row is unchecked, which fires the
     * checkbox listener and hides the frame through the isHide-false path.
     */
    public void removeGraph(String sppartedMetricName, boolean isHide) {
    	if (isHide) {
    		 mapOfCheckBoxSelections.replace(sppartedMetricName, false);
    		 //Hide Frame
             boolean isNodeExits=false;
             int position = 0;
             // Row of a CGH column i is i + 1 and of SNP column i is i + 2 + c for c CGH columns;
             // for example, with 10 CGH columns, SNP column 3 is row 15. Ploidy columns are not
             // searched, so no row is unchecked for them.
             for (int i=0; i<QCMetricSettings.COLUMNS_CGH.length; i++) {
                 if (QCMetricSettings.COLUMNS_CGH[i].equalsIgnoreCase(sppartedMetricName)) {
                     position = i;
                     isNodeExits = true;
                     break;
                 }
             }
             if (isNodeExits != true) {
                  //search in SNP
                 for (int i=0; i<QCMetricSettings.COLUMNS_SNP.length; i++) {
                     if (QCMetricSettings.COLUMNS_SNP[i].equalsIgnoreCase(sppartedMetricName)) {
                         position = i;
                         isNodeExits = true;
                         break;
                     }
                 }
                 if (isNodeExits == true)
                     position = position + 2 + QCMetricSettings.COLUMNS_CGH.length;
             } else { 
            	 position++;
             }    
             // the row may not exist or may hold another node
             if (isNodeExits) {
            	 TreePath tp = _tree.getPathForRow(position);
            	 // The row number assumes every group is shown and expanded, so the node name is
            	 // compared before anything is unchecked.
            	 if (tp != null && tp.getLastPathComponent().toString().equals(sppartedMetricName)) {
            		 _tree.getCheckBoxTreeSelectionModel().removeSelectionPath(tp);
            	 }
            	 
             }
    	} else {
    	// Group names are compared without case, so a single metric with the same name as a group
    	// would be handled as the whole group.
    	if ("CGH Metrics".equalsIgnoreCase(sppartedMetricName)) {
    		selectDeselectGroup(QCMetricSettings.COLUMNS_CGH, false);
	    } else if ("SNP Metrics".equalsIgnoreCase(sppartedMetricName)) {
	    	selectDeselectGroup(QCMetricSettings.COLUMNS_SNP, false);
	    } else if (QCMetricSettings.NODE_PLOIDY_SCORES.equalsIgnoreCase(sppartedMetricName)) {
	       	selectDeselectGroup(QCMetricSettings.COLUMNS_PLOIDY, false);
	     } else {
    	mapOfCheckBoxSelections.replace(sppartedMetricName, false);
    	//Hide Frame
        graphViewerInstance.getDockingManager().hideFrame(sppartedMetricName);
    }
    	
    }
     //Update selections of all Panels
    graphViewerInstance.revalidateHolder();
} 
    
    /**
     * Marks one metric, or all metrics of a group, as checked in the map, then refreshes the
     * views, which read the map, and scrolls to the named graph.
     */
    public void addGraph(String sppartedMetricName) {
    	if ("CGH Metrics".equalsIgnoreCase(sppartedMetricName)) {
    		selectDeselectGroup(QCMetricSettings.COLUMNS_CGH, true);
	    } else if ("SNP Metrics".equalsIgnoreCase(sppartedMetricName)) {
	    	selectDeselectGroup(QCMetricSettings.COLUMNS_SNP, true);
	    } else 	if (QCMetricSettings.NODE_PLOIDY_SCORES.equalsIgnoreCase(sppartedMetricName)) {
	       	selectDeselectGroup(QCMetricSettings.COLUMNS_PLOIDY, true);
	     } else {
	    	mapOfCheckBoxSelections.replace(sppartedMetricName, true);
        }
        graphViewerInstance.refreshViews(true);
        scrollToGraph(sppartedMetricName);
    }
    
    /**
     * Only deselection hides frames here; on selection the caller's refreshViews brings the graphs
     * back.
     */
    private void selectDeselectGroup(String [] groupMetrics, boolean isSelect ) {
    	for (int i=0; i<groupMetrics.length; i++) {
   		 mapOfCheckBoxSelections.replace(groupMetrics[i], isSelect);
   		 if (!isSelect) {
	   		    //Hide Frame
	   		 	graphViewerInstance.getDockingManager().hideFrame(groupMetrics[i]);
   		 }
   	 }
    }
    
    /**
     * Builds the tree and, in the same pass, fills the map and the rows to be checked first, from
     * the metric names saved by QCMetricSettings.
     */
    private TreeModel loadNavigatorData() {
        mapOfCheckBoxSelections = new LinkedHashMap<String, Boolean>();
        indexesOfSelectedMetrics = new ArrayList<Integer>();
        ArrayList<String> lastMetricsSelected = QCMetricSettings.getInstance().getLastSelectedMetrics();
        int index = 0;
        if (lastMetricsSelected == null) {
            //probably a new project.
            lastMetricsSelected = new ArrayList<String>();
            rowNodes2BSelectedFirstTime = new int[0];
        } else {
            // This has one slot per saved name, but only names that match a column fill a slot.
            // Unfilled slots are trimmed off before the model is returned.
            rowNodes2BSelectedFirstTime = new int[lastMetricsSelected.size()];            
        }
        DefaultMutableTreeNode ndProject =new DefaultMutableTreeNode("Metrics");
        DefaultMutableTreeNode ndChild =new DefaultMutableTreeNode("CGH Metrics");
        ndProject.add(ndChild);
        for(int i =0; i < QCMetricSettings.COLUMNS_CGH.length; i++){
        	ndChild.add(new DefaultMutableTreeNode(QCMetricSettings.COLUMNS_CGH[i]));
            if (lastMetricsSelected.contains(QCMetricSettings.COLUMNS_CGH[i])) {
                // For example, CGH column 0 lands on row 1 because the hidden root leaves "CGH
                // Metrics" at row 0.
                rowNodes2BSelectedFirstTime[index] = i + 1;// plus 1 because first parent(0) "CGH Metrics" also considered as row
                index ++;
                mapOfCheckBoxSelections.put(QCMetricSettings.COLUMNS_CGH[i], true);
                continue;
            } 
            mapOfCheckBoxSelections.put(QCMetricSettings.COLUMNS_CGH[i], false);
        }
        
        DefaultMutableTreeNode ndChild1 =new DefaultMutableTreeNode("SNP Metrics");
        // The SNP group is always built and mapped, but only attached when SNP is shown; saved SNP
        // names are still marked true in the map but get no row.
        if (!showOnlyCGHMetric) {
        	ndProject.add(ndChild1);
        }	
        for(int i =0; i < QCMetricSettings.COLUMNS_SNP.length; i++){
            ndChild1.add(new DefaultMutableTreeNode(QCMetricSettings.COLUMNS_SNP[i]));
            if (lastMetricsSelected.contains(QCMetricSettings.COLUMNS_SNP[i])) {
                if (!showOnlyCGHMetric)
                    rowNodes2BSelectedFirstTime[index++] = i + QCMetricSettings.COLUMNS_CGH.length + 2;// plus 2 because first and second parent each are counted as row;
                mapOfCheckBoxSelections.put(QCMetricSettings.COLUMNS_SNP[i], true);
                continue;
            } 
            mapOfCheckBoxSelections.put(QCMetricSettings.COLUMNS_SNP[i], false);
        }
    	
        if(CytoUtil.isCalculatePloidyScoresEnabled()){
        	DefaultMutableTreeNode ndChild2 = new DefaultMutableTreeNode(QCMetricSettings.NODE_PLOIDY_SCORES);
        	ndProject.add(ndChild2);
        
        	for(int i =0; i < QCMetricSettings.COLUMNS_PLOIDY .length; i++){
        		ndChild2.add(new DefaultMutableTreeNode(QCMetricSettings.COLUMNS_PLOIDY[i]));
            
            	if (lastMetricsSelected.contains(QCMetricSettings.COLUMNS_PLOIDY[i])) {
            		// With CGH length c and SNP length s, the ploidy group row is c + s + 2, so
            		// ploidy leaf i is at row i + c + s + 3; without the SNP group it is at row i + c + 2.
            		rowNodes2BSelectedFirstTime[index] = i + QCMetricSettings.COLUMNS_CGH.length + (showOnlyCGHMetric ? 2 : QCMetricSettings.COLUMNS_SNP.length + 3);// plus one row for each parent shown;
            		index ++;
                	mapOfCheckBoxSelections.put(QCMetricSettings.COLUMNS_PLOIDY[i], true);
                	continue;
            	} 
            	mapOfCheckBoxSelections.put(QCMetricSettings.COLUMNS_PLOIDY[i], false);
        	}	
        }
        
        // Keeps only the slots actually filled, so loadDefaultSelection never reads unused zeroes
        // that would select row 0.
        rowNodes2BSelectedFirstTime = Arrays.copyOf(rowNodes2BSelectedFirstTime, index);
        return new DefaultTreeModel(ndProject);
    }
    
    /**
     * Checks each precomputed row; it must run after the tree is expanded and before the listeners
     * are added.
     */
    private void loadDefaultSelection() {
        TreePath selectPath;
        for (int i = 0; i < rowNodes2BSelectedFirstTime.length; i++) {
            selectPath = _tree.getPathForRow(rowNodes2BSelectedFirstTime[i]);
            _tree.getCheckBoxTreeSelectionModel().addSelectionPath(selectPath);
        }
    }
    
    /**
     * Index counts every map entry, including SNP entries that have no row when only CGH is shown,
     * so the indexes match the map order and not tree rows.
     */
    public ArrayList<String> getNamesOfSelectedMetrics() {
        ArrayList<String> selectedMetrics = new ArrayList<String>();
        indexesOfSelectedMetrics.clear();
        int index = 0;
        for (Map.Entry<String, Boolean> entry : mapOfCheckBoxSelections.entrySet()) {
            Boolean value = entry.getValue();
            if (Boolean.TRUE.equals(value)) {
                selectedMetrics.add(entry.getKey());
                indexesOfSelectedMetrics.add(index);
            }
            index++;
        }
        return selectedMetrics;
    }
    /**
     * Returns the list filled by the last getNamesOfSelectedMetrics call, so that call must come
     * first; before it the list is empty.
     */
    public ArrayList<Integer> getIndexesofSelectedMetrics() {
        return indexesOfSelectedMetrics;
    }
    
    /**
     * The map only holds true or false, so every entry appears in exactly one of the selected and
     * deselected lists.
     */
    public ArrayList<String> getNamesOfDeselectedMetrics() {
        ArrayList<String> selectedMetrics = new ArrayList<String>();
        for (Map.Entry<String, Boolean> entry : mapOfCheckBoxSelections.entrySet()) {
            Boolean value = entry.getValue();
            if (Boolean.FALSE.equals(value)) {
                selectedMetrics.add(entry.getKey());
            }
        }
        return selectedMetrics;
    }
    
    public boolean isRemovingGraphFromNavigator() {
    	return isRemovingGraphFromNavigator;
    }
}

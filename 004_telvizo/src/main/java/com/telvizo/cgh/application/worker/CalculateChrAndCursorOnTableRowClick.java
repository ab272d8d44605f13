/*
 * Maps a row picked in a table to the matching row of one design when several designs are shown.
 * getSparseRow reads the pane type and design ids from the WorkSpace singleton. When the stored
 * design ids no longer match the selected arrays' designs, it rebuilds the shared sparse map
 * through WSparseMapCreator, and it then looks the row up in that map. isSameDesigns makes that
 * match test, and doJob does no work.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

import java.util.ArrayList;

/**
 * The class <code>CalculateChrAndCursorOnTableRowClick</code> maps a selected 
 * table row to the matching row of the selected design using the sparse map.
 */
public class CalculateChrAndCursorOnTableRowClick extends
		Worker {
	
	public CalculateChrAndCursorOnTableRowClick () {
	}
	
	public boolean doJob() {
		return true;
	}
	
	/**
	 * Returns selectedRow unchanged unless the array pane shows selected arrays, the experiment
	 * has more than one design, a sparse map exists, and both the row and the design are found in
	 * it.
	 */
	protected Integer getSparseRow(String selectedDesign, int selectedRow){
	    WorkSpace workspace = WorkSpace.getInstance();
	    String currentTreePathType = (String)workspace.get(CGHWorkspaceKeys.ARRAY_PANE);
        if(currentTreePathType != null && 
                currentTreePathType.equals(CGHWorkspaceKeys.SELECTED_ARRAYS)){
           int NumOfDesigns = workspace.getSelectedExperiment().getDesignIds().length;
            if(NumOfDesigns > 1){
                String[] sparseDesignIds = (String[])WorkSpace.getInstance().get(CGHWorkspaceKeys.SPARSE_KEY);
                String[] selectedDesignIds = WorkSpace.getInstance().getExperiments().getSelectedExperiment().getDesignsForSelectedArrays();
                
                // The map is rebuilt when no design ids are stored or they differ from the
                // selected ones, and the ids are then read again from the WorkSpace for the lookup
                // below.
                if((sparseDesignIds == null) || (sparseDesignIds.length == 0) || !isSameDesigns(sparseDesignIds, selectedDesignIds)){
                    WSparseMapCreator.createSparseMap(selectedDesignIds);
                    sparseDesignIds = (String[])WorkSpace.getInstance().get(CGHWorkspaceKeys.SPARSE_KEY);
                }
                
                // Each element is a list for one table row, holding one mapped row per design in
                // the order of sparseDesignIds, which is why selectedDesignIndex indexes into it.
                ArrayList sparseMap = (ArrayList)(WorkSpace.getInstance().get(CGHWorkspaceKeys.SPARSE_MAP));
                if(sparseMap != null){
                    int selectedDesignIndex = -1;
                    // If selectedDesign is not in the list the index stays -1 and the row is
                    // returned unchanged.
                    for(int i=0; i<sparseDesignIds.length; i++){
                        if(selectedDesign.equals(sparseDesignIds[i])){
                            selectedDesignIndex = i;
                            break;
                        }
                    }
                    
                    if(selectedRow < sparseMap.size()){
                        Integer[] sparseRows = (Integer[])((ArrayList)sparseMap.get(selectedRow)).toArray(new Integer[0]);
                        
                        if(sparseRows != null && selectedDesignIndex > -1 && selectedDesignIndex < sparseRows.length){
                            Integer sRow = sparseRows[selectedDesignIndex];
                            if(sRow != null){
                                // For example, if row 4's entry for this design is -1, rows 5 and
                                // 6 are tried in turn; if row 5 also holds -1 and row 6 holds 12,
                                // then 12 is returned.
                                int index = selectedRow + 1;
                                
                                // -1 marks a row missing in this design; take the next mapped row
                                while(sRow != null && sRow.intValue() == -1 && index < sparseMap.size()){
                                    // A run of -1 entries reaching the end of the map leaves the
                                    // row unchanged.
                                    Integer[] sRows = (Integer[])((ArrayList)sparseMap.get(index)).toArray(new Integer[0]);
                                    sRow = sRows[selectedDesignIndex];
                                    index++;
                                }
                                if(sRow != null && sRow.intValue() != -1){
                                    selectedRow = sRow.intValue();
                                }
                            }
                            
                        }
                    }
                }
            }
        }
        return new Integer(selectedRow);
	}
	
	/**
	 * Order is ignored and duplicates are not counted: {a,b} matches {b,a}, and des2 {a,a} matches
	 * des1 {a,b} because each a is found.
	 */
	private boolean isSameDesigns(String[] des1, String[] des2){
	    if(des1.length != des2.length){
	        return false;
	    }
	    for(int i=0;i<des2.length;i++){
	        boolean isContaine = false;
	        for(int j=0;j<des1.length;j++){
	            if(des2[i].equals(des1[j])){
	                isContaine = true;
	                break;
	            }
	        }
	        if(!isContaine){
	            return false;
	        }
	    }
	    return true;
	}
}

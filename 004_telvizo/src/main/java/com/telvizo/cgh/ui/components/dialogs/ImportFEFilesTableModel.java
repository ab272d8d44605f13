/*
 * A Swing table model for rows of imported FE files, with barcodes and feFiles held as arrays
 * parallel to the table rows. The column count picks the behaviour. More than four columns sets
 * isWF: the model fetches the ImportDataFilesParamPanel, and edits also write current-workflow
 * parameters and push changes to that panel. In the data constructor, exactly four or more than
 * seven columns sets isFourCol: column 2 becomes a dye-swap flag and column 3 a name looked up in
 * the row's SAF data. setValueAt runs the side effects for each column before storing the cell,
 * and deleteRows keeps the parallel arrays aligned with the rows that remain.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

/**
 * Represents the data of the imported FE files table.
 */
class ImportFEFilesTableModel extends AbstractTableModel {

    // need a two-dimensional array for the data
    Object[][] table = null;

    int nCols = 0;
    int nRows = 0;
    /**
     * True when column 2 is a dye-swap flag and column 3 a name choice; only the data constructor
     * can set it.
     */
    boolean isFourCol = false;
    /**
     * True when there are more than four columns; it turns on workflow parameter saving, which
     * relies on parameterPanel.
     */
    boolean isWF = false;

    /**
     * Parallel to the rows: feFiles[i] and barcodes[i] describe table row i, and deleteRows
     * compacts them together with the table.
     */
    String[] feFiles = null;
    String[] barcodes = null;
    /**
     * Fetched only in isWF mode; it stays null otherwise or when the lookup throws, and most
     * helpers below call it without a null check.
     */
    ImportDataFilesParamPanel parameterPanel = null;
    
    /**
     * Constructor for this class for the DYE swap dailog
     * @param numRows - The number of rows for the table.
     * @param numCols - The number of columns for the table.
     */
    ImportFEFilesTableModel( int numRows, int numCols ){
        // Cells start as null. With more than four columns the model enters workflow mode, but
        // this constructor never sets four-column mode, and barcodes and feFiles stay null.
        table = new Object [numRows] [numCols];
    	nRows = numRows;
        nCols = numCols;
        if( numCols <= 4 ){
            isFourCol = false;
        }
        if( numCols > 4 ){
            isFourCol = false;
            isWF = true;
            getInstanceOFParamPanel();
        }
    }
    
    /**
     * This is the methode get the instance of the panel.
     */
	private void getInstanceOFParamPanel() {
		try {
			// Looks the panel up by its full class name; any of the three checked exceptions is
			// printed and leaves parameterPanel null.
			parameterPanel = (ImportDataFilesParamPanel) ParameterDialogManager.getInstance().getParameterPanel("com.telvizo.cgh.ui.components.dialogs.ImportDataFilesParamPanel");
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

    /**
     * Constructor for this class for the WF Import
     * @param data - The data matrix for the table.
     * @param barcodes - The barcodes array.
     * @param feFiles - The all FE files list on this;
     * 
     */
    public ImportFEFilesTableModel( Object[][] data, String[] barcodes, String[] feFiles ){
        // The array is kept by reference, so edits made through setValueAt also change the
        // caller's data.
        table = data;
        // In the case of a four column, you
        // are importing files dyeswap or no.
        if( table != null ){
            nRows = table.length;
            if( table[0] != null ){
                nCols = table[0].length;
            }
            
        }

        // Examples: 4 columns sets only isFourCol, 5 to 7 set only isWF, and 8 or more set both.
        // With both set, the dye-swap rules for columns 2 and 3 and the read-only columns 6 to 8
        // apply.
        if( nCols == 4 || nCols > 7 ){
            isFourCol = true;
        }
        
        if( nCols > 4 ){
            isWF = true;
        	getInstanceOFParamPanel();
        }
        

        this.barcodes = barcodes;
        this.feFiles = feFiles;
    }

    /**
     * (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
     */
    public boolean isCellEditable( int row, int col ){
        // Column 2 is editable when DyeFlipDialog.getEnabledVal allows it for the row's barcode.
        // Column 3 is editable only while the same row's column 2 holds Boolean true. All other
        // columns are editable unless one of the wide layouts below marks them read-only.
        if( ! isWF ){
            if( isFourCol ){
                if ( col == 2 ){
                	String fName = barcodes[row];
                    return DyeFlipDialog.getEnabledVal( fName );
                    
                }else if ( col == 3 ){
                    boolean val = ((Boolean)getValueAt( row, col - 1 )).booleanValue();
                    if( ! val ){
                        return false;
                    }
                }
            }
            
        }else{
            if( isFourCol ){
                if ( col == 2 ){
                    String fName = barcodes[row];
                    return DyeFlipDialog.getEnabledVal( fName );
                    
                }else if ( col == 3 ){
                    boolean val = ((Boolean)getValueAt( row, col - 1 )).booleanValue();
                    if( ! val ){
                        return false;
                    }
                }else if ( col == 6 || col == 7 || col == 8){
                	return false;
                }
                
            }else{
            	// In the wide layout without dye swap, columns 4 to 6 are display-only.
            	if( col == 4 || col == 5 || col == 6 ){
            		return false;
            	}
            }
        }
        
        return true;
    }
    
    /**
     * (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount(){
        return nCols;
    }
    /**
     * (non-Javadoc)
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount(){
        return nRows;
    }
    
    /**
     * This method is used to enable the save button in the import wizard.
     */
	private void enableSaveButton() {
		parameterPanel.enableSaveButton();
	}

    /**
     * This method updates the new modified values in the polarity table to the
     * Panel.
     * @param a_iPolarity
     * @param a_iRow
     */
    private void updateWFImportPanelPolarity(int a_iRow, Integer a_iPolarity) {
    	parameterPanel.updatedPolarity(a_iRow, a_iPolarity);
    }
    
    
    /**
     * (non-Javadoc)
     * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
     */
    public void setValueAt( Object value, int row, int col ){
        if( ( nRows < row ) || ( nCols < col ) ){
            return;
        }
        
        // Each case runs its side effects first; apart from the early returns, every path ends by
        // storing value in the cell at the bottom.
        switch( col ){
        case 0:
        	if(isWF){
        		// A null or blank name makes saveChangedGDName return false, so the method returns
        		// and the cell keeps its old name.
        		boolean isBlank =  saveChangedGDName(value, row);
        		 if(!isBlank)
        			 return;
        	}
        	
        	break;
            
        case 1:
            if( isWF ){
                savePolarityValues( value, row );
            }
            break;
            
        
        case 2:
            if( isFourCol ){
                // When checked, the name is copied from column 3 and the polarity is read from
                // that name's SAF row. When unchecked, the name resets to the file name without
                // its path and the polarity to polarityValues[0].
                if ( ((Boolean)value).booleanValue() ){ //if the dye swap check box is checked.
                    table[ row ][ 0 ] = table[ row ][ 3 ];

                    ArrayList a_map = DyeFlipDialog.getSAFRowFor( barcodes[row] );
                    Object pol_val = DyeFlipDialog.getColValFromSAFRowWithGDNameAs( a_map, table[row][0].toString(), "Polarity" );
                    table[row][1] = DyeFlipDialog.covertToColPol( pol_val );
                    
                } else {
                    table[ row ][ 0 ] = DyeFlipDialog.getNameWithoutPath( feFiles[ row ] );
                    table[ row ][ 1 ] = DyeFlipDialog.polarityValues[ 0 ];
                }
                
                // The swapped name is saved first; if it is blank, the method returns before
                // saving polarity and before storing the check box value.
                if( isWF ) {
                    boolean isBlank =  saveChangedGDName(table[row][0], row);
                    
                    if(isBlank) {
                        savePolarityValues( table[ row ][ 1 ], row );
                    } else {
                        return;
                    }
                }
                fireTableDataChanged();
            } else {
                if( isWF ){
                    if( value != null ){
                    	saveParamValues(value, row, "WF_FE_IMPORT_GREEN_SAMPLE");
                    }
                }
            }
            break;
        case 3:
            if ( isFourCol ){
                // A name chosen in column 3 takes effect only while that row's dye swap is on. It
                // then replaces column 0 and refreshes polarity from the same SAF row; in workflow
                // mode it also refreshes the green and red samples in columns 4 and 5.
                if( ((Boolean)table[row][col - 1]).booleanValue() ){
                    table[ row ][ 0 ] = value;
                    ArrayList a_map = DyeFlipDialog.getSAFRowFor( barcodes[row] );
                    Object pol_val = DyeFlipDialog.getColValFromSAFRowWithGDNameAs( a_map, 
                    		value.toString(), "Polarity" );
                    table[row][1] = DyeFlipDialog.covertToColPol( pol_val );
                    
                	if( isWF ){
                    
                		savePolarityValues( table[ row ][ 1 ], row );
                		/** Update Selected SAF ROW in WF ImportData Files ParamPanel**/
                		setSelectedSaFRow(row, value);
                        
                        Object greensample = DyeFlipDialog.getColValFromSAFRowWithGDNameAs( a_map,
								 value.toString(), "Green Sample" );

                        if( greensample != null ){
                           table [row][4 ] = greensample;
                           saveParamValues( greensample, row,"WF_FE_IMPORT_GREEN_SAMPLE" );
                        }
                        
                        Object redsample = DyeFlipDialog.getColValFromSAFRowWithGDNameAs( a_map,
								 value.toString(), "Red Sample" );
                        if( redsample != null ){
                            table [row][5 ] = redsample;
                            saveParamValues( redsample, row,"WF_FE_IMPORT_RED_SAMPLE" );
                         }
                    }
                	fireTableDataChanged();
                }
            }else{
            	if( isWF ){
                    if( value != null ){
                    	saveParamValues(value, row, "WF_FE_IMPORT_RED_SAMPLE");
                    }
            	}
            }
            break;
            case 4:
                if( isFourCol ){
                    if( isWF ){
                        if( value != null ){
                        	saveParamValues(value, row, "WF_FE_IMPORT_GREEN_SAMPLE");
                        }
                    }
                }
                break;
            case 5:
                if( isFourCol ){
                    if( isWF ){
                        if( value != null ){
                        	saveParamValues(value, row, "WF_FE_IMPORT_RED_SAMPLE");
                        }
                    }
                }
                break;
        default:
        }

        // For columns 2 and 3 this stores the raw edited value after the columns derived from it
        // were filled.
        table[ row ][ col ] = value;
    }
    
    
    /**
    * This method will handle the array name value changes in the wizard.
    * @param value
    * @param row
    */
    private boolean saveChangedGDName( Object value, int row){
	    
		// Rebuilds this row's stored path but keeps its folder and extension. Example: the old
		// entry "/d/a1.txt" with the value "b2" becomes "/d/b2.txt". The parameter is rewritten,
		// and save enabled, only when the joined list differs, ignoring case.
		if(value != null && value.toString().trim().length() != 0){
			
			String old_val = CGHUtil.getParameterValueofCurrentWorkflow("CHANGE_ARRAY_NAMES");
			
				// When CHANGE_ARRAY_NAMES is absent or empty nothing is saved, yet the name still
				// counts as valid and true is returned.
				if( old_val != null && old_val.length() >= 1 ){
					String [] old_array = ImportDataFilesParamPanel.convertStringValueToStringArrayOfCWF("CHANGE_ARRAY_NAMES");
					
				    String existing_name = new File(old_array[row]).getAbsolutePath();
				    String extension = existing_name.substring(existing_name.lastIndexOf("."), existing_name.length());
				    String directory_path = "";
				    int ppos = existing_name.lastIndexOf(System.getProperty("file.separator"));
				    if (ppos > -1) {
				    	directory_path = existing_name.substring(0, ppos + 1);
				    }
				    old_array[row] = directory_path + value + extension;
					String new_value = CGHUtil.convertArrayToString( old_array );
					if( ! new_value.equalsIgnoreCase( old_val )){
						CGHUtil.saveParameterInCurrentWorkflow( 508, "CHANGE_ARRAY_NAMES", "CHANGE_ARRAY_NAMES", "String", new_value );
						enableSaveButton();
					}
				}
			
		}else{
			JOptionPane message = new JOptionPane(CGHMessages.getMessage(6008),JOptionPane.ERROR_MESSAGE);
			return false;
		}
    	return true;
    }
    /**
     * This method is used to the save the polarity values whenever change occurs.
     * @param value
     * @param row
     */
	private void savePolarityValues(Object value, int row) {
		String old_val2 = CGHUtil.getParameterValueofCurrentWorkflow("WF_POLARITIES_FE_IMPORT");

		// When WF_POLARITIES_FE_IMPORT is absent or empty nothing happens, not even the panel
		// update.
		if( old_val2 != null && old_val2.length() >= 1 ){
			String [] old_array2 = ImportDataFilesParamPanel.convertStringValueToStringArrayOfCWF("WF_POLARITIES_FE_IMPORT");
		    // A value equal to polarityValues[1] maps to -1 and anything else to 1. The panel is
		    // told before the lists are compared, so it gets the value even when nothing is saved.
		    Integer polarity = new Integer(value.toString().compareTo(DyeFlipDialog.polarityValues[1]) == 0?-1:1);
            old_array2[row] = polarity.toString();
            // Update the import panel.
            updateWFImportPanelPolarity(row, polarity);
            
            String new_value2 = CGHUtil.convertArrayToString( old_array2 );
			
            if( ! new_value2.equalsIgnoreCase( old_val2 )){
				CGHUtil.saveParameterInCurrentWorkflow( 503, "WF_POLARITIES_FE_IMPORT", "WF_POLARITIES_FE_IMPORT", "String", new_value2 );
		    	enableSaveButton();
		    }
		}

	}
    /**
     * This is common method to all the parameters in the wizard to save it in workflow 
     * for actual file's name.
     * @param value
     * @param row
     */
	private void saveParamValues(Object value, int row, String paramName){
		if( value != null ){
			// Green and red sample names always pass this test; any other parameter name needs an
			// existing workflow value.
			if (CGHUtil.getParameterValueofCurrentWorkflow(paramName) != null ||  paramName.equals("WF_FE_IMPORT_GREEN_SAMPLE") || paramName.equals("WF_FE_IMPORT_RED_SAMPLE"))
			 {
				updateWFImportParamValue(row, value.toString(), paramName);
				enableSaveButton();
			}
			
		}
	}

	/**
	 * This method will updates the WFImportParam panel values for the Row.
	 * @param row
	 * @param value
	 */
	private void updateWFImportParamValue(int row, String value, String paramName ) {
		parameterPanel.updatedParamValue(row, value, paramName);

	}
    
	/**
	 * @param row
	 * @param value
	 */
	private void setSelectedSaFRow(int row, Object value) {
		// Unlike the other panel helpers, this one allows a null panel and acts only in workflow
		// mode.
		if(parameterPanel != null) {
			if(CGHUtil.isWorkflowMode()) {
				parameterPanel.setSelectedSAFROW(row, value);
			}
		}
	}
	
    /**
     * (non-Javadoc)
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt( int row, int col ){
        if( ( nRows < row ) || ( nCols < col ) ){
            return null;
        }
        return table[ row ][ col ];
    }

    /**
     * Clears the table, deletes all rows
     */
    public void clearTable() {
        // Drops all cell data and counts; barcodes and feFiles are left unchanged.
        nCols = 0;
        nRows = 0;
        table = null;
        fireTableRowsDeleted(1, nRows);
    }
   
    /**
     * Removes rows from and updates the table
     * @param toRemove - indices (rows) to remove
     */
    public void deleteRows(int toRemove[]) {
        if (toRemove == null || toRemove.length <= 0) {
            return;
        }
        // Sorts the caller's array in place; indices at or beyond nRows are skipped.
        Arrays.sort(toRemove);
        int count = 0;
        ArrayList dataToRemove = new ArrayList();
        for (int i=0; i<toRemove.length; i++) {
            if (toRemove[i] < nRows) {
                ++count;
                dataToRemove.add(new Integer(toRemove[i]));
            }
        }
        if (count > 0) {
            // When the selection covers every row, the model is cleared instead of rebuilt.
            if (count < nRows) {
                Object[][] newTable = new Object[nRows-count][];
                int newIndex = 0;
                // Clones first so compacting does not overwrite arrays held elsewhere; the clones
                // keep their full length, with stale entries left in the trailing slots.
                if (barcodes != null) barcodes = barcodes.clone();
                if (feFiles != null) feFiles = feFiles.clone();
                for (int i=0; i<nRows; i++) {
                    Integer tmpInt = new Integer(i);
                    // Example: with 5 rows and {1,3} removed, rows 0, 2 and 4 move to 0, 1 and 2
                    // in the table, barcodes and feFiles alike.
                    if (!dataToRemove.contains(tmpInt)) {
                        if (barcodes != null) barcodes[newIndex] = barcodes[i];
                        if (feFiles != null) feFiles[newIndex] = feFiles[i];
                        newTable[newIndex++] = table[i];
                    }
                }
                table = newTable;
                nRows = table.length;
                fireTableDataChanged();
            } else { // all rows removed
                clearTable();
            }
        }
    }
}

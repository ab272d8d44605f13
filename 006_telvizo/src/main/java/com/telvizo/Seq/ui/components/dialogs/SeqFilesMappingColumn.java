/*
 * Shows a table that previews a data set column by column, where the top row holds the role the
 * user assigns to each column and the rows below show the data. createUI lays out header,
 * species/build, mapping and barcode panels above the table. showDataInDialog then fills the
 * labels and installs a MappingTableModel over the column lists. It also loads the saved named
 * mappings from UDFMappings and makes sure one named CUSTOM exists. Picking a saved mapping
 * reloads its column indexes into the top row, and the save link copies the current mapping under
 * a new name. Import checks the roles and the first data row, needs a barcode, and puts the
 * mapping and barcode in the WorkSpace before running one of two commands; colMap is the current
 * mapping that all these paths share.
 */
package com.telvizo.Seq.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.UDFColumnMap;
import com.telvizo.cgh.dal.entity.UDFMappings;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.graphicComponents.CGHHeaderRenderer;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.GenomeBuildReader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class SeqFilesMappingColumn extends CGHDialog {
	
	private static final int PREVIEW_ROW_DATA_COUNT = 10;
    /**
     * Name of the default mapping; showDataInDialog creates and saves a mapping with this name
     * when no saved one has it, then selects it in the mapping combo.
     */
    private static final String CUSTOM = "CUSTOM";
    private static Logger logger = Logger.getLogger(SeqFilesMappingColumn.class.getName());
    private JLabel designTypeLbl;
    private JLabel designNameLbl;
    private JComboBox genomeBuildCombo;
    private JTable table;
    private JScrollPane jsp;
    /**
     * Set by MappingTableModel.getValueAt when reading a cell throws; dialogClosed checks it to
     * show an error after the dialog has gone.
     */
    private boolean showWarning = false;
    /**
     * Role names offered by every column's combo editor; the picked string is stored as-is in the
     * model's top row.
     */
    private String[] mappingColsUDF = CGHUtil.getMappingColumnsForUDF();
    private JButton resetBtn;
    private JButton importBtn;
    private String amadid = "Custom";

    /**
     * Header names for the table columns, also quoted in type-check warnings; entry i belongs to
     * table column i.
     */
    ArrayList<String> udfHeadersList = null;
    /**
     * One list of values per table column; the first list's size sets how many data rows the table
     * model shows.
     */
    private ArrayList columns = null;
    private JLabel saveMappingLinkBtn;
    private JComboBox mappingComboBox;
    private JLabel chooseMappingLbl;
    /**
     * Rebuilt on each validate() call with one line per missing mandatory role.
     */
    private StringBuffer errorLogs = null;
    /**
     * Stays non-null after validate() only when a type warning was found; the import handler uses
     * this to decide whether to ask for confirmation.
     */
    private StringBuffer warningLogs = null;
    /**
     * Mapping currently in use. updateUDFColMap writes the top row into it, comboSelectionChanged
     * replaces it with the chosen saved map, and saveCurrentMapping swaps in a new copy.
     */
    private UDFColumnMap colMap = null;
    private UDFMappings mappings;
    /**
     * Saved mapping id to mapping name; names are compared ignoring case by getUDFColMapForName
     * and checkIfExists.
     */
    private HashMap<String, String> mapOfIDs;
    /**
     * Build to preselect; when it is null or empty, showDataInDialog uses the workspace build name
     * instead.
     */
    private String build;
    private JComboBox speciesCombo;
    private GenomeBuildReader gbReader;
    /**
     * Time in milliseconds when the dialog object was built; shown as the barcode while the
     * system-generated box is ticked.
     */
    private long sysGenBarcode = Calendar.getInstance().getTimeInMillis();
    private JTextField barcode;
    private JCheckBox useSysGenBarcode;

    public SeqFilesMappingColumn() {

    }

    public Dimension getDialogSize() {
        return new Dimension(920, 460);
    }

    public String setDialogTitle() {
        return getLiteral(21390);
    }

    public void dialogClosing() {
    }

    /**
     * The table model closes the dialog before setting showWarning, so a failed cell read is
     * reported here after closing rather than over a dialog that is still open.
     */
    public void dialogClosed() {
        if (showWarning) {
            JOptionPane.showMessageDialog(CGHUIManager.frame, getLiteral(21391), getLiteral(2005),
                                          JOptionPane.ERROR_MESSAGE);
        }
    }

    public boolean closeOnSuccess() {
        return true;
    }

    /**
     * Reads both combos, so createUI must have built the species panel before this is called.
     */
    public void setDataInWorkSpace(WorkSpace workSpace) {
    	String build = (String) genomeBuildCombo.getSelectedItem();
    	String specie = (String) speciesCombo.getSelectedItem();
    	workSpace.set(CGHWorkspaceKeys.UDF_GENOME_BUILD, build);
    	workSpace.set(CGHWorkspaceKeys.UDF_SPECIS, specie);
    }

    /**
     * Needs createUI and createTablePanel to have built the labels, combos, gbReader and table,
     * and needs columns and udfHeadersList to be filled, since it reads columns.get(0) for the row
     * count.
     */
    public void showDataInDialog(WorkSpace workSpace) {
    	
    	Object rowLength = null;
    	Object rowVector = null;
    	
        // The file names are only checked for being empty, which is logged at debug level; filling
        // the dialog goes on either way.
        String[] allFileNames = (String[]) workSpace.get(190303);
        String[] osTypes = (String[]) workSpace.get(190306);

        if (allFileNames == null || allFileNames.length == 0) {
            logger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
        }

        int index = 0;
      
        // Appends to the label text set in getHeaderPanel.
        designNameLbl.setText(designNameLbl.getText() + amadid);

        if (osTypes != null && osTypes.length != 0) {
            // Only the first entry of osTypes is shown.
            designTypeLbl.setText(designTypeLbl.getText() + osTypes[0]);
        }

        if (build == null || build.length() == 0) {
			build = workSpace.getBuidName();
		}
        
        // The species is selected before the build. The species listener replaces the build list
        // when the species changes, so selecting the build first could leave it missing from the
        // new list.
        String species = gbReader.getSpecieName(build);
        if (species != null) {
        	speciesCombo.setSelectedItem(species);
		}
        genomeBuildCombo.setSelectedItem(build);

        // Uses the first column's length as the data row count; the model adds one more row for
        // the role choices.
        MappingTableModel tableModel = new MappingTableModel(((ArrayList) columns.get(0)).size(), udfHeadersList,
                                                             columns);
        table.setModel(tableModel);

        TableColumnModel colModel = table.getColumnModel();
        int colCount = table.getColumnCount();
        
        // Each column gets its own combo editor with the role names, a renderer that draws row 0
        // as a combo and data rows as labels, and a 100-pixel minimum width.
        for (int n = 0; n < colCount; n++) {
            TableColumn column = colModel.getColumn(n);
            column.sizeWidthToFit();
            column.setCellEditor(new ColumnMappingCellEditor(new JComboBox(mappingColsUDF)));
            column.setCellRenderer(new ComboBoxCellRenderer());
            column.setHeaderRenderer(new CGHHeaderRenderer(true));
            column.setMinWidth(100);
        }

    	// Loads the saved mappings; mapOfIDs must be filled before getUDFColMapForName runs on the
    	// next line.
    	mappings = UDFMappings.getInstance();
        mapOfIDs = mappings.getAllMappingsAvailable();
       
        colMap = getUDFColMapForName(CUSTOM);
        
        if (null == colMap) {
        	colMap = new UDFColumnMap();
        	// The name goes into mapOfIDs before saving, so CUSTOM is listed in the combo below
        	// even if saving fails and only an error is logged.
        	colMap.setId(CGHUtil.getUniqueId(new UDFColumnMap()));
        	colMap.setName(CUSTOM);
            try {
            	mapOfIDs.put(colMap.getId(), colMap.getName());
				mappings.saveUDFColMap(colMap);
				mappings.updateUDFMapping();
			} catch (CGHException e) {
	            logger.error("Err saving UDFColMap to disk: name: " + colMap.getName());
	            logger.error(e);
			}
		}
        
        if (mapOfIDs.size() > 0) {
        	// A set is used so a name stored under several ids is listed once; HashSet iteration
        	// order decides the combo order.
        	HashSet<String> set = new HashSet<String>(5);
        	for (String id : mapOfIDs.keySet()) {
				set.add(mapOfIDs.get(id));
			}
        	for (String str : set) {
            	mappingComboBox.addItem(str);
			}
        }

        // CUSTOM is selected before the listener is attached, so this first selection does not
        // start a reload.
        mappingComboBox.setSelectedItem(CUSTOM);
        mappingComboBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					final String selectedValue = (String) ((JComboBox) e.getSource()).getSelectedItem();
					// The reload runs on a new thread with the combo disabled;
					// comboSelectionChanged turns the combo back on before each of its return
					// paths.
					new Thread(new Runnable() {
						public void run() 
					{
							mappingComboBox.setEnabled(false);
							comboSelectionChanged(selectedValue);
					}
				}).start();
			}
		});
    }

    /**
     * Resets build to empty, so showDataInDialog falls back to the workspace build, and starts an
     * empty header list; returns true.
     */
    private boolean setUp(String filePath) throws ArrayIndexOutOfBoundsException, FileNotFoundException, IOException {
        String line = "";
        Object ignoreFields = null;

        final String AMADID_HEADER = "AMADID";
        final String TAB = "\t";

        build = "";

        udfHeadersList = new ArrayList<String>();

       return true;
    }

    /**
     * Row 0 holds four info panels side by side. Row 1 holds the table scroll pane across all four
     * columns, with a vertical weight of 20 so it takes the spare height. Row 2 holds the buttons.
     * jsp must already exist from createTablePanel, and the panel builders called here create the
     * labels and combos that showDataInDialog fills later.
     */
    public void createUI(JPanel contentPanel) {
        getDialogInstance().setModal(true);
        getDialogInstance().setResizable(true);

        Object constrains = null;

        contentPanel.setLayout(new GridBagLayout());

        JPanel headerPanel = getHeaderPanel();
        JPanel buttonPanel = getButtonPanel();
        
        contentPanel.add(headerPanel, new GridBagConstraints(0, 0, 1, 1, 0.2, 1, GridBagConstraints.CENTER,
                                                             GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        contentPanel.add(getSpeciesPanel(),
        		new GridBagConstraints(1, 0, 1, 1, 0.4, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(5, 2, 5, 2), 0, 0));
        contentPanel.add(getMappingPanel(),
                         new GridBagConstraints(2, 0, 1, 1, 0.5, 0, GridBagConstraints.CENTER,
                                                GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        contentPanel.add(getBarcodePanel(),
                new GridBagConstraints(3, 0, 1, 1, 0.5, 0, GridBagConstraints.CENTER,
                                               GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        contentPanel.add(jsp, new GridBagConstraints(0, 1, 4, 1, 1, 20, GridBagConstraints.CENTER,
                                                     GridBagConstraints.BOTH, new Insets(5, 10, 5, 10), 0, 0));

        contentPanel.add(buttonPanel, new GridBagConstraints(0, 2, 4, 1, 1, 0, GridBagConstraints.CENTER,
                                                             GridBagConstraints.HORIZONTAL, new Insets(5, 10, 10, 10),
                                                             0, 0));
    }

    /**
     * Auto-resize mode 0 (off) lets columns keep their own widths and scroll sideways. Selection
     * mode 2 allows several row ranges, and only whole rows can be selected, not cells or columns.
     */
    private void createTablePanel() {
        table = new JTable();

        table.setRowHeight(22);
        table.setPreferredScrollableViewportSize(new Dimension(770, 180));
        table.setSelectionMode(2);
        table.getTableHeader().setReorderingAllowed(false);
        table.setIntercellSpacing(new Dimension(1, 3));
        table.setCellSelectionEnabled(false);
        table.setColumnSelectionAllowed(false);
        table.setRowSelectionAllowed(true);
        table.setAutoResizeMode(0);
        table.setShowGrid(true);

        jsp = new JScrollPane(table);
    }
    
    private JPanel getHeaderPanel() {
        JPanel headerPanelMain = new JPanel(new GridBagLayout());

        headerPanelMain.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY, 1), "Header Info"));

        // showDataInDialog appends the design id and type to these two labels.
        designNameLbl = new JLabel(getLiteral(1103) + " Id: ");
        designTypeLbl = new JLabel(getLiteral(6245) + ": ");

        headerPanelMain.add(designNameLbl, getConstraints(0, 0, 1, 1, 0.1, 0.1, GridBagConstraints.WEST,
                                                          GridBagConstraints.NONE, new Insets(2, 10, 0, 0), 0, 0));
        headerPanelMain.add(designTypeLbl, getConstraints(0, 1, 1, 1, 0.1, 0.1, GridBagConstraints.WEST,
                                                          GridBagConstraints.NONE, new Insets(2, 10, 2, 0), 0, 0));

        return headerPanelMain;
    }

    private JPanel getSpeciesPanel() {
        JPanel buildPanelMain = new JPanel(new GridBagLayout());

        buildPanelMain.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY, 1), "Species Info"));

        // Kept in a field because the species listener and showDataInDialog look up builds and
        // species through it.
        gbReader = new GenomeBuildReader();
        String[] specieNames = gbReader.getAllSpecies();
        String[] genomeBuilds = gbReader.getAllGenomeBuilds();
        
        JLabel speciesLabel = new JLabel(getLiteral(21368));
        speciesCombo = new JComboBox(specieNames);
        Dimension theDimension = new Dimension(100, 23);
        speciesCombo.setPreferredSize(theDimension);
        // Index 0 means at least one species must be returned. The listener is not attached yet,
        // so this selection does not narrow the build list.
        speciesCombo.setSelectedItem(specieNames[0]);
        
        JLabel genomeBuildLabel = new JLabel(getLiteral(6211));
        genomeBuildCombo = new JComboBox();
        // The list starts with every build; it is narrowed to one species' builds only when the
        // species selection fires the listener below.
        genomeBuildCombo.setModel(new DefaultComboBoxModel(genomeBuilds));
        genomeBuildCombo.setPreferredSize(theDimension);
        
        // refill the build list whenever another species is chosen
        speciesCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				String selectedSpecie = ((String)speciesCombo.getSelectedItem());
				String[] genomeBuilds = gbReader.getAllBuilds(selectedSpecie);
				genomeBuildCombo.setModel(new DefaultComboBoxModel(genomeBuilds));
			}
		});
        
        buildPanelMain.add(speciesLabel, getConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                        new Insets(2, 2, 2, 2), 0, 0));
        buildPanelMain.add(speciesCombo, getConstraints(1, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                                        new Insets(2, 2, 2, 2), 0, 0));
        buildPanelMain.add(genomeBuildLabel, getConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.WEST,
                                                         GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        buildPanelMain.add(genomeBuildCombo, getConstraints(1, 1, 1, 1, 1, 1, GridBagConstraints.CENTER,
                                                        GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        return buildPanelMain;
    }

    private JPanel getMappingPanel() {
        Object theDimension = null;
        
        JPanel mappingPanelMain = new JPanel(new GridBagLayout());
        mappingPanelMain.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY, 1), "Mapping Info"));

        chooseMappingLbl = new JLabel((getLiteral(21203)) + ": ");
        mappingComboBox = new JComboBox();
        // An underlined blue label that acts as a link; the mouse listener below gives it a hand
        // cursor and the click action.
        saveMappingLinkBtn = new JLabel("<HTML><U>"+getLiteral(21202)+"</U></HTML>");
        
        theDimension = new Dimension(130, 21);
        mappingComboBox.setMaximumSize((Dimension) theDimension);
        mappingComboBox.setMinimumSize((Dimension) theDimension);
        mappingComboBox.setPreferredSize((Dimension) theDimension);
        saveMappingLinkBtn.setForeground(Color.blue);

        saveMappingLinkBtn.addMouseListener(new MouseAdapter() {
            public void mouseExited(MouseEvent me) {
                ((JLabel) me.getSource()).setCursor(Cursor.getDefaultCursor());
            }

            public void mouseEntered(MouseEvent me) {
                ((JLabel) me.getSource()).setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }

            // asks for a name until a new one is given or the user gives up
            public void mouseClicked(MouseEvent me) {
                Object theDimension = null;
                boolean repeat = true;
                while (repeat) {
                    // A null result means the user cancelled, which ends the loop without saving.
                    String newNmae = JOptionPane.showInputDialog(CGHUIManager.frame, "Please input the name. ");
                    if (null == newNmae) {
                        repeat = false;
                        break;
                    } else if (newNmae.trim().length()==0) {
                		JOptionPane.showMessageDialog(CGHUIManager.frame, getLiteral(6008),
        						getLiteral(2004), JOptionPane.WARNING_MESSAGE);
                		repeat = true;
                	}
                    else if (checkIfExists(newNmae)) {
                        // Yes asks for another name; No stops without saving. An existing mapping
                        // is never overwritten from here.
                        if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(CGHUIManager.frame,
                                                                                    getLiteral(21208),
                                                                                    getLiteral(2004),
                                                                                    JOptionPane.YES_NO_OPTION,
                                                                                    JOptionPane.WARNING_MESSAGE)) {
                            repeat = true;
                        } else {
                            repeat = false;
                        }
                    } else {
                        repeat = false;
                        saveCurrentMapping(newNmae);
                    }
                }
            }
        });

        GridBagConstraints c1 = new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                       new Insets(5, 10, 2, 5), 0, 0);

        mappingPanelMain.add(chooseMappingLbl, c1);

        // Weight 20 gives the combo's column almost all the spare width in this panel.
        c1 = new GridBagConstraints(1, 0, 1, 1, 20, 1, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                    new Insets(5, 0, 0, 5), 0, 0);
        mappingPanelMain.add(mappingComboBox, c1);

        c1 = new GridBagConstraints(1, 1, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                    new Insets(2, 0, 5, 5), 0, 0);
        mappingPanelMain.add(saveMappingLinkBtn, c1);

        return mappingPanelMain;
    }
    
    private JPanel getBarcodePanel() {
        Object theDimension = null;
        
        JPanel barcodePanel = new JPanel(new GridBagLayout());
        barcodePanel.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY, 1), "Barcode Info"));

        JLabel barcodeLabel = new JLabel(getLiteral(30921));
        barcode = new JTextField();
        
        theDimension = new Dimension(130, 21);
        barcode.setMaximumSize((Dimension) theDimension);
        barcode.setMinimumSize((Dimension) theDimension);
        barcode.setPreferredSize((Dimension) theDimension);

        useSysGenBarcode = new JCheckBox("Use System Generated Barcode");
        // Starts ticked, with the generated value shown and the field read-only.
        useSysGenBarcode.setSelected(true);
        barcode.setText(String.valueOf(sysGenBarcode));
        barcode.setEditable(false);
        
        // Ticking puts back the generated value and locks the field; unticking only unlocks it and
        // keeps whatever text is there.
        useSysGenBarcode.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (useSysGenBarcode.isSelected()) {
					barcode.setText(String.valueOf(sysGenBarcode));
					barcode.setEditable(false);
				} else {
					barcode.setEditable(true);
				}
			}
		});

        GridBagConstraints c1 = new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                       new Insets(5, 10, 2, 5), 0, 0);
        barcodePanel.add(barcodeLabel, c1);

        c1 = new GridBagConstraints(1, 0, 1, 1, 20, 1, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                    new Insets(5, 0, 2, 5), 0, 0);
        barcodePanel.add(barcode, c1);

        c1 = new GridBagConstraints(0, 1, 2, 1, 20, 1, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 0, 2, 5), 0, 0);
        barcodePanel.add(useSysGenBarcode, c1);

        return barcodePanel;
    }

    /**
     * Runs on the thread started by the mapping combo listener. It first saves the current top row
     * into the old colMap so edits are kept, then finds the new map by name. Every top-row entry
     * is reset to Select, and each mandatory role is placed at its stored index. LogRatio holds an
     * Integer[] and can fill several columns; other roles hold one Integer or null. Equal names,
     * ignoring case, only re-enable the combo.
     */
    private void comboSelectionChanged(String newName) {

        if (null != colMap && !(colMap.getName().equalsIgnoreCase(newName))) {
            updateUDFColMap();
            UDFColumnMap udfColMap = getUDFColMapForName(newName);

            if (null == udfColMap) {
                JOptionPane.showMessageDialog(CGHUIManager.frame, "Mapping Not found", getLiteral(2005),
                                              JOptionPane.ERROR_MESSAGE);
                // Putting back the old name fires the listener again, but the names now match, so
                // that run only re-enables the combo.
                mappingComboBox.setSelectedItem(colMap.getName());
                mappingComboBox.setEnabled(true);
                return;
            } else {
                colMap = udfColMap;
            }

            // The model's own list is edited in place and then passed back through
            // setMappingColList so row 0 repaints.
            ArrayList currentMappingList = ((MappingTableModel) table.getModel()).getMappingColList();
           
            for (int i = 0; i < currentMappingList.size(); i++) {
                currentMappingList.set(i, "Select");
            }

            String[] mandatoryCols = CGHUtil.getMandatoryColumnsForUDF();

            for (int j = 0; j < mandatoryCols.length; j++) {
                String cName = mandatoryCols[j];

                if (cName.equalsIgnoreCase("LogRatio")) {
                    Integer[] indexes = (Integer[]) colMap.getColIndexFor(cName);

                    if (indexes != null) {
                        for (int k = 0; k < indexes.length; k++) {
                            int indx = indexes[k];

                            // Indexes beyond the current column count are skipped; for example, a
                            // map saved with LogRatio at 7 sets nothing in a 5-column table.
                            if (indx < currentMappingList.size()) {
                                currentMappingList.set(indx, "LogRatio");
                            }
                        }
                    } else {
                        logger.debug("No Log Ratio column");
                    }
                } else {
                    Integer index = (Integer) colMap.getColIndexFor(cName);

                    if (null == index) {
                        continue;
                    }

                    if (index < currentMappingList.size()) {
                        currentMappingList.set(index, cName);
                    }
                }
            }

            ((MappingTableModel) table.getModel()).setMappingColList(currentMappingList);
            mappingComboBox.setEnabled(true);
        } else {
        	if (colMap == null) {
        		logger.debug("colmap is null ");
			} else {
	        	logger.debug("value not changed");
			}
            mappingComboBox.setEnabled(true);
        }
    }

    /**
     * Returns the stored map for the first id whose name matches ignoring case, or null when none
     * matches. When two ids share a name, HashMap iteration order decides which one is returned.
     */
    private UDFColumnMap getUDFColMapForName(String name) {
        String id = "";

        for (Iterator it = mapOfIDs.keySet().iterator(); it.hasNext();) {
            id = (String) it.next();
            if (mapOfIDs.get(id).equalsIgnoreCase(name)) {
                return mappings.getUDFColMap(id);
            }
        }

        return null;
    }

    /**
     * Returns false only when a mandatory role is missing from the top row, with each missing role
     * listed in errorLogs. Otherwise it returns true and leaves warningLogs set only if the first
     * data row fails to parse: LogRatio as a double, Start and Stop as an int. For example, Start
     * on column index 2 with first value 12.5 adds a warning naming column 3 and its header.
     */
    private boolean validate() {
        errorLogs = new StringBuffer();

        ArrayList currentMapping = ((MappingTableModel) table.getModel()).getMappingColList();
        String[] mandatoryCols = CGHUtil.getMandatoryColumnsForUDF();
        boolean isMandatoryColAbsent = false;

        for (int i = 0; i < mandatoryCols.length; i++) {
            String colName = mandatoryCols[i];

            if (!currentMapping.contains(colName)) {
                errorLogs.append("\n" + CGHMessages.getPattern(21204, new Object[]{colName}));
                isMandatoryColAbsent = true;
            }
        }

        if (isMandatoryColAbsent) {
            return false;
        }

        this.warningLogs = new StringBuffer();
        boolean isWarning = false;

        ArrayList typeCheckMapping = ((MappingTableModel) table.getModel()).getMappingColList();

        // check the first data row of each mapped column for the expected number type
        for (int i = 0; i < typeCheckMapping.size(); i++) {
            String colValue = (String) typeCheckMapping.get(i);

            if (colValue.equalsIgnoreCase("LogRatio")) {
                // Row 1 is the first data row, because row 0 is the mapping row.
                String validationData = (String) table.getValueAt(1, i);

                try {
                    Double crapVar = Double.valueOf(validationData);
                } catch (NumberFormatException nfe) {
                    isWarning = true;
                    warningLogs.append("\n" +
                                       CGHMessages.getPattern(21207,
                                                              new Object[]{Integer.valueOf(i + 1), udfHeadersList.get(i)}));
                }
            } else if (colValue.equalsIgnoreCase("Start") || colValue.equalsIgnoreCase("Stop")) {
                String validationData = (String) table.getValueAt(1, i);

                try {
                    Integer crapVar = Integer.valueOf(Integer.parseInt(validationData));
                } catch (NumberFormatException nfe) {
                    isWarning = true;
                    warningLogs.append("\n" +
                                       CGHMessages.getPattern(21386,
                                                              new Object[]{Integer.valueOf(i + 1), udfHeadersList.get(i)}));
                }
            }
        }

        if (isWarning) {
            // Appends one closing line after the list of warnings; true is still returned, so the
            // user makes the final choice.
            warningLogs.append("\n" + getLiteral(10125));
            return true;
        } else {
            this.warningLogs = null;
            return true;
        }
    }
    
    // true when the barcode field is empty
    private boolean validateBarcodeData() {
    	// Trimming makes a field with only spaces count as empty.
    	String b = barcode.getText().trim();
    	
    	if ((b == null) || (b.length() == 0)) {
			return true;
		}
    	else {
			return false;
		}
    }

    private JPanel getButtonPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 15, 10));

        resetBtn = new JButton(getLiteral(5011));
        JButton cancelBtn = new JButton(getLiteral(5123));
        importBtn = new JButton(getLiteral(6129));

        panel.add(resetBtn);
        panel.add(importBtn);
        panel.add(cancelBtn);

        cancelBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                WorkSpace workSpace = WorkSpace.getInstance();
                // Records that no mapping was done before closing.
                workSpace.set(CGHWorkspaceKeys.IS_MAPPING_DONE_FOR_UDF, false);

                SeqFilesMappingColumn.this.close();
            }
        });

        resetBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // After Yes, every top-row choice goes back to Select; saved mappings are not
                // touched.
                if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(CGHUIManager.frame,
                                                                            getLiteral(21208),
                                                                            getLiteral(2004),
                                                                            JOptionPane.YES_NO_OPTION,
                                                                            JOptionPane.WARNING_MESSAGE)) {
                    ((MappingTableModel) table.getModel()).resetMapping();
                }
            }
        });

        // The order of steps is: check roles and types, confirm type warnings, require a barcode,
        // save the mapping, put it and the barcode in the workspace, then ask which command to
        // run.
        importBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                WorkSpace workSpace = null;

                if (validate()) {
                	workSpace = WorkSpace.getInstance();
                	
                	// Only asks when validate left warnings; No or closing the prompt stops the
                	// import.
                	if (warningLogs != null && JOptionPane.YES_OPTION !=
                        JOptionPane.showConfirmDialog(CGHUIManager.frame,
                                                      "\nData type validation failed.\n" + warningLogs + "\n",
                                                      getLiteral(2004), JOptionPane.YES_NO_OPTION,
                                                      JOptionPane.WARNING_MESSAGE)) {
                        return;
                    }
                	
                	// validateBarcodeData returns true for an empty field, which blocks the
                	// import.
                	if (validateBarcodeData()) {
                		JOptionPane.showMessageDialog(CGHUIManager.frame, getLiteral(30920), getLiteral(2005), JOptionPane.ERROR_MESSAGE);
                		return;
					}
                	
                    // Writes the table's choices into colMap and saves it before colMap is put in
                    // the workspace.
                    updateUDFColMap();   
                    workSpace.set(CGHWorkspaceKeys.UDF_MAPPING_OBJECT, colMap);
                    workSpace.set(CGHWorkspaceKeys.UDF_VIRTUAL_BARCODE_VALUE, barcode.getText().trim());
                    
                    int ans = JOptionPane.showConfirmDialog(CGHUIManager.frame, getLiteral(21205),
                    										getLiteral(21206), JOptionPane.YES_NO_OPTION);
                    
                    // Yes sets the done flag and runs IMPORT_UDF_DIALOG before closing. Any other
                    // answer closes first and then runs IMPORT_UDF without setting the flag.
                    if (JOptionPane.YES_OPTION == ans) {
                        workSpace.set(CGHWorkspaceKeys.IS_MAPPING_DONE_FOR_UDF, true);
                        callCommand(new String[] {"IMPORT_UDF_DIALOG"}); 
                        SeqFilesMappingColumn.this.close();
                    } else {
                    	SeqFilesMappingColumn.this.close();
                    	callCommand(new String[] {"IMPORT_UDF"});                         
                    }
                } else {
                    // errorLogs holds the missing mandatory roles gathered by validate().
                    if (errorLogs != null) {
                        JOptionPane.showMessageDialog(CGHUIManager.frame,
                                                      "\nValidation failed.\n" + errorLogs + "\n",
                                                      getLiteral(2005), JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        });

        return panel;
    }

    /**
     * For each mandatory role, stores its current top-row index in colMap: an Integer[] for
     * LogRatio, otherwise an Integer or null when the role is unset. Then saves colMap. A failed
     * save is only logged, and the in-memory map keeps the new indexes. Needs colMap and mappings
     * from showDataInDialog.
     */
    private void updateUDFColMap() {
        logger.debug("Updating Current col Map [Name: " + colMap.getName() + " id: " + colMap.getId() + "]");

        String[] mandatoryCols = CGHUtil.getMandatoryColumnsForUDF();

        for (int i = 0; i < mandatoryCols.length; i++) {
            String cName = mandatoryCols[i];
            colMap.setColIndexFor(cName, getColIndexFor(cName));
        }

        try {
            mappings.saveUDFColMap(colMap);
        } catch (CGHException ex) {
            logger.error("Err saving UDFColMap to disk: name: " + colMap.getName());
            logger.error(ex);
		}
    }

    /**
     * Builds a map with a new id and the given name and copies only the header mapping from
     * colMap. Its column indexes are written later by updateUDFColMap, for example on import or
     * when switching to another mapping.
     */
    private void saveCurrentMapping(String newName) {
        UDFColumnMap udfColMap = new UDFColumnMap();
        udfColMap.setId(CGHUtil.getUniqueId(new UDFColumnMap()));
        udfColMap.setName(newName);
        udfColMap.setHeaderMapping(colMap.getHeaderMapping());
        // colMap is replaced before the combo selects the new name, so the listener's
        // comboSelectionChanged sees matching names and only re-enables the combo.
        colMap = udfColMap;

        try {
        	// The id goes into mapOfIDs before saving. If saving throws, the combo is not updated,
        	// but updateUDFMapping still runs below.
        	mapOfIDs.put(udfColMap.getId(), newName);
            mappings.saveUDFColMap(udfColMap);
            mappingComboBox.addItem(newName);
            mappingComboBox.setSelectedItem(newName);
        } catch (CGHException ex) {
           ex.printStackTrace();
		}

        mappings.updateUDFMapping();
    }

    /**
     * True when any saved mapping already has this name, ignoring case.
     */
    private boolean checkIfExists(String newName) {
        String key;

        if (mapOfIDs.size() > 0) {
            for (Iterator it = mapOfIDs.keySet().iterator(); it.hasNext();) {
                key = (String) it.next();
                if (newName.equalsIgnoreCase(mapOfIDs.get(key))) {
                    return true;
                }
            }
        }
        return false;
    }

    // LogRatio may be mapped to several columns and yields an Integer[]; other columns yield a single Integer or null
    private Object getColIndexFor(String columnName) 
    {
        // Indexes are table column positions in the top row. For example, [Start, LogRatio,
        // Select, LogRatio] gives [1, 3] for LogRatio and 0 for Start. For other roles the first
        // match wins.
        ArrayList currMapping = ((MappingTableModel) table.getModel()).getMappingColList();

        if (columnName.equalsIgnoreCase("LogRatio")) {
            ArrayList tempIndexes = new ArrayList();

            for (int d = 0; d < currMapping.size(); d++) {
                String data = (String) currMapping.get(d);

                if (data.equalsIgnoreCase(columnName)) {
                    tempIndexes.add(new Integer(d));
                }
            }

            return (Integer[]) tempIndexes.toArray(new Integer[0]);
        } else {
            for (int d = 0; d < currMapping.size(); d++) {
                String data = (String) currMapping.get(d);

                if (data.equalsIgnoreCase(columnName)) {
                    return new Integer(d);
                }
            }

            return null;
        }
    }

    /**
     * Row 0 is drawn with this one shared combo, holding only the cell's value, so the mapping row
     * looks like something to pick from; each data cell gets a new label.
     */
    private static class ComboBoxCellRenderer extends JComboBox implements TableCellRenderer {

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                       int row, int column) {
            if (row == 0) {
                removeAllItems();
                addItem(value.toString());
                return this;
            } else {
                return new JLabel(value.toString());
            }
        }
    }


    /**
     * Hands back the DefaultCellEditor's combo unchanged; on commit the picked string reaches
     * MappingTableModel.setValueAt.
     */
    private static class ColumnMappingCellEditor extends DefaultCellEditor {

        public ColumnMappingCellEditor(JComboBox comboBox) {
            super(comboBox);
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
                                                     int column) {
            JComboBox comboBox = (JComboBox) super.getTableCellEditorComponent(table, value, isSelected, row, column);
            return comboBox;
        }
    }


    /**
     * Stored column by column: cell (0, c) is mappingColList[c], and cell (r, c) for r ≥ 1 is
     * data[c][r-1]. Only row 0 can be edited.
     */
    private class MappingTableModel extends AbstractTableModel {
        JTable table;

        int rowCnt = 0;
        int colCnt = 0;
        ArrayList data;
        private ArrayList<String> mappingColList;
        private ArrayList<String> colNamesInUDFFile;

        public MappingTableModel(int rowCount, ArrayList<String> colNamesInUDFFile, ArrayList columns) {
            // one extra row at the top holds the mapping selection
            rowCnt = rowCount;
            rowCnt++;

            // One table column per list in columns, so udfHeadersList needs at least as many names
            // for getColumnName.
            colCnt = columns.size();
            
            this.colNamesInUDFFile = colNamesInUDFFile;
            data = columns;
            
            // add items to the list

            mappingColList = new ArrayList<String>(colCnt);
            for (int n = 0; n < colCnt; n++) {
            	mappingColList.add("Select");
            }
        }

        public void resetMapping() {
            for (int i = 0; i < mappingColList.size(); i++) {
                mappingColList.set(i, "Select");
            }

            // Only row 0 changes, so only that row is repainted.
            fireTableRowsUpdated(0, 0);
        }

        public int getRowCount() {
            return rowCnt;
        }

        public int getColumnCount() {
            return colCnt;
        }

        /**
         * Any exception while reading, for example a column list shorter than the row count,
         * closes the dialog and sets showWarning so dialogClosed reports it; the cell shows an
         * empty string.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            try {
                if (rowIndex == 0) {
                    return (mappingColList.get(columnIndex));
                } else {
                	return ((ArrayList) data.get(columnIndex)).get(rowIndex-1);
                } 
            }
            catch (Exception e) {
                SeqFilesMappingColumn.this.close();
                SeqFilesMappingColumn.this.showWarning = true;
                SeqFilesMappingColumn.this.close();

                return "";
            }
        }

        /**
         * LogRatio and Select may appear in several columns. Any other role already on another
         * column brings up a prompt: OK moves it here and sets the old column to Select, while
         * Cancel changes nothing. For example, Start on column 2 then chosen on column 4 gives
         * Select on 2 and Start on 4 after OK.
         */
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

        	String colValueSelected = (String) aValue;
        	// check if already used
        	int alreadyAssignedColumn = alreadyExists(colValueSelected, columnIndex);

        	if ((!colValueSelected.equalsIgnoreCase("LogRatio")) && (!colValueSelected.equalsIgnoreCase("Select"))
        			&& alreadyAssignedColumn != -1) {
        		int choice = JOptionPane.showConfirmDialog(CGHUIManager.frame,
        				CGHMessages.getPattern(21201, new Object[] {colValueSelected}), CGHMessages.getMessage(2004), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
        		if (choice == JOptionPane.OK_OPTION) {
        			mappingColList.set(alreadyAssignedColumn, "Select");
        			mappingColList.set(columnIndex, colValueSelected);
        			// refresh the cell that was cleared
        			fireTableCellUpdated(0, alreadyAssignedColumn);
        		}
        	} else {
        		mappingColList.set(columnIndex, colValueSelected);
        	}
    	} 

    	/**
    	 * Headers come from udfHeadersList by position.
    	 */
    	public String getColumnName(int column) {
    		return colNamesInUDFFile.get(column);
    	}

    	public boolean isCellEditable(int row, int col) {
    		if (row == 0) {
    			return true;
    		} else {
    			return false;
    		}
    	}

    	/**
    	 * Returns the first other column holding selValue, ignoring case, or -1. The edited column
    	 * is skipped, so choosing its current value again does not prompt.
    	 */
    	private int alreadyExists(String selValue, int currColumn) {
    		for (int chk = 0; chk < mappingColList.size(); chk++) {
    			String colName = mappingColList.get(chk);

    			if (colName.equalsIgnoreCase(selValue)) {
    				if (currColumn != chk) {
    					return chk;
    				}
    			}
    		}

    		return -1;
    	}

        public void setTableReferrence(JTable table) {
            this.table = table;
        }

        public ArrayList<String> getMappingColList() {
            return mappingColList;
        }

        /**
         * Replaces the list reference and repaints row 0; comboSelectionChanged passes back the
         * same list it edited.
         */
        public void setMappingColList(ArrayList<String> mappingColList) {
            this.mappingColList = mappingColList;
            logger.debug("Event Fired: fireTableRowsUpdated(0, 0)");
            fireTableRowsUpdated(0, 0);
        }
    }
}

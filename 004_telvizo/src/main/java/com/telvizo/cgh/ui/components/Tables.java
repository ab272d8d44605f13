/*
 * Shows experiment data in one Swing table that sits inside nested tabbed panes. The outer tabs
 * hold one tab per design of the selected experiment, plus a selected-arrays tab when arrays are
 * selected, and each design tab holds inner tabs by array kind. display() rebuilds the tab tree
 * only when tabRecreationRequired reports a change, then moves the single shared scroll pane into
 * the current tab. It loads the TableDataCache from the WorkSpace, refires the structure when
 * headers change, and reapplies saved widths and cell renderers. Tab changes and header or cell
 * mouse actions write WorkSpace keys and then issue named commands through callCommand, while
 * displayCalling mutes tab events during a rebuild.
 */
package com.telvizo.cgh.ui.components;

import com.telvizo.Seq.DataObjects.SeqExperiment;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.CGHViewComponent;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.WTableViewCreator;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.dal.entity.CombinedMicroArray;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.dialogs.SearchLinkCustomizeDlg;
import com.telvizo.cgh.ui.components.graphicComponents.CGHUIUpdator;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.navigator.nodetype.menuItemWorker.RenameArrayInExpMenuItemWorker;
import com.telvizo.labs.lsibeans.BrowserLauncher;
import com.telvizo.labs.lsibeans.LSIWebSearch;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

/**
 * Used to delegate most of the functionality with respect to Tables to this class
 */
public class Tables extends CGHViewComponent
        implements AdjustmentListener, ChangeListener
{
    /**
     * Log4j logger shared by all instances; it records failures from row-click handling, tab
     * changes, custom link opening and the search-link dialog.
     */
    private static Logger objLogger = Logger.getLogger(Tables.class
            .getName());

    /**
     * Scroll pane that contains the table- Table contains the tableModel.
     */
    private JScrollPane scrollPane;

    /**
     * Table for displaying the data.
     */
    private MyTable table;

    /**
     * The data model that refreshes the cache.
     */
    private MyTableModel tableModel;

    /**
     * The panel that the table will be held in.
     */
    private JPanel contentPane;

    /**
     * The current Experiment.
     */
    private Experiment selectedExpt;

    /**
     * Outer tab pane with its tabs along the bottom. It holds one tab per design in getDesignIds
     * order and, when any array is selected, a selected-arrays tab appended last. It is created
     * once, emptied with removeAll and refilled on each rebuild, and this instance listens to it.
     */
    private JTabbedPane allDesignTabPane;
    
    /**
     * True while display() or displayForTE() rebuilds tabs. stateChanged returns at once while it
     * is set, because removeAll, addTab and setSelectedIndex all fire ChangeEvents that would
     * otherwise rewrite the pane keys and issue tab commands in the middle of a rebuild.
     */
    private boolean displayCalling;
    
    /*
     * Indicates the column number of start column
     */
    private int startColNum = 2;

    /**
     * WorkSpace singleton used as the shared key store that other components read and write. The
     * anonymous table subclass declares a local with the same name and the same instance.
     */
    WorkSpace ws = WorkSpace.getInstance();
    
    /**
     * Set when a tab was changed; cleared once the model has been reloaded
     */
    private boolean tabChanged = false;
    
    /**
     * Model column index of the most recent header click or right-click. Popup menu listeners read
     * this field when an item is chosen, not when the menu is built, so they act on the column of
     * the latest header click.
     */
    private int selectedColIndex;
    
    /**
     * Maps each column name to its last width as a Double. saveColumnWidth fills it on a header
     * mouse release, and setColumnWidth applies it after every reload, so a width follows its
     * column name across structure changes and tab switches.
     */
    private Hashtable headerHashTable = new Hashtable(10,.2f);
    
    /**
     * aberration result checked or not checked
     */
    private boolean isAbrChecked;
    
    /**
     * Text of the cell under the last right-click in the table body. The fixed-site and
     * custom-link menu items read it at the moment they are chosen.
     */
    protected String target;
    
    /**
     * Each row holds a menu label and a site key. The key becomes the item's action command and is
     * handed to LSIWebSearch.lookup along with the clicked cell text.
     */
    final String[][] searchSites = new String[][]{
            {
                    "Google...", "google"
            },
            {
                    "LocusLink...", "locuslink"
            },
            {
                    "PubMed...", "pubmed"
            },
            {
                    "UCSC HG15(April '03)", "hg15"
            },
            {
                    "UCSC HG16(July '03)", "hg16"
            },
            {
                    "UCSC HG17(May '04)", "hg17"
            },
            {
                    "UCSC HG18(March '06)", "hg18"
            },
            {
                    "UCSC mm8(Feb '06)", "mm8"
            },
            {
                    "UCSC mm9(July '07)", "mm9"
            },     
            {
                    "DGV(hg18)", "DGV(hg18)"
            },
            {
                    "GO", "GO"
            },
            {
                    "KEGG(HUMAN)", "KEGG(HUMAN)"
            }
            };
    /**
     * to store the last state of tableHeaders
     */
    private String[] lastTableHeaders;
    
    /*
     * Worker object that builds the table data cache
     */
    private WTableViewCreator horizontalDataCreator = new WTableViewCreator();

    /**
     * Last seen value of SAMPLE_BY_SAMPLE_MODE_ACTIVATED. tabRecreationRequired compares it with
     * the workspace, so toggling the mode forces one rebuild of the tabs.
     */
    private boolean sampleBySampleModeStatus;
    public void print(Graphics2D graphics, Rectangle2D bounds)
    {
    }

    /**
     * Registered on both scroll bars of the shared scroll pane; it repaints the whole table on
     * every scroll step so the renderers redraw for the new viewport.
     */
    public void adjustmentValueChanged(AdjustmentEvent e)
    {
        table.repaint();
    }


    /**
     * Fetches a new data window once the viewport moves past what the model holds. The glass pane
     * shows a wait cursor and takes input until it is hidden at the end. The worker runs only when
     * moreCacheRequired is true and the top row differs from the stored TABLE_STARTING_ROW.
     * Example: the stored row is 0 and the user scrolls so row 500 is on top; if more cache is
     * needed, 500 is stored and the worker runs, and a true result pushes the new cache into the
     * model.
     */
    private void requestForNewTableCache()
    {
        CGHUIManager.frame.getGlassPane().setCursor(
                new Cursor(Cursor.WAIT_CURSOR));
        CGHUIManager.frame.getGlassPane().setVisible(true);

        // The viewport's view position is the top-left visible point in table coordinates, so
        // these calls return the first visible row and column.
        int row = table.rowAtPoint(scrollPane.getViewport().getViewPosition());
        int column = table.columnAtPoint(scrollPane.getViewport()
                .getViewPosition());
        if (tableModel.moreCacheRequired(row, column)) {

            /**
             * store the requested start pos
             */
            Integer i = (Integer) ws.get(CGHWorkspaceKeys.TABLE_STARTING_ROW);

            // A null value means no start row has been requested yet. Requiring a different row
            // stops repeated scroll events at the same top row from running the worker again.
            if (i == null || i.intValue() != row) {
                ws.set(CGHWorkspaceKeys.TABLE_STARTING_ROW,
                        new Integer(row));
                
                // doJob runs synchronously on this thread. The model takes the new workspace cache
                // only when doJob returns true; otherwise it keeps its old cache.
                if(horizontalDataCreator.doJob()){
                    setLatestCache();
                }
            }
        }
        CGHUIManager.frame.getGlassPane().setVisible(false);
    }

    /**
     * Creates a design panel depending on whether it is Chip or CGH.
     * 
     * @param design
     * @return Design panel.
     */
    private JTabbedPane createDesignPane(final Design design)
    {

        // Builds the inner tab pane for one design; its tabs depend on the design and the mode.
        // The first tab is added every time, the second only for a DesignWrapper in CGH mode, and
        // the last unless the mode is ChIP. Example: a DesignWrapper in CGH, non-ChIP mode gets
        // three tabs, and a plain design in ChIP mode gets one. The panels start empty, and
        // display() later places the shared scroll pane in whichever one is selected.
        final JTabbedPane designPane = new JTabbedPane();
        // The inner panes share this listener with the outer pane; stateChanged tells them apart
        // by comparing the event source with allDesignTabPane.
        designPane.addChangeListener(this);
        designPane.addTab(getLiteral(6051),
                new JPanel());
        if (design instanceof DesignWrapper && CGHUtil.isCGH()) {
            designPane.addTab(getLiteral(31594),
                    new JPanel());
        }        
        if (!CGHUtil.isChIP()) {
            designPane.addTab(getLiteral(6059),
                    new JPanel());
        }

        return designPane;

    }

    /**
     * Parses a comma-separated decimal "r,g,b" triple; for example "193,151,172" becomes
     * Color(193,151,172). Null input or a part count other than three gives null. Non-numeric
     * parts, and components outside 0–255 (the Color constructor throws IllegalArgumentException
     * for those), are caught and also give null. Parts are not trimmed, so "193, 151,172" fails
     * parseInt and gives null.
     */
    private Color createColor(String colorStr) {
        if (colorStr == null) {
            return null;
        }
        String[] colorArray = colorStr.split(",");
        Color result = null;
        if (colorArray.length == 3) {
            try {
                int rColor = Integer.parseInt(colorArray[0]);
                int gColor = Integer.parseInt(colorArray[1]);
                int bColor = Integer.parseInt(colorArray[2]);
                result = new Color(rColor, gColor, bColor);
            } catch (Exception e) {
                // ignore throw
                result = null;
            }
        }
        return result;
    }

	/**
	 * Rebuilds the view for the context that display() routes here. Each call clears the content
	 * pane and rebuilds a single outer tab named after the sequencing sample. It then moves the
	 * shared scroll pane into that tab, loads the workspace cache, refires the structure if the
	 * headers changed, and reassigns widths and renderers. Unlike display(), it skips the
	 * recreation check and the color property loading.
	 */
	private void displayForTE() {
		displayCalling = true;
		contentPane.removeAll();
		contentPane.setLayout(new GridLayout(1, 1));

		// The cast a few lines below requires the selected experiment to be a SeqExperiment; any
		// other Experiment type throws ClassCastException there.
		selectedExpt = ws.getExperiments().getSelectedExperiment();
        JPanel pane = null;
		if (selectedExpt == null) {
			return;
		}

		if (allDesignTabPane == null) {
			// create a tabbed pane
			allDesignTabPane = new JTabbedPane();
			allDesignTabPane.addChangeListener(this);
			allDesignTabPane.setTabPlacement(JTabbedPane.BOTTOM);
			allDesignTabPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		}
		
		contentPane.add(allDesignTabPane);
		allDesignTabPane.removeAll();

		// The icon resource is resolved relative to the Navigator class's package.
		ImageIcon teIcon = new ImageIcon(Navigator.class
				.getResource("targetEnrichment.gif"));
		
		SeqExperiment seqExperiment =(SeqExperiment) selectedExpt;
		
		
		pane = new JPanel(new BorderLayout());
		 		
		allDesignTabPane.addTab(seqExperiment.seqSampleName, teIcon, pane);
		
		final int count;
		count = contentPane.getComponentCount();
		if (count < 1) {
			contentPane.validate();
			contentPane.repaint();
			return;
		}

		
		pane.setLayout(new GridLayout(1, 1));
		// The scroll pane and table are created once and then reused across tabs and calls. Adding
		// the scroll pane to another panel takes it out of its previous parent, because a Swing
		// component has only one parent.
		if (scrollPane == null) {
			if (table == null) {
				createTable();
			}
			scrollPane = new JScrollPane(table);
			JScrollBar vbar = scrollPane.getVerticalScrollBar();
			JScrollBar hbar = scrollPane.getHorizontalScrollBar();
			// The horizontal increment is derived from the vertical increment after it has been
			// scaled. A starting vertical increment of n becomes 16n, and the horizontal increment
			// becomes 16n × 40 = 640n.
			vbar.setUnitIncrement(vbar.getUnitIncrement() * 16);
			hbar.setUnitIncrement(vbar.getUnitIncrement() * 40);
			vbar.setAutoscrolls(false);
			vbar.addAdjustmentListener(this);
			hbar.addAdjustmentListener(this);
			hbar.setAutoscrolls(false);
		}
		pane.add(scrollPane);

		// The cache comes from the table worker under HORIZONTAL_TABLE_CACHE. It must be non-null
		// here, since getColumnCount is called on it in the next check.
		TableDataCache value = (TableDataCache) WorkSpace
				.getInstance().get(CGHWorkspaceKeys.HORIZONTAL_TABLE_CACHE);
		
		// The model receives the cache on both paths. The model is expected to have one more
		// column than the cache when the same data is shown again; a tab switch or any other count
		// takes the else path, which also clears tabChanged.
		if (tableModel.getColumnCount()==value.getColumnCount()+1 && !tabChanged) {
			tableModel.setValue(value);
		}
		else {
			tableModel.setValue(value);
			tabChanged = false;
		}

		// A structure change fires when lastTableHeaders differs in length from the model or the
		// column model, or differs in any name. Example: old headers [ChrName, Start, A1] against
		// new [ChrName, Start, A2] differ at index 2, so the event fires. A JTable that creates
		// its columns from the model (the default) then rebuilds its TableColumns, losing widths
		// and renderers, which is why both are reapplied below.
		boolean fireStructureChanged = false;
		if (lastTableHeaders == null) {
			fireStructureChanged = true;
		} else if (!(lastTableHeaders.length == tableModel
				.getColumnCount() && lastTableHeaders.length == table
				.getColumnModel().getColumnCount())) {
			fireStructureChanged = true;
		} else {
			for (int arrayCount = 0; arrayCount < lastTableHeaders.length; arrayCount++) {
				if (!lastTableHeaders[arrayCount].equals(tableModel
						.getColumnName(arrayCount))) {
					fireStructureChanged = true;
				}
			}
		}
		if (fireStructureChanged) {
			tableModel.fireTableStructureChanged();
		}

		setColumnWidth();
		// Keeps a copy of the current header names as the baseline for the next comparison.
		lastTableHeaders = new String[tableModel
				.getColumnCount()];
		for (int arrayCount = 0; arrayCount < lastTableHeaders.length; arrayCount++) {
			lastTableHeaders[arrayCount] = tableModel
					.getColumnName(arrayCount);
		}
		
		// Every column gets a new header renderer on each call. The six listed read columns keep
		// the default cell renderer, and all other columns get SparMatrixCellRenderer.
		for (int j = 0; j < table.getColumnModel().getColumnCount(); j++) {
			TableColumn tCol = table.getColumnModel().getColumn(j);
			tCol.setHeaderRenderer(new MyTableHeaderRenderer(WorkSpace
					.getInstance()));
			if(!tCol.getHeaderValue().equals("ReadId")
					&& !tCol.getHeaderValue().equals("ChrName") 
					&& !tCol.getHeaderValue().equals("Start")
					&& !tCol.getHeaderValue().equals("Stop")
					&& !tCol.getHeaderValue().equals("Strand")
					&& !tCol.getHeaderValue().equals("Sequence")){
				tCol.setCellRenderer(new SparMatrixCellRenderer());
			}
		}
		displayCalling = false;
		return;
	}
    
    
    /**
     * Used by Display()
     * 
     * @see com.telvizo.cgh.ui.view.ViewComponent#display()
     */
    public void display()
    {
    	// An APPLICATION_CONTEXT value of 5 hands control to displayForTE. An absent key or any
    	// other value continues with the design-tab view.
    	Integer viewModeValue = (Integer) WorkSpace.getInstance().get(CGHWorkspaceKeys.APPLICATION_CONTEXT);
        if (viewModeValue != null) {
    		int viewMode = viewModeValue.intValue();
    		if (viewMode == 5) {
    			displayForTE();
    			return;
    		}
    	}

		// set the static color variables first
		FeatureCellRenderer.COLOR_TABLE_BACKGROUND = Boolean.valueOf(CGHUtil
				.getProperty("FEATURE_NO_COLOR_TABLE_BACKGROUND",
						true)).booleanValue();
		// These static renderer flags are read again from properties on every display, so property
		// changes take effect on the next call. Being static, they apply to every renderer
		// instance.
		ProbeCellRenderer.COLOR_TABLE_BACKGROUND = Boolean.valueOf(CGHUtil
				.getProperty(
						"NON_UNIQUE_COLOR_TABLE_BACKGROUND",
						true)).booleanValue();
		ProbeCellRenderer.SHOW_COLOR = Boolean.valueOf(CGHUtil.getProperty(
				"NON_UNIQUE_SHOW_COLOR", true));
		SparMatrixCellRenderer.COLOR_TABLE_BACKGROUND = Boolean
        .valueOf(
                CGHUtil.getProperty(
                        "AMP_DEL_COLOR_TABLE_BACKGROUND",
                        true)).booleanValue();

		// feature number color
		if (FeatureCellRenderer.FEATURE_NO_COLOR == null) {
			// Each color below loads only while its static field is null, so the first successful
			// value persists for all later calls. A value without a comma is treated as the name
			// of a public static field of Color through reflection, so "red" gives Color.red. A
			// value with a comma goes to createColor. An unknown name prints the exception and
			// leaves the field null, so the next display tries again; a missing property reaches
			// createColor as null and also leaves it null.
			String colorStr = CGHUtil
					.getProperty("FEATURE_NO_COLOR");
			if (colorStr != null && colorStr.indexOf(",") == -1) {
				try {
					Field predColorField = Color.class.getField(colorStr);
					if (predColorField != null) {
						Object colorObj = predColorField.get(null);
						if (colorObj != null && colorObj instanceof Color) {
							FeatureCellRenderer.FEATURE_NO_COLOR = (Color) colorObj;
						}
					}
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			} else {
				FeatureCellRenderer.FEATURE_NO_COLOR = createColor(colorStr);
			}
		}

		// prob name color
		if (ProbeCellRenderer.PROBE_NAME_COLOR == null) {
			// Probe-name color, resolved by the same name-or-triple rule.
			String colorStr = CGHUtil
					.getProperty("PROBE_NAME_COLOR");
			if (colorStr != null && colorStr.indexOf(",") == -1) {
				try {
					Field predColorField = Color.class.getField(colorStr);
					if (predColorField != null) {
						Object colorObj = predColorField.get(null);
						if (colorObj != null && colorObj instanceof Color) {
							ProbeCellRenderer.PROBE_NAME_COLOR = (Color) colorObj;
						}
					}
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			} else {
				ProbeCellRenderer.PROBE_NAME_COLOR = createColor(colorStr);
			}
		}

		// snp gen color
		if (SNPGenotypeCellRenderer.SNP_GEMOTYPE_COLOR == null) {
			// Genotype color; without a property, the default triple "193,151,172" is parsed by
			// createColor.
			String colorStr = CGHUtil.getProperty(
					"SNP_GENOTYPE_COLOR", "193,151,172");
			if (colorStr != null && colorStr.indexOf(",") == -1) {
				try {
					Field predColorField = Color.class.getField(colorStr);
					if (predColorField != null) {
						Object colorObj = predColorField.get(null);
						if (colorObj != null && colorObj instanceof Color) {
							SNPGenotypeCellRenderer.SNP_GEMOTYPE_COLOR = (Color) colorObj;
						}
					}
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			} else {
				SNPGenotypeCellRenderer.SNP_GEMOTYPE_COLOR = createColor(colorStr);
			}
		}

		// snp genotype color when ascn value not present
		if (SNPGenotypeCellRenderer.SNP_GENOTYPE_COLOR_WHOSE_ASCN_VALUE_NOT_PRESENT == null) {
			// Genotype color for rows without an ASCN value; it uses the same default triple when
			// the property is absent.
			String colorStr = CGHUtil
					.getProperty(
							"SNP_GENOTYPE_COLOR_WHOSE_ASCN_VALUE_NOT_PRESENT",
							"193,151,172");
			if (colorStr != null && colorStr.indexOf(",") == -1) {
				try {
					Field predColorField = Color.class.getField(colorStr);
					if (predColorField != null) {
						Object colorObj = predColorField.get(null);
						if (colorObj != null && colorObj instanceof Color) {
							SNPGenotypeCellRenderer.SNP_GENOTYPE_COLOR_WHOSE_ASCN_VALUE_NOT_PRESENT = (Color) colorObj;
						}
					}
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			} else {
				SNPGenotypeCellRenderer.SNP_GENOTYPE_COLOR_WHOSE_ASCN_VALUE_NOT_PRESENT = createColor(colorStr);
			}
		}

		// Blank, amplified and deleted cell colors for SparMatrixCellRenderer follow the same rule
		// with no default, so a missing property leaves each one null.
		if (SparMatrixCellRenderer.BLANK_CELL_COLOR == null) {
			String colorStr = CGHUtil.getProperty(
					"BLANK_CELL_COLOR");
			if (colorStr != null && colorStr.indexOf(",") == -1) {
				try {
					Field predColorField = Color.class.getField(colorStr);
					if (predColorField != null) {
						Object colorObj = predColorField.get(null);
						if (colorObj != null && colorObj instanceof Color) {
							SparMatrixCellRenderer.BLANK_CELL_COLOR = (Color) colorObj;
						}
					}
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			} else {
				SparMatrixCellRenderer.BLANK_CELL_COLOR = createColor(colorStr);
			}
		}

		if (SparMatrixCellRenderer.AMPLIFIED_CELL_COLOR == null) {
			String colorStr = CGHUtil.getProperty(
					"AMPLIFIED_CELL_COLOR");
			if (colorStr != null && colorStr.indexOf(",") == -1) {
				try {
					Field ampColorField = Color.class.getField(colorStr);
					if (ampColorField != null) {
						Object ampColorObj = ampColorField.get(null);
						if (ampColorObj != null
								&& ampColorObj instanceof Color) {
							SparMatrixCellRenderer.AMPLIFIED_CELL_COLOR = (Color) ampColorObj;
						}
					}
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			} else {
				SparMatrixCellRenderer.AMPLIFIED_CELL_COLOR = createColor(colorStr);
			}
		}

		if (SparMatrixCellRenderer.DELETED_CELL_COLOR == null) {
			String colorStr = CGHUtil.getProperty(
					"DELETED_CELL_COLOR");
			if (colorStr != null && colorStr.indexOf(",") == -1) {
				try {
					Field deletedColorField = Color.class.getField(colorStr);
					if (deletedColorField != null) {
						Object deletedColorObj = deletedColorField.get(null);
						if (deletedColorObj != null
								&& deletedColorObj instanceof Color) {
							SparMatrixCellRenderer.DELETED_CELL_COLOR = (Color) deletedColorObj;
						}
					}
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			} else {
				SparMatrixCellRenderer.DELETED_CELL_COLOR = createColor(colorStr);
			}
		}

		/**
		 * Suppresses tab change handling while the view is being rebuilt
		 */
		displayCalling = true;
        
        // The tab tree is rebuilt only when tabRecreationRequired detects a change in the
        // experiment, the aberration flag, the design tab set, the selected-arrays tab or the
        // sample mode. Otherwise the existing tabs and selection stay, and only the data, widths
        // and renderers below are refreshed.
        if(tabRecreationRequired()){
        	
            contentPane.removeAll();
            contentPane.setLayout(new GridLayout(1, 1));
    
            selectedExpt = ws.getExperiments().getSelectedExperiment();
            if (selectedExpt == null) {
                return;
            }
            // The order of getDesignIds fixes the order of the design tabs; stateChanged maps an
            // outer tab index back to a design id through this same order.
            String[] designIds = selectedExpt.getDesignIds();
            if (designIds.length < 1) {
                return;
            }
    
            if (allDesignTabPane == null) {
                // create a tabbed pane
                allDesignTabPane = new JTabbedPane();
                allDesignTabPane.addChangeListener(this);
                allDesignTabPane.setTabPlacement(JTabbedPane.BOTTOM);
                allDesignTabPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
            }
            contentPane.add(allDesignTabPane);
            allDesignTabPane.removeAll();
            
            ImageIcon cghIcon = new ImageIcon(Navigator.class
                    .getResource("cgh.gif"));
            ImageIcon chipIcon = new ImageIcon(Navigator.class
                    .getResource("chip.gif"));
            ImageIcon expIcon = new ImageIcon(Navigator.class
                    .getResource("expression array.gif"));
            ImageIcon cghSnpICon = new ImageIcon(Navigator.class
                    .getResource("cgh_snp.gif"));
            ImageIcon cghSnpMPICon = new ImageIcon(Navigator.class
                    .getResource("cgh_snp_MP.gif"));
            ImageIcon cghMPICon = new ImageIcon(Navigator.class
                    .getResource("cgh_MP.gif"));
            Designs tmpDesigns = ws.getDesigns();
            // Icon choice per design: type "cgh" uses the SNP icons for a DesignWrapper and the
            // multi-pack variants when isMultiPackDesign is true, while "expression" and "chip"
            // have their own icons. Any other type gets a tab with no icon. Types are compared
            // case-insensitively, and each id must resolve in getDesignById because getType is
            // called on the result.
            for (int x = 0; x < designIds.length; x++) {
                Design d = tmpDesigns.getDesignById(designIds[x]);
                if (d.getType().equalsIgnoreCase("cgh")) {
                    if (d instanceof DesignWrapper) {
                        ImageIcon cgh = null;
                        if (CGHUtil.isMultiPackDesign(d.getId())) {
                            cgh = cghSnpMPICon;
                        } else {
                            cgh = cghSnpICon;
                        }

                        allDesignTabPane.addTab(d.getName(), cgh,
                                createDesignPane(d));
                    } else {
                        ImageIcon cgh = null;
                        if (CGHUtil.isMultiPackDesign(d.getId())) {
                            cgh = cghMPICon;
                        } else {
                            cgh = cghIcon;
                        }
                        allDesignTabPane.addTab(d.getName(), cgh,
                                createDesignPane(d));
                    }
                } else if (d.getType().equalsIgnoreCase(
                        "expression")) {
                    allDesignTabPane.addTab(d.getName(), expIcon,
                            createDesignPane(d));
                } else if (d.getType().equalsIgnoreCase(
                        "chip")) {
                    allDesignTabPane.addTab(d.getName(), chipIcon,
                            createDesignPane(d));
                } else {
                    allDesignTabPane.addTab(d.getName(),
                            createDesignPane(d));
                }
            }
    
            // add the selected arrays tab
            boolean abrTabRequired = false;
            MicroArrayInfo[] selecetdMInfos = null;
            selecetdMInfos = selectedExpt.getSelectedArrays();
            // The selected-arrays tab is appended after every design tab, and only if at least one
            // array is selected. Its title from getLiteral(6178) serves as its marker in display
            // and stateChanged.
            if (selecetdMInfos != null && selecetdMInfos.length > 0) {
                abrTabRequired = true;
    
                allDesignTabPane.addTab(getLiteral(6178), new JPanel());
            }
            String tabTitle = null;
            int count;
            int indx = -1;
            String name = null;
            // Restores the selection from the workspace. DESIGN_PANE holds the last chosen design
            // id and defaults to the experiment's first design. ARRAY_PANE holds the inner-tab
            // key; when it is null no tab is reselected, and the pane stays on the first tab that
            // addTab selected.
            String selectedDesignId = (String) ws.get(CGHWorkspaceKeys.DESIGN_PANE);
            if(selectedDesignId == null){
            	selectedDesignId = ws.getExperiments().getSelectedExperiment().getDesignIds()[0];
            }
            
            name = ws.getDesigns().getDesignById(selectedDesignId).getName();
            tabTitle = (String)ws.get(CGHWorkspaceKeys.ARRAY_PANE);
            if(tabTitle != null){
            	// If the last pane was the selected-arrays tab and that tab exists again, the last
            	// outer tab is selected.
            	if(abrTabRequired && tabTitle.equals(getLiteral(6178))){
            		allDesignTabPane.setSelectedIndex(allDesignTabPane.getTabCount() - 1);
            	}
            	else {
            		if (name != null) {
                        count = allDesignTabPane.getTabCount();
                        
                        // Finds the outer tab by design name. The first matching title wins, so
                        // designs that share a name resolve to the earliest tab.
                        for (int x = 0; x < count; x++) {
                            String title = allDesignTabPane.getTitleAt(x);
                            if (title.equals(name)) {
                                indx = x;
                                break;
                            }
                        }
                        if (indx > -1) {
                            allDesignTabPane.setSelectedIndex(indx);
                        }
                    }
            		// The CALIBRATED_ARRAYS key and the SNP tab title both map to inner index 1,
            		// and any other key maps to index 0.
            		JTabbedPane internalTabpane = (JTabbedPane)allDesignTabPane.getSelectedComponent();
            		if(tabTitle.equals(CGHWorkspaceKeys.CALIBRATED_ARRAYS)){
            			internalTabpane.setSelectedIndex(1);
            		}
            		else if(tabTitle != null && tabTitle.equals(CGHMessages.getMessage(31594))){
            			internalTabpane.setSelectedIndex(1);
            		} else {
            			internalTabpane.setSelectedIndex(0);
            		}
            	}
            }
        }//end of recreation
        
        // ASCN_FLAG must be a Boolean in the workspace. Each display enables or disables the
        // SNP_TAB tab in every inner pane, whether or not the tabs were rebuilt; disableEnableTab
        // skips the selected-arrays JPanel.
        boolean isSnpEnable =  ((Boolean) WorkSpace.getInstance().get(CGHWorkspaceKeys.ASCN_FLAG)).booleanValue();
      int count = allDesignTabPane.getTabCount();
      
      for(int i=0;i<count;i++){
    	  Component comp = allDesignTabPane.getComponentAt(i);
    	  disableEnableTab(comp,CGHWorkspaceKeys.SNP_TAB,isSnpEnable);
         }
		//this is just for safety checking
	      Component comp = allDesignTabPane.getSelectedComponent();
	      if(comp != null && comp instanceof JTabbedPane){
	    	  JTabbedPane selectedTab = (JTabbedPane)comp;
	    	  int index = selectedTab.getSelectedIndex();
	    	  String title = selectedTab.getTitleAt(index);
	    	  if(!isSnpEnable && title.equals(CGHWorkspaceKeys.SNP_TAB)){
	    		  selectedTab.setSelectedIndex(0);
	    		  ws.set(CGHWorkspaceKeys.ARRAY_PANE, "NORMAL");
	    		  callCommand("ARRAY_TAB_CHANGED");
	    	  }
	      }
      
      JPanel tabpane = null;
      // An empty content pane reaches this point with count 0; it is just revalidated and
      // repainted.
      count = contentPane.getComponentCount();
      if (count < 1) {
          contentPane.validate();
          contentPane.repaint();
          return;
      }
      // The content pane's first child is the outer tab pane. The target panel is the
      // selected-arrays JPanel itself, or else the JPanel selected inside the current design's
      // inner pane.
      Component c = contentPane.getComponent(0);
      JTabbedPane tabPane = (JTabbedPane) c;
        String title = tabPane.getTitleAt(tabPane.getSelectedIndex());
        if (title.equals(getLiteral(6178))) {
            tabpane = (JPanel) tabPane.getSelectedComponent();
        } else {
            tabpane = (JPanel) ((JTabbedPane) tabPane.getSelectedComponent()).getSelectedComponent();
        }
        tabpane.setLayout(new GridLayout(1, 1));
        if (scrollPane == null) {
            if (table == null) {
                createTable();
            }
            scrollPane = new JScrollPane(table);
            JScrollBar vbar = scrollPane.getVerticalScrollBar();
            JScrollBar hbar = scrollPane.getHorizontalScrollBar();
            vbar.setAutoscrolls(false);
            vbar.addAdjustmentListener(this);
            hbar.addAdjustmentListener(this);
            hbar.setAutoscrolls(false);
        }
        tabpane.add(scrollPane);

        
        TableDataCache value = (TableDataCache) WorkSpace.getInstance()
                .get(CGHWorkspaceKeys.HORIZONTAL_TABLE_CACHE);

		// The kind of cache decides the inner tab. A CGHTableDataCache shown while the SNP tab is
		// selected moves back to the first tab and NORMAL, and an SNPTableDataCache selects inner
		// index 1. Both changes run while displayCalling is set, so stateChanged issues no
		// command.
		if (value != null) {
			if (comp != null && comp instanceof JTabbedPane
					&& value instanceof CGHTableDataCache) {
				JTabbedPane selectedTab = (JTabbedPane) comp;

				int index = selectedTab.getSelectedIndex();
				String tmpTitle = selectedTab.getTitleAt(index);
				if (tmpTitle.equals(CGHWorkspaceKeys.SNP_TAB)) {
					selectedTab.setSelectedIndex(0);
					ws.set(CGHWorkspaceKeys.ARRAY_PANE, "NORMAL");
				}
			} else {
				if (value instanceof SNPTableDataCache) {
					((JTabbedPane) comp).setSelectedIndex(1);
				}
			}
		}
        // This repeats the cache-loading rule used in displayForTE, except that a null cache skips
        // the column comparison and goes straight to the else path.
        if(value != null && tableModel.getColumnCount() == value.getColumnCount()+1 && !tabChanged){
        	tableModel.setValue(value);
        }
        else {
        	tableModel.setValue(value);
        	tabChanged = false;
        }

        boolean fireStructureChanged = false;
        if (lastTableHeaders == null) {
            fireStructureChanged = true;
        } else if (!(lastTableHeaders.length == tableModel
                .getColumnCount() && lastTableHeaders.length == table
                .getColumnModel().getColumnCount())) {
            fireStructureChanged = true;
        } else {
            for (int arrayCount = 0; arrayCount < lastTableHeaders.length; arrayCount++) {
                if (!lastTableHeaders[arrayCount].equals(tableModel
                        .getColumnName(arrayCount))) {
                    fireStructureChanged = true;
                }
            }
        }
        if (fireStructureChanged) {
            tableModel.fireTableStructureChanged();
        }

        setColumnWidth();
        lastTableHeaders = new String[tableModel
                .getColumnCount()];
        for (int arrayCount = 0; arrayCount < lastTableHeaders.length; arrayCount++) {
            lastTableHeaders[arrayCount] = tableModel
                    .getColumnName(arrayCount);
        }

        // Renderer choice by header: FeatureNum gets FeatureCellRenderer and ProbeName gets
        // ProbeCellRenderer. The listed annotation columns keep the default renderer, names
        // starting with "Genotype" get SNPGenotypeCellRenderer, and everything else gets
        // SparMatrixCellRenderer. Example: "Genotype_A1" gets the SNP renderer, while "A1" gets
        // SparMatrixCellRenderer.
        for (int j = 0; j < table.getColumnModel().getColumnCount(); j++) {
			TableColumn tCol = table.getColumnModel().getColumn(j);
			tCol.setHeaderRenderer(new MyTableHeaderRenderer(WorkSpace
					.getInstance()));
			if (tCol.getHeaderValue().equals(
					"FeatureNum")) {
				tCol.setCellRenderer(new FeatureCellRenderer());
			} else if (tCol.getHeaderValue().equals(
					"ProbeName")) {
				tCol.setCellRenderer(new ProbeCellRenderer());
			} else if (!tCol.getHeaderValue().equals(
					"ChrName")
					&& !tCol.getHeaderValue().equals(
							"Start")
					&& !tCol.getHeaderValue().equals(
							"Stop")
					&& !tCol.getHeaderValue().equals(
							"Accession")
					&& !tCol.getHeaderValue().equals(
							"Description")
					&& !tCol.getHeaderValue().equals(
							"SNPId")) {
				if(tCol.getHeaderValue().toString().startsWith("Genotype")){
					tCol.setCellRenderer(new SNPGenotypeCellRenderer());
				}
				else {
					tCol.setCellRenderer(new SparMatrixCellRenderer());
				}
			}
		}

		// EXTERNALLY_SELECTED_ROW scrolls the view vertically to that row, keeping the horizontal
		// position (r.x is unchanged), and selects it. The key is then reset to -1, so a request
		// applies once; an out-of-range row is ignored but still reset.
		if (table.getRowCount() > 0 || table.getColumnCount() > 0) {
			Rectangle r = table.getVisibleRect();
			Integer itegerIndex = (Integer) ws
					.get(CGHWorkspaceKeys.EXTERNALLY_SELECTED_ROW);
			int selectedRow = -1;
			if (itegerIndex != null) {
				selectedRow = itegerIndex.intValue();
			}

			if (selectedRow >= 0 && selectedRow < tableModel.getRowCount()) {
				r.y = table.getCellRect(selectedRow, 0, true).y;
				table.scrollRectToVisible(r);
				table.setRowSelectionInterval(selectedRow, selectedRow);
				scrollPane.validate();
			}
			ws.set(CGHWorkspaceKeys.EXTERNALLY_SELECTED_ROW, new Integer(-1));
		}
        
        table.getTableHeader().validate();
        displayCalling = false;
    }
	
    
    /**
     * Applies the saved widths by column name; columns without an entry keep their current width.
     * Model index i is used to index the column model, which relies on both having the same
     * columns in the same order, as disabled reordering and the structure refresh provide.
     */
    private void setColumnWidth(){
        int collen = table.getModel().getColumnCount();
        
        for(int i = 0 ; i < collen; i++){
            
            String columnName = table.getModel().getColumnName(i);
            TableColumn tableColumn = table.getColumnModel().getColumn(i);
            
            if(tableColumn != null){
                Double columnWidth = (Double)headerHashTable.get(columnName);
                
                if((columnWidth != null)){
                    tableColumn.setWidth(columnWidth.intValue());
                    tableColumn.setPreferredWidth(columnWidth.intValue());
                }
            }
        }
        
        // updateUI reinstalls the table's UI delegate, and validating the view's pane lays out the
        // new widths.
        table.updateUI();
        getPane().validate();
    }
    
    /**
     * Enables or disables the first tab whose title equals tabName. Components that are not
     * JTabbedPane, such as the selected-arrays panel, are skipped.
     */
    private void disableEnableTab(Component comp, String tabName, boolean enable)
	{
		if (comp != null && comp instanceof JTabbedPane) {
			JTabbedPane tab = (JTabbedPane) comp;
			int count = tab.getTabCount();
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					if (tab.getTitleAt(i).equals(tabName)) {
						tab.setEnabledAt(i, enable);
						break;
					}
				}
			}
		}
	}
    
    /**
     * Checks run in order and return at the first hit: no experiments gives false; a new or
     * different experiment object gives true; an aberration flag change gives true; an empty
     * content pane gives true; a wrong tab count gives true; a missing design name gives true; a
     * sample-mode toggle gives true. isAbrChecked and sampleBySampleModeStatus are updated only
     * when their own check is reached.
     */
    private boolean tabRecreationRequired(){
    	 if(ws.getExperiments() == null) {
             return false;
         }
         // Compares experiments by object identity, so even an equal but distinct instance
         // triggers a rebuild.
         if(selectedExpt == null || (selectedExpt != ws.getSelectedExperiment())) {
             return true;
         }
         // ABERRATION_FLAG must be a Boolean in the workspace.
         boolean isChecked =  ((Boolean) ws.get(CGHWorkspaceKeys.ABERRATION_FLAG)).booleanValue();
        //check here selected against the workspace
             if(isChecked != isAbrChecked) {
                 isAbrChecked = isChecked;
                 return true;
             }
         if(contentPane == null || contentPane.getComponentCount()==0) {
             return true;
         }
         Component c = contentPane.getComponent(0);        
         JTabbedPane existingTabPane = (JTabbedPane) c;                                       
         String[] designIds = selectedExpt.getDesignIds();
         int totalDesign = designIds.length;
         int totalArraySelected = 0;
         MicroArrayInfo[] selecetdMInfos = selectedExpt.getSelectedArrays();
         totalArraySelected = (selecetdMInfos != null)?selecetdMInfos.length:0;
         
                 
         // Expected tab count: one per design, plus one when any array is selected. Example: 3
         // designs with 2 selected arrays expect 4 tabs, and with 0 selected they expect 3.
         if(totalArraySelected!=0) {
             if(existingTabPane.getTabCount() != totalDesign+1) {
                 return true;
             }             
         }         
         if(totalArraySelected==0 && existingTabPane.getTabCount() != totalDesign) {             
             return true;
         }
         // Every design name must appear among the tab titles. Extra titles are not looked for
         // here; only the count check above limits them.
         String[] designNames = selectedExpt.getDesignNames();
         List listA = Arrays.asList(designNames);
         List listB = new ArrayList();
         String title;
         for(int i=0;i<existingTabPane.getTabCount();i++){
             title = existingTabPane.getTitleAt(i);
             listB.add(title);
         }
         int index;
         for(int i=0;i<listA.size();i++){
             index = listB.indexOf(listA.get(i));
             if(index == -1) {
                 return true;
             }
         }
         Boolean flag = (Boolean)ws.get(CGHWorkspaceKeys.SAMPLE_BY_SAMPLE_MODE_ACTIVATED);
    	 if(flag!=null){
    		if(sampleBySampleModeStatus != flag.booleanValue()){
    			sampleBySampleModeStatus = flag.booleanValue();
    			return true;
    		}
    	 }
         return false;
    }

    
    /**
     * Must run before display, which uses contentPane. It records the current aberration flag as
     * the baseline for tabRecreationRequired.
     */
    public void createView(JPanel p)
    {
        contentPane = p;
        isAbrChecked=((Boolean)ws.get(CGHWorkspaceKeys.ABERRATION_FLAG)).booleanValue();
    }

    public void initData()
    {
        // Any exception from display is shown in a message dialog over the content pane instead of
        // being passed to the caller.
        try {
            display();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(contentPane, e);
        }

    }

    private void createTable()
    {
        // Builds the model from the current workspace cache before the table exists, so the
        // initial renderers below see the cache's headers.
        tableModel = new MyTableModel();
        TableDataCache value = (TableDataCache) ws
                .get(CGHWorkspaceKeys.HORIZONTAL_TABLE_CACHE);
        tableModel.setValue(value);
        // only the first column is checked for the start column
        int k = 0;
        // Only column 0 is examined. If it is named Start, startColNum becomes 0; otherwise it
        // keeps 2.
        if (k < tableModel.getColumnCount() && tableModel.getColumnName(k).equals(
                "Start")) {
            startColNum = k;
        }

        table = new MyTable(tableModel, this){
            // Reads the start column of the selected row from the workspace cache, shifted one
            // column right on the SNP tab. It passes that value to setCursorPosition and then
            // issues TABLE_ROW_CLICKED. Example: with startColNum 2 on the SNP tab, cache column 3
            // is read.
            protected void commandOnCursorKeyRelease() {
                int row = table.getSelectedRow();
				if (row < 0) {
					return;
				}

				ws.set(CGHWorkspaceKeys.SELECTED_ROW, new Integer(row));
				WorkSpace ws = WorkSpace.getInstance();
				String activeTabKey = (String) WorkSpace.getInstance().get(
						CGHWorkspaceKeys.ARRAY_PANE);
				TableDataCache tableCache = (TableDataCache)ws.get(CGHWorkspaceKeys.HORIZONTAL_TABLE_CACHE);
				Object cursorCellValue = tableCache.getData(row,(activeTabKey != null && activeTabKey
							.equals(CGHWorkspaceKeys.SNP_TAB) ? startColNum + 1
							: startColNum));
				// The cell text must parse as an int; otherwise NumberFormatException leaves this
				// method before the command is issued.
				ws.setCursorPosition(new Integer(cursorCellValue.toString()).intValue());
                try {
                    callCommand("TABLE_ROW_CLICKED");
                } catch (Exception e) {
                    objLogger.error("While updating chromosome panes", e);
                }
            }
        };
        table.setShowGrid(true);

        table.setPreferredScrollableViewportSize(new Dimension(500, 70));
        // AUTO_RESIZE_OFF keeps widths as set and makes wide tables scroll horizontally. Disabled
        // reordering keeps view column index equal to model column index, which getArrayID,
        // setColumnWidth and saveColumnWidth depend on.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.getTableHeader().setReorderingAllowed(false);
        table.setDragEnabled(true);
        
        // A right button or a platform popup trigger on press opens the cell popup at the click
        // point.
        table.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent me)
            {
                boolean rightClick = SwingUtilities.isRightMouseButton(me);
                if (rightClick || me.isPopupTrigger()) {
                    showPopup((Component) me.getSource(), me.getPoint());
                }
            }
        });
        
        // Initial renderer assignment; display() reassigns renderers on every call, including the
        // SNPId and Genotype cases not handled here.
        for (int j = 0; j < table.getColumnModel().getColumnCount(); j++) {
            TableColumn tCol = table.getColumnModel().getColumn(j);
            tCol.setHeaderRenderer(new MyTableHeaderRenderer(WorkSpace.getInstance()));
            
            if(tCol.getHeaderValue().equals("FeatureNum")) {
                tCol.setCellRenderer(new FeatureCellRenderer());
            } else if(tCol.getHeaderValue().equals("ProbeName")) {
                tCol.setCellRenderer(new ProbeCellRenderer());
            } else if(!tCol.getHeaderValue().equals("ChrName") && !tCol.getHeaderValue().equals("Start") && 
                    !tCol.getHeaderValue().equals("Stop") && 
                    !tCol.getHeaderValue().equals("Accession") &&
                    !tCol.getHeaderValue().equals("Description")) {
               tCol.setCellRenderer(new SparMatrixCellRenderer());
           }
        }        
         

        table.getTableHeader().addMouseListener(new MouseAdapter() { 
            public void mouseReleased(MouseEvent e) {                
                // A right-button release opens the column popup unless sample-by-sample mode is
                // active. Any other release saves all column widths, which captures drags of
                // column borders.
                if(e.isPopupTrigger()||SwingUtilities.isRightMouseButton(e)) {
                    int colIdx = table.getTableHeader().columnAtPoint(e.getPoint());
                    Boolean sampleAsSampleFlag=(Boolean) ws
                    .get(CGHWorkspaceKeys.SAMPLE_BY_SAMPLE_MODE_ACTIVATED);
                    if(sampleAsSampleFlag==null || sampleAsSampleFlag==false )
                    showPopup((Component) e.getSource(), e.getPoint(), colIdx);                    
                } else {
                	saveColumnWidth();
                }
            }
            
            public void mouseClicked(MouseEvent e){
                // A left click without meta changes array selection. In sample-by-sample mode the
                // control key is ignored, so every click acts as a single selection.
                if(SwingUtilities.isLeftMouseButton(e) && !(e.isMetaDown())) {
                    int colIdx = table.getTableHeader().columnAtPoint(e.getPoint());
                    
                    if(colIdx == -1) {
                        return;
                    }
                    
                    boolean isCntrlDwn = e.isControlDown();                    
                    
                    Boolean sampleAsSampleFlag=(Boolean) ws
                    .get(CGHWorkspaceKeys.SAMPLE_BY_SAMPLE_MODE_ACTIVATED);
                    if(sampleAsSampleFlag!= null && sampleAsSampleFlag)
                        clickOnHeader((Component) e.getSource(), e.getPoint(), colIdx, false);
                    else
                    clickOnHeader((Component) e.getSource(), e.getPoint(), colIdx, isCntrlDwn);
                }
            }
            
            public void mousePressed(MouseEvent e){
                // On platforms that signal the popup trigger on press, the column's selection is
                // updated before the release opens the popup.
                if(e.isPopupTrigger()) {
                    int colIdx = table.getTableHeader().columnAtPoint(e.getPoint());
                    boolean isCntrlDwn = e.isControlDown();   
                    clickOnHeader((Component) e.getSource(), e.getPoint(), colIdx, isCntrlDwn);
                }
            }
        });
    }
    
    protected void saveColumnWidth() {
    	// Records every current width by model column name; when two columns share a name, the
    	// later column's width is kept.
    	int collen = table.getModel().getColumnCount();
        
        for(int i = 0 ; i < collen; i++){
            
            String columnName = table.getModel().getColumnName(i);
            TableColumn tableColumn = table.getColumnModel().getColumn(i);
            headerHashTable.put(columnName, new Double(tableColumn.getWidth()));
        }
	}

	public void stateChanged(ChangeEvent evt) {
		// Translates a user tab switch into workspace keys and a command. ARRAY_PANE gets NORMAL,
		// SNP_TAB, CALIBRATED_ARRAYS or SELECTED_ARRAYS from the tab title. An outer switch also
		// stores DESIGN_PANE and issues DESIGN_TAB_CHANGED, while an inner switch issues
		// ARRAY_TAB_CHANGED.
		if (displayCalling) {
			return;
		}
		// Both start positions go back to 0 so the new tab's data starts at the top-left.
		ws.set(CGHWorkspaceKeys.TABLE_STARTING_ROW, new Integer(0)); // reset requested start position
		ws.set(CGHWorkspaceKeys.TABLE_STARTING_COLUMN, new Integer(0));

		String neWchromosomeKey = "ARRAY_TAB_CHANGED";
        // The flag is set for events from any tab pane; the next display clears it after loading
        // the cache.
        if(evt.getSource() instanceof JTabbedPane){
        	tabChanged = true;
        }
		try {
			String commandKey = null;
			if (evt.getSource() == allDesignTabPane) {
				// design pane clicked
				if (allDesignTabPane.getTitleAt(allDesignTabPane
						.getSelectedIndex()).equals(
						getLiteral(6178))) {
					ws.set(CGHWorkspaceKeys.ARRAY_PANE,
							CGHWorkspaceKeys.SELECTED_ARRAYS);
				} else {
					JTabbedPane designTabPane = (JTabbedPane) allDesignTabPane
							.getSelectedComponent();
					String title = designTabPane.getTitleAt(designTabPane
							.getSelectedIndex());
					if (title.equals(getLiteral(6051))) {
						ws.set(CGHWorkspaceKeys.ARRAY_PANE, "NORMAL");
					} else if (title.equals(getLiteral(31594))) {
						ws.set(CGHWorkspaceKeys.ARRAY_PANE,
								CGHWorkspaceKeys.SNP_TAB);
					} else {
						ws.set(CGHWorkspaceKeys.ARRAY_PANE,
								CGHWorkspaceKeys.CALIBRATED_ARRAYS);
					}

					// The outer tab index serves as an index into getDesignIds, which holds
					// because design tabs were added in that order and the selected-arrays tab is
					// handled in the branch above.
					String designId = ws.getSelectedExperiment().getDesignIds()[allDesignTabPane.getSelectedIndex()];
					ws.set(CGHWorkspaceKeys.DESIGN_PANE, designId);
				}
				commandKey = "DESIGN_TAB_CHANGED"; // whole design tab
				// changed notification

			} else {
				// a tab inside the design tab clicked
				JTabbedPane designTabPane = (JTabbedPane) allDesignTabPane
						.getSelectedComponent();
				String title = designTabPane.getTitleAt(designTabPane
						.getSelectedIndex());
				if(title.equals(getLiteral(6051))) {
					ws.set(CGHWorkspaceKeys.ARRAY_PANE, "NORMAL");
				} else if(title.equals(getLiteral(31594))) {
					ws.set(CGHWorkspaceKeys.ARRAY_PANE, CGHWorkspaceKeys.SNP_TAB);
				} else {
					ws.set(CGHWorkspaceKeys.ARRAY_PANE, CGHWorkspaceKeys.CALIBRATED_ARRAYS);
				}
				
				commandKey = "ARRAY_TAB_CHANGED"; // inside design tab
			}

			CGHUIManager.frame.getGlassPane().setCursor(new Cursor(Cursor.WAIT_CURSOR));
			CGHUIManager.frame.getGlassPane().setVisible(true);

			CGHUIManager.frame.getGlassPane().setVisible(false);
			// The command is issued only after the workspace keys are written, so its handlers see
			// the new ARRAY_PANE and DESIGN_PANE. Any exception is wrapped and logged at fatal
			// level.
			callCommand(commandKey);
		} catch (Exception e) {
			objLogger.fatal((new CGHException(-1,e)).toString());
		}
	}

    /**
     * Cell popup: the row comes from the point and the column from the header at the same x. The
     * menu offers Find, the fixed search sites, custom links from SERACH_LINKLISTS, and the
     * search-link dialog. The cell's text is stored in target before the menu is built.
     */
    private void showPopup(Component component, final Point p)
    {
        int row = table.rowAtPoint(p);
        int col = table.getTableHeader().columnAtPoint(p);

        target = table.getValueAt(row, col).toString();

        JPopupMenu popup = new JPopupMenu();

        JMenuItem findMenuItem = new JMenuItem(getLiteral(5136));
        findMenuItem.addActionListener(new ActionListener() {
        	
            public void actionPerformed(ActionEvent ae) {
                            // Find stores the model name of the clicked column under SEARCH_COLUMN
                            // and then issues FIND.
                            int col = table.getTableHeader().columnAtPoint(p);

                            String name = table.getModel().getColumnName(col);
                            ws.set(CGHWorkspaceKeys.SEARCH_COLUMN,name);
                            callCommand("FIND");
                            
                        }
        });


        popup.add(findMenuItem);

        popup.addSeparator();

        for (int i = 0; i < searchSites.length; i++) {
            JMenuItem item = new JMenuItem(searchSites[i][0].toString());
            item.setActionCommand(searchSites[i][1].toString());
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                               LSIWebSearch.lookup(ae.getActionCommand(),target);

                      }
              });
            
            popup.add(item);
        }

        popup.addSeparator();

        // SERACH_LINKLISTS maps a menu label to a URL template; each item carries its template as
        // the action command. The keys come from a Hashtable, so the menu order follows its
        // iteration order, not insertion order.
        Hashtable searchSitesTable = (Hashtable) ws
                .get(CGHWorkspaceKeys.SERACH_LINKLISTS);

        if (searchSitesTable != null && searchSitesTable.size() > 0) {
            Object[] searchKeys = searchSitesTable.keySet().toArray();
            for (int i = 0; i < searchKeys.length; i++) {
                JMenuItem item = new JMenuItem(searchKeys[i].toString());
                item.setActionCommand(searchSitesTable.get(searchKeys[i])
                        .toString());
                item.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                                String custUrl = ae.getActionCommand();
                                // The first "<target>" is replaced with the URL-encoded, trimmed
                                // cell text. Example: the template "abc<target>xyz" with target "
                                // a b " becomes "abca+bxyz". A template without the marker opens
                                // unchanged, and failures to open are logged as warnings.
                                int indx = custUrl.indexOf("<target>");

                                if(indx > 0){
                                    String a_part = custUrl.substring(0, indx);
                                    String b_part = custUrl.substring((a_part+"<target>").length());
                                    if(b_part == null){
                                        b_part = "";
                                    }
                                    
                                    custUrl = a_part+URLEncoder.encode(target.trim())+b_part;
                                }
                                
                                try{
                                    BrowserLauncher.openURL(custUrl);
                                } catch(Exception exp){
                                    objLogger.warn(exp);
                                }
                            }
                });

                popup.add(item);
            }
            popup.addSeparator();
        }

        JMenuItem customizeSearchLinksMenuItem = new JMenuItem(getLiteral(6080));
        customizeSearchLinksMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
               try {
                    // Opens the dialog for editing custom search links; any exception is logged at
                    // fatal level.
                    SearchLinkCustomizeDlg searchLinkCustomizeDlg = new SearchLinkCustomizeDlg();
                    searchLinkCustomizeDlg.setUIManager(getUiManager());
                    searchLinkCustomizeDlg.display();
                } catch (Exception e) {
                    objLogger.fatal(new CGHException(-1,e));
                }
            }
        });
        
        popup.add(customizeSearchLinksMenuItem);
        
        popup.show(component, (int) p.getX(), (int) p.getY());
    }
    
    /**
     * Updates rendering selection from a header click on an array column; columns with no
     * MicroArrayInfo are ignored. Example: arrays A, B and C with A and B selected. A plain click
     * on C deselects all, then selects C. A plain click on B keeps only B, because more than one
     * was selected. A control-click on A deselects only A.
     */
    private void clickOnHeader(Component component, Point p, int col, boolean isCntrlDwn){
        Experiment exp = ws.getSelectedExperiment();        
        String maId = getArrayID(col);
        MicroArrayInfo maInfo = exp.getArrayById(maId);
        
        selectedColIndex = col;
        
        if(maInfo != null) {           
            boolean isSelected = exp.isArraySelected(maInfo.getArray().getId());  
            
            if(!isSelected) {
                if(!isCntrlDwn) {
                    deselectAllArrayForRendering();
                }
                
                selectArrayForRendering(selectedColIndex);
            } else {
                if(isCntrlDwn) {
                    deselectArrayForRendering(selectedColIndex);    
                } else {
                    MicroArrayInfo[] selectedArr = exp.getSelectedArrays();
                    
                    if(selectedArr.length > 1) {
                        deselectAllButOneArrayForRendering(selectedColIndex);
                    } else {
                        selectArrayForRendering(selectedColIndex);
                    }   
                }
            }
        }
    }

    /**
     * Column popup. A non-array column gets only the scroll-to item. For an array, read-only
     * experiments get just scroll-to. Combined arrays cannot be renamed, removed or reordered, and
     * shared arrays cannot be renamed or recolored. The rendering and calibration items show
     * select or deselect according to the array's current state.
     */
    private void showPopup(Component component, final Point p, int col)
    {
        Experiment exp = ws.getSelectedExperiment();
        String expName=exp.getName();
        String maId = getArrayID(col);
        final MicroArrayInfo maInfo = exp.getArrayById(maId);
        
        selectedColIndex = col;
        
        JPopupMenu popup = new JPopupMenu();
        
        JMenuItem scrollToMenuItem = new JMenuItem(getLiteral(6166));
        scrollToMenuItem.addActionListener(new ActionListener() {
            /*
             * (non-Javadoc)
             * 
             * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
             */
            public void actionPerformed(ActionEvent ae) { 
                // The column search runs on a new minimum-priority thread, so the menu action
                // returns at once.
                Thread thread = new Thread(){
                public void run() {
                    showDialogForColumnScroll();
                    scrollPane.repaint();
                    }
                };
                thread.setPriority(Thread.MIN_PRIORITY);
                thread.start();
            }
        });
        if(maInfo== null){
        	popup.add(scrollToMenuItem);
        }
        
        if(maInfo != null) {
            boolean isReadOnly = exp.isReadOnly();         
            boolean isShared = false;
            boolean isCombinedMicroArray=false;
            
            Object microArray = maInfo.getArray();
            if(microArray instanceof CombinedMicroArray){
                isCombinedMicroArray=true;
            }else{
                isShared = ((MicroArray) maInfo.getArray()).isShared();
            }
            
            
            if(!isCombinedMicroArray && !isReadOnly && !isShared) {
                JMenuItem renameArrayMenuItemA = new JMenuItem(getLiteral(6224));
                popup.add(renameArrayMenuItemA);   
                renameArrayMenuItemA.addActionListener(new ActionListener() {
                     public void actionPerformed(ActionEvent ae) {                         
                         renameArrayInExperiment(selectedColIndex);
                     }
                });
                 
            }

            if(!isCombinedMicroArray && !isReadOnly){
                JMenuItem removeMenuItem;
                popup.add(removeMenuItem = new JMenuItem(getLiteral(6157)));
                removeMenuItem.addActionListener(new ActionListener() {
                     public void actionPerformed(ActionEvent ae) {
                         removeArrayFromExperiment(selectedColIndex);
                    }
                });
            }
            
            if(!isReadOnly) {
                boolean isArraySelected = exp.isArraySelected(maInfo.getArray().getId());
               
                if(isArraySelected) {
                    JMenuItem renderingMenuItem;
                    popup.add(renderingMenuItem = new JMenuItem(getLiteral(6092)));
                    renderingMenuItem.addActionListener(new ActionListener(){
                        public void actionPerformed(ActionEvent ae) {
                            deselectArrayForRendering(selectedColIndex);
                        }
                    });     
                } else {
                    JMenuItem renderingMenuItem;
                    popup.add(renderingMenuItem = new JMenuItem(getLiteral(6172)));
                    renderingMenuItem.addActionListener(new ActionListener(){
                        public void actionPerformed(ActionEvent ae) {
                            selectArrayForRendering(selectedColIndex);
                        }
                    });     
                }
            }
            
            if(!CGHUtil.isChIP() && !isReadOnly) {
                boolean isArrayCalibrated = exp.isArrayCalibrated(maInfo.getArray().getId());
               
                if(isArrayCalibrated) {
                    JMenuItem calibrationMenuItem;
                    popup.add(calibrationMenuItem = new JMenuItem(getLiteral(6094)));
                    calibrationMenuItem.addActionListener(new ActionListener(){
                        public void actionPerformed(ActionEvent ae) {
                            deselectArrayForCalibration(selectedColIndex);
                        }
                    });     
                } else {
                    JMenuItem calibrationMenuItem;
                    popup.add(calibrationMenuItem = new JMenuItem(getLiteral(6174)));
                    calibrationMenuItem.addActionListener(new ActionListener(){
                        public void actionPerformed(ActionEvent ae) {
                            selectArrayForCalibration(selectedColIndex);
                        }
                    });
                }
            }

            if(!isReadOnly ){
                popup.addSeparator();
            }

            if(!isReadOnly && !isShared) {
                JMenuItem changeColorItem = new JMenuItem(getLiteral(12400));
                popup.add(changeColorItem);
                changeColorItem.addActionListener(new ShowColorChooserAction(maInfo));
            }            
            if(!isCombinedMicroArray && !isReadOnly){
                JMenuItem arrayOrderMenuItem = new JMenuItem(getLiteral(12401));
                popup.add(arrayOrderMenuItem);
                arrayOrderMenuItem.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        // The experiment name captured when the menu was built becomes
                        // SELECTED_EXP_NODE for the reorder dialog.
                        ws.set(CGHWorkspaceKeys.SELECTED_EXP_NODE,expName);
                        callCommand("SHOW_EDIT_ARRAY_ORDER_DIALOG");
                    }
                });
                
            }   
            
            if(!isReadOnly){
            popup.addSeparator(); 
            }

            
            if(!isReadOnly) {
                JMenuItem selectAllArrayForRendering = new JMenuItem(getLiteral(6170));
                popup.add(selectAllArrayForRendering);
                selectAllArrayForRendering.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        selectAllArrayForRendering();
                    }
                });
                
                JMenuItem dselectAllArrayForRendering = new JMenuItem(getLiteral(6090));
                popup.add(dselectAllArrayForRendering);
                dselectAllArrayForRendering.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        deselectAllArrayForRendering();
                    }
                });
            }
            
            if(!CGHUtil.isChIP() && !isReadOnly) {
                JMenuItem selectAllArrayForCalibration = new JMenuItem(getLiteral(6171));
                popup.add(selectAllArrayForCalibration);
                selectAllArrayForCalibration.addActionListener(new ActionListener() {
                    /*
                     * (non-Javadoc)
                     * 
                     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
                     */
                    public void actionPerformed(ActionEvent ae) {
                        selectAllArrayForCalibration();
                    }
                });
                
                JMenuItem dselectAllArrayForCalibration = new JMenuItem(getLiteral(6091));
                popup.add(dselectAllArrayForCalibration);
                dselectAllArrayForCalibration.addActionListener(new ActionListener() {
                    /*
                     * (non-Javadoc)
                     * 
                     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
                     */
                    public void actionPerformed(ActionEvent ae) {
                        deselectAllArrayForCalibration();
                    }
                });
            }
            
            
            if(!isReadOnly) {
                popup.addSeparator();
            }             
            
            popup.add(scrollToMenuItem);
            
        }
        
        
        popup.show(component, (int) p.getX(), (int) p.getY());
    }   
    
    
    /*
     * column scroll 
     * search dialog box.
     */
    protected void showDialogForColumnScroll()
    {
        // Lists every model column name in a chooser with the first one preselected, so the model
        // needs at least one column. A cancelled chooser returns null and nothing scrolls.
        int column = tableModel.getColumnCount();
        Object[] columns = new Object[column];
        List  columnList= new ArrayList();
        for (int i = 0; i < column; i++) {
            columns[i] = tableModel.getColumnName(i);
            columnList.add(columns[i]);
        }
        String columnName = null;
        Object columnSelected = JOptionPane.showInputDialog(
                scrollPane, getLiteral(6218),
                getLiteral(6227),
                JOptionPane.WARNING_MESSAGE, null, columnList.toArray(),
                columnList.get(0));
        if (columnSelected == null) {
            return;
        } else {
            columnName = columnSelected.toString();
            ScrollToColumn(columnName);
        }
    }

    private void renameArrayInExperiment(int colIdx) 
	{
		// ARRAY_RENAMED is issued only when the array exists and the rename worker returns true.
		String maId = getArrayID(colIdx);
		Experiment exp = ws.getSelectedExperiment();
		MicroArrayInfo maInfo = exp.getArrayById(maId);

		if (maInfo != null && RenameArrayInExpMenuItemWorker.renameMicroArrayInfo(maId, exp) ) {
			callCommand("ARRAY_RENAMED");
		}

	}
    
    private void removeArrayFromExperiment(int col) {
        
        // Removal needs a YES in the confirmation dialog. isSNPArrayDeleted then returns -1 to
        // allow it, or a message code that is shown and ends the removal.
        int confirm = JOptionPane.showConfirmDialog(CGHUIManager.frame,
                CGHMessages
                        .getMessage(5161),
                CGHMessages.getMessage(5157),
                JOptionPane.YES_NO_OPTION);

        if (confirm != JOptionPane.YES_OPTION)
            return;
        
       
        String maId = getArrayID(col);       
        Experiment exp = ws.getSelectedExperiment();  
		
		ArrayList list = new ArrayList();
		list.add(maId);
		int msgCode=CGHUtil.isSNPArrayDeleted(exp, list);
		 
		if(msgCode !=-1){
			JOptionPane.showMessageDialog(CGHUIManager.frame,CGHMessages.getMessage(msgCode),
					CGHMessages.getMessage(2005),JOptionPane.OK_OPTION);
			return ; 
		}
		else {
            // After removal and ARRAY_DELETED, the version-dependent UI is reapplied only when
            // this experiment is still the selected one. The applied design and probe filter ids
            // and their flags are then cleared.
            exp.removeArray(maId);

            // notify about the array deletion
            callCommand("ARRAY_DELETED");
            //UI management according to the chip version
            if (exp!= null && exp.getId().equals(
                   ws.getExperiments().getSelectedExperimentId())) {
               CGHUIUpdator uiUpdator = new CGHUIUpdator(getUiManager());
               uiUpdator.updateUIForVersion(exp.getCghVersion());
           }
           ws.set(
                   CGHWorkspaceKeys.APPLIED_DESIGN_LEVEL_FILTER_ID,""); 
               ws
                   .set(
                           CGHWorkspaceKeys.DESIGN_FILTER_FLAG,false);
           ws
            .set(
                    CGHWorkspaceKeys.APPLIED_PROBE_LEVEL_FILTER_ID,""); 
        ws
            .set(
                    CGHWorkspaceKeys.FEATURE_FILTER_FLAG,false);
		}
    }
    
    /**
     * Scrolls horizontally to the first column with this exact name, keeping the vertical position
     * and scrolling the header along with it; an unknown name does nothing.
     */
    private void ScrollToColumn(String column) {

        for (int i = 0; i < tableModel.getColumnCount(); i++) {
            if (column.equals(tableModel.getColumnName(i))) {
                Rectangle r = table.getVisibleRect();
                r.x = table.getCellRect(0, i, true).x;
                table.scrollRectToVisible(r);
                table.getTableHeader().scrollRectToVisible(r);
                break;
            }
        }
    }

    /**
     * Marks one array calibrated and issues ARRAY_SELECTED_FOR_CALIBRATION; the same command is
     * used for every calibration change below.
     */
    private void selectArrayForCalibration(int col)
    {
        String maId = getArrayID(col);

        Experiment exp = ws.getSelectedExperiment();

        exp.setArrayCalibrated(maId, true);

        callCommand("ARRAY_SELECTED_FOR_CALIBRATION");
    }

    private void selectAllArrayForCalibration()
    {
        Experiment exp = ws.getSelectedExperiment();

        MicroArrayInfo[] maInfos = exp.getArrays();

        for (int i = 0; i < maInfos.length; i++) {
            exp.setArrayCalibrated(maInfos[i].getArray().getId(), true);
        }

        callCommand("ARRAY_SELECTED_FOR_CALIBRATION");
    }

    private void deselectArrayForCalibration(int col)
    {
        String maId = getArrayID(col);

        Experiment exp = ws.getSelectedExperiment();

        exp.setArrayCalibrated(maId, false);

        callCommand("ARRAY_SELECTED_FOR_CALIBRATION");
    }

    private void deselectAllArrayForCalibration()
    {
        Experiment exp = ws.getSelectedExperiment();

        MicroArrayInfo[] maInfos = exp.getArrays();

        for (int i = 0; i < maInfos.length; i++) {
            exp.setArrayCalibrated(maInfos[i].getArray().getId(), false);
        }

        callCommand("ARRAY_SELECTED_FOR_CALIBRATION");
    }

    /**
     * Acts only when the array is not already selected. The selection is made first, and
     * CGHUtil.checkForSNPArrays then decides whether it stands. On true,
     * ARRAY_SELECTED_FOR_RENDERING is issued; on false, the array and its aberration status are
     * set back and the selected experiment id is written again.
     */
    private void selectArrayForRendering(int col)  
    {
        String maId = getArrayID(col);

       
        boolean flag = true;
        Experiment exp = ws.getSelectedExperiment();
        
        if (exp.isArraySelected(maId) != flag) {
            exp.setArraySelected(maId, flag);
            CGHUtil.setArraySelectedStatusInAberrationResults(ws,maId,flag);
        
        if (CGHUtil.checkForSNPArrays()) {
        	callCommand("ARRAY_SELECTED_FOR_RENDERING");
        	}
        else {
        	exp.setArraySelected(maId, !flag);
        	CGHUtil.setArraySelectedStatusInAberrationResults(ws,maId,!flag);
       	 	//put back the values in case of error
        	ws.getExperiments().setSelectedExperimentId(exp.getId());

        }
        }
        
    }
    
    private void callDataWorkers(){
        String chromosomeKey = (String) ws
                .get(CGHWorkspaceKeys.ARRAY_PANE);
        if (chromosomeKey != null &&
                chromosomeKey
                        .equals(CGHWorkspaceKeys.SELECTED_ARRAYS)) {
        }
    }
    private void selectAllArrayForRendering()  
    {
        // Records the arrays already selected, then selects every array. If checkForSNPArrays
        // rejects the result, only the newly selected arrays are reverted. Example: A selected out
        // of A, B and C, then select all; on rejection B and C are deselected and A stays
        // selected.
        boolean flag=true;
        Experiment exp = ws.getSelectedExperiment();

        MicroArrayInfo[] maInfos = exp.getArrays();
        MicroArrayInfo[] maSelectedInfos = exp.getSelectedArrays();
        MicroArrayInfo tempInfos = null;
        ArrayList list=new ArrayList();
        if(maSelectedInfos!=null && maSelectedInfos.length >0){
        for (int i = 0; i < maSelectedInfos.length; i++) {
        	
        	tempInfos =  maSelectedInfos[i];
        	list.add(tempInfos.getArray().getId());
        }
        }
        for (int i = 0; i < maInfos.length; i++) {
        	tempInfos = maInfos[i];
            exp.setArraySelected(tempInfos.getArray().getId(), flag);
            CGHUtil.setArraySelectedStatusInAberrationResults(ws,tempInfos.getArray().getId(),flag);
        }        
                
        if (CGHUtil.checkForSNPArrays())
        	callCommand("ARRAY_SELECTED_FOR_RENDERING");
        else {
        for (int i = 0; i < maInfos.length; i++) {
        	tempInfos = maInfos[i];
        	String id = tempInfos.getArray().getId();
        	if(!list.contains(id)){
        		exp.setArraySelected(id, !flag);
            	CGHUtil.setArraySelectedStatusInAberrationResults(ws,
						id, !flag);
        	}
        }        
        //call is to revert back to the previous state and display error
         ws.getExperiments().setSelectedExperimentId(exp.getId());
        }
        
    }

    /**
     * Deselection runs no checkForSNPArrays gate, unlike selection; it updates the experiment and
     * the aberration results and then issues the deselect command.
     */
    private void deselectArrayForRendering(int col)
    {
        String maId = getArrayID(col);

        boolean flag = false;

        Experiment exp = ws.getSelectedExperiment();
        exp.setArraySelected(maId, flag);
        CGHUtil.setArraySelectedStatusInAberrationResults(ws,maId,flag);
        callDataWorkers();
        callCommand("ARRAY_DESELECTED_FOR_RENDERING");
    }

    /**
     * Clears rendering selection for every array of the experiment, then issues one deselect
     * command.
     */
    private void deselectAllArrayForRendering()
    {
    	boolean flag = false;
        Experiment exp = ws.getSelectedExperiment();

        MicroArrayInfo[] maInfos = exp.getArrays();
        MicroArrayInfo tempInfo = null;
        for (int i = 0; i < maInfos.length; i++) {
           tempInfo = maInfos[i]; 
           exp.setArraySelected(tempInfo.getArray().getId(), flag);
           CGHUtil.setArraySelectedStatusInAberrationResults(ws,tempInfo.getArray().getId(),flag);
        }
        callDataWorkers();
        callCommand("ARRAY_DESELECTED_FOR_RENDERING");
    }

    /**
     * Leaves only the clicked array selected. Example: A, B and C selected and the click is on B,
     * so A and C are deselected and B stays. If B was not selected, it is selected first.
     */
    private void deselectAllButOneArrayForRendering(int col)
    {
        String maId = getArrayID(col);
        Experiment exp = ws.getSelectedExperiment();

        MicroArrayInfo[] maInfos = exp.getArrays();

        if(!exp.isArraySelected(maId)) {
            exp.setArraySelected(maId, true);
        }
        
        for (int i = 0; i < maInfos.length; i++) {
        	MicroArrayInfo tempInfo = maInfos[i];

            if (maId.equals(tempInfo.getArray().getId())) {
                continue;
            }

            exp.setArraySelected(tempInfo.getArray().getId(), false);
            CGHUtil.setArraySelectedStatusInAberrationResults(ws,tempInfo.getArray().getId(),false);
        }
                
        callDataWorkers();        
        callCommand("ARRAY_DESELECTED_FOR_RENDERING");
    }

    /**
     * Returns the cache's column id at this index. The index is a view column, which matches the
     * model column because reordering is disabled.
     */
    private String getArrayID(int colIndex)
    {
        return ((MyTableModel) table.getModel()).horizontalCache
                .getColumnIds()[colIndex];
    }
    /**
     * function to call from worker to update the table data cache
     */
    
    public void setLatestCache(){
        // Reloads the workspace cache into the model after a worker job and is also called by
        // requestForNewTableCache.
        TableDataCache value = (TableDataCache) WorkSpace.getInstance().get(
                CGHWorkspaceKeys.HORIZONTAL_TABLE_CACHE);
        
     
        tableModel.setValue(value);
        
       
    }

    /**
     * function to get the latest cache
     * @return TableDataCache
     */
    public TableDataCache getLatestCache(){
         // Returns the cache the model currently holds.
         return tableModel.getValue();
    }
    
    /**
     * Opens a modal color chooser for one array, starting from its stored RGB int. OK passes the
     * chosen color to updateWorkSpace, and Cancel has no listener, so nothing changes.
     */
    class ShowColorChooserAction implements ActionListener
    {
    	MicroArrayInfo maInfo = null;
        public ShowColorChooserAction(MicroArrayInfo mInfo){
          maInfo = mInfo;  
        }
        public void actionPerformed(ActionEvent ae)
        {
            
            
            
        	final JColorChooser fc = new JColorChooser();
            
            fc.setColor(new Color(maInfo.getColor()));
            
            
            JDialog colorDialog = JColorChooser.createDialog((Component) ae
                                .getSource(), CGHMessages
                                .getMessage(12405), true,
                        fc, new ActionListener() {
                            public void actionPerformed(ActionEvent ae)
                            {
                                Color color = fc.getColor();

                                updateWorkSpace(color);
                            }
                            
                        }, null);
            colorDialog.setVisible(true); 

        }
        /**
         * Finds the first array whose name matches case-insensitively and stores the chosen
         * color's RGB int. It passes the full array list back through setArrays and issues
         * ARRAY_COLOR_CHANGED; exceptions from the command are printed.
         */
        private void updateWorkSpace(Color color)
        {
            Experiment exp = ws.getSelectedExperiment();
            MicroArrayInfo[] maInfos = exp.getArrays();
            if(exp != null ){
            	
            	for(int i=0;i<maInfos.length;i++){
            	MicroArrayInfo tempMaInfo= maInfos[i];
            		if(tempMaInfo.getName().equalsIgnoreCase(maInfo.getName())){
            			tempMaInfo.setColor(color.getRGB());
            			break;
            		}
            	}
            	ArrayList maArrys=new ArrayList();
            	for(int i=0;i<maInfos.length;i++){
                	maArrys.add(maInfos[i]);
            	}
            exp.setArrays(maArrys);
            try{
            	callCommand("ARRAY_COLOR_CHANGED");
            }
            catch(Exception e){
            	e.printStackTrace();
            }
            }
            
        }
    }

   
}

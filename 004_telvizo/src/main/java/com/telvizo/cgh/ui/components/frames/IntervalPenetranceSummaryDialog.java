/*
 * Shows a modal summary of interval penetrance results for the CGH arrays selected in the current
 * experiment. The north area paints the analysis settings read from the workspace and holds a
 * filter combo, a filter check box and zoom buttons. The west area shows a cytoband strip for the
 * current chromosome, and the center shows one aberration graphic per array under rotated array
 * names. The south area shows a table of intervals read from workspace key 30148. Selecting a row
 * sets the chromosome and region, rebuilds the center columns, draws a blue rectangle over the
 * region and scrolls it to the middle of the view. createUI must run first: setData fills mArrays,
 * maInfo and graphicalSummaryArray, which construct and TableViewPanel then read.
 */
package com.telvizo.cgh.ui.components.frames;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.MicroArrayNamesAndDesignIds;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.AberrationPane;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.ui.components.IconSizeButton;
import com.telvizo.cgh.ui.components.RefSeqPane;
import com.telvizo.cgh.ui.components.dialogs.GeneralizedUpdateOnScroll;
import com.telvizo.cgh.ui.components.dialogs.IntervalPenetranceFilterDialog;
import com.telvizo.cgh.ui.components.graphicComponents.CytobandsPane;
import com.telvizo.cgh.ui.components.graphicComponents.GraphicalAberrationSummaryForCommonAberration;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.ReportHeader;
import com.telvizo.cgh.util.Util;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.labs.cgh.analysis.CommonAberrantInterval;
import com.telvizo.labs.cgh.analysis.IntervalPenetrance;
import com.telvizo.labs.cgh.analysis.IntervalPenetranceList;
import com.telvizo.labs.lsibeans.BrowserLauncher;
import com.telvizo.labs.vistachrom.ComponentImageSelection;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class IntervalPenetranceSummaryDialog extends CGHDialog {
  /**
   * Created in setData; labelFont is the font CGHInfoPanel paints its settings lines with.
   */
  Font labelFont, titleFont;
  /**
   * Pixel width of the sample text "p88.88" in labelFont, measured in setData through the content
   * pane's font metrics.
   */
  double labelFontWidth;
  private String selectedChr;
  private String buildName;
  private Font angledFont;
  private MicroArrayInfo[] maInfo;
  private GraphicalAberrationSummaryForCommonAberration firstArray;
  private GraphicalAberrationSummaryForCommonAberration[] graphicalSummaryArray;
  /**
   * Size given to every aberration graphic in createSamplesForChr (27x100); resetZoom restores the
   * graphics to it.
   */
  private Dimension unZoomedgraphicalSummaryArrayDimension;
  /**
   * Preferred size of rectPanel, captured in createUI after the first columns are added; resetZoom
   * restores it.
   */
  private Dimension unZoomedscrollablePaneDimension = new Dimension();
  private Dimension unZoomedCytoPaneDimension = new Dimension();
  /**
   * End of the region of the selected row, recorded by the table's setData so resetZoom can put it
   * back into rectPanel.
   */
  private int unZoomedrectEnd;
  /**
   * Chromosome names shared by the selected designs, or every chromosome of the build when the
   * designs differ; chosen in setData.
   */
  private String[] chrArray;
  /**
   * Aberration graphics in the same order as maInfo and mArrays, so an index from
   * getIndexForThisSampleFromSampleList selects the graphic for that array id. createSamplesForChr
   * rebuilds the list on every row change.
   */
  private ArrayList<GraphicalAberrationSummaryForCommonAberration> graSumList = new ArrayList<GraphicalAberrationSummaryForCommonAberration>();
  /**
   * Rotated name headers, one per array and in the same index order as graSumList; they are built
   * only once, in construct.
   */
  private ArrayList<AngleHeader> sampleNamePaneList = new ArrayList<AngleHeader>();
  private ArrayList<Filter> filterList = new ArrayList<Filter>();
  private CGHPanel infoHeader = null;
  private CytobandsPane cytoPane;
  /**
   * Holds the aberration columns side by side and draws the region rectangle over them; the zoom
   * methods resize it.
   */
  private CustomCGHPanel rectPanel = new CustomCGHPanel();
  /**
   * Set up when the field is initialised with the chromosome currently selected in the workspace;
   * the table's setData later replaces that name with the chromosome of the selected row.
   */
  private CGHWestPanel westPanel = new CGHWestPanel(CGHUtil.getChromosomeName(WorkSpace.getInstance().getSelectedChrIndex()));
  /**
   * Number of selected arrays; it bounds the loops that build the headers and graphics.
   */
  private int nonExpressionArraysCount = 0;
  private MouseListener mouseListener = null;
  private AngleHeader arrayNamePane = null;
  private Filter selectedFilter;
  /**
   * Read by createFlatInterval; true only while the filter check box is ticked and a filter is
   * chosen.
   */
  private boolean applyFilter = false;
  private WorkSpace ws = WorkSpace.getInstance();
  private Logger objLogger = Logger.getLogger(IntervalPenetranceSummaryDialog.class.getName());
  private CGHPanel sampleNamesPane;
  /**
   * Always 0; passed as the x argument when the region's start and end are mapped to pixel points.
   */
  private int rectX = 0;
  /**
   * Recomputed on each paint from the column width and the number of columns in the current set.
   */
  private int rectWidth;
  private int rectHeight;
  private CGHPanel centerPanel;
  private JPanel contentPane;
  private MicroArrayNamesAndDesignIds[] mArrays;
  private GeneralizedUpdateOnScroll rectScrollPane;
  private TableViewPanel tableViewPanel;
  JTabbedPane tabbedPane = new JTabbedPane();
  private GeneralizedUpdateOnScroll sampleNameScroPane;
  /**
   * Net number of zoom-in steps; zoomOut compares it with zero to tell the buttons when the view
   * is back at its base size.
   */
  private int zoomCount = 0;
  private IconSizeButton zoomInpBtn;
  private IconSizeButton zoomOutBtn;
  private IconSizeButton resetZoomBtn;
  private AngleHeader arrayNamePaneForCytoBand;
  private JLabel createFilterBtn;
  private JCheckBox sortChkBox;
  private GeneralizedUpdateOnScroll forCytoPane;
  private JScrollPane scrollPane_set1;
  private JScrollPane scrollPane_set2;
  private JTable selectedTable;
  /**
   * Number of sample ids in the selected table's model; it gives the width of the region rectangle
   * in columns.
   */
  private int noOfSamplesInSelectedSet;
  private JDialog parent;
  private JLabel sortLabel;

  /**
   * Copies an image of the dialog pane to the system clipboard, showing a wait cursor for the
   * duration. The selection object serves as both the transferable and the clipboard owner.
   */
  private void copySummaryToClipboard() {
    getPane().setCursor(new Cursor(Cursor.WAIT_CURSOR));
    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    ComponentImageSelection cis = new ComponentImageSelection(getPane());
    clipboard.setContents(cis, cis);
    getPane().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

  }

  /**
   * Builds the top area: the settings panel on the left, the filter controls on the right and the
   * zoom buttons below. The filter listeners created here reach tableViewPanel, which createUI
   * builds only afterwards; this is fine because they can only fire once the dialog is showing.
   */
  private JPanel getNorthPanel() {
    JPanel eastPanel, northPanel = new JPanel(new BorderLayout());
    eastPanel = new JPanel(new GridBagLayout());
    final JCheckBox filterChkBox = new JCheckBox();
    final JComboBox<Filter> filterCombo;
    northPanel.setBackground(Color.WHITE);
    // Only filters of type 4 are offered for this table.
    filterList = ws.getFilters().getFiltersByType(4).getFilterList();
    new CGHPanel().setBackground(Color.WHITE);
    final JLabel label = new JLabel(CGHMessages.getMessage(1101));
    filterCombo = new JComboBox<Filter>(filterList.toArray(new Filter[] {}));
    // With no filters there is nothing to apply, so both the combo and the check box are disabled.
    if (filterList.size() < 1) {
      filterCombo.setEnabled(false);
      filterChkBox.setEnabled(false);
    } else {
      filterCombo.setEnabled(true);
      filterChkBox.setEnabled(true);
    }
    // Choosing a filter reapplies it only while the check box is ticked. Otherwise applyFilter is
    // cleared and the table gets the full list back. Either way the model is rebuilt, refreshed
    // and a row is reselected so the graphics match it.
    filterCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        selectedFilter = (Filter) filterCombo.getSelectedItem();
        if (filterChkBox.isSelected() && (selectedFilter != null)) {
          applyFilter = true;
        } else {
          applyFilter = false;
        }
        tableViewPanel.setDatForModel();
        tableViewPanel.fireTableDataChanged();
        tableViewPanel.applyChanges();
        if (centerPanel != null) {
          westPanel.repaint();
          centerPanel.repaint();
        }
      }

    });
    // Starts out as the combo's first filter, or null when the list is empty.
    selectedFilter = selectedFilter = (Filter) filterCombo.getSelectedItem();
    Dimension dimension = new Dimension(100, 20);
    filterCombo.setPreferredSize(dimension);
    filterCombo.setMaximumSize(dimension);
    // A label styled as an underlined blue link, used as a button to open the filter editor.
    createFilterBtn = new JLabel("<HTML><U>" + getLiteral(21305) + "</U></HTML>");
    createFilterBtn.setForeground(Color.blue);
    createFilterBtn.addMouseListener(new MouseAdapter() {
      public void mouseExited(MouseEvent e) {
        JLabel label = (JLabel) e.getSource();
        label.setCursor(Cursor.getDefaultCursor());
      }

      public void mouseEntered(MouseEvent e) {
        JLabel label = (JLabel) e.getSource();
        label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      }

      // The filter dialog is modal, so setVisible blocks until it closes. After that the type-4
      // filters are read again and the combo is refilled with them. When none are left the check
      // box is unticked before it is disabled, so a filter can't stay in force.
      public void mouseClicked(MouseEvent e) {
        try {
          JDialog dialog = new IntervalPenetranceFilterDialog(IntervalPenetranceSummaryDialog.this);
          dialog.setModal(true);
          dialog.setVisible(true);
          filterList = ws.getFilters().getFiltersByType(4).getFilterList();
          filterCombo.removeAllItems();
          for (Iterator<Filter> iter = filterList.iterator(); iter.hasNext();) {
            Filter filter = iter.next();
            filterCombo.addItem(filter);
          }
          if (filterList.size() < 1) {
            filterCombo.setEnabled(false);
            if (filterChkBox.isSelected()) {
              filterChkBox.setSelected(false);
            }
            filterChkBox.setEnabled(false);
          } else {
            filterCombo.setEnabled(true);
            filterChkBox.setEnabled(true);
          }
          eastPanel.repaint();
        } catch (Throwable e2) {
          e2.printStackTrace();
        }
      }

    });
    sortLabel = new JLabel(CGHMessages.getMessage(21005));
    JLabel label1 = new JLabel(CGHMessages.getMessage(21304));
    sortChkBox = new JCheckBox();
    // Rebuilds the columns and repaints the rectangle; update passes the same sample ids whether
    // the box is ticked or not.
    sortChkBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        sampleNamesPane.revalidate();
        tableViewPanel.update();
        rectPanel.revalidate();
        rectPanel.repaint();
      }
    });
    filterChkBox.setSelected(false);
    if (filterList.size() < 1) {
      filterChkBox.setEnabled(false);
    }
    // Toggling the check box follows the same refresh path as changing the combo selection.
    filterChkBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (filterChkBox.isSelected()) {
          applyFilter = true;
        } else {
          applyFilter = false;
        }
        tableViewPanel.setDatForModel();
        tableViewPanel.fireTableDataChanged();
        tableViewPanel.applyChanges();
        if (centerPanel != null) {
          westPanel.repaint();
          centerPanel.repaint();
        }
      }
    });
    eastPanel.setBackground(Color.WHITE);
    eastPanel.add(label, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, 0, new Insets(0, 15, 5, 0),
        0, 0));
    eastPanel.add(filterCombo, new GridBagConstraints(1, 0, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, 0, new Insets(3, 7,
        5, 0), 0, 0));
    eastPanel.add(createFilterBtn, new GridBagConstraints(3, 0, 2, 1, 1.0, 1.0, 13, 0, new Insets(0, 30, 5, 0), 0, 0));
    eastPanel.add(filterChkBox, new GridBagConstraints(5, 0, 1, 1, 1.0, 1.0, GridBagConstraints.EAST,
        13, new Insets(0, 5, 5, 0), 0, 0));
    eastPanel.add(label1, new GridBagConstraints(6, 0, 1, 1, 1.0, 1.0, 17, 0, new Insets(0, 5, 5, 0), 0, 0));
    // Created only once, so calling this again reuses the same settings panel at a fixed 350x180.
    if (infoHeader == null) {
      infoHeader = new CGHInfoPanel();
      infoHeader.setOpaque(false);
      infoHeader.setPreferredSize(new Dimension(350, 180));
      infoHeader.setMinimumSize(new Dimension(350, 180));
    }

    northPanel.add(infoHeader, BorderLayout.WEST);
    northPanel.add(eastPanel, BorderLayout.EAST);
    northPanel.add(getZoomButtonPanel(), BorderLayout.SOUTH);
    return northPanel;
  }

  /**
   * Builds the right-aligned zoom in, zoom out and reset buttons. Each button is a square whose
   * side is the zoom-in icon's height. The icons are loaded as resources next to RefSeqPane.
   */
  private JPanel getZoomButtonPanel() {
    JPanel reportPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
    reportPanel.setBackground(Color.WHITE);
    ImageIcon zoominImageIcon = new ImageIcon(RefSeqPane.class.getResource("zoomin.gif"));
    ImageIcon zoomoutImageIcon = new ImageIcon(RefSeqPane.class.getResource("zoomout.gif"));
    ImageIcon resetImageIcon = new ImageIcon(RefSeqPane.class.getResource("reset.gif"));
    Dimension buttonSize = new Dimension(zoominImageIcon.getIconHeight(), zoominImageIcon.getIconHeight());
    zoomInpBtn = new IconSizeButton(zoominImageIcon);
    zoomInpBtn.setToolTipText(getLiteral(6209));
    zoomInpBtn.setPreferredSize(buttonSize);
    zoomInpBtn.setMinimumSize(buttonSize);
    zoomInpBtn.setMaximumSize(buttonSize);
    reportPanel.add(zoomInpBtn);
    zoomOutBtn = new IconSizeButton(zoomoutImageIcon);
    // Zoom out and reset start disabled because nothing has been zoomed yet.
    zoomOutBtn.setEnabled(false);
    zoomOutBtn.setToolTipText(getLiteral(6210));
    zoomOutBtn.setSize(buttonSize);
    zoomOutBtn.setMinimumSize(buttonSize);
    zoomOutBtn.setMaximumSize(buttonSize);
    reportPanel.add(zoomOutBtn);
    resetZoomBtn = new IconSizeButton(resetImageIcon);
    resetZoomBtn.setEnabled(false);
    resetZoomBtn.setSize(buttonSize);
    resetZoomBtn.setMinimumSize(buttonSize);
    resetZoomBtn.setMaximumSize(buttonSize);
    resetZoomBtn.setToolTipText(getLiteral(12021));
    reportPanel.add(resetZoomBtn);
    // After a zoom in there is something to undo, so zoom out and reset are enabled. Zoom in
    // disables itself when zoomIn reports that a graphic would pass the height limit.
    zoomInpBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        boolean iszoomIn = zoomIn();
        if (!zoomOutBtn.isEnabled()) {
          zoomOutBtn.setEnabled(true);
        }
        if (!resetZoomBtn.isEnabled()) {
          resetZoomBtn.setEnabled(true);
        }
        if (!iszoomIn) {
          zoomInpBtn.setEnabled(false);
        }
      }
    });
    // When zoomOut reports the count is back at zero, zoom out and reset are disabled again; any
    // successful zoom out makes zoom in available again.
    zoomOutBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        boolean iszoomOut = zoomOut();
        if (iszoomOut == false) {
          zoomOutBtn.setEnabled(false);
          resetZoomBtn.setEnabled(false);
        } else {
          zoomInpBtn.setEnabled(true);
        }
      }
    });
    // Reset puts every button back in its starting state and clears zoomCount to match the
    // restored sizes.
    resetZoomBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        resetZoom();
        resetZoomBtn.setEnabled(false);
        zoomOutBtn.setEnabled(false);
        zoomInpBtn.setEnabled(true);
        zoomCount = 0;
      }
    });
    JPanel parentPane = new CGHPanel();
    parentPane.setBackground(Color.white);
    parentPane.setLayout(new BorderLayout());
    parentPane.add(new JSeparator(JSeparator.HORIZONTAL), BorderLayout.NORTH);
    parentPane.add(reportPanel);
    return parentPane;
  }

  /**
   * Makes every column of the selected set, the cytoband strip and rectPanel 10% taller; widths
   * stay the same. It returns true with no tab selected, so the button stays enabled. It returns
   * false without resizing further once a graphic would pass 32767 pixels, which is the largest
   * value a short can hold.
   */
  public boolean zoomIn() {
    if (tabbedPane.getSelectedComponent() == null) {
      return true;
    }
    GraphicalAberrationSummaryForCommonAberration graphicalAberrationSummary = null;
    Dimension zoomedDimension;
    JTable table = null;
    TableViewPanel.IntervalPenetranceTableMod tablemodel = null;
    // Only the first set's scroll pane maps to a table; tablemodel is read from that table.
    if (((JScrollPane) tabbedPane.getSelectedComponent()).equals(scrollPane_set1)) {
      table = tableViewPanel.table_set;
    }
    if (table != null) {
      tablemodel = (TableViewPanel.IntervalPenetranceTableMod) table.getModel();
    }
    int index = -1;
    String[] selectedSamples = tablemodel.getSampleids();
    // Heights are truncated after each step, so repeated zooms go 100, 110, 121, 133 pixels.
    for (int j = 0; j < selectedSamples.length; j++) {
      index = getIndexForThisSampleFromSampleList(selectedSamples[j]);
      graphicalAberrationSummary = graSumList.get(index);
      Dimension dimension = graphicalAberrationSummary.getSize();
      zoomedDimension = new Dimension(dimension.width, (int) (dimension.height * 1.1));
      // The check is made per graphic, before its size is changed.
      if (zoomedDimension.getHeight() > 32767) {
        return false;
      }
      graphicalAberrationSummary.setSize(zoomedDimension);
    }
    // For Cytoband
    Dimension d = cytoPane.getSize();
    zoomedDimension = new Dimension(d.width, (int) (d.height * 1.1));
    cytoPane.setSize(zoomedDimension);
    cytoPane.setPreferredSize(zoomedDimension);
    cytoPane.setMinimumSize(zoomedDimension);
    // For Array
    d = rectPanel.getSize();
    zoomedDimension = new Dimension(d.width, (int) (d.height * 1.1));
    rectPanel.setSize(zoomedDimension);
    rectPanel.setPreferredSize(zoomedDimension);
    rectPanel.setMinimumSize(zoomedDimension);
    // For Chromosome
    d = westPanel.getSize();
    zoomedDimension = new Dimension(d.width, (int) (d.height * 1.1));
    zoomCount++;
    return true;
  }

  /**
   * Makes the same components 10% shorter and lowers zoomCount first. It returns false once the
   * count reaches zero, which tells the listener to disable zoom out and reset. Because heights
   * are truncated, zooming out does not exactly undo a zoom in: 121 becomes 108, not 110. This is
   * why resetZoom restores stored sizes instead of scaling.
   */
  public boolean zoomOut() {
    if (tabbedPane.getSelectedComponent() == null) {
      return false;
    }
    zoomCount--;
    GraphicalAberrationSummaryForCommonAberration graphicalAberrationSummary = null;
    Dimension zoomedDimension;
    JTable table = null;
    TableViewPanel.IntervalPenetranceTableMod tablemodel = null;
    if (((JScrollPane) tabbedPane.getSelectedComponent()).equals(scrollPane_set1)) {
      table = tableViewPanel.table_set;
    }
    if (table != null) {
      tablemodel = (TableViewPanel.IntervalPenetranceTableMod) table.getModel();
    }
    int index = -1;
    String[] selectedSamples = tablemodel.getSampleids();
    for (int j = 0; j < selectedSamples.length; j++) {
      index = getIndexForThisSampleFromSampleList(selectedSamples[j]);
      graphicalAberrationSummary = graSumList.get(index);
      Dimension dimension = graphicalAberrationSummary.getSize();
      zoomedDimension = new Dimension(dimension.width, (int) (dimension.height * 0.9));
      graphicalAberrationSummary.setSize(zoomedDimension);
    }
    // For Cytoband
    Dimension d = cytoPane.getSize();
    zoomedDimension = new Dimension(d.width, (int) (d.height * 0.9));
    cytoPane.setSize(zoomedDimension);
    cytoPane.setPreferredSize(zoomedDimension);
    cytoPane.setMinimumSize(zoomedDimension);
    // For Array
    d = rectPanel.getSize();
    zoomedDimension = new Dimension(d.width, (int) (d.height * 0.9));
    rectPanel.setSize(zoomedDimension);
    rectPanel.setPreferredSize(zoomedDimension);
    rectPanel.setMinimumSize(zoomedDimension);
    // For Chromosome
    d = westPanel.getSize();
    zoomedDimension = new Dimension(d.width, (int) (d.height * 0.9));
    if (zoomCount <= 0) {
      return false;
    }
    return true;
  }

  /**
   * Puts the graphics, the cytoband strip and rectPanel back to the sizes recorded before zooming.
   * It also restores the rectangle's end to the value saved for the current row. It returns true
   * in every case, including when no tab is selected.
   */
  public boolean resetZoom() {
    if (tabbedPane.getSelectedComponent() == null) {
      return true;
    }
    GraphicalAberrationSummaryForCommonAberration graphicalAberrationSummary = null;
    JTable table = null;
    TableViewPanel.IntervalPenetranceTableMod tablemodel = null;
    if (((JScrollPane) tabbedPane.getSelectedComponent()).equals(scrollPane_set1)) {
      table = tableViewPanel.table_set;
    }
    if (table != null) {
      tablemodel = (TableViewPanel.IntervalPenetranceTableMod) table.getModel();
    }
    int index = -1;
    String[] selectedSamples = tablemodel.getSampleids();
    for (int j = 0; j < selectedSamples.length; j++) {
      index = getIndexForThisSampleFromSampleList(selectedSamples[j]);
      graphicalAberrationSummary = graSumList.get(index);
      graphicalAberrationSummary.setSize(unZoomedgraphicalSummaryArrayDimension);
    }
    cytoPane.setSize(unZoomedCytoPaneDimension);
    cytoPane.setPreferredSize(unZoomedCytoPaneDimension);
    cytoPane.setMinimumSize(unZoomedCytoPaneDimension);
    rectPanel.setSize(unZoomedscrollablePaneDimension);
    rectPanel.setPreferredSize(unZoomedscrollablePaneDimension);
    rectPanel.setMinimumSize(unZoomedscrollablePaneDimension);
    rectPanel.setRectEnd(unZoomedrectEnd);
    return true;
  }

  /**
   * Reads the selected CGH arrays from the current experiment. It builds the name and id pairs in
   * mArrays, keeping maInfo in the same order so that the two share indexes. It then picks the
   * chromosome list and the fonts. contentPane must already be set, because the label width is
   * measured through it.
   */
  private void setData() {
    MicroArrayInfo[] selectedMicroarrays = ws.getExperiments().getSelectedExperiment().getSelectedCGHArrays();
    mArrays = new MicroArrayNamesAndDesignIds[selectedMicroarrays.length];
    HashSet<Design> designsSet = new HashSet<Design>();
    for (int i = 0; i < selectedMicroarrays.length; i++) {
      mArrays[i] = new MicroArrayNamesAndDesignIds(selectedMicroarrays[i].getName(), selectedMicroarrays[i].getArray().getId());
    }
    maInfo = selectedMicroarrays;
    nonExpressionArraysCount = mArrays.length;
    // The graphics array is sized before the empty check, so it exists even with no arrays.
    graphicalSummaryArray = new GraphicalAberrationSummaryForCommonAberration[nonExpressionArraysCount];
    // With no arrays it returns here, leaving buildName, chrArray and the fonts unset.
    if ((maInfo == null) || (maInfo.length < 1)) { return; }
    for (int j = 0; j < maInfo.length; j++) {
      designsSet.add(maInfo[j].getArray().getDesign());
    }
    buildName = ws.getBuidName();
    try {
      // Several designs: each design's chromosome names are compared with those of the design
      // before it in the set's iteration order. The first pair that differs makes the build's full
      // chromosome list the choice. If every pair matches, the first design's list is used.
      if (designsSet.size() != 1) {
        String[][] chrsArray = new String[designsSet.size()][];
        Iterator<Design> iter = designsSet.iterator();
        int index = 0;
        boolean isBuildCommon = true;
        while (iter.hasNext()) {
          Design design = iter.next();
          chrsArray[index++] = design.getChrNames();
          if (index > 1) {
            if (!(CGHUtil.isSameStringArrays(chrsArray[index - 1], chrsArray[index - 2]))) {
              isBuildCommon = false;
              break;
            }
          }
        }
        if (isBuildCommon) {
          chrArray = ((Design) designsSet.iterator().next()).getChrNames();
        } else {
          chrArray = GenomeBuild.getAllChromosomes(buildName);
        }
      } else {
        chrArray = ((Design) designsSet.iterator().next()).getChrNames();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    labelFont = new Font("SansSerif", Font.BOLD, 9);
    titleFont = new Font("SansSerif", Font.BOLD, 14);
    angledFont = new Font("SansSerif", Font.BOLD, 12);
    FontMetrics fm = contentPane.getFontMetrics(labelFont);
    labelFontWidth = fm.stringWidth("p88.88");
  }

  /**
   * Entry point that builds the dialog's content. The order matters. contentPane is stored before
   * setData uses it. construct builds the west and center panels before TableViewPanel's
   * constructor selects the first row and fills rectPanel. The unzoomed rectPanel size is captured
   * only after that fill.
   */
  public void createUI(JPanel contentPane) {
    this.contentPane = contentPane;
    parent = getDialogInstance();
    if (parent != null) {
      parent.setBackground(Color.white);
      parent.setResizable(true);
    }
    setData();
    contentPane.setBackground(Color.white);
    JMenuBar menuBar = null;
    menuBar = getMenubar();
    JMenu menuEdit = new JMenu(getLiteral(5015));
    menuEdit.setMnemonic('e');
    menuBar.add(menuEdit);
    JMenuItem copyItem = new JMenuItem(getLiteral(6072));
    menuEdit.add(copyItem);
    copyItem.setMnemonic('c');
    // Copy uses Command on macOS and Control elsewhere.
    if (Util.isMacOS) {
      copyItem.setAccelerator(KeyStroke.getKeyStroke(67, InputEvent.META_MASK, false));
    } else {
      copyItem.setAccelerator(KeyStroke.getKeyStroke(67, InputEvent.CTRL_MASK, false));
    }
    copyItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        copySummaryToClipboard();
      }
    });
    contentPane.setBackground(Color.WHITE);
    contentPane.setLayout(new BorderLayout(10, 0));
    Dimension dialogDimension = getDialogInstance().getSize();
    if ((dialogDimension.width < 1) || (dialogDimension.height < 1)) {
      dialogDimension = getDialogSize();
    }
    // Replaces the bold 12-point font set in setData, so the rotated array names are painted in
    // plain 10-point text.
    angledFont = new Font("SansSerif", Font.PLAIN, 10);
    construct();
    contentPane.add(getNorthPanel(), BorderLayout.NORTH);
    if (tableViewPanel == null) {
      tableViewPanel = new TableViewPanel();
    }
    unZoomedscrollablePaneDimension = rectPanel.getPreferredSize();
    contentPane.add(centerPanel, BorderLayout.CENTER);
    contentPane.add(westPanel, BorderLayout.WEST);
    contentPane.add(tableViewPanel, BorderLayout.SOUTH);
    dlg.setModal(true);
    dlg.setResizable(true);
  }

  /**
   * Builds the west column and then the center area. The west column holds the rotated chromosome
   * title above the cytoband strip in its own scroll pane. The center area holds the row of
   * rotated array names above the scrollable row of aberration graphics. The center part runs only
   * once, while centerPanel is still null.
   */
  public void construct() {
    if (westPanel != null) {
      selectedChr = westPanel.getselectedChr();
      String selectedChrLabel = "Chromosome ";
      westPanel.setBackground(Color.WHITE);
      westPanel.setLayout(new BoxLayout(westPanel, BoxLayout.PAGE_AXIS));
      // Drops the first three characters of the chromosome name. An x or y in any case becomes a
      // capital letter in the title, for example "x" gives "Chromosome X".
      String plainChr = selectedChr.substring(3);
      String arrayName_forCytoBand = "";
      if (plainChr.trim().equalsIgnoreCase("X")) {
        arrayName_forCytoBand = selectedChrLabel + "X";
      } else if (plainChr.trim().equalsIgnoreCase("Y")) {
        arrayName_forCytoBand = selectedChrLabel + "Y";
      } else {
        arrayName_forCytoBand = selectedChrLabel + plainChr;
      }
      arrayNamePaneForCytoBand = new AngleHeader(arrayName_forCytoBand);
      arrayNamePaneForCytoBand.setAlignmentX(arrayNamePaneForCytoBand.CENTER_ALIGNMENT);
      Dimension aberrationSize = new Dimension(27, arrayNamePaneForCytoBand.getMaximumSize().height);
      arrayNamePaneForCytoBand.setMaximumSize(aberrationSize);
      arrayNamePaneForCytoBand.setMinimumSize(aberrationSize);
      westPanel.add(arrayNamePaneForCytoBand);
      try {
        // Subclassed with an empty drawCursor, so the strip never draws a position cursor here.
        cytoPane = new CytobandsPane(true, buildName, selectedChr) {
          // the cursor is not shown in this summary
          protected void drawCursor(Graphics2D g, BufferedImage bimg, double x, double y) {
          }
        };
      } catch (CGHException e) {
        e.printStackTrace();
      } catch (IncompleteImportException e) {
        e.printStackTrace();
      }
      cytoPane.setBackground(Color.WHITE);
      cytoPane.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      Dimension size = cytoPane.getSize();
      cytoPane.setPreferredSize(new Dimension(70, 100));
      cytoPane.setMinimumSize(new Dimension(70, 100));
      // The strip's base size is fixed at 70x100, and resetZoom returns to it.
      unZoomedCytoPaneDimension = new Dimension(70, 100);
      forCytoPane = new GeneralizedUpdateOnScroll(cytoPane, 1);
      forCytoPane.setPreferredSize(new Dimension(70, 100));
      forCytoPane.setMinimumSize(new Dimension(70, 100));
      forCytoPane.setBorder(null);
      forCytoPane.setBackground(Color.WHITE);
      // The strip always shows a horizontal scroll bar and never a vertical one. It is scrolled
      // from code through bringCursorToCenter together with the graphics pane.
      forCytoPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
      forCytoPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
      westPanel.add(forCytoPane);
    }
    if (centerPanel == null) {
      centerPanel = new CGHPanel();
      centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.PAGE_AXIS));
      centerPanel.setBackground(Color.white);
      rectPanel.setOpaque(true);
      rectPanel.setLayout(new BoxLayout(rectPanel, BoxLayout.LINE_AXIS));
      sampleNamesPane = new CGHPanel();
      sampleNamesPane.setLayout(new BoxLayout(sampleNamesPane, BoxLayout.LINE_AXIS));
      for (int i = 0; i < nonExpressionArraysCount; i++) {
        arrayNamePane = new AngleHeader(mArrays[i].getMArrayExpName());
        arrayNamePane.setOpaque(false);
        arrayNamePane.setAlignmentX(arrayNamePane.CENTER_ALIGNMENT);
        // Each name header is 25 pixels wide and as tall as its preferred height.
        Dimension arrayNameSize = new Dimension(25, arrayNamePane.getPreferredSize().height);
        arrayNamePane.setPreferredSize(arrayNameSize);
        arrayNamePane.setMinimumSize(arrayNameSize);
        sampleNamePaneList.add(arrayNamePane);
      }
      createSamplesForChr(selectedChr);
      rectScrollPane = new GeneralizedUpdateOnScroll(rectPanel, 2);
      rectScrollPane.setPreferredSize(new Dimension(200, 100));
      rectScrollPane.setMinimumSize(new Dimension(200, 100));
      rectScrollPane.setBackground(Color.white);
      // Only a change in height re-centres the view on the region; zooming changes the height,
      // while width changes are ignored.
      rectPanel.addComponentListener(new ComponentAdapter() {
        private int oldHeight;

        public void componentResized(ComponentEvent e) {
          if (oldHeight == rectPanel.getHeight()) { return; }
          oldHeight = rectPanel.getHeight();
          bringCursorToCenter();
        }
      });
      rectScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
      rectScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      rectScrollPane.setBorder(null);
      sampleNamesPane.setAlignmentX(sampleNamesPane.LEFT_ALIGNMENT);
      // The name row has no scroll bars of its own.
      sampleNameScroPane = new GeneralizedUpdateOnScroll(sampleNamesPane, 0);
      sampleNameScroPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      sampleNameScroPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
      sampleNameScroPane.setBorder(null);
      centerPanel.add(sampleNameScroPane);
      centerPanel.add(rectScrollPane);
    }
  }

  /**
   * Replaces graSumList with one fresh aberration graphic per array for the given chromosome, and
   * fills graphicalSummaryArray at the same index. An array whose graphic fails to build is
   * skipped after its error is printed.
   */
  private void createSamplesForChr(String selectedChr) {
    GraphicalAberrationSummaryForCommonAberration graphicalAberrationSummary = null;
    graSumList.removeAll(graSumList);
    for (int i = 0; i < nonExpressionArraysCount; i++) {
      try {
        graphicalAberrationSummary = new GraphicalAberrationSummaryForCommonAberration(buildName, selectedChr, maInfo[i]
            .getArray().getId(), maInfo[i].getName()) {
          // Draws only the aberration results for this graphic's array, taken from the result set
          // stored under workspace key 502. If the renderer has no array id, every result is
          // drawn. Nothing is drawn when the result set is missing or empty.
          protected void plotAberration(Graphics2D graphics) {
            AberrationResult abr = null;
            String arrayId = getRenderer().getArrayId();
            AbstractResults abrResults = (AbstractResults) ws.get(502);
            ArrayList<AberrationResult> abrList = null;
            if (abrResults == null) { return; }
            abrList = abrResults.getResults();
            if ((abrList == null) || (abrList.size() < 1)) { return; }
            ws.getExperiments().getSelectedExperiment();
            for (int k = 0; k < abrList.size(); k++) {
              abr = abrList.get(k);
              if ((arrayId == null) || (arrayId.equals(abr.getArrayID()))) {
                drawAbrResult(graphics, abr, 0);
              }
            }
          }
        };
        Dimension arraySize = new Dimension(27, 100);
        graphicalAberrationSummary.setPreferredSize(arraySize);
        graphicalAberrationSummary.setMinimumSize(arraySize);
        // Every graphic starts at 27x100, and this is the size resetZoom restores.
        unZoomedgraphicalSummaryArrayDimension = new Dimension(arraySize);
        graphicalSummaryArray[i] = graphicalAberrationSummary;
        if (i == 0) {
          firstArray = graphicalAberrationSummary;
        }
        // mouseListener is still null when this line runs.
        graphicalAberrationSummary.addMouseListener(mouseListener);
        graphicalAberrationSummary.setCorrectNameAndTooltip();
        graphicalAberrationSummary.setAlignmentX(graphicalAberrationSummary.RIGHT_ALIGNMENT);
        graSumList.add(graphicalAberrationSummary);
      } catch (CGHException e) {
        e.printStackTrace();
      } catch (IncompleteImportException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Scrolls the graphics and the cytoband strip to the same point so that they stay lined up. It
   * asks the first sample's graphic for the point at rectStart minus half the visible height. It
   * then sets x to 0 and clamps y so the view never runs past the bottom. For example, with a
   * panel 1000 pixels high and a visible height of 300, y is capped at 700.
   */
  private void bringCursorToCenter() {
    Point p = graphicalSummaryArray[rectPanel.indexOfFirstSample].getPoint(0, rectPanel.rectStart
        - (rectPanel.getVisibleRect().height / 2));
    p.x = 0;
    if (p.y > (rectPanel.getHeight() - rectPanel.getVisibleRect().height)) {
      p.y = rectPanel.getHeight() - rectPanel.getVisibleRect().height;
    }
    rectScrollPane.getViewport().setViewPosition(p);
    forCytoPane.getViewport().setViewPosition(p);
  }

  /**
   * Rebuilds the center columns for the given ids. The graphics are recreated for the current
   * chromosome, and each id gets its graphic and its name header followed by a 2-pixel gap; the
   * rectangle width assumes these gaps. Ids are matched to arrays through
   * getIndexForThisSampleFromSampleList.
   */
  private void updateCenterPanel(String[] sampleIds) {
    sampleNamesPane.removeAll();
    rectPanel.removeAll();
    createSamplesForChr(westPanel.getselectedChr());
    int sampleIndex = -1;
    for (int i = 0; i < sampleIds.length; i++) {
      sampleIndex = getIndexForThisSampleFromSampleList(sampleIds[i]);
      rectPanel.add(graSumList.get(sampleIndex));
      rectPanel.add(Box.createRigidArea(new Dimension(2, 0)));
      sampleNamesPane.add(sampleNamePaneList.get(sampleIndex));
      sampleNamesPane.add(Box.createRigidArea(new Dimension(2, 0)));
    }
    // Adds horizontal glue to make up 15 slots, for example 11 glue boxes for 4 samples; with 15
    // or more samples no glue is added.
    for (int i = 0; i < (15 - sampleIds.length); i++) {
      rectPanel.add(Box.createHorizontalGlue());
      sampleNamesPane.add(Box.createHorizontalGlue());
    }
    rectPanel.revalidate();
  }

  /**
   * Looks up an array id in mArrays, ignoring case, and returns its position, which also indexes
   * graSumList, sampleNamePaneList and graphicalSummaryArray. It returns -1 when no id matches.
   */
  private int getIndexForThisSampleFromSampleList(String sample) {
    int index = -1;
    for (int i = 0; i < mArrays.length; i++) {
      if (sample.equalsIgnoreCase(mArrays[i].getmArrayId())) { return i; }
    }
    return index;
  }

  /**
   * Panel that lays out the aberration columns and draws a blue rectangle over the selected
   * region. rectStart and rectEnd hold the region's start and end, which are -1 when no row is
   * selected. indexOfFirstSample picks the graphic used to turn positions into pixels.
   */
  private class CustomCGHPanel extends CGHPanel {
    private int rectStart;
    private int rectEnd;
    private int indexOfFirstSample;
    private boolean stateChange;

    public CustomCGHPanel() {
    }

    public boolean isStateChanged() {
      return stateChange;
    }

    /**
     * The rectangle is drawn after super.paint, so it lies on top of the children. It is skipped
     * while either bound is negative. Its top and height come from mapping the start and end
     * through the first sample's graphic.
     */
    public void paint(Graphics g) {
      super.paint(g);
      Graphics2D g2 = (Graphics2D) g;
      Color c = g2.getColor();
      g2.setColor(Color.blue);
      if ((rectStart >= 0) && (rectEnd >= 0)) {
        Point p1 = graphicalSummaryArray[indexOfFirstSample].getPoint(rectX, rectStart);
        Point p2 = graphicalSummaryArray[indexOfFirstSample].getPoint(rectX, rectEnd);
        rectHeight = p2.y - p1.y;
        setRectWidth();
        g2.drawRect(0, p1.y, rectWidth, rectHeight);
        g2.setColor(c);
      }
    }

    public int getRectStart() {
      return rectStart;
    }

    public void setRectStart(int rectStart) {
      this.rectStart = rectStart;
    }

    public int getRectEnd() {
      return rectEnd;
    }

    public void setRectEnd(int rectEnd) {
      this.rectEnd = rectEnd;
    }

    public int getIndexOfFirstSample() {
      return indexOfFirstSample;
    }

    public void setIndexOfFirstSample(int indexOfFirstSample) {
      this.indexOfFirstSample = indexOfFirstSample;
    }

    /**
     * Width covers every column plus the 2-pixel gaps between them, plus 1. For example, three
     * columns 27 pixels wide give 81 + 4 + 1 = 86.
     */
    private void setRectWidth() {
      rectWidth = (graphicalSummaryArray[indexOfFirstSample].getWidth()) * (noOfSamplesInSelectedSet)
          + (2 * (noOfSamplesInSelectedSet - 1)) + 1;
    }

    public void setStateChange(boolean stateChange) {
      this.stateChange = stateChange;
    }

  }

  /**
   * West panel that also carries the name of the chromosome currently shown; construct reads it,
   * and row selection updates it.
   */
  private static class CGHWestPanel extends CGHPanel {
    String selectedChr;

    public CGHWestPanel() {
    }

    public CGHWestPanel(String selectedChr) {
      this.selectedChr = selectedChr;
    }

    public String getselectedChr() {
      return selectedChr;
    }

    public void setselectedChr(String selectedChr) {
      this.selectedChr = selectedChr;
    }

  }

  /**
   * Paints the analysis settings as text lines, starting at y = 25 and moving 15 pixels down for
   * each line. All values are read from the workspace on each paint, so the text follows the
   * current settings.
   */
  private class CGHInfoPanel extends CGHPanel {
    private CGHInfoPanel() {
    }

    public void paintComponent(Graphics g) {
      super.paintComponent(g);
      int x = 0;
      x += labelFontWidth;
      g.setFont(labelFont);

      double dAmpDelThreshold = Double.parseDouble(ws.get(303).toString());

      // Workspace key 302 holds the index of the statistic type in the aberration pane's combo.
      String sAbrResIndex = ws.get(302).toString();
      String sStatType = (String) ((AberrationPane) getUiManager().getCGHComponent("aberrationPane"))
          .getStatisticTypeCombo().getItemAt(Integer.parseInt(sAbrResIndex));

      int y = 25;
      String label = getLiteral(6115);
      g.drawString(label + ": " + buildName, 10, y);

      String sStatTypeLabel = CGHMessages.getMessage(6195);
      String subStatTypeLabel = "";
      // Index "4" shows its own two parameters; every other index shows the threshold, and indexes
      // "1" and "2" also show whether auto threshold is on.
      if (!("4".equalsIgnoreCase(sAbrResIndex))) {
        subStatTypeLabel = " (" + getLiteral(6198) + ": " + dAmpDelThreshold;
        if (("1".equalsIgnoreCase(sAbrResIndex)) || ("2".equalsIgnoreCase(sAbrResIndex))) { // autothreshold
          Boolean autoThShldValue = (Boolean) ws.get(20149);
          if ((autoThShldValue != null) && (autoThShldValue.booleanValue()))
            subStatTypeLabel += " ," + CGHMessages.getMessage(21389) + ": ON";
          else
            subStatTypeLabel += " ," + CGHMessages.getMessage(21389) + ": OFF";
        }
        subStatTypeLabel += ")";
      } else {
        subStatTypeLabel = " (" + CGHMessages.getMessage(31085) + ": "
            + ws.get(30242).toString();
        subStatTypeLabel += " ," + CGHMessages.getMessage(31084) + ": "
            + ws.get(30271).toString();
        subStatTypeLabel += ")";
      }
      sStatTypeLabel = sStatTypeLabel + ": " + sStatType + subStatTypeLabel;
      // Statistic Type
      g.drawString(sStatTypeLabel, 10, y = y + 15);

      Boolean flagCAQA = (Boolean) ws.get(20002);
      if ((flagCAQA != null) && (flagCAQA.booleanValue())) {
        g.drawString(CGHMessages.getMessage(12501) + ": ON (" + CGHMessages.getMessage(21352) + ": "
            + ws.get(20137).toString() + ", " + CGHMessages.getMessage(6198) + ": "
            + ws.get(20078).toString() + ")", 10, y = y + 15);
      } else {
        g.drawString(CGHMessages.getMessage(12501) + ": OFF", 10, y = y + 15);
      }

      Boolean outlier = (Boolean) ws.get(30584);
      if (outlier != null && outlier == true)
        g.drawString(CGHMessages.getMessage(31633) + ": ON (" + CGHMessages.getMessage(6208) + ": " + ws.get(30585).toString() + ")", 10, y = y + 15);
      else
        g.drawString(CGHMessages.getMessage(31633) + ": OFF", 10, y = y + 15);

      Boolean highlightChromosome = (Boolean) ws.get(31749);
      if (highlightChromosome != null && highlightChromosome.booleanValue())
        g.drawString(CGHMessages.getMessage(31892) + ": ON", 10, y = y + 15);
      else
        g.drawString(CGHMessages.getMessage(31892) + ": OFF", 10, y = y + 15);

      Boolean autoThreshold = (Boolean) ws.get(20149);
      if (autoThreshold != null && autoThreshold.booleanValue())
        g.drawString(CGHMessages.getMessage(21389) + ": ON", 10, y = y + 15);
      else
        g.drawString(CGHMessages.getMessage(21389) + ": OFF", 10, y = y + 15);

      Boolean flagFrequency = (Boolean) ws.get(402);
      if (flagFrequency != null && flagFrequency.booleanValue())
        g.drawString(CGHMessages.getMessage(6070) + " (" + CGHMessages.getMessage(6133) + "): ON", 10, y = y + 15);
      else
        g.drawString(CGHMessages.getMessage(6070) + " (" + CGHMessages.getMessage(6133) + "): OFF", 10, y = y + 15);

      Boolean histogramFrequency = (Boolean) ws.get(401);
      if (histogramFrequency != null && histogramFrequency.booleanValue()) {
        g.drawString(CGHMessages.getMessage(6070) + " (" + CGHMessages.getMessage(6132) + "): ON "
            + CGHMessages.getMessage(6124) + ": "
            + ws.get(403).toString(), 10, y = y + 15);
      } else
        g.drawString(CGHMessages.getMessage(6070) + " (" + CGHMessages.getMessage(6132) + "): OFF", 10, y = y + 15);

      // Each of these filter lines shows the filter's name only when its enable flag is true and
      // its stored id resolves to a filter; otherwise it shows NONE.
      Filter selectedFilter;
      Boolean flag = (Boolean) ws.get(605);
      if (flag != null && flag.booleanValue()) {
        selectedFilter = ws.getFilters().getFilterById((String) ws.get(600));
        if (selectedFilter != null) {
          g.drawString(CGHMessages.getMessage(5100) + ": " + selectedFilter.getName(), 10, y = y + 15);
        } else {
          g.drawString(CGHMessages.getMessage(5100) + ": " + "NONE", 10, y = y + 15);
        }
      } else
        g.drawString(CGHMessages.getMessage(5100) + ": " + "NONE", 10, y = y + 15);

      flag = (Boolean) ws.get(606);
      if (flag != null && flag.booleanValue()) {
        selectedFilter = ws.getFilters().getFilterById((String) ws.get(602));
        if (selectedFilter != null) {
          g.drawString(CGHMessages.getMessage(5132) + ": " + selectedFilter.getName(), 10, y = y + 15);
        } else {
          g.drawString(CGHMessages.getMessage(5132) + ": " + "NONE", 10, y = y + 15);
        }
      } else
        g.drawString(CGHMessages.getMessage(5132) + ": " + "NONE", 10, y = y + 15);

      flag = (Boolean) ws.get(603);
      if (flag != null && flag.booleanValue()) {
        selectedFilter = ws.getFilters().getFilterById((String) ws.get(601));
        if (selectedFilter != null) {
          g.drawString(CGHMessages.getMessage(6107) + ": " + selectedFilter.getName(), 10, y = y + 15);
        } else {
          g.drawString(CGHMessages.getMessage(6107) + ": " + "NONE", 10, y = y + 15);
        }
      } else
        g.drawString(CGHMessages.getMessage(6107) + ": " + "NONE", 10, y = y + 15);

      flag = (Boolean) ws.get(30319);
      if (flag != null && flag.booleanValue()) {
        selectedFilter = ws.getFilters().getFilterById((String) ws.get(30317));
        if (selectedFilter != null) {
          g.drawString(CGHMessages.getMessage(31166) + ": " + selectedFilter.getName(), 10, y = y + 15);
        } else {
          g.drawString(CGHMessages.getMessage(31166) + ": " + "NONE", 10, y = y + 15);
        }
      } else
        g.drawString(CGHMessages.getMessage(31166) + ": " + "NONE", 10, y = y + 15);

      // This last filter line appears only when the persistence layer is a relational database.
      if (AbstractPersistenceType.getInstance().isRDBMS()) {
        Boolean trendsFilterEnabled = (Boolean) ws.get(10034);
        if (trendsFilterEnabled != null && trendsFilterEnabled.booleanValue()) {
          selectedFilter = ws.getFilters().getFilterById((String) ws.get(10035));
          if (selectedFilter != null) {
            g.drawString(CGHMessages.getMessage(31211) + ": " + selectedFilter.getName(), 10, y = y + 15);
          } else {
            g.drawString(CGHMessages.getMessage(31211) + ": " + "NONE", 10, y = y + 15);
          }
        } else
          g.drawString(CGHMessages.getMessage(31211) + ": " + "NONE", 10, y = y + 15);
      }
    }
  }

  /**
   * Panel that paints an array or chromosome name tilted upward. While the mouse is over it,
   * tooltips appear with no delay.
   */
  class AngleHeader extends CGHPanel {

    private String arrayName;
    private int tooltipDelay;

    public AngleHeader(String arrayName) {
      this.arrayName = arrayName;
      setCorrectNameAndTooltip();
      addMouseListener(new MouseAdapter() {
        public void mouseEntered(MouseEvent e) {
          // The shared tooltip delay is saved before it is set to 0, and on exit it is put back
          // only if the saved value was positive.
          tooltipDelay = ToolTipManager.sharedInstance().getInitialDelay();
          ToolTipManager.sharedInstance().setInitialDelay(0);
        }
        public void mouseExited(MouseEvent e) {
          if (tooltipDelay > 0)
            ToolTipManager.sharedInstance().setInitialDelay(tooltipDelay);
        }
      });
    }

    private void setCorrectNameAndTooltip() {
    }

    /**
     * Moves the origin to 10 pixels from the left at the bottom edge and rotates 80 degrees
     * counter-clockwise, so the text rises from the bottom. The rotation is undone before the
     * translation and the original font is restored, leaving the graphics context as it was found.
     */
    public void paintComponent(Graphics g1) {
      super.paintComponent(g1);
      Font defaultFont = g1.getFont();
      g1.setFont(angledFont);
      Graphics2D g2 = (Graphics2D) g1;
      int x = 10;
      int y = getHeight();
      // draw the name rotated by 80 degrees from the bottom of the panel
      g2.translate(x, y);
      g2.rotate(-Math.toRadians(80));
      g2.drawString(arrayName, 5, 0);
      g2.rotate(Math.toRadians(80));
      g2.translate(-x, -y);
      g1.setFont(defaultFont);
    }

    public String getArrayName() {
      return arrayName;
    }

    public void setArrayName(String arrayName) {
      this.arrayName = arrayName;
    }

  }

  /**
   * Table area below the graphics: a tabbed pane holding the interval table, plus export, gene
   * list and close buttons. Its model, filtering and row selection drive what the rest of the
   * dialog shows.
   */
  public class TableViewPanel extends CGHPanel {
    private JButton closeBtn;
    private int WIDTH = 83;
    private int HEIGHT = 15;
    /**
     * Column order fixes the indexes used by getValueAt, export and getAttributeValue. Filter
     * operands are matched to these names after trimming.
     */
    String[] colName = { " Chr Name ", " Start ", " Stop ", "Amp PercentPenetrance", "Del PercentPenetrance", "Aberration Size ", "No of Probes", " Samples" };
    private JTable table_set;
    private JPanel buttonPanel;
    private IntervalPenetranceTableMod tm1;
    private IntervalPenetranceTableMod tm2;
    private JButton createGeneListBtn;
    private JButton exportBtn;

    /**
     * Opens a writer on the destination and writes each report header entry as "key: value"
     * followed by a blank line. The caller must close the returned writer. If the file can't be
     * opened, it warns the user and returns null.
     */
    private BufferedWriter writeHeaderInfo(final File destination) throws IOException {
      BufferedWriter bw = null;
      try {
        bw = new BufferedWriter(new FileWriter(destination));
        objLogger.debug(" Srteam Opened: " + destination.getAbsolutePath());
      } catch (FileNotFoundException e) {
        objLogger.error(" Err opeinin Srteam : " + destination.getAbsolutePath());
        String errMessage = e.getMessage();
        // Keeps the message from its first parenthesis on. For example, "out.xls (Access is
        // denied)" leaves "(Access is denied)", which selects the access warning; any other text
        // selects the general warning.
        int errMessageBeginIndex = errMessage.indexOf('(');
        if (errMessageBeginIndex == -1)
          errMessageBeginIndex = 0;
        String errMessageFormatted = errMessage.substring(errMessageBeginIndex, errMessage.length());
        int messageKey = -1;
        if (errMessageFormatted.startsWith("(Access"))
          messageKey = 20122;
        else
          messageKey = 20121;
        if (messageKey != -1)
          JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(messageKey), CGHMessages
              .getMessage(2004), JOptionPane.WARNING_MESSAGE);
        return null;
      }
      LinkedHashMap headerMap = ReportHeader.getHeaderMap(false);
      Set<String> keyset = headerMap.keySet();
      Iterator iterator = keyset.iterator();
      while (iterator.hasNext()) {
        String key = (String) iterator.next();
        String value = (String) headerMap.get(key);
        bw.write(key + ": " + value + "\n");
      }
      bw.write("\n");
      return bw;
    }

    /**
     * Writes the header block, then the tab-separated column names, then one tab-separated line
     * for each row of the model. Only the rows left after filtering are exported.
     */
    public void export(File destination) {
      if (table_set == null)
        return;
      BufferedWriter bw = null;
      try {
        bw = writeHeaderInfo(destination);
        if (bw == null)
          return;
        IntervalPenetranceTableMod tableModel = (IntervalPenetranceTableMod) table_set.getModel();
        StringBuilder rowdata = new StringBuilder(colName[0]);
        for (int i = 1; i < colName.length; i++) {
          rowdata.append("\t" + colName[i]);
        }
        bw.write(rowdata.toString() + "\n");
        for (int rowIndex = 0, rowCount = tableModel.getRowCount(); rowIndex < rowCount; rowIndex++) {
          rowdata = new StringBuilder(tableModel.getValueAt(rowIndex, 0).toString());
          for (int columnIndex = 1; columnIndex < colName.length; columnIndex++) {
            rowdata.append("\t" + tableModel.getValueAt(rowIndex, columnIndex).toString());
          }
          bw.write(rowdata.toString() + "\n");
        }
        // The writer is closed here and again in finally; closing an already closed writer has no
        // further effect.
        bw.close();
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        try {
          if (bw != null)
            bw.close();
        } catch (IOException e) {

          e.printStackTrace();
        }
      }
    }

    /**
     * Lays out the table with its buttons below it, right-aligned. The table is built first, so
     * getMainPanel runs before the buttons exist.
     */
    public void createUI() {
      setLayout(new BorderLayout(10, 5));
      add(getMainPanel(), BorderLayout.CENTER);
      FlowLayout buttonlayout = new FlowLayout(FlowLayout.RIGHT, 5, 5);
      buttonPanel = new JPanel(buttonlayout);
      createGeneListBtn = new JButton(CGHMessages.getMessage(6228));
      createGeneListBtn.addActionListener(new ActionListener() {
        // Passes the selected row's interval to the gene list dialog through workspace keys and
        // then calls the command that opens it. The chromosome is stored as its number minus one.
        // With no row selected, getInterval returns null and nothing is sent.
        public void actionPerformed(ActionEvent actionEvent) {
          int selectedIndex = selectedTable.getSelectedRow();
          IntervalPenetranceTableMod iktm = (IntervalPenetranceTableMod) selectedTable.getModel();
          IntervalPenetrance interval = iktm.getInterval(selectedIndex);
          if (selectedIndex != -1) {
            CommonAberrantInterval commonAberrantInterval = new CommonAberrantInterval();
            commonAberrantInterval.chr = CGHUtil.getChrAsInt(interval.chr) - 1;
            commonAberrantInterval.begPos = interval.begPos;
            commonAberrantInterval.endPos = interval.endPos;
            ws.set(20134, commonAberrantInterval);
            ws.set(20135, ws.getBuidName());
            ws.set(31731, true);
            callCommand("POP_UP_GENELIST_DIALOG_FOR_COMMON_ABERRATION");
          }
        }
      });
      closeBtn = new JButton(CGHMessages.getMessage(5009).toString());
      closeBtn.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          close();
        }
      });
      exportBtn = new JButton("Export Table");
      // Asks for an .xls file, starting in the folder of the last export stored under key 30149. A
      // name without the extension gets ".xls" appended, so "report" becomes "report.xls". An
      // existing file is overwritten only after the user confirms.
      exportBtn.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(final java.awt.event.ActionEvent e) {
          JFileChooser fileChooser = null;
          Object pathObj = ws.get(30149);
          String path = null;
          if (pathObj == null) {
            fileChooser = new JFileChooser();
          } else {
            path = (String) pathObj;
            fileChooser = new JFileChooser(path);
          }
          fileChooser.setFileFilter(new FileFilter() {
            public String getDescription() {
              return ".xls";
            }

            public boolean accept(File file) {
              if (file.getName().endsWith(".xls") || file.isDirectory())
                return true;
              else
                return false;
            }
          });
          int retValue = fileChooser.showOpenDialog(CGHUIManager.frame);
          if (retValue == JFileChooser.APPROVE_OPTION) {
            File destination = fileChooser.getSelectedFile();
            if (!destination.getName().toLowerCase().endsWith(".xls")) {
              destination = new File(destination.getAbsolutePath() + ".xls");
            }
            if (destination.exists()) {
              int selected = JOptionPane.showConfirmDialog(CGHUIManager.frame, CGHMessages.getMessage(10029));
              if (selected != JOptionPane.OK_OPTION) {
                return;
              }
            }
            ws.set(30149, destination.getAbsolutePath());
            File newFile = destination;
            export(newFile);
            String os = System.getProperty("os.name");
            // On Windows it offers to open the exported file, on a separate thread so the dialog
            // doesn't wait for it; on other systems it shows an information message.
            if (os != null && os.toLowerCase().startsWith("win")) {
              StringBuffer message = new StringBuffer();
              message.append(getLiteral(6189));
              int response = JOptionPane.showConfirmDialog(CGHUIManager.frame, message, getLiteral(21376), JOptionPane.YES_NO_OPTION);
              if (response == JOptionPane.OK_OPTION) {
                final String filename = newFile.getAbsolutePath();
                new Thread(new Runnable() {
                  public void run() {
                    try {
                      BrowserLauncher.openURL("file://" + filename);
                    } catch (Exception ex) {
                      objLogger.fatal(ex);
                    }
                  }
                }).start();
              }
            } else {
              StringBuffer message = new StringBuffer(getLiteral(31137));
              JOptionPane.showMessageDialog(CGHUIManager.frame, message, getLiteral(7001),
                  JOptionPane.INFORMATION_MESSAGE);
            }
          }
        }
      });
      buttonPanel.add(exportBtn);
      buttonPanel.add(createGeneListBtn);
      buttonPanel.add(closeBtn);
      add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * Refreshes the model of the table in the first tab, and does nothing when no tab is selected.
     */
    public void fireTableDataChanged() {
      if (tabbedPane.getSelectedComponent() == null) {
        return;
      }
      JTable table = null;
      if (((JScrollPane) tabbedPane.getSelectedComponent()).equals(scrollPane_set1)) {
        table = table_set;
      }
      ((IntervalPenetranceTableMod) table.getModel()).fireTableDataChanged();
    }

    /**
     * Builds a single-selection table over the interval list. Every row is given the ids of all
     * selected arrays. The first row is selected before the listener is attached, so this initial
     * selection doesn't trigger a refresh.
     */
    private JTable createTable(IntervalPenetranceList intervalPenetranceList, String[] mArrayIds) {
      final JTable table = new JTable();
      table.setModel(new IntervalPenetranceTableMod(intervalPenetranceList, mArrayIds));
      table.setRowHeight(HEIGHT);
      table.setPreferredScrollableViewportSize(new Dimension(620, 80));
      table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      if (table.getRowCount() > 0) {
        table.getSelectionModel().setSelectionInterval(0, 0);
      }
      setColumnWidthForTable(table);
      ListSelectionModel rowSelectionModel = table.getSelectionModel();
      rowSelectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      rowSelectionModel.addListSelectionListener(new ListSelectionListener() {
        // Reacts only to the final event of a selection change and to an index inside the table.
        // It then sets the chromosome and region, rebuilds the columns and scrolls the region into
        // the middle of the view.
        public void valueChanged(ListSelectionEvent e) {
          if (!e.getValueIsAdjusting()) {
            int selectedIndex = ((ListSelectionModel) e.getSource()).getMinSelectionIndex();
            if (!((selectedIndex >= 0) && (selectedIndex < table.getRowCount()) && (table.getRowCount() > 0))) {
              objLogger.warn("valueChanged() called for RowIndex :  = " + selectedIndex + " Wrong Value");
              return;
            }
            setData(table, selectedIndex);
            update();
            bringCursorToCenter();
            if (centerPanel != null) {
              westPanel.repaint();
              centerPanel.repaint();
            }
          }
        }
      });
      return table;
    }

    /**
     * Builds the table from the interval list under workspace key 30148, using the ids of the
     * selected arrays in selection order. A tab is added only when there is at least one id.
     * Without a tab the selected component stays null, and the methods that check for it return
     * early.
     */
    private JPanel getMainPanel() {
      JPanel mainPanel = new JPanel();
      mainPanel.setLayout(new BorderLayout());
      if (ws.get(30148) != null) {
        MicroArrayInfo[] selectedMicroarrays = ws.getExperiments().getSelectedExperiment().getSelectedCGHArrays();
        MicroArrayNamesAndDesignIds[] mArrays = new MicroArrayNamesAndDesignIds[selectedMicroarrays.length];
        for (int i = 0; i < selectedMicroarrays.length; i++) {
          mArrays[i] = new MicroArrayNamesAndDesignIds(selectedMicroarrays[i].getName(), selectedMicroarrays[i].getArray()
              .getId());
        }
        String[] mArrayIds = new String[mArrays.length];
        for (int i = 0; i < mArrays.length; i++) {
          mArrayIds[i] = mArrays[i].getmArrayId();
        }
        table_set = createTable((IntervalPenetranceList) ws.get(30148), mArrayIds);
        if (((IntervalPenetranceTableMod) table_set.getModel()).getSampleids().length > 0) {
          scrollPane_set1 = new JScrollPane(table_set, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
              JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
          tabbedPane.addTab("", scrollPane_set1);
          selectedTable = table_set;
        }
      }
      // Switching tabs re-applies the selected table's row and revalidates both scroll panes.
      tabbedPane.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
          applyChanges();
          forCytoPane.revalidate();
          rectScrollPane.revalidate();
          if (centerPanel != null) {
            westPanel.repaint();
            centerPanel.repaint();
          }
        }
      });
      makeInitialSelection();
      mainPanel.add(tabbedPane);
      return mainPanel;
    }

    /**
     * Makes the first set's table the selected table and counts its sample ids. If the table has
     * rows but none is selected, it selects the first row. It then applies that row; with zero
     * rows the index is -1, and setData shows no rectangle.
     */
    protected void applyChanges() {
      if (tabbedPane.getSelectedComponent() == null) {
        return;
      }
      JTable table = null;
      if (((JScrollPane) tabbedPane.getSelectedComponent()).equals(scrollPane_set1)) {
        table = table_set;
        selectedTable = table;
      }
      if (selectedTable != null) {
        IntervalPenetranceTableMod tablemodel = (IntervalPenetranceTableMod) selectedTable.getModel();
        noOfSamplesInSelectedSet = tablemodel.getSampleids().length;
        if (selectedTable.getRowCount() > 0 && selectedTable.getSelectedRow() == -1) {
          selectedTable.getSelectionModel().setSelectionInterval(0, 0);
        }
        int selectedIndex = selectedTable.getSelectedRow();
        setData(selectedTable, selectedIndex);
        update();
      }
    }

    /**
     * Selects and applies the first row and builds the initial columns; it does nothing when there
     * is no interval list or it has no rows.
     */
    public void makeInitialSelection() {
      if (ws.get(30148) == null || table_set.getRowCount() == 0) {
        return;
      }
      table_set.getSelectionModel().setSelectionInterval(0, 0);
      int selectedIndex = 0;
      setData(table_set, selectedIndex);
      updateCenterPanel(((IntervalPenetranceTableMod) table_set.getModel()).getSampleids());
      tabbedPane.setSelectedComponent(scrollPane_set1);
    }

    /**
     * Copies the selected row into the shared view state: chromosome name, region start and end in
     * rectPanel, the first sample's index, the chromosome title and the cytoband strip. With index
     * -1 the workspace's chromosome is used and both bounds stay -1, so no rectangle is painted.
     */
    private void setData(JTable table, int selectedIndex) {
      IntervalPenetranceTableMod tablemodel = (IntervalPenetranceTableMod) table.getModel();
      noOfSamplesInSelectedSet = tablemodel.getSampleids().length;
      String strChr = CGHUtil.getChromosomeName(ws.getSelectedChrIndex());
      int regionStart = -1, regionEnd = -1;
      if (selectedIndex != -1) {
        strChr = (String) tablemodel.getValueAt(selectedIndex, 0);
        regionStart = ((Integer) tablemodel.getValueAt(selectedIndex, 1)).intValue();
        regionEnd = ((Integer) tablemodel.getValueAt(selectedIndex, 2)).intValue();
      }
      String selectedChrLabel = "Chromosome ";
      if (rectPanel != null) {
        rectPanel.setRectStart(regionStart);
        rectPanel.setRectEnd(regionEnd);
        rectPanel.setIndexOfFirstSample(getIndexForThisSampleFromSampleList(tablemodel.getSampleids()[0]));
        // The end is saved so that resetZoom can restore it.
        unZoomedrectEnd = regionEnd;
      }
      if (westPanel != null) {
        westPanel.setselectedChr(strChr);
      }
      if (arrayNamePaneForCytoBand != null) {
        String plainChr = strChr.substring(3);
        String selectedChr = "";
        if (plainChr.trim().equalsIgnoreCase("X")) {
          selectedChr = selectedChrLabel + "X";
        } else if (plainChr.trim().equalsIgnoreCase("Y")) {
          selectedChr = selectedChrLabel + "Y";
        } else {
          selectedChr = selectedChrLabel + plainChr;
        }
        arrayNamePaneForCytoBand.setArrayName(selectedChr);
      }
      // cytoPane
      if (cytoPane != null) {
        try {
          cytoPane.setChrInfo(buildName, strChr);
        } catch (CGHException e) {
          e.printStackTrace();
        } catch (IncompleteImportException e) {
          e.printStackTrace();
        }
      }
    }

    /**
     * The Samples column gets 2.5 times the base width, which is 207 pixels after truncating
     * 207.5; every other column gets 83. The user can't reorder the columns.
     */
    private void setColumnWidthForTable(JTable table) {
      int colCount = table.getModel().getColumnCount();
      table.getTableHeader().setReorderingAllowed(false);
      for (int i = 0; i < colCount; i++) {
        TableColumn column = table.getColumnModel().getColumn(i);
        if (" Samples".trim().equalsIgnoreCase(column.getHeaderValue().toString().trim())) {
          column.setWidth((int) (WIDTH * 2.50));
          column.setPreferredWidth((int) (WIDTH * 2.50));
        } else if (WIDTH != 0) {
          column.setWidth(WIDTH);
          column.setPreferredWidth(WIDTH);
        }
      }
    }

    public TableViewPanel() {
      createUI();
    }

    /**
     * Evaluates the selected filter's conditions from left to right with no precedence, so A OR B
     * AND C gives (A OR B) AND C. A condition whose operand names no column counts as false. An
     * excluding filter inverts the result, so with no conditions an including filter keeps nothing
     * and an excluding filter keeps everything.
     */
    private boolean isFiltered(IntervalPenetrance intervalPentrance) throws CGHException {
      objLogger.debug(CGHUtil.getDebugMsg(1130, "applyConditions"));
      boolean ret = false, lastVal = false;
      final boolean isInclude = selectedFilter.isIncludingFilter();
      Condition condition = null;
      Conditions conditions = (Conditions) selectedFilter.getConditions();
      int size = conditions.size();
      for (int i = 0; i < size; i++) {
        condition = conditions.get(i);
        String arrayValue = getAttributeValue(condition.getOperand(), intervalPentrance);
        if (arrayValue == null) {
          ret = false;
        } else {
          ret = condition.test(arrayValue);
        }
        if (i == 0) {
          lastVal = ret;
        } else {
          if (condition.getPrevConditionOperator().equals("AND")) {
            lastVal = (lastVal && ret);
          } else {
            lastVal = (lastVal || ret);
          }
        }
      }
      objLogger.debug(CGHUtil.getDebugMsg(1131, "applyConditions"));
      if (isInclude == false)
        lastVal = !lastVal;
      return lastVal;
    }

    /**
     * Returns the interval's value for the column whose trimmed name equals the operand, ignoring
     * case, as a string. It returns null for an unknown operand. The Del column returns the
     * negated percentage for every interval, so -40 gives "40" for Del and "-40" for Amp. Size
     * counts both ends, so 1000 to 1999 gives 1000.
     */
    private String getAttributeValue(String operand, IntervalPenetrance intervalPentrance) {
      String ret = null;
      int colFound = -1;
      for (int i = 0; i < colName.length; i++) {
        if (operand.trim().equalsIgnoreCase(colName[i].trim())) {
          colFound = i;
          break;
        }
      }
      switch (colFound) {
        case 0://" Chr Name "
          return intervalPentrance.chr;
        case 1://" Start "
          return String.valueOf(intervalPentrance.begPos);
        case 2://" Stop "
          return String.valueOf(intervalPentrance.endPos);
        case 3://"Amp PercentPenetrance"
          return String.valueOf(intervalPentrance.percentPenetrance);
        case 4://"Del PercentPenetrance"
          return String.valueOf(-intervalPentrance.percentPenetrance);
        case 5://"Aberration Size "
          return String.valueOf(intervalPentrance.endPos - intervalPentrance.begPos + 1);
        case 6://"No of Probes"
          return String.valueOf(intervalPentrance.noOfProbes);
        // Looks up each sample id in the current experiment and joins the array names with a comma
        // and a space.
        case 7://" Samples"
          ret = null;
          String val = null;
          ArrayList samples = intervalPentrance.samples;
          String sampleName = null;
          for (int j = 0; j < samples.size(); j++) {
            MicroArrayInfo arrayInfo = ws.getExperiments().getSelectedExperiment().getArrayById((String) samples.get(j));
            if (arrayInfo != null) {
              sampleName = arrayInfo.getName();
            }
            val = sampleName;
            if (ret == null) {
              ret = val;
            } else {
              ret = ret + ", " + val;
            }
          }
          return ret;
      }
      return ret;
    }

    /**
     * Rebuilds the center columns from the first set's model; both branches pass the model's
     * sample ids in their stored order.
     */
    public void update() {
      JTable table = null;
      if (((JScrollPane) tabbedPane.getSelectedComponent()).equals(scrollPane_set1)) {
        table = table_set;
      }
      IntervalPenetranceTableMod aTableModel = (IntervalPenetranceTableMod) table.getModel();
      if (sortChkBox.isSelected()) {
        String[] aStrSampleIds = aTableModel.getSampleids();
        updateCenterPanel(aStrSampleIds);
      } else {
        updateCenterPanel(aTableModel.getSampleids());
      }
    }

    /**
     * Reloads the full list from the workspace each time and filters it again, so clearing the
     * filter brings every interval back. The caller has to fire the change event afterwards.
     */
    public void setDatForModel() {
      if (table_set != null) {
        ((IntervalPenetranceTableMod) table_set.getModel())
            .setCommonAberrantInterval(createFlatInterval((IntervalPenetranceList) ws.get(30148)));
      }
    }

    /**
     * Copies the intervals into a new list, keeping only those that pass the filter while
     * applyFilter is true. A null input gives an empty list, and an interval whose filter check
     * throws is left out.
     */
    private IntervalPenetranceList createFlatInterval(IntervalPenetranceList intervalPenetranceList) {
      IntervalPenetranceList finalList = new IntervalPenetranceList();
      int count = 0;
      if (intervalPenetranceList != null) {
        for (int i = 0, listSize = intervalPenetranceList.size(); i < listSize; i++) {
          if (applyFilter) {
            try {
              if (isFiltered(intervalPenetranceList.get(i))) {
                finalList.add(intervalPenetranceList.get(i));
              }
            } catch (CGHException e) {
              e.printStackTrace();
            }
          } else {
            finalList.add(intervalPenetranceList.get(i));
          }
        }
      }
      return finalList;
    }

    /**
     * Read-only table model over an interval list. sampleids holds the ids of all selected arrays,
     * not the samples of any one row; it decides which columns the graphics area shows.
     */
    public class IntervalPenetranceTableMod extends AbstractTableModel {
      IntervalPenetranceList intervalPenetranceList;
      String[] sampleids;

      public IntervalPenetranceTableMod(IntervalPenetranceList intervalPenetranceList, String[] sampleids) {
        this.intervalPenetranceList = intervalPenetranceList;
        this.sampleids = sampleids;
      }

      public IntervalPenetrance getInterval(int selectedIndex) {
        // Index -1, meaning no selection, gives null instead of an out-of-range lookup.
        if (selectedIndex == -1) { return null; }
        return ((IntervalPenetrance) intervalPenetranceList.get(selectedIndex));
      }

      public int getColumnCount() {
        return colName.length;
      }

      public int getRowCount() {
        return intervalPenetranceList.size();
      }

      public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
      }

      /**
       * Builds each cell from the row's interval. A value of 0 or more appears under Amp and
       * leaves Del blank, while a negative value appears as its magnitude under Del. For example,
       * 35.5 shows as Amp 35.5, and -20 shows as Del 20. Any error is logged and the cell is shown
       * as null.
       */
      public Object getValueAt(int rowIndex, int columnIdx) {
        try {
          switch (columnIdx) {
            case 0://Chr Name
              return ((IntervalPenetrance) intervalPenetranceList.get(rowIndex)).chr;
            case 1://Start
              return ((IntervalPenetrance) intervalPenetranceList.get(rowIndex)).begPos;
            case 2://Stop
              return ((IntervalPenetrance) intervalPenetranceList.get(rowIndex)).endPos;
            case 3://Amp PercentPenetrance
							float percentp	= ((IntervalPenetrance) intervalPenetranceList.get(rowIndex)).percentPenetrance;
							if (percentp >= 0)
								return percentp;
							return "";
            case 4://Del PercentPenetrance
							float percentpDel	= ((IntervalPenetrance) intervalPenetranceList.get(rowIndex)).percentPenetrance;
							if (percentpDel < 0)
								return -percentpDel;
							return "";
            case 5://Aberration Size
              // Aberration size counts both ends, so 1000 to 1999 gives 1000.
              return new Integer(((IntervalPenetrance) intervalPenetranceList.get(rowIndex)).endPos
                  - ((IntervalPenetrance) intervalPenetranceList.get(rowIndex)).begPos + 1);
            case 6://No of Probes
              return ((IntervalPenetrance) intervalPenetranceList.get(rowIndex)).noOfProbes;
            case 7://" Samples"
            {
							String val = null;
							String  ret = null;
							ArrayList samples = ((IntervalPenetrance) intervalPenetranceList.get(rowIndex)).samples;
							String sampleName = null;
							for (int j = 0; j < samples.size(); j++) {
								MicroArrayInfo arrayInfo = ws.getExperiments().getSelectedExperiment().getArrayById((String) samples.get(j));
								if (arrayInfo !=null) {
									sampleName = arrayInfo.getName();
								}
								val = sampleName;
								if (ret == null) {
									ret = val;
								}
								else {
									ret = ret + ", " +  val;
								}
							}

							return ret;
            }
          }
        } catch (Exception e) {
          objLogger.fatal("Exception during  getValueAt() : " + new CGHException(1001, e).toString());
          return null;
        }
        return null;
      }

      public String getColumnName(int column) {
        return colName[column];
      }

      public IntervalPenetranceList getIntervalPenetrance() {
        return intervalPenetranceList;
      }

      /**
       * Replaces the rows without any notification; callers fire the table change themselves.
       */
      public void setCommonAberrantInterval(IntervalPenetranceList intervalPenetranceList) {
        this.intervalPenetranceList = intervalPenetranceList;
      }

      public String[] getSampleids() {
        return sampleids;
      }

      public void setSampleids(String[] sampleids) {
        this.sampleids = sampleids;
      }
    }
  }

  /**
   * Always true for this dialog.
   */
  public boolean rememberMe() {
    return true;
  }

  @Override
  public void setDataInWorkSpace(WorkSpace ws) {
  }

  @Override
  public void showDataInDialog(WorkSpace ws) {
  }

  @Override
  public String setDialogTitle() {
    return "Graphical Interval Penetrance Summary";
  }

  @Override
  public boolean closeOnSuccess() {
    // Always false.
    return false;
  }

  @Override
  public void dialogClosed() {
  }

  @Override
  public void dialogClosing() {
  }

  @Override
  public Dimension getDialogSize() {
    // Used by createUI when the dialog has no size yet.
    return new Dimension(750, 700);
  }
}

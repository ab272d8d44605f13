/*
 * Builds a scatter-plot color settings dialog with two tabs of TreeAndRangePanel. One tab holds
 * log ratio and probe score ranges; the other holds an intensity scheme whose nodes depend on
 * CGHUtil's mode checks (CH3, ChIP, or otherwise). createUI reads default bounds from properties,
 * and saved selections and range maps from the shared WorkSpace singleton, then builds both
 * panels. setDataInWorkSpace and applySetting write each panel's per-node data back into the
 * workspace maps, so createUI must run before either of them. OK and Cancel either close the
 * dialog or only hide it, depending on the constructor flag.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.RefSeqPane;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

  public class ScatterPlotColorDialog extends CGHDialog {

  /**
   * Shared by all instances; createUI logs through it at debug level.
   */
  protected static Logger objLogger = Logger
      .getLogger(ScatterPlotColorDialog.class.getName());

  // --- member moved from the 002_com copy, which its callers use ---
  /**
   * Static, so it is shared by every instance of this dialog. It is set when a color range is
   * changed in a ColorPanel.
   */
  public static boolean isDlgChanged = false;

  /**
   * These localized strings serve as tree node names and also as keys in the workspace range maps,
   * so createUI, setDataInWorkSpace and applySetting must use the same constants for a node's data
   * to round-trip.
   */
  private final String LOG_RATIO_STR = CGHMessages.getMessage(31183);

  private final String PROBE_SCORE_STR = CGHMessages.getMessage(31184);

  private final String RATIO_STR = CGHMessages.getMessage(31257);

  private final String Z_SCORE_STR = CGHMessages.getMessage(31439);

  private final String CHANNELS_STR = CGHMessages.getMessage(31206);

  private final String PROBE_SCORE_INTENSITY_STR = CGHMessages
      .getMessage(31184);

  private final String INTENSITY_VALUES_STR = CGHMessages.getMessage(31207);

  /**
   * Property names passed to CGHUtil.getProperty in createUI for each node's default bounds; any
   * value that Integer.parseInt rejects falls back to 25000 or -25000.
   */
  private final String SCATTER_PLOT_LOG_RATIO_MAX_RANGE = "SCATTER_PLOT_LOG_RATIO_MAX_RANGE";

  private final String SCATTER_PLOT_LOG_RATIO_MIN_RANGE = "SCATTER_PLOT_LOG_RATIO_MIN_RANGE";

  private final String SCATTER_PLOT_PROBE_SCORE_MAX_RANGE = "SCATTER_PLOT_PROBE_SCORE_MAX_RANGE";

  private final String SCATTER_PLOT_PROBE_SCORE_MIN_RANGE = "SCATTER_PLOT_PROBE_SCORE_MIN_RANGE";

  private final String SCATTER_PLOT_RATIO_MAX_RANGE = "SCATTER_PLOT_RATIO_MAX_RANGE";

  private final String SCATTER_PLOT_RATIO_MIN_RANGE = "SCATTER_PLOT_RATIO_MIN_RANGE";

  private final String SCATTER_PLOT_ZSCORE_MAX_RANGE = "SCATTER_PLOT_ZSCORE_MAX_RANGE";

  private final String SCATTER_PLOT_ZSCORE_MIN_RANGE = "SCATTER_PLOT_ZSCORE_MIN_RANGE";

  private final String SCATTER_PLOT_INTENSITY_MAX_RANGE = "SCATTER_PLOT_INTENSITY_MAX_RANGE";

  private final String SCATTER_PLOT_INTENSITY_MIN_RANGE = "SCATTER_PLOT_INTENSITY_MIN_RANGE";

  /**
   * Created in createUI and null before it runs; holds the log ratio and probe score nodes.
   */
  TreeAndRangePanel panelLog;

  /**
   * Created in createUI; its nodes depend on the CH3, ChIP or other mode branch taken there.
   */
  TreeAndRangePanel panelintensity;

  /**
   * True by default. When true, OK toggles the draw flags, repaints and closes, and the dialog is
   * made modeless and resizable; when false, OK and Cancel only hide the dialog.
   */
  private boolean isInRefSeqPqne = true;

  public ScatterPlotColorDialog() {
    this(true);
  }

  public ScatterPlotColorDialog(boolean in) {
    isInRefSeqPqne = in;
  }

  /**
   * Always returns false; closing is handled by the OK and Cancel handlers in createUI.
   */
  public boolean closeOnSuccess() {
    return false;
  }

  public void dialogClosing() {
  }

  public void dialogClosed() {
  }

  /**
   * Fixed initial size; it is resizable only when isInRefSeqPqne is true.
   */
  public Dimension getDialogSize() {
    return new Dimension(600, 460);
  }

  /**
   * The ws argument is not used; the WorkSpace singleton is read and written instead. An existing
   * HashMap is reused and updated in place, so entries for nodes outside the current mode survive.
   * For example, in ChIP mode only the RATIO_STR entry of the intensity map is overwritten. A
   * missing value or one that is not a HashMap is replaced by a new map.
   */
  public void setDataInWorkSpace(WorkSpace ws) {
    WorkSpace workspace = WorkSpace.getInstance();
    HashMap hash = null;
    Object map = workspace.get(CGHWorkspaceKeys.SCATTER_PLOT_SCHEME_RANGE_MAP);
    if (map != null && map instanceof HashMap) {
      hash = (HashMap) map;
    }
    if (hash == null) {
      hash = new HashMap();
    }
    hash.put(LOG_RATIO_STR, panelLog.getDataForNode(LOG_RATIO_STR));
    hash.put(PROBE_SCORE_STR, panelLog.getDataForNode(PROBE_SCORE_STR));
    workspace.set(CGHWorkspaceKeys.SCATTER_PLOT_SCHEME_RANGE_MAP, hash);

    HashMap hashIntensity = null;
    map = workspace.get(CGHWorkspaceKeys.INTENSITY_RANGE_MAP);
    if (map != null && map instanceof HashMap) {
      hashIntensity = (HashMap) map;
    }
    if (hashIntensity == null) {
      hashIntensity = new HashMap();
    }
    // These are three separate checks rather than an else chain, so each mode that reports true
    // writes its own nodes.
    if (CGHUtil.isCH3()) {
      hashIntensity.put(Z_SCORE_STR, panelintensity
          .getDataForNode(Z_SCORE_STR));
    }
    if (CGHUtil.isChIP()) {
      hashIntensity.put(RATIO_STR, panelintensity.getDataForNode(RATIO_STR));
    }
    if (CGHUtil.isCGH()) {
      hashIntensity.put(INTENSITY_VALUES_STR, panelintensity
                      .getDataForNode(INTENSITY_VALUES_STR));
      hashIntensity.put(PROBE_SCORE_INTENSITY_STR, panelintensity
                    .getDataForNode(PROBE_SCORE_INTENSITY_STR));
      hashIntensity.put(CHANNELS_STR, panelintensity
                            .getDataForNode(CHANNELS_STR));
    }
    workspace.set(CGHWorkspaceKeys.INTENSITY_RANGE_MAP, hashIntensity);
  }

  /**
   * Title text comes from CGHMessages.
   */
  public String setDialogTitle() {
      return CGHMessages.getMessage(31190);
  }

  /**
   * Empty; createUI loads the saved selections and range maps itself.
   */
  public void showDataInDialog(WorkSpace ws) {

  }

  public void createUI(JPanel contentPanel) {
    objLogger.debug("ScatterPlotColorDialog : createUI() called");
    WorkSpace workspace = WorkSpace.getInstance();
    // Either value may be null, for example before any scheme has been saved; both null cases are
    // handled further down.
    String savedLogSelection = (String) workspace.get(CGHWorkspaceKeys.SCATTER_PLOT_SCHEME);
    String savedSelection = (String) workspace.get(CGHWorkspaceKeys.INTENSITY_SCHEME);
    
    contentPanel.setLayout(new BorderLayout());
    setUIManager(CGHUIManager.getInstance());

    JPanel funcPanel = new JPanel();
    funcPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    funcPanel.add(new JLabel(CGHMessages.getMessage(31191)));
    contentPanel.add(funcPanel, BorderLayout.NORTH);

    List nodeList = new ArrayList();
    List maxList = new ArrayList();
    List minList = new ArrayList();
    nodeList.add(LOG_RATIO_STR);
    // Each bound starts at the default, and Integer.parseInt then tries the property value. A
    // property of "100" gives 100.0, while "2.5" or "abc" throws NumberFormatException and leaves
    // 25000. The int result widens to double.
    double max = 25000;
    try {
      max = Integer.parseInt(CGHUtil.getProperty(
          SCATTER_PLOT_LOG_RATIO_MAX_RANGE, "25000"));
    } catch (NumberFormatException ex) {
      max = 25000;
    }
    // maxList and minList are index-aligned with nodeList, so entry i holds the bounds for node i.
    maxList.add(max);
    double min = -25000;
    try {
      min = Integer.parseInt(CGHUtil.getProperty(
          SCATTER_PLOT_LOG_RATIO_MIN_RANGE, "-25000"));
    } catch (NumberFormatException ex) {
      min = -25000;
    }
    minList.add(min);

    nodeList.add(PROBE_SCORE_STR);
   
    max = 25000;
    try {
      max = Integer.parseInt(CGHUtil.getProperty(
          SCATTER_PLOT_PROBE_SCORE_MAX_RANGE, "25000"));
    } catch (NumberFormatException ex) {
      max = 25000;
    }
    maxList.add(max);
    min = -25000;
    try {
      min = Integer.parseInt(CGHUtil.getProperty(
          SCATTER_PLOT_PROBE_SCORE_MIN_RANGE, "-25000"));
    } catch (NumberFormatException ex) {
      min = -25000;
    }
    minList.add(min);
    // Stays empty unless the saved log scheme equals one of the two node names.
    String logSelectedNode = "";
    if(savedLogSelection != null){
          if(savedLogSelection.equals(LOG_RATIO_STR)){
              logSelectedNode = LOG_RATIO_STR;
          }else if(savedLogSelection.equals(PROBE_SCORE_STR)){
              logSelectedNode = PROBE_SCORE_STR;
          }
    }
    // May be null when no ranges have been saved; it is passed to the panel unchanged.
    HashMap hash = (HashMap) workspace.get(CGHWorkspaceKeys.SCATTER_PLOT_SCHEME_RANGE_MAP);
    panelLog = new TreeAndRangePanel(nodeList, logSelectedNode, hash,maxList, minList,null,null);

    List intersnityNodeList = new ArrayList();
    List intersnityMaxList = new ArrayList();
    List intersnityMinList = new ArrayList();
    String selectedNode = "";
    // CH3 is tested before ChIP, so if both report true only the Z-score node is built. The final
    // else covers every other mode.
    if (CGHUtil.isCH3()) {
      intersnityNodeList.add(Z_SCORE_STR);

      max = 25000;
      try {
        max = Integer.parseInt(CGHUtil.getProperty(
            SCATTER_PLOT_ZSCORE_MAX_RANGE, "25000"));
      } catch (NumberFormatException ex) {
        max = 25000;
      }
      intersnityMaxList.add(max);

      min = -25000;
      try {
        min = Integer.parseInt(CGHUtil.getProperty(
            SCATTER_PLOT_ZSCORE_MIN_RANGE, "-25000"));
      } catch (NumberFormatException ex) {
        min = -25000;
      }
      intersnityMinList.add(min);
      selectedNode = Z_SCORE_STR;
    } else if (CGHUtil.isChIP()) {
      intersnityNodeList.add(RATIO_STR);

      max = 25000;
      try {
        max = Integer.parseInt(CGHUtil.getProperty(SCATTER_PLOT_RATIO_MAX_RANGE,
            "25000"));
      } catch (NumberFormatException ex) {
        max = 25000;
      }
      intersnityMaxList.add(max);

      min = -25000;
      try {
        min = Integer.parseInt(CGHUtil.getProperty(SCATTER_PLOT_RATIO_MIN_RANGE,
            "-25000"));
      } catch (NumberFormatException ex) {
        min = -25000;
      }
      intersnityMinList.add(min);
      selectedNode = RATIO_STR;
    } else {
      // The Channels node gets bounds of 0 and 0; this node is drawn by the CutomColorPanel passed
      // below, which shows two colors instead of numeric ranges.
      intersnityNodeList.add(CHANNELS_STR);
      intersnityMaxList.add(0d);
      intersnityMinList.add(0d);

      intersnityNodeList.add(PROBE_SCORE_INTENSITY_STR);
      
      // Uses the same probe score property keys as the log tab, so both tabs start with the same
      // probe score bounds.
      max = 25000;
      try {
        max = Integer.parseInt(CGHUtil.getProperty(
            SCATTER_PLOT_PROBE_SCORE_MAX_RANGE, "25000"));
      } catch (NumberFormatException ex) {
        max = 25000;
      }
      intersnityMaxList.add(max);
      min = -25000;
      try {
        min = Integer.parseInt(CGHUtil.getProperty(
            SCATTER_PLOT_PROBE_SCORE_MIN_RANGE, "-25000"));
      } catch (NumberFormatException ex) {
        min = -25000;
      }
      intersnityMinList.add(min);

      intersnityNodeList.add(INTENSITY_VALUES_STR);
      
      max = 25000;
      try {
        max = Integer.parseInt(CGHUtil.getProperty(
            SCATTER_PLOT_INTENSITY_MAX_RANGE, "25000"));
      } catch (NumberFormatException ex) {
        max = 25000;
      }
      intersnityMaxList.add(max);
      min = -25000;
      try {
        min = Integer.parseInt(CGHUtil.getProperty(
            SCATTER_PLOT_INTENSITY_MIN_RANGE, "-25000"));
      } catch (NumberFormatException ex) {
        min = -25000;
      }
      intersnityMinList.add(min);

      if(savedSelection != null){
          if(savedSelection.equals(CHANNELS_STR)){
              selectedNode = CHANNELS_STR;
          }
          if(savedSelection.equals(INTENSITY_VALUES_STR)){
              selectedNode = INTENSITY_VALUES_STR;
          }else if(savedSelection.equals(PROBE_SCORE_INTENSITY_STR)){
              selectedNode = PROBE_SCORE_INTENSITY_STR;
          }
      }
    }

    HashMap hashIntensity = (HashMap) workspace.get(CGHWorkspaceKeys.INTENSITY_RANGE_MAP);
    // ChIP and CH3 build a plain panel with the computed selectedNode. Every other mode passes the
    // raw savedSelection and attaches a CutomColorPanel to the Channels node.
    if (CGHUtil.isChIP() || CGHUtil.isCH3()){
          panelintensity = new TreeAndRangePanel(intersnityNodeList, selectedNode,
              hashIntensity, intersnityMaxList, intersnityMinList, null, null);
       }else {
            panelintensity = new TreeAndRangePanel(intersnityNodeList, 
                    savedSelection, hashIntensity, intersnityMaxList, intersnityMinList, CHANNELS_STR,
                    new CutomColorPanel(CHANNELS_STR));
        }

    final JTabbedPane tabbedPane = new JTabbedPane();

    // Tab order depends on the mode: the log tab comes first for modes other than ChIP and CH3,
    // and second for those two. JTabbedPane selects the first added tab.
    if (!CGHUtil.isChIP() && !CGHUtil.isCH3()){
        tabbedPane.add(CGHMessages.getMessage(31435), panelLog);
        tabbedPane.add(CGHMessages.getMessage(31437), panelintensity);
    } else if (CGHUtil.isChIP()) {
        tabbedPane.add(CGHMessages.getMessage(31436), panelintensity);
        tabbedPane.add(CGHMessages.getMessage(31435), panelLog);
    } else {
        tabbedPane.add(CGHMessages.getMessage(31438), panelintensity);
        tabbedPane.add(CGHMessages.getMessage(31435), panelLog);
    }
    
    contentPanel.add(tabbedPane, BorderLayout.CENTER);

    // keep the user on a panel while its range is still being edited
    tabbedPane.addChangeListener(new ChangeListener() {
      // The cast holds because both tabs are TreeAndRangePanel instances. Calling
      // setSelectedComponent from inside the listener fires stateChanged again. For example,
      // suppose the intensity panel is editing and the user clicks the log tab: the selection
      // returns to the intensity panel, and the nested call then only checks panelLog, which is
      // not editing, so no loop occurs.
      public void stateChanged(ChangeEvent e) {
        TreeAndRangePanel selPanel = (TreeAndRangePanel) tabbedPane
            .getSelectedComponent();
        if (selPanel.equals(panelLog)) {
          // switched to the log ratio panel while the intensity panel is editing
          if (panelintensity.isRangeEditing()) {
            tabbedPane.setSelectedComponent(panelintensity);
            JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
                .getMessage(31199), "", JOptionPane.ERROR_MESSAGE);
          }
        } else {
          // switched to the intensity panel while the log ratio panel is editing
          if (panelLog.isRangeEditing()) {
            tabbedPane.setSelectedComponent(panelLog);
            JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
                .getMessage(31199), "", JOptionPane.ERROR_MESSAGE);
          }
        }
      }
    });

    JButton okBtn = new JButton(CGHMessages.getMessage(5122));
    JButton cancelBtn = new JButton(CGHMessages.getMessage(5123));

    okBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // OK does nothing but show the error while either panel still has a range being edited.
        if (panelintensity.isRangeEditing()) {
          JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
              .getMessage(31199), "", JOptionPane.ERROR_MESSAGE);
          return;
        } else if (panelLog.isRangeEditing()) {
          JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
              .getMessage(31199), "", JOptionPane.ERROR_MESSAGE);
          return;
        }
        // Each draw flag is set to true when absent and flipped when present. The first OK stores
        // true and a second OK stores false.
        if (isInRefSeqPqne) {
          WorkSpace ws = WorkSpace.getInstance();
          if (ws.get(CGHWorkspaceKeys.SCATTERPLOT_DRAW) == null) {
            ws.set(CGHWorkspaceKeys.SCATTERPLOT_DRAW, true);
          } else {
            // Unboxing assumes a Boolean is stored; any other type there throws
            // ClassCastException.
            ws.set(CGHWorkspaceKeys.SCATTERPLOT_DRAW, ! (Boolean) ws
                .get(CGHWorkspaceKeys.SCATTERPLOT_DRAW));
          }
          
          if(ws.get(CGHWorkspaceKeys.INTENSITY_DRAW) == null){
              ws.set(CGHWorkspaceKeys.INTENSITY_DRAW, true);
          }else{
              ws.set(CGHWorkspaceKeys.INTENSITY_DRAW, ! (Boolean) ws
              .get(CGHWorkspaceKeys.INTENSITY_DRAW));
          }
          
        	// The chromosome views are repainted first, then the RefSeq scatter is redrawn, and
        	// only then is the dialog closed.
        	callCommand("REPAINT_CHR_VIEWS");
          updateRefSeqScatter();
          close();
        } else {
          // The dialog is hidden rather than closed, so the same panels, with any edits, stay in
          // the instance.
          getDialogInstance().setVisible(false);
        }
      }
    });
    // Cancel writes nothing to the workspace; it differs from OK only in skipping the validation
    // and flag toggling.
    cancelBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (isInRefSeqPqne) {
          close();
        } else {
          getDialogInstance().setVisible(false);
        }
      }
    });

    JPanel btnPanel = new JPanel();
    btnPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 10));
    btnPanel.add(okBtn);
    btnPanel.add(cancelBtn);

    contentPanel.add(btnPanel, BorderLayout.SOUTH);
    // Only the RefSeq mode changes modality and resizing; otherwise dlg keeps its existing
    // settings.
    if (isInRefSeqPqne) {
      dlg.setModal(false);
      dlg.setResizable(true);
    }
  }

  /**
   * Toggles the two draw flags the same way OK does, then stores the ranges and closes without
   * repainting. Unlike setDataInWorkSpace, it builds fresh maps, so any entries for nodes outside
   * the current mode are dropped from the workspace.
   */
  public void applySetting() {
    WorkSpace ws = WorkSpace.getInstance();
    if (ws.get(CGHWorkspaceKeys.SCATTERPLOT_DRAW) == null) {
      ws.set(CGHWorkspaceKeys.SCATTERPLOT_DRAW, true);
    } else {
      ws.set(CGHWorkspaceKeys.SCATTERPLOT_DRAW, !(Boolean) ws
          .get(CGHWorkspaceKeys.SCATTERPLOT_DRAW));
    }
    
    if(ws.get(CGHWorkspaceKeys.INTENSITY_DRAW) == null){
        ws.set(CGHWorkspaceKeys.INTENSITY_DRAW, true);
    }else {
        ws.set(CGHWorkspaceKeys.INTENSITY_DRAW, !(Boolean) ws
                .get(CGHWorkspaceKeys.INTENSITY_DRAW));
    }

    HashMap hash = new HashMap();
    hash.put(LOG_RATIO_STR, panelLog.getDataForNode(LOG_RATIO_STR));
    hash.put(PROBE_SCORE_STR, panelLog.getDataForNode(PROBE_SCORE_STR));
    ws.set(CGHWorkspaceKeys.SCATTER_PLOT_SCHEME_RANGE_MAP, hash);

    HashMap hashIntensity = new HashMap();
    if (CGHUtil.isCH3()) {
      hashIntensity.put(Z_SCORE_STR, panelintensity
          .getDataForNode(Z_SCORE_STR));
    }
    if (CGHUtil.isChIP()) {
      hashIntensity.put(RATIO_STR, panelintensity.getDataForNode(RATIO_STR));
    }
    if (CGHUtil.isCGH()) {
    hashIntensity.put(INTENSITY_VALUES_STR, panelintensity
                    .getDataForNode(INTENSITY_VALUES_STR));
      hashIntensity.put(PROBE_SCORE_INTENSITY_STR, panelintensity
                    .getDataForNode(PROBE_SCORE_INTENSITY_STR));
      hashIntensity.put(CHANNELS_STR, panelintensity.getDataForNode(CHANNELS_STR));
    }
    ws.set(CGHWorkspaceKeys.INTENSITY_RANGE_MAP, hashIntensity);

    close();
  }

  /**
   * Looks the pane up by its registered name and redraws the scatter plot only if a pane is
   * registered.
   */
  private void updateRefSeqScatter() {
    RefSeqPane pane = (RefSeqPane) CGHUIManager.getInstance().getCGHComponent(
        "refSeqpane");
    if (pane != null) {
      pane.display_scatter();
    }
  }

  private void updateScatterPlotMenu() {
    Object st = WorkSpace.getInstance().get(CGHWorkspaceKeys.SELECTED_TAB);
    if (st != null && st.toString().equals("View")) {
      CGHUIManager.getInstance().perform("REFRESH_SCATTERD_MENU",
          null);
    }
  }

  /**
   * Replaces range editing for the Channels node with two color swatches, one green and one red,
   * each with a button that opens a color chooser. Both bounds passed to ColorPanel are 0.0.
   */
  public class CutomColorPanel extends ColorPanel {

    private JLabel labelGreen;

    private JLabel labelRed;

    private JLabel labelGreenColor;

    private JLabel labelRedColor;

    private JButton btnGreen;

    private JButton btnRed;

    public CutomColorPanel(String title) {
      super(title, 0.0, 0.0);
    }

    public void initUI() {
      // The border title uses the inherited scheme field. The panel lays out two rows, one per
      // channel, each holding a label, a swatch and a button.
      this.setBorder(BorderFactory.createTitledBorder(scheme));
      this.setLayout(new GridBagLayout());

      labelGreen = new JLabel("Green Intensity");
      labelGreen.setMinimumSize(new Dimension(75, 20));
      labelGreen.setMaximumSize(new Dimension(Integer.MAX_VALUE,
          Integer.MAX_VALUE));
      labelGreen.setPreferredSize(new Dimension(75, 20));

      labelRed = new JLabel("Red Intensity");
      labelRed.setMinimumSize(new Dimension(75, 20));
      labelRed.setMaximumSize(new Dimension(Integer.MAX_VALUE,
          Integer.MAX_VALUE));
      labelRed.setPreferredSize(new Dimension(75, 20));

      labelGreenColor = new JLabel("");
      labelGreenColor.setMinimumSize(new Dimension(25, 20));
      labelGreenColor.setMaximumSize(new Dimension(Integer.MAX_VALUE,
          Integer.MAX_VALUE));
      labelGreenColor.setPreferredSize(new Dimension(25, 20));
      labelGreenColor.setBackground(Color.green);
      labelGreenColor.setOpaque(true);
      labelGreenColor.setBorder(BorderFactory.createLineBorder(Color.black));
      labelRedColor = new JLabel("");
      labelRedColor.setMinimumSize(new Dimension(25, 20));
      labelRedColor.setMaximumSize(new Dimension(Integer.MAX_VALUE,
          Integer.MAX_VALUE));
      labelRedColor.setPreferredSize(new Dimension(25, 20));
      labelRedColor.setBackground(Color.red);
      labelRedColor.setOpaque(true);
      labelRedColor.setBorder(BorderFactory.createLineBorder(Color.black));

      btnGreen = new JButton("Color");
      btnRed = new JButton("Color");

      btnGreen.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // The chooser is parented to the button's grandparent, which is this panel since the
          // button sits in p1; it falls back to the direct parent if there is no grandparent.
          Container parent = btnGreen.getParent().getParent();
          if (parent == null) {
            parent = btnGreen.getParent();
          }

          Color newColor = JColorChooser.showDialog(parent, "",
              labelGreenColor.getBackground());
          // JColorChooser.showDialog returns null when the chooser is cancelled, so the previous
          // swatch color is kept.
          if (newColor != null) {
            labelGreenColor.setBackground(newColor);
          }
        }
      });

      btnRed.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          Container parent = btnRed.getParent().getParent();
          if (parent == null) {
            parent = btnRed.getParent();
          }
          Color newColor = JColorChooser.showDialog(parent, "", labelRedColor
              .getBackground());
          if (newColor != null) {
            labelRedColor.setBackground(newColor);
          }
        }
      });

      JPanel p1 = new JPanel();
      p1.setPreferredSize(new Dimension(200, 40));
      p1.setMaximumSize(new Dimension(200, 40));
      p1.setMinimumSize(new Dimension(200, 40));
      p1.setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 1;
      c.weighty = 1;
      c.insets = new Insets(2, 2, 2, 2);
      c.anchor = GridBagConstraints.CENTER;
      p1.add(labelGreen, c);
      c.gridx = 1;
      c.gridy = 0;
      c.weightx = 0.5;
      c.weighty = 0.5;
      c.insets = new Insets(2, 2, 2, 2);
      c.anchor = GridBagConstraints.EAST;
      p1.add(labelGreenColor, c);
      c.gridx = 2;
      c.gridy = 0;
      c.weightx = 0.5;
      c.weighty = 0.5;
      c.insets = new Insets(2, 2, 2, 2);
      c.anchor = GridBagConstraints.WEST;
      p1.add(btnGreen, c);

      // p1 goes in row 0 anchored SOUTH and p2 in row 1 anchored NORTH, so both rows gather toward
      // the vertical middle of the panel.
      GridBagConstraints c2 = new GridBagConstraints();
      c2.gridx = 0;
      c2.gridy = 0;
      c2.weightx = 1;
      c2.weighty = 1;
      c2.insets = new Insets(2, 2, 2, 2);
      c2.anchor = GridBagConstraints.SOUTH;
      add(p1, c2);

      JPanel p2 = new JPanel();
      p2.setPreferredSize(new Dimension(200, 40));
      p2.setMaximumSize(new Dimension(200, 40));
      p2.setMinimumSize(new Dimension(200, 40));
      p2.setLayout(new GridBagLayout());
      // The constraints object c is reused for p2; every field that was set for p1 is set again
      // here, so no values carry over between rows.
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 1;
      c.weighty = 1;
      c.insets = new Insets(2, 2, 2, 2);
      c.anchor = GridBagConstraints.CENTER;
      p2.add(labelRed, c);
      c.gridx = 1;
      c.gridy = 0;
      c.weightx = 0.5;
      c.weighty = 0.5;
      c.insets = new Insets(2, 2, 2, 2);
      c.anchor = GridBagConstraints.EAST;
      p2.add(labelRedColor, c);
      c.gridx = 2;
      c.gridy = 0;
      c.weightx = 0.5;
      c.weighty = 0.5;
      c.insets = new Insets(2, 2, 2, 2);
      c.anchor = GridBagConstraints.WEST;
      p2.add(btnRed, c);

      c2.gridx = 0;
      c2.gridy = 1;
      c2.weightx = 1;
      c2.weighty = 1;
      c2.insets = new Insets(2, 2, 2, 2);
      c2.anchor = GridBagConstraints.NORTH;
      add(p2, c2);

    }

    /**
     * Index 0 is read as the green color and index 1 as the red color. A list with fewer than two
     * entries throws IndexOutOfBoundsException. A null list, a null entry or a null color falls
     * back to the default, so a list of [blue entry, null] shows blue and red.
     */
    public void setData(List<RangeInfo> dataList) {
        WorkSpace.getInstance();
        Color greenColor = null;
        Color redColor = null;
        if (dataList != null) {
          RangeInfo info = dataList.get(0);
          if (info != null) {
            greenColor = info.color;
          }
          info = dataList.get(1);
          if (info != null) {
            redColor = info.color;
          }
        }
        if(greenColor == null){
            greenColor = Color.green;
        }
        if(redColor == null){
            redColor = Color.red;
        }
        labelGreenColor.setBackground(greenColor);
        labelRedColor.setBackground(redColor);
    }

    /**
     * Always returns exactly two entries, green first and red second, which matches the indices
     * that setData reads. Saved data therefore reloads into the same swatches.
     */
    public List<RangeInfo> getRanges() {
      List<RangeInfo> ranges = new ArrayList<>();
      RangeInfo range;
      range = new RangeInfo();
      range.max = Double.MAX_VALUE;
      range.min = Double.MIN_VALUE;
      range.color = labelGreenColor.getBackground();
      ranges.add(range);

      range = new RangeInfo();
      range.max = Double.MAX_VALUE;
      range.min = Double.MIN_VALUE;
      range.color = labelRedColor.getBackground();
      ranges.add(range);
      
      return ranges;
    }

    private boolean validateRangeValues(String _lo,String _hi){
        return true;
    }
  }
}

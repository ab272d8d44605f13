/*
 * Builds and runs a single-cell triage window as a lazily created singleton on top of
 * StackedTriageView. The constructor creates a loading label and a dockable frame manager, whose
 * mediator supplies the records and the header ribbon. createUI lays out the header, the loading
 * label and the manager's main holder, while dialogOpened loads the layout and then the data into
 * frames. Closing saves notes through the manager and clears the singleton, so a later getInstance
 * builds a fresh view. Visible frames, genome views and their records are found by walking the
 * docking manager's visible frame keys.
 */
package com.telvizo.cgh.stacked.singlecell;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.singlecell.menus.SingleCellTriageMenuBar;
import com.telvizo.cgh.stacked.views.StackedFrameProperties;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.ImageResource;
import com.telvizo.cgh.util.CGHUtil;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.DockingManager;

import de.centigrade.agilentlaf.support.AgilentLafControl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class SingleCellTriage extends StackedTriageView {

    /**
     * Null until the first getInstance call, and set back to null by frameClosing.
     */
    private static SingleCellTriage singleCellTriageInstance;
    private JLabel loadingLabel;

    /**
     * initParameters hands the manager a reference to this view, so it must run after the manager
     * field is assigned.
     */
    private SingleCellTriage() {
        loadingLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.LOADING),
                StackedFrameProperties.WAIT_ICON, JLabel.CENTER);
        stackedDockableFrameManager = new SingleCellTriageDockableFrameManager();
        stackedDockableFrameManager.initParameters(this);
    }

    /**
     * Synchronized so that two threads calling this at the same time cannot each create an
     * instance.
     */
    public static synchronized SingleCellTriage getInstance() {
        if (singleCellTriageInstance == null)
            singleCellTriageInstance = new SingleCellTriage();
        return singleCellTriageInstance;
    }

    /**
     * The cast holds because the constructor always stores a SingleCellTriageDockableFrameManager
     * in this field.
     */
    @Override
    public SingleCellTriageDockableFrameManager getStackedDockableFrameManager() {
        return (SingleCellTriageDockableFrameManager) stackedDockableFrameManager;
    }

    @Override
    public void callCommand(String... args) {
        super.callCommand(args);
    }

    @Override
    public String setDialogTitle() {
        return CGHMessages.getMessage(CYTOMessageKeys.SINGLECELL_TRIAGE_VIEW);
    }

    @Override
    public void changeDialogStatus(String reasonForChange) {

    }

    @Override
    public void frameClosing() {
        // Notes are written to the database before the singleton reference is dropped. Once it is
        // null, the next getInstance call creates a new view with a new manager.
        getStackedDockableFrameManager().addNotesInDatabase();
        singleCellTriageInstance = null;
    }

    @Override
    public Dimension getFrameSize() {
        // Makes the frame resizable as a side effect, then returns a null size.
        frame.setResizable(true);
        return null;
    }

    @Override
    public void display() throws Exception {
        super.display();
        // Runs after the superclass has shown the frame, and forces the frame out of any maximized
        // or iconified state.
        frame.setExtendedState(Frame.NORMAL);
    }

    @Override
    public void createUI(JPanel panel) {
        panel.setLayout(new BorderLayout());
        setUIManager(CGHUIManager.getInstance());
        frame.setIconImage(Toolkit.getDefaultToolkit().createImage(
                ImageResource.class.getResource(CGHUtil.getProperty("TRAY_ICON_IMAGE",
                        "tray_icon_cyto.png"))));
        // Only binds Escape to the name CloseAction for the whole window. Pressing Escape does
        // something only if the root pane's action map holds an action under that name.
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        frame.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(escapeKeyStroke, "CloseAction");

        isOpen = true;
        // Workspace flags shared with the rest of the application mark this view as open.
        WorkSpace.getInstance().set(CytoWorkspaceKeys.IS_MULTISAMPLETRIAGE_OPEN, true);
        // The current F1 panel is copied into the LAST key before it is overwritten; swapping
        // these two steps would lose the previous value.
        WorkSpace.getInstance().set(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL,
                WorkSpace.getInstance().get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));
        WorkSpace.getInstance().set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,
                "SampleReview|Single_Cell_Triage");

        try {
            panel.add(createHeaderPanel(),BorderLayout.NORTH);
            JPanel mainPanel = new JPanel(new BorderLayout());
            // The label is as wide as the main application frame less 20 pixels and is 50 pixels
            // high. For example, a frame 1280 wide gives a label of 1260 by 50.
            loadingLabel.setPreferredSize(new Dimension(CGHUIManager.frame
                    .getBounds().width - 20, 50));
            mainPanel.add(loadingLabel, BorderLayout.NORTH);
            mainPanel.add(new JScrollPane(
                    stackedDockableFrameManager.getMainHolder()), BorderLayout.CENTER);
            panel.add(mainPanel, BorderLayout.CENTER);
            // Passes the mediator's records and the main frame to the inherited
            // virtualDiploidMessage.
            virtualDiploidMessage(stackedDockableFrameManager.getMediator().getRecords(),
                    CGHUIManager.frame);
        } catch (Exception e) {
            e.printStackTrace();
            objLogger.error(new CGHException(e));
        }
    }

    @Override
    protected Component createHeaderPanel() {
        // The ribbon built from the mediator gets only a horizontal scroll bar, 9 pixels high, and
        // never a vertical one.
        JComponent component = new SingleCellTriageMenuBar(stackedDockableFrameManager.getMediator()).getGroupComponentTriage();
        JScrollPane mainMenuBarRibbonScrollPane = new JScrollPane(
                component, JScrollPane.VERTICAL_SCROLLBAR_NEVER,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        AgilentLafControl.get().setStyle(mainMenuBarRibbonScrollPane, ":bizlaf:PlainDark");
        mainMenuBarRibbonScrollPane.setOpaque(false);
        mainMenuBarRibbonScrollPane.setBorder(null);
        mainMenuBarRibbonScrollPane.getViewport().setOpaque(false);
        mainMenuBarRibbonScrollPane.getHorizontalScrollBar().setPreferredSize(new Dimension(0, 9));

        JLabel logoImage = new JLabel(new ImageIcon(ImageResource.class.getResource("jideIcons/homePage/cytogenomics-logo.png")));
        logoImage.setHorizontalAlignment(JLabel.CENTER);
        logoImage.setVerticalAlignment(JLabel.TOP);
        logoImage.setPreferredSize(new Dimension(210, 40));
        logoImage.setMaximumSize(new Dimension(210, 40));
        logoImage.setBorder(MainMenuTabs.Panel_North_Border);

        // Paints the shared header image stretched over the panel's current size. When that image
        // is null, this method paints nothing.
        JPanel finalPanel = new JPanel(new BorderLayout()) {

            private static final long serialVersionUID = 1L;

            @Override
            public void paintComponent(Graphics g) {
                if (MainMenuTabs.PANEL_IMAGE_HEADER != null) {
                    try {
                        g.drawImage(MainMenuTabs.PANEL_IMAGE_HEADER, 0, 0, getWidth(), getHeight(), this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // Kept transparent with no border so that the painted header image shows behind the logo
        // and the ribbon.
        JPanel headerPanel = new JPanel(new BorderLayout());
        headerPanel.setOpaque(false);
        headerPanel.setBorder(null);
        headerPanel.add(logoImage, BorderLayout.WEST);
        headerPanel.add(mainMenuBarRibbonScrollPane, BorderLayout.CENTER);
        finalPanel.add(headerPanel, BorderLayout.NORTH);
        return finalPanel;
    }

    @Override
    public void dialogOpened() {
        // Sets the workspace flag first, then loads the saved layout before loading the data into
        // the frames.
        WorkSpace.getInstance().set(CGHWorkspaceKeys.RUNNING_FROM_SAMPLE_MANAGER, true);
        stackedDockableFrameManager.loadInitialViewLayout();
        stackedDockableFrameManager.loadDataInFrames();
    }

    @Override
    public boolean isCloseWindow(boolean showDialog) {
        return true;
    }

    /**
     * For each visible frame, keeps only the first SingleCellGenomeView found among the direct
     * children of its content pane. A frame whose content pane has no such child adds nothing to
     * the list.
     */
    public List<SingleCellGenomeView> getAllVisibleGenomeViews() {
        List<SingleCellGenomeView> genomeViews = new ArrayList<SingleCellGenomeView>();
        DockingManager dockingManager = getStackedDockableFrameManager().getDockingManager();
        String[] allVisibleFrameKeys = dockingManager.getAllVisibleFrameKeys();
        for (String tabKey : allVisibleFrameKeys) {
            DockableFrame visibleDockableFrame = dockingManager.getFrame(tabKey);
            Component[] components = visibleDockableFrame.getContentPane().getComponents();
            for (int i = 0; i < components.length; i++) {
                if (components[i] instanceof SingleCellGenomeView) {
                    genomeViews.add((SingleCellGenomeView) components[i]);
                    break;
                }
            }
        }
        return genomeViews;
    }

    /**
     * Joins the records of every visible genome view in frame order. Records that appear in more
     * than one view are kept once for each view.
     */
    public List<Record> getAllVisibleFrameRecords() {
        List<Record> visibleFrameRecords = new ArrayList<Record>();
        for (SingleCellGenomeView genomeView : getAllVisibleGenomeViews()) {
            visibleFrameRecords.addAll(genomeView.getGenomeRecords());
        }
        return visibleFrameRecords;
    }

    /**
     * Skips any visible key whose frame lookup returns null, so the list can be shorter than the
     * key array.
     */
    public List<DockableFrame> getAllVisibleFrames() {
        List<DockableFrame> visibleDockableFrames = new ArrayList<DockableFrame>();
        DockingManager dockingManager = getStackedDockableFrameManager().getDockingManager();
        String[] allVisibleFrameKeys = dockingManager.getAllVisibleFrameKeys();
        for (String tabKey : allVisibleFrameKeys) {
            DockableFrame visibleDockableFrame = dockingManager.getFrame(tabKey);
            if (visibleDockableFrame != null) {
                visibleDockableFrames.add(visibleDockableFrame);
            }
        }
        return visibleDockableFrames;
    }

    public JLabel getLoadingLabel() {
        return loadingLabel;
    }
}

/*
 * Builds the view components named by the children of a views XML element and lays out the chosen
 * ones in nested split panes. The constructor calls addViews, which builds each child through
 * readElements, keeps it in allViewList in element order and registers it with the UI manager's
 * existing-components list. showViewNew sets each view's status from a list of varnames, then
 * organize rebuilds the panel from the views holding status 5003 and calls display on each.
 * Divider moves are saved to UserSettings under the view's varname and CGHUIManager.alignment, the
 * same key readElements and organize pass to getUserSetComponentWidth.
 */
package com.telvizo.cgh.ui;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.CGHViewComponent;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.UserSettings;

import de.centigrade.agilentlaf.support.AgilentLafControl;

import java.awt.BorderLayout;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.plaf.SplitPaneUI;
import javax.swing.plaf.basic.BasicSplitPaneUI;

import org.apache.log4j.Logger;
import org.jdom2.Element;

public class CGHViews extends javax.swing.JPanel {

    private static final long serialVersionUID = 1L;

    private static Logger objLogger = Logger.getLogger(CGHViews.class.getName());

    /**
     * Every view built by addViews, in element order, visible or not; the element type is
     * CGHComponent, so reads cast entries to CGHViewComponent.
     */
    private java.util.ArrayList<CGHComponent> allViewList = new java.util.ArrayList();

    CGHUIManager uiManager;
    
    public CGHViews(Element viewsElement, final CGHUIManager uiManager) throws Exception {
        this.uiManager = uiManager;
        // This five-cell grid lasts only until organize runs, which clears the panel and sets a
        // one-cell GridLayout.
        setLayout(new java.awt.GridLayout(1, 5));
        addViews(viewsElement);
    }

    /**
     * Instantiates and initializes the view component described by the given element.
     */
    private CGHViewComponent readElements(Element xmlElmt) throws ClassCastException, Exception {
        String fullClazz, Orien, varName;
        String Width, displayName, visibleAtStartup;
        // The class, Orientation, Width, varname and displayName attributes are required: trim on
        // a missing one throws NullPointerException, which addViews catches. Only visibleAtStartup
        // may be absent.
        fullClazz = xmlElmt.getAttributeValue("class").trim();
        Orien = xmlElmt.getAttributeValue("Orientation").trim();
        Width = xmlElmt.getAttributeValue("Width").trim();
        varName = xmlElmt.getAttributeValue("varname").trim();
        displayName = xmlElmt.getAttributeValue("displayName").trim();
        visibleAtStartup = xmlElmt.getAttributeValue("visibleAtStartup") == null ? null
                : xmlElmt.getAttributeValue("visibleAtStartup").trim();
        // The named class needs an accessible no-argument constructor; an instance that is neither
        // a CGHViewComponent nor a CGHComponent raises an Exception.
        Object component = Class.forName(fullClazz).newInstance();
        if (component == null || !((component instanceof CGHViewComponent) || (component instanceof CGHComponent)))
            throw new Exception("Component  " + fullClazz + " either not exist or it is not a CGHComponent");
        CGHViewComponent viewComponent = null;
        if (component instanceof CGHViewComponent) {
            viewComponent = (CGHViewComponent) component;
        } else if (component instanceof CGHComponent) {
            ((CGHComponent) component).setLazyLoading(true);
            viewComponent = new CGHViewWrapper((CGHComponent) component);
        }
        // No lazy loading for the view itself: its base class builds the main pane in createUI, and
        // organize() lays that pane out before display() runs. A wrapped CGHComponent stays lazy.
        // createUI runs before setVarname, which names the main pane that createUI builds.
        viewComponent.setUIManager(uiManager);
        viewComponent.createUI();
        viewComponent.setVarname(varName);
        viewComponent.setOrien(Orien);
        // The XML Width is passed to getUserSetComponentWidth with the varname and alignment, the
        // key the divider listener in createSplitPane saves under; a non-numeric Width throws
        // NumberFormatException.
        viewComponent.setWidth(UserSettings.getUserSetComponentWidth(varName, Integer.parseInt(Width),
                CGHUIManager.alignment));
        // The displayName attribute is a message key, resolved through the UI manager.
        viewComponent.setDisplayName(uiManager.getMessage(displayName));
        // Only an explicit false hides the view at startup; a missing attribute or any other text
        // leaves the component's own default.
        if (visibleAtStartup != null) {
            if (!Boolean.valueOf(visibleAtStartup)) {
                viewComponent.setVisibleAtStartup(false);
            }
        }
        return viewComponent;
    }

    /**
     * Creates and registers the view components configured under the given element.
     */
    private void addViews(Element viewsElement) {

        try {
            List viewList = viewsElement.getChildren();
            for (int i = 0; i < viewList.size(); i++) {
                Element xmlElmt = (Element) viewList.get(i);
                // getAttributeValue returns null when varname is absent, so such an element is
                // skipped by the blank check.
                String addCmd = xmlElmt.getAttributeValue("varname");
                if (addCmd == null || addCmd.trim().equals("")) {
                        continue;
                }

                long start = System.currentTimeMillis();
                CGHViewComponent cghViewComponent  = readElements(xmlElmt);
                // Logs the build time under the text after the last dot of the class attribute; a
                // class name without a dot gives lastIndexOf -1, so the whole name is used.
                CytoUtil.addLoggerForPerformanceMeasures(start,
                        "To Load - "+xmlElmt.getAttributeValue("class").substring(xmlElmt.getAttributeValue("class").lastIndexOf(".")+1));
                if (cghViewComponent != null) {
                    allViewList.add(cghViewComponent);
                    if (!cghViewComponent.getVisibleAtStartup()) {
                        // The same status that showViewNew gives unlisted views, so organize
                        // leaves these views out until they are shown.
                        cghViewComponent.setStatus(5005);
                    }
                    // For building existing components list to enable or disable Data panel components(View,Tools,Features)
                    if (!uiManager.getExistingComponents().varNameExists(cghViewComponent.getVarname())) {
                        // Only the first view with a given varname is registered and gets
                        // canCallCommmd; a later duplicate is still kept in allViewList.
                        uiManager.getExistingComponents().addComponent(cghViewComponent.getVarname(), cghViewComponent);
                        cghViewComponent.canCallCommmd();
                    }
                }
            }
        } catch (Throwable e) {
            // The try wraps the whole loop, so any failure stops it: views after the failing
            // element are not built, while those already added stay.
            objLogger.error(new CGHException(e));
            e.printStackTrace();

        }
    }

    public int getViewCount() {
        return allViewList.size();
    }

    public CGHViewComponent getViewAtIndex(int index) {
        // An index at or past the size gives null; a negative index throws
        // IndexOutOfBoundsException from the list.
        if (index < allViewList.size()) {
            return (CGHViewComponent) allViewList.get(index);
        }
        return null;
    }

    /**
     * This method is used to organize the given CGHViewComponent components at the given index positions.
     * 
     */
    public void organize() {
        // The panel is rebuilt on every call, so panes of views that lost status 5003 are dropped.
        removeAll();
        setLayout(new GridLayout(1, 1));
        int viewStatusCount = 0;
        List viewStatusVisibleList = new ArrayList();
        for (int i = 0; i < allViewList.size(); i++) {
            CGHViewComponent compo = (CGHViewComponent) allViewList.get(i);
            // Only views with status 5003 are laid out and displayed, in allViewList order.
            if (5003 == compo.getStatus()) {
                viewStatusCount++; // To check if only one viewcomponent's status is visible
                viewStatusVisibleList.add(compo);
            }
        }
        // With no such view the panel stays empty; with one, its pane fills the single grid cell
        // with no split pane.
        if (viewStatusCount == 1) {
            add(((CGHViewComponent) viewStatusVisibleList.get(0)).getPane());
        } else if (viewStatusCount > 1) {
            JSplitPane splitpane = null;
            JSplitPane rootPane = null;
            String tempOrientaion = null;
            for (int i = 0; i < viewStatusVisibleList.size(); i++) {
                CGHViewComponent viewComponent = (CGHViewComponent) viewStatusVisibleList.get(i);
                // The first visible view builds the root split pane; its orientation decides on
                // which side of the root the next view's split pane goes.
                if (splitpane == null) {
                    int width = UserSettings.getUserSetComponentWidth(viewComponent.getVarname(), viewComponent.getWidth(),
                            CGHUIManager.alignment);
                    tempOrientaion = viewComponent.getOrien();
                    
                    splitpane = createSplitPane(viewComponent, tempOrientaion, width);
                    rootPane = splitpane;
                } else {
                    if (viewStatusCount == 2) {// it's implied that i==1
                        splitpane.setRightComponent(viewComponent.getPane());
                        splitpane.setOneTouchExpandable(false);
                    } else {
                        // From three views on, each further view gets its own split pane, nested
                        // in the previous one on the side opposite the previous view's
                        // orientation. Example, orientations left, top, right: root holds view 0
                        // left and a vertical pane right; that holds view 1 on top and a
                        // horizontal pane below, which holds view 2 on the right.
                        String ts = viewComponent.getOrien();
                        JSplitPane tempsplitPane = createSplitPane(viewComponent, ts, UserSettings.getUserSetComponentWidth(viewComponent
                        .getVarname(), viewComponent.getWidth(), CGHUIManager.alignment));
                        // i indexes the visible list but is compared with the size of allViewList,
                        // so this runs only when every view is visible, for the last one.
                        if (i == allViewList.size() - 1) {
                            // Every other split pane keeps the zero divider size set in
                            // creatSplitPane.
                            tempsplitPane.setDividerSize(7);
                            tempsplitPane.setOneTouchExpandable(false);
                        }
                        if (tempOrientaion.equalsIgnoreCase("left") || tempOrientaion.equalsIgnoreCase("top"))
                            splitpane.setRightComponent(tempsplitPane);
                        else
                            splitpane.setLeftComponent(tempsplitPane);
                        splitpane = tempsplitPane;
                        
                        tempOrientaion = ts;
                    }
                }
            }
            // To render multiple split panes in this CGHView's pane.
            javax.swing.JPanel iPane = new javax.swing.JPanel(new java.awt.GridBagLayout());
            rootPane.setOpaque(false);
            AgilentLafControl.get().setStyle(rootPane, ":bizlaf:Heavy");
            // Weights of 1.0 and BOTH fill make the nested split panes fill the panel, inset 10
            // pixels at the top and 5 on the other sides.
            iPane.add(rootPane, new java.awt.GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                    java.awt.GridBagConstraints.BOTH, new java.awt.Insets(10, 5, 5, 5), 0, 0));
            add(iPane);
        }
        // Views are displayed only after their panes are in place; a failing display is logged and
        // the remaining views still display.
        for (int i = 0; i < viewStatusVisibleList.size(); i++) {
            try {
                if (viewStatusVisibleList.get(i) != null)
                    ((CGHViewComponent) viewStatusVisibleList.get(i)).display();
            } catch (Exception e) {
               objLogger.error(new CGHException(e));
            }
        }
    }

    /**
     * Makes the views whose varnames are in the given list visible, hides the
     * others and re-lays out the panel.
     */
    public void showViewNew(List<String> cmdList) {
        // A view whose varname is in cmdList gets 5003 and every other view 5005; List.indexOf
        // matches case-sensitively, unlike getCGHViewComponent.
        for (int count = 0; count < getViewCount(); count++) {
            CGHViewComponent viewComp = getViewAtIndex(count);
            if (viewComp != null) {
                int indexPos = cmdList.indexOf(viewComp.getVarname());
                if (indexPos != -1) {
                    viewComp.setStatus(5003);
                } else {
                    if (viewComp.getStatus() != 5005) {
                        viewComp.setStatus(5005);
                    }
                }
            }
        }
        organize();
    }

    /**
     * Creates a split pane holding the given view on the side given by its
     * orientation; divider moves are saved in the user settings.
     */
    private JSplitPane createSplitPane(CGHViewComponent cghComp, String orien, int dividerLocation) {
        JSplitPane splitPane = null;
        JPanel pane = cghComp.getPane();
        // Left or right, case ignored, gives a horizontal split and any other orientation a
        // vertical one; left and top put the pane in the left or top slot, anything else in the
        // right or bottom slot.
        if (orien.equalsIgnoreCase("left") || orien.equalsIgnoreCase("right")) {
            splitPane = creatSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        } else {
            splitPane = creatSplitPane(JSplitPane.VERTICAL_SPLIT);
        }
        if (orien.equalsIgnoreCase("left") || orien.equalsIgnoreCase("top"))
            splitPane.setLeftComponent(pane);
        else
            splitPane.setRightComponent(pane);
        // The width is taken as the divider's pixel distance from the left or top edge.
        splitPane.setDividerLocation(dividerLocation);
        splitPane.setDoubleBuffered(true);

        final JSplitPane dividerPane = splitPane;

        SplitPaneUI ui = splitPane.getUI();

        // Only a BasicSplitPaneUI exposes its divider, so under another UI divider moves are not
        // saved.
        if (ui instanceof BasicSplitPaneUI) {
            ((BasicSplitPaneUI) ui).getDivider().addMouseListener(new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    super.mouseReleased(e);
                    // Saved on mouse release under the same varname and alignment that later
                    // getUserSetComponentWidth calls use.
                    UserSettings.setUserSetComponentWidth(cghComp.getVarname(), dividerPane.getDividerLocation(),
                            CGHUIManager.alignment);
                }
            });
        }

        return splitPane;
    }

    private JSplitPane creatSplitPane(int splitPanemode) {
        JSplitPane splitpane = new JSplitPane(splitPanemode);
        // A zero size hides the divider; in organize only the last nested pane of a fully visible
        // set gets a 7-pixel one.
        splitpane.setDividerSize(0);
        splitpane.setContinuousLayout(false);
        splitpane.setOneTouchExpandable(true);
        return splitpane;
    }

    public CGHViewComponent getCGHViewComponent(String varName) {
        // The raw double cast lets the CGHComponent entries be read as CGHViewComponent; the first
        // varname match, ignoring case, wins, and null means none.
        for (CGHViewComponent viewComp : (ArrayList<CGHViewComponent>) (ArrayList) allViewList) {
            if (viewComp.getVarname().equalsIgnoreCase(varName))
                return viewComp;

        }
        return null;

    }

    public JComponent getThis() {
        return this;
    }

    /**
     * Gets the CGHViewComponent by its display name (ignoring case).
     */
    public CGHViewComponent getCGHViewComponentByDisplayName(String displayName) {
        // Returns the first match in allViewList order, or null.
        for (CGHComponent element : allViewList) {
            if (((CGHViewComponent) element).getDisplayName().equalsIgnoreCase(displayName)) {
                return (CGHViewComponent) element;
            }
        }
        return null;
    }

    /**
     * Redisplays every view that is not hidden. A failing display is logged and the loop goes on
     * with the next view.
     */
    public void refreshViews() {
        for (int i = 0; i < allViewList.size(); i++) {
            CGHViewComponent cmp = (CGHViewComponent) allViewList.get(i);
            if (cmp.getStatus() != 5005) {
                try {
                    cmp.display();
                } catch (Exception e) {
                    objLogger.fatal(e);
                }
                // Views with status 5004 also get their content pane repainted after display.
                if (cmp.getStatus() == 5004) {
                    cmp.getContentPane().repaint();
                }
            }
        }
        // Lays the panel out again once every shown view has redisplayed.
        validate();
    }

    // These views are laid out in split panes only and hold no tab container (no "Tab-View"
    // element), so the tab calls below find no tab: there is none to select or enable, and the
    // selected index is 0, as the views of the other copy answer when they have no tab container.

    public int getTabSelected() {
        return 0;
    }

    public void setTabSelected(int index) {
    }

    public void setTabSelected(String name) {
    }

    public void setTabEnabled(int index, boolean isEnab) {
    }

    public void setTabEnabled(String name, boolean isEnab) {
    }

    public void setTabMutEx_Enabled(int index, boolean isEnab) {
    }

    public void setTabMutEx_Enabled(String name, boolean isEnab) {
    }

    /**
     * This class is used to show lazy loaded CGHComponents in a view state
     */
    public class CGHViewWrapper extends CGHViewComponent {

        /**
         * The lazily loaded component whose pane this wrapper shows; readElements sets lazy
         * loading on it before wrapping.
         */
        private CGHComponent viewComponent;

        public CGHViewWrapper(CGHComponent component) {
            this.viewComponent = component;
        }

        @Override
        public void createView(JPanel panel) {
            // The wrapped component's pane is cleared and rebuilt by its own createUI with the
            // shared UI manager; the BorderLayout lets display center that pane.
            getContentPane().setLayout(new BorderLayout());
            viewComponent.getPane().removeAll();
            viewComponent.setUIManager(CGHUIManager.getInstance());
            viewComponent.createUI();
            if (viewComponent instanceof CGHDialog) {
                ((CGHDialog) viewComponent).setDialogTitle();
            }
        }

        @Override
        public void display() throws Exception {
            try {
                // Lazy loading is turned off on each display; a failure in the dialog steps is
                // printed and the pane is still shown.
                setLazyLoading(false);
                if (viewComponent instanceof CGHDialog) {
                    ((CGHDialog) viewComponent).setDialogTitle();
                    ((CGHDialog) viewComponent).showDataInDialog(WorkSpace.getInstance());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Clearing first keeps a single copy of the wrapped pane across repeated display
            // calls.
            getContentPane().removeAll();
            getContentPane().add(viewComponent.getPane(), BorderLayout.CENTER);
            getContentPane().validate();
        }

        public CGHComponent getViewComponent() {
            return viewComponent;
        }

        @Override
        public void print(Graphics2D g2d, Rectangle2D rectangle2D) {
        }

    }

	/**
	 * Split panes of the older tabbed layout, by view display name; the views here are laid out
	 * without that map, so it stays empty.
	 */
	private static java.util.HashMap<String, java.util.HashMap> splitPaneMap = new java.util.HashMap<String, java.util.HashMap>();

	public static java.util.HashMap<String, java.util.HashMap> getSplitPaneMap() {
		return splitPaneMap;
	}
}

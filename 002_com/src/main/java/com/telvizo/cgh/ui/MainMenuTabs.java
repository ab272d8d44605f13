/*
 * Builds the application's top-level tabbed main menu, with one tab per main-menu entry read from
 * a navigation element, and fills the selected tab with the current views plus a submenu panel.
 * The selection state lives in two fields that are mirrored into the shared WorkSpace and
 * remembered per main menu in previousSelectionMap, so returning to a tab restores its last
 * submenu. A tab switch goes through the overridden setSelectedIndex, which first asks dirty
 * Configure, Admin or Review views to save, then through the change listener into
 * inDirectlyChangeMainMenuSelection, which probes the database, updates the state and rebuilds the
 * submenu panel. A Swing timer periodically fetches a news timestamp and pops a balloon tip from
 * the help label when it is newer than the stored preference, and the license state decides which
 * tabs are enabled.
 */
package com.telvizo.cgh.ui;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.CGHViewComponent;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.ImageResource;
import com.telvizo.cgh.util.CGHLicenseUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.UserPrivilegesUtil;
import com.telvizo.cgh.util.Util;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.telvizo.labs.lsibeans.BrowserLauncher;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.swing.PartialEtchedBorder;
import com.jidesoft.swing.PartialLineBorder;
import com.jidesoft.swing.PartialSide;

import de.centigrade.agilentlaf.support.AgilentLafControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.UIResource;

import org.jdom2.Element;
import org.springframework.dao.DataAccessException;

/**
 * Main menu tabs of the application.
 * SubMenu is derived from MainMenu selection. Panel/views/dialogs are also derived from SubMenuSelection.
 *
 * @see SubMenuPanel<br>
 *      CGHViewComponent
 */
public class MainMenuTabs {

    private JideTabbedPane tabbedPane;
    private CytoMenuReader cytoMenuReader;
    /**
     * Maps a main-menu var name to the submenu last chosen under it.
     * setCurrentSubMenuSelectionName writes it and getLastStoredSelectedSubMenu reads it.
     */
    private HashMap<String, String> previousSelectionMap;
    private String currentMainMenuSelectionName;
    private String currentSubMenuSelectionName;
    private JPanel mainPanel;
    private SubMenuPanel subPanel;
    
    /**
     * Entry i is the var name of tab i, because createMainMenuTab adds a tab and its name together
     * and skips both for the same entries. Name lookups rely on that alignment through indexOf.
     */
    private ArrayList<String> tabVarNames; //need to store tabVarname, since same displayName and Tooltip is possible.
    public static final Border Panel_Rounded_Border = new PartialLineBorder(new Color(202, 200, 203), 1, true);
    public static final Border Panel_North_Border = new PartialLineBorder(new Color(202, 200, 203), 1, PartialSide.NORTH);

    public static final Border Panel_East_Border_Etched = new PartialEtchedBorder(PartialSide.EAST);
    public static final Border Panel_North_Border_Etched = new PartialEtchedBorder(PartialSide.NORTH);
    public static final Border Panel_South_Border = new PartialEtchedBorder(PartialSide.SOUTH);
    public static final Color Table_Row_Colored = new Color(242, 244, 250);
    public static final Color Table_Row_Selection = new Color(230, 230, 230);
    /**
     * Unreleased builds get a 70-pixel header instead of 50, which leaves room for the warning
     * label above the tabs. The painted header, the logo label and the help area all use this
     * height.
     */
    private final int menuHeight = CGHUtil.isNotaReleasedVersion() ? 70 : 50;

    /**
     * A static label shared by every instance. Its text is set in the constructor, and
     * updateComponantDependsOnLicenseAndDesignation makes it visible only when the license is
     * invalid.
     */
    public static JLabel unLicensedLabel = new JLabel("", JLabel.RIGHT);
    /**
     * updateNewsPane replaces this only when it gets a non-null pane, while
     * showNewsAndUpdatesInformation overwrites it with a new pane every time it runs.
     */
    public static JEditorPane agilentNewsUpdatePane = null;

    /**
     * Static so that the static displayNotification can anchor its balloon on the help label. It
     * is assigned in createMainMenuTab before the news timer is started, so the first timer tick
     * already finds it set.
     */
    private static HelpUIResource helpUIResource;
    public static BufferedImage PANEL_IMAGE_HEADER = null;

    static {
        // If the header image cannot be read, the stack trace is printed, the field stays null,
        // and mainPanel paints no background at all.
        try {
            PANEL_IMAGE_HEADER = ImageIO.read(ImageResource.class.getResource("jideIcons/homePage/top-middle-header.png"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Rebuilds the news pane from the CYTO_NEWS_UPDATES property, falling back to a message text.
     * When no pane can be built, the previous pane is kept. It is synchronized because
     * displayNotification calls it from a background thread.
     */
    public static synchronized void updateNewsPane() {
        JEditorPane agilentNewsPanehProposed = CytoUtil.getPaneForWebPage(CGHUtil.getProperty("CYTO_NEWS_UPDATES", CGHMessages.getMessage(83754)), true);
        if (agilentNewsPanehProposed != null) {
            agilentNewsUpdatePane = agilentNewsPanehProposed;
            agilentNewsUpdatePane.repaint();
        }
    }


    /**
     * The order matters: mainPanel and tabbedPane must exist before createComponents adds the
     * tabs. The license update runs last so that the setEnabledAt indices refer to tabs that
     * already exist.
     */
    public MainMenuTabs(Element navElement, String accessRole) {
        try {
            unLicensedLabel.setText(CGHMessages.getMessage(81146) + CGHUtil.getApplicationName());
            // Draws only the header image, stretched to the panel width and menuHeight. Without
            // super.paintComponent there is no background fill, so the panel shows nothing when
            // the image is missing.
            mainPanel = new JPanel() {
                @Override
                public void paintComponent(Graphics g) {
                    if(PANEL_IMAGE_HEADER != null)
                        g.drawImage(PANEL_IMAGE_HEADER, 0, 0, this.getWidth(), menuHeight, this);
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
        tabbedPane = new JideTabbedPane() {
            @Override
            public void setSelectedIndex(int index) {
                // Runs before every index change, including programmatic ones. At that point
                // currentMainMenuSelectionName still names the old tab, so the view being left is
                // the one asked to save.
                checkDialogDirtyBeforeChanging();
                super.setSelectedIndex(index);
            }
        };
        AgilentLafControl.get().setStyle(tabbedPane, ":agilentlaf:Primary");

        cytoMenuReader = new CytoMenuReader(navElement);
        previousSelectionMap = new HashMap<String, String>();
        tabVarNames = new ArrayList<String>();
        
        createComponents();
        boolean isValidLicense = CGHLicenseUtil.isValidLicense();
        // The roles list is read from the workspace with an unchecked cast to ArrayList of String.
        updateComponantDependsOnLicenseAndDesignation(isValidLicense, (ArrayList<String>) WorkSpace.getInstance().get(CytoWorkspaceKeys.CURRENT_USERS_ROLES_LIST));
    }

    /**
     * With a valid license, all tabs are enabled and the warning label is hidden. Otherwise the
     * selection is first forced to Home, and then the tabs named in INVALID_LICENCE are disabled,
     * so the user is not left on a tab that is about to be disabled.
     */
    public void updateComponantDependsOnLicenseAndDesignation(boolean isValidLicense, ArrayList<String> rolesList) {
        ArrayList<String> disabledMainMenu = new ArrayList<String>();
        if (isValidLicense) {
            updateMainMenuSelection(new ArrayList<String>());
            unLicensedLabel.setVisible(false);
        } else {
            Collections.addAll(disabledMainMenu, ShowTabOnDesignationAndLicence.INVALID_LICENCE);
            inDirectlyChangeMainMenuSelection("Home");
            unLicensedLabel.setVisible(true);
            updateMainMenuSelection(disabledMainMenu);
        }
    }

    /**
     * Disables each tab whose var name is in the list and enables every other one, so an empty
     * list enables all tabs. A tab whose stored name is null is left as it is.
     */
    public void updateMainMenuSelection(ArrayList<String> disabledMainMenu) {
        if (tabVarNames != null) {
            for(int i = 0; i < tabVarNames.size(); i++) {
                String tabName = tabVarNames.get(i);
                if (tabName != null && disabledMainMenu.contains(tabName))
                    tabbedPane.setEnabledAt(i, false);
                else if (tabName != null)
                    tabbedPane.setEnabledAt(i, true);
            }
        }
    }

    private void createComponents() {
        // A wait cursor is shown while the tabs are built. The previous selection is restored
        // before createMainMenuTab runs because that method selects whatever name is current.
        setCursor(true);
        updateAsPerPreviousSelectionOfMenus();
        mainPanel.setLayout(new GridBagLayout());
        mainPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        mainPanel.setDoubleBuffered(true);
        // In unreleased builds, a bold red warning label sits in grid row 0 and the tabs go to row
        // 1. The -22 top inset pulls the tabs up so they overlap the label's row.
        if (CGHUtil.isNotaReleasedVersion()) {
            JLabel untestedLabel = new JLabel(CGHMessages.getMessage(32213));
            untestedLabel.setFont(untestedLabel.getFont().deriveFont(Font.BOLD, 18));
            untestedLabel.setForeground(Color.red);
            mainPanel.add(untestedLabel, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 0), 0, 0));
            mainPanel.add(createMainMenuTab(), new GridBagConstraints(0, 1, 3, 1, 1, 1, GridBagConstraints.WEST,
                    GridBagConstraints.BOTH, new Insets(-22, 0, 0, 0), 0, 0));
        } else {
            mainPanel.add(createMainMenuTab(), new GridBagConstraints(0, 0, 3, 1, 1, 1, GridBagConstraints.WEST,
                    GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        }
        setCursor(false);
    }

    /**
     * Reads the last main and sub selection from the workspace. The main selection falls back to
     * Home when the license is invalid, when the menu reader does not know the name, or when it is
     * null or empty. Home is always paired with sub_home. For example, a stored main name the
     * reader lacks becomes Home with sub_home, and any stored submenu is discarded.
     */
    private void updateAsPerPreviousSelectionOfMenus() {
        String mainMenu = (String) WorkSpace.getInstance().get(30246);
        String subMenu = (String) WorkSpace.getInstance().get(30219);
        if(!CGHLicenseUtil.isValidLicense())
            mainMenu = "Home";
        else {
            ArrayList<String> disabledMainMenu = new ArrayList<String>();
            updateMainMenuSelection(disabledMainMenu);

            if (disabledMainMenu.contains(mainMenu))
                mainMenu = "Home";
            else{
                if(!cytoMenuReader.getMainMenuMap().containsKey(mainMenu))
                    mainMenu = "Home";
            }
        }

        if(mainMenu == null || mainMenu.length() == 0)
            mainMenu = "Home";
        if ("Home".equals(mainMenu)) {
            subMenu = "sub_home";
        }
        setCurrentMainMenuSelectionName(mainMenu);
        setCurrentSubMenuSelectionName(subMenu);
	}

    public JPanel getMainPanel() {
        return mainPanel;
    }

    private Component createMainMenuTab() {
        if (cytoMenuReader != null) {
            // Tabs are created in the iteration order of the reader's main-menu map, and that
            // order fixes the tab indices used everywhere else.
            for (Map.Entry<String, CytoMenu> entry : cytoMenuReader.getMainMenuMap().entrySet()) {
                if (entry != null) {
                    CytoMenu cytoMainMenu = entry.getValue();
                    if (("AutoProcessing".equalsIgnoreCase(cytoMainMenu.getVarName())) && Util.isMacOS)
                        continue;   // Auto processing is not offered on macOS.

                    ImageIcon icon = new ImageIcon(ImageResource.class.getResource(cytoMainMenu.getIconName()));
                    String name = cytoMainMenu.getDisplayName();
                    // A positive message key replaces the display name with the localized message.
                    if (cytoMainMenu.getMessageKey() > 0) //Pls make sure Message key exist for each sub menu
                        name = CGHMessages.getMessage(cytoMainMenu.getMessageKey());
                    // Every space becomes a line break so that multi-word names stack vertically.
                    // For example, "Auto Processing" becomes "<html>Auto<br/>Processing</html>",
                    // which shows as two lines.
                    name = ("<html>" + name + "</html>").replaceAll(" ", "<br/>");
                    // Each tab starts as an empty panel. updateSubMenuPanel fills only the
                    // selected tab's panel when that tab is activated.
                    JPanel panelTab = new JPanel(new BorderLayout(2,2),true);
                    tabbedPane.addTab(name, icon, panelTab, cytoMainMenu.getTitle());
                    tabVarNames.add(cytoMainMenu.getVarName());
                }
            }
        }

        // A fixed-size logo label on the left and the help area on the right frame the tab strip,
        // both menuHeight tall.
        tabbedPane.setTabLeadingComponent(new LabelUIResource(new ImageIcon(ImageResource.class.getResource("jideIcons/homePage/cytogenomics-logo.png")),
                new Dimension(210, menuHeight)));

        helpUIResource = new HelpUIResource(ImageResource.class.getResource("jideIcons/homePage/top-header-corner.png"),
                new Dimension(235, menuHeight));
        tabbedPane.setTabTrailingComponent(helpUIResource);

        checkUpdate();

        // Reached after setSelectedIndex has run the dirty check. It maps the new index to its var
        // name and hands that name to the main-menu switch under a wait cursor.
        tabbedPane.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                int selectedIndex = tabbedPane.getSelectedIndex();
                setCursor(true);
                inDirectlyChangeMainMenuSelection(tabVarNames.get(selectedIndex));
                setCursor(false);
            }
        });
        // The current name is cleared so that the switch does not treat the restored name as
        // unchanged and return early. For example, a restored "Home" compared against "" passes
        // the guard. If Home is not tab 0, the call selects it, and the listener then performs the
        // switch.
        String mainMenuSelectionName = getCurrentMainMenuSelectionName();
        setCurrentMainMenuSelectionName("");
        inDirectlyChangeMainMenuSelection(mainMenuSelectionName);
        return tabbedPane;
    }

    private void checkUpdate() {
        // The interval comes from the NEWS_TIME_CHECK property and defaults to 3 × 60 × 60 × 1000
        // = 10,800,000 ms.
        final int delayInMs = CGHUtil.getProperty("NEWS_TIME_CHECK", (3 * 60 * 60 * 1000)); // 3 hours
        // A Swing timer fires on the event thread, so each tick starts a new thread for the
        // network fetch and the UI does not block while waiting.
        Timer timer = new Timer(delayInMs, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                new Thread(new Runnable() {
                    public void run() {
                        displayNotification(false);
                    }
                }).start();
            }
        });
        // The first check comes 30 seconds after startup, and later checks follow every delayInMs.
        timer.setInitialDelay(30 * 1000);
        timer.start();
    }


    /**
     * manual is true for a right click on the help label, which always shows the balloon. The
     * timer passes false, and then the balloon appears only when the fetched timestamp is newer
     * than the stored one.
     */
    private static void displayNotification(boolean manual) {
        String newsURL = CGHUtil.getProperty("NEWS_UPDATE_TIMESTAMP_URL", "https://news.example/updates/timestamp.txt");

        String fileContent = null;
        InputStream is = null;
        Scanner s = null;
        StringTokenizer st = null;
        try {
            if (!manual) {
                System.out.println("Checking for Examplar News now @ " + new Date());
            }
            is = new URL(newsURL).openStream();

            if (is != null) {
                s = new Scanner(is, "UTF-8");
                // The "\\A" delimiter matches only at the input start, so next() returns the whole
                // stream as a single token, which is then split into lines.
                fileContent = s.useDelimiter("\\A").next();
                st = new StringTokenizer(fileContent, "\n");
            }
        } catch (Throwable ignore) {
            // news could not be fetched; nothing is shown
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String message = "";
        String timestamp = "";
        // A line containing "=" becomes the message with "Message=" removed, and any other line
        // becomes the timestamp; the last such line wins. For example, the lines "12345" and
        // "Message=New release" give the timestamp "12345" and the message "<html>New
        // release</html>".
        while (st != null && st.hasMoreTokens()) {
            String str = st.nextToken();
            if (str.contains("=")) {
                message = "<html>" + str.replaceAll("Message=", "") + "</html>";
            } else {
                timestamp = str;
            }
        }

        // When no message line was found, a default message text is used instead.
        if (message.isEmpty())
        	message = CGHMessages.getMessage(32223);

        // If the fetch failed, fileContent is null, so nothing is shown and the stored timestamp
        // is not touched.
        if (fileContent != null) {
            try {
                boolean openDialog = false;
                if (!manual) {
                    // An empty or non-numeric timestamp throws NumberFormatException, which the
                    // outer catch prints. In that case no balloon is shown and the preference
                    // stays unchanged.
                    long newTimestamp = Long.parseLong(timestamp);

                    Preferences preferences = Preferences.userRoot().node("Agilent CytoGenomics");
                    // A missing preference reads as -1, so the first automatic check shows any
                    // timestamp of 0 or more.
                    long oldTimestamp = preferences.getLong("NEWS_UPDATE_TIMESTAMP", -1);

                    if (oldTimestamp < newTimestamp) {
                        System.out.println("New announcement found on Examplar site.");
                        openDialog = true;
                    }
                    // The new timestamp is stored on every automatic check, so a given
                    // announcement pops up only once and a later equal timestamp stays silent.
                    preferences.putLong("NEWS_UPDATE_TIMESTAMP", newTimestamp);
                } else
                    openDialog = true;


                if (openDialog) {
                    try {
                        // The balloon is anchored on the help label, and the news pane is
                        // refreshed at the same time so the dialog shows current content.
                        BalloonTipBox n = new BalloonTipBox(helpUIResource.getHelpLabel(), message, true);
                        n.popupBalloonTipBox(2);
                        updateNewsPane();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // The scanner is closed last; a failure while closing it is ignored.
        try {
            if (s != null) {
                s.close();
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Making the glass pane visible intercepts mouse input to the frame and shows the wait cursor
     * until it is hidden again.
     */
    private static void setCursor(boolean isStart) {
        Component glasspanel = CGHUIManager.frame.getGlassPane();
        if (isStart) {
            glasspanel.setVisible(true);
            glasspanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        } else {
            glasspanel.setVisible(false);
            glasspanel.setCursor(Cursor.getDefaultCursor());
        }
    }

    public void inDirectlyChangeMainMenuSelection(String selectedMainMenu) {
        // Null, unknown or unchanged names are ignored.
        if (null == selectedMainMenu
                || !tabVarNames.contains(selectedMainMenu)
                || getCurrentMainMenuSelectionName().equals(selectedMainMenu))
            return;

        // indexOf returns the first tab with this name, so duplicate var names would always
        // resolve to the earliest tab.
        int selectedIndex = tabVarNames.indexOf(selectedMainMenu);
        // Selecting another tab runs the dirty check while the old main menu is still current and
        // fires the change listener, which calls back here with the same name and does the switch.
        if (tabbedPane.getSelectedIndex() != selectedIndex) {
            tabbedPane.setSelectedIndex(selectedIndex);
            return;
        }
        try {
            // A trivial query probes the connection. An empty or null result triggers the
            // persistence layer's connection check.
            String result = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject("SELECT 1 ", String.class);
            if (result == null || result.isEmpty()) {
                AbstractPersistenceType.getInstance().checkConnectionToDatabase();
            }
        } catch (DataAccessException dae) {
            dae.printStackTrace();
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), "Connection to Database Server is lost.\nPlease restart application", "Server connection lost", JOptionPane.ERROR_MESSAGE);
            CGHUtil.terminateWorkflowManager();
            AbstractPersistenceType.getInstance().checkConnectionToDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            AbstractPersistenceType.getInstance().checkConnectionToDatabase();
        }
        // The main name must be set before the submenu, because setCurrentSubMenuSelectionName
        // records the submenu in previousSelectionMap under the current main name.
        setCurrentMainMenuSelectionName(selectedMainMenu);
        // Restores the submenu remembered for this main menu, or its first submenu when none was
        // remembered.
        setCurrentSubMenuSelectionName(getLastStoredSelectedSubMenu(selectedMainMenu));
        // false means a new submenu panel is built for the new main menu instead of reusing the
        // old one.
        updateSubMenuPanel(false);
        try {
            // Privileges are reloaded on every main-menu switch. A failure here is only printed.
            UserPrivilegesUtil.loadCurrentUserPrivileges();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null name, or one equal to the current submenu ignoring case, is ignored. The dirty check
     * runs before the name changes, so the view being left gets the chance to save.
     */
    public void inDirectlyChangeSubMenuSelection(String selectedSubMenu) {
        if (cytoMenuReader == null)
            return;
        setCursor(true);
        if (selectedSubMenu != null && !selectedSubMenu.equalsIgnoreCase(getCurrentSubMenuSelectionName())) {
            checkDialogDirtyBeforeChanging();
        	setCurrentSubMenuSelectionName(selectedSubMenu);
            updateSubMenuPanel(true);
        }
        setCursor(false);
    }

    /**
     * Only Configure and Admin, through the view of the selected submenu entry, and Review,
     * through a fixed view id, are asked to save dirty data. Any other main menu passes without a
     * check.
     */
    private void checkDialogDirtyBeforeChanging() {
        String mainMenuSelectionName = getCurrentMainMenuSelectionName();
        if("Configure".equals(mainMenuSelectionName) || "Admin".equals(mainMenuSelectionName)){
            CGHUIManager instance = CGHUIManager.getInstance();
            if(subPanel != null){
                String currentSelection = subPanel.getSelectedSubMenuName();
                LinkedHashMap<String, SubMenuPanel.SubMenuComponent> hashMap = subPanel.getMenuObjects();
                if(hashMap != null && hashMap.containsKey(currentSelection)){
                    SubMenuPanel.SubMenuComponent subMenuComponent = hashMap.get(currentSelection);
                    if(subMenuComponent != null){
                        // The view is looked up by the views string of the submenu entry that is
                        // currently selected in the panel.
                        CGHViewComponent cghViewComponent = instance.getCGHViewComponent(subMenuComponent.getCytoMenu().getViews());
                        if(cghViewComponent != null && cghViewComponent instanceof CGHViews.CGHViewWrapper){
                            CGHViews.CGHViewWrapper cghViewWrapper =  (CGHViews.CGHViewWrapper) cghViewComponent;
                            CGHComponent viewComponent = cghViewWrapper.getViewComponent();
                            if(viewComponent != null)
                                viewComponent.callSaveOnDirty();
                        }
                    }
                }
            }
        }

        if("Review".equals(mainMenuSelectionName)){
            CGHViewComponent cghViewComponent = CGHUIManager.getInstance().getCGHViewComponent("view_JideReviewDialog");
            if(cghViewComponent != null && cghViewComponent instanceof CGHViews.CGHViewWrapper){
                CGHViews.CGHViewWrapper cghViewWrapper =  (CGHViews.CGHViewWrapper) cghViewComponent;
                CGHComponent viewComponent = cghViewWrapper.getViewComponent();
                if(viewComponent != null)
                    viewComponent.callSaveOnDirty();
            }
        }
    }

    /**
     * Clears the selected tab's panel and puts the current views in its center. When
     * checkSelection is true, the existing subPanel only moves its selection; when false, a new
     * panel is built for the new main menu. A null subPanel means no west panel is added.
     */
    public void updateSubMenuPanel(boolean checkSelection) {
        JPanel tabbedPaneSeletedComp = (JPanel) tabbedPane.getSelectedComponent();
        tabbedPaneSeletedComp.removeAll();
        tabbedPaneSeletedComp.add(CGHUIManager.getInstance().getCurrentViews(), BorderLayout.CENTER);
        if(checkSelection)
            subPanel.changeSelectionAndViews(getCurrentSubMenuSelectionName());
        else
            subPanel = recreateSubMenuPanel();
        if(subPanel != null)
            tabbedPaneSeletedComp.add(subPanel, BorderLayout.WEST);
    }

    /**
     * Returns null when the main menu has no submenu map or only one entry. For example, a main
     * menu with a single submenu shows its views without a side panel.
     */
    private SubMenuPanel recreateSubMenuPanel() {
        LinkedHashMap<String, CytoMenu> subMenus = cytoMenuReader.getSubMenuForMain(getCurrentMainMenuSelectionName());
        if (subMenus != null) {
            SubMenuPanel newSubPanel = new SubMenuPanel(subMenus, getCurrentMainMenuSelectionName(), getCurrentSubMenuSelectionName());
            newSubPanel.setOpaque(false);
            if (subMenus.size() > 1)
                return newSubPanel;
        }
        return null;
    }

    /**
     * Returns the remembered submenu, or else the first key of the submenu map in its insertion
     * order. It returns null when neither exists.
     */
    public String getLastStoredSelectedSubMenu(String selectedMainMenu) {
        if (previousSelectionMap != null) {
            String selectedSubMenu = previousSelectionMap.get(selectedMainMenu);
            if (selectedSubMenu == null) {
                //Get 1st submenu as home page
                LinkedHashMap<String, CytoMenu> cytoMenuMap = cytoMenuReader.getSubMenuForMain(selectedMainMenu);
                if (cytoMenuMap != null) {
                    Set<String> cytoMenuSet = cytoMenuMap.keySet();
                    if (cytoMenuSet.size() > 0) {
                        selectedSubMenu = cytoMenuSet.iterator().next();
                    }
                }
            }
            return selectedSubMenu;
        } else {
            return null;
        }
    }

    /**
     * Also writes the name into the shared WorkSpace so that updateAsPerPreviousSelectionOfMenus
     * can restore it later.
     */
    private void setCurrentMainMenuSelectionName(String currentMainMenuSelectionName) {
        this.currentMainMenuSelectionName = currentMainMenuSelectionName;
        WorkSpace.getInstance().set(30246, currentMainMenuSelectionName);
    }

    private void setCurrentSubMenuSelectionName(String currentSubMenuSelectionName) {
        this.currentSubMenuSelectionName = currentSubMenuSelectionName;
        WorkSpace.getInstance().set(30219, currentSubMenuSelectionName);
        // The map is keyed by the main name at call time, which is why callers set the main
        // selection first.
        previousSelectionMap.put(currentMainMenuSelectionName, currentSubMenuSelectionName);    //last selection with respect to Main menu
    }

    public String getCurrentMainMenuSelectionName() {
        return currentMainMenuSelectionName;
    }

    public String getCurrentSubMenuSelectionName() {
        return currentSubMenuSelectionName;
    }

    /**
     * A fixed-size label with its icon centered at the bottom and a single bottom line, used as
     * the tab strip's leading logo.
     */
    private static class LabelUIResource extends JLabel implements UIResource {
        public LabelUIResource(Icon icon, Dimension dimension) {
            super(icon);
            setHorizontalAlignment(JLabel.CENTER);
            setVerticalAlignment(JLabel.BOTTOM);
            setPreferredSize(dimension);
            setMaximumSize(dimension);
            setBorder(new PartialLineBorder(new Color(202, 200, 203), 1, PartialSide.SOUTH));
        }
    }

    /**
     * The help area: a background image with a help label, aligned to the bottom right, that opens
     * help or the news.
     */
    private static class HelpUIResource extends JPanel implements UIResource {
        private JLabel help;

        public JLabel getHelpLabel() {
            return help;
        }

        /**
         * Static, so every instance shares it, and each construction reloads it from the given
         * URL.
         */
        private static BufferedImage subMenuBaseImage;

        public HelpUIResource(URL imageURL, Dimension dimension) {
            // If any image or resource fails to load, the stack trace is printed, and the size and
            // border below are still applied.
            try {
                subMenuBaseImage = ImageIO.read(imageURL);
                setOpaque(false);
                setLayout(new BorderLayout());
                help = new JLabel(CGHMessages.getMessage(81147),
                        new ImageIcon(ImageResource.class.getResource("jideIcons/homePage/help.png")), JLabel.RIGHT);
                help.setVerticalAlignment(JLabel.TOP);
                help.setIconTextGap(1);
                help.setToolTipText("Please click to open help & right click to view latest news and updates notification.");
                listeners(help);

                JPanel helpPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
                helpPanel.setOpaque(false);
                helpPanel.setBorder(null);
                helpPanel.add(help);
                helpPanel.add(new JLabel());
                add(helpPanel, BorderLayout.SOUTH);
            } catch (Exception e) {
                e.printStackTrace();
            }

            setPreferredSize(dimension);
            setMaximumSize(dimension);
            setBorder(new PartialLineBorder(new Color(202, 200, 203), 1, PartialSide.SOUTH));
        }

        private void listeners(final JLabel help) {
            help.addMouseListener(new MouseAdapter() {
                // A right click shows the news balloon even when the timestamp is not new, while
                // any other click opens the help.
                public void mouseClicked(MouseEvent e) {
                    try {
                        if (SwingUtilities.isRightMouseButton(e))
                            displayNotification(true);
                        else
                            HelpEngine.getInstance().openHelp();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    super.mouseExited(e);
                    ((JLabel) e.getSource()).setCursor(Cursor.getDefaultCursor());
                }

                @Override
                public void mouseEntered(MouseEvent e) {
                    super.mouseEntered(e);
                    ((JLabel) e.getSource()).setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                }
            });
        }

        /**
         * Stretches the background image over the whole panel, and paints nothing when the image
         * is missing.
         */
        public void paintComponent(Graphics g) {
            if(subMenuBaseImage != null)
                g.drawImage(subMenuBaseImage, 0, 0, this.getWidth(), this.getHeight(), this);
        }
    }

    /**
     * Builds a modal dialog around a freshly loaded news pane, which also replaces the static
     * pane. A failure anywhere is printed and no dialog appears.
     */
    public static void showNewsAndUpdatesInformation(){
        try {
            final JDialog newsLookup = new JDialog(CGHUIManager.getParentComponent(),
                    CGHMessages.getMessage(83705));

            agilentNewsUpdatePane =CytoUtil.getPaneForWebPage(CGHMessages.getMessage(83754),true);
            agilentNewsUpdatePane.setFocusable(false);

            JButton closeButton = new JButton(CGHMessages.getMessage(5009));
            closeButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    newsLookup.dispose();
                }
            });

            JScrollPane scrollPaneAgilent = new JScrollPane(agilentNewsUpdatePane);
            scrollPaneAgilent.setPreferredSize(new Dimension(575, 375));

            JPanel pane9 = new JPanel(new FlowLayout(FlowLayout.LEADING));
            // The link text is built from a message pattern filled with the news address message
            // and the dialog title.
            String linkMessage = CGHMessages.getPattern(84411, new String[]{CGHMessages.getMessage(83754), CGHMessages.getMessage(83705)});

            JLabel clickHereText = new JLabel("For latest information about news and updates, please visit : ");
            JLabel linkText = new JLabel(linkMessage);
            linkText.setHorizontalTextPosition(JLabel.LEADING);
            pane9.add(clickHereText);
            pane9.add(linkText);
            // Together these listeners show a hand cursor only over the link and a default cursor
            // over the plain text beside it.
            clickHereText.addMouseMotionListener(new MouseAdapter() {
                public void mouseMoved(MouseEvent g) {
                    ((JLabel) g.getSource()).setCursor(Cursor.getDefaultCursor());
                }
            });
            linkText.addMouseMotionListener(new MouseAdapter() {
                public void mouseMoved(MouseEvent g) {
                    ((JLabel) g.getSource()).setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                }
            });
            linkText.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent g) {
                    try {
                        // A click opens the news address message in the system browser.
                        BrowserLauncher.openURL(CGHMessages.getMessage(83754));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            JPanel buttonPanel = new JPanel(new BorderLayout());
            buttonPanel.setBorder(MainMenuTabs.Panel_North_Border);
            JPanel temppanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
            temppanel.add(closeButton);
            buttonPanel.add(temppanel, BorderLayout.EAST);

            JPanel intoPanel = new JPanel();
            intoPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
            AgilentLafControl.get().setStyle(intoPanel, ":agilentlaf:Introduction");
            intoPanel.setBorder(Panel_Rounded_Border);
            intoPanel.add(new JLabel("<html>" + "This dialog displays the latest news and updates of CytoGenomics application published by Examplar Corp." + "</html>"));

            JPanel contentPanel = new JPanel(new GridBagLayout());
            // The intro goes in row 0, the news pane in row 2, the link in row 3 and the button
            // bar in row 4. Only the news pane has vertical weight.
            contentPanel.add(intoPanel, new GridBagConstraints(0, 0, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

            contentPanel.add(scrollPaneAgilent, new GridBagConstraints(0, 2, 2, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 5), 0, 0));

            contentPanel.add(pane9, new GridBagConstraints(0, 3, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));

            contentPanel.add(buttonPanel, new GridBagConstraints(0, 4, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

            // The dialog icon comes from the TRAY_ICON_IMAGE property, which defaults to the tray
            // icon resource.
            newsLookup.setIconImage(Toolkit.getDefaultToolkit().createImage(ImageResource.class.getResource(CGHUtil.getProperty("TRAY_ICON_IMAGE", "tray_icon_cyto.png"))));
            newsLookup.setResizable(false);
            newsLookup.setModal(true);
            newsLookup.add(contentPanel);
            newsLookup.pack();

            // The dialog is centered on the main frame. Because it is modal, setVisible blocks
            // until the dialog is closed.
            newsLookup.setLocationRelativeTo(CGHUIManager.frame);
            newsLookup.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

/*
 * Builds a Swing panel that behaves like a tabbed pane: a row of gradient labels across the top
 * serves as tab headers, and the selected tab's panel sits in the WEST slot of a BorderLayout.
 * Three per-tab BitSets (license, read-only experiment, FE license) are ANDed to decide whether a
 * tab looks enabled and accepts selection. Header clicks and setSelectedIndex both go through
 * selectComponent, which runs mode workers by workspace state, restyles the headers, swaps the
 * child panel, applies per-tab view and navigator settings, redisplays the tab's menu components
 * and picks a tab in CGHUIManager. A popup on the right switches the application context.
 */
package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.CGHViewComponent;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.DisableQCMatricMenuWorker;
import com.telvizo.cgh.application.worker.WCheckWorkflowSaveStatus;
import com.telvizo.cgh.application.worker.WDeleteCorruptWFExperiment;
import com.telvizo.cgh.application.worker.WSaveApplicationState;
import com.telvizo.cgh.application.worker.WSwitchApplicationMode;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CGHUpdatedMenuBar;
import com.telvizo.cgh.ui.CGHViews;
import com.telvizo.cgh.ui.ConsoleUpdator;
import com.telvizo.cgh.ui.CustomCheckBoxMenuItem;
import com.telvizo.cgh.ui.CustomMenuItem;
import com.telvizo.cgh.ui.LabelWithImagePanel;
import com.telvizo.cgh.ui.NavigatorPanelInfo;
import com.telvizo.cgh.ui.components.graphicComponents.GlassPaneSwingWorker;
import com.telvizo.cgh.util.CGHLicenseUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.UserSettings;
import com.l2fprod.gui.plaf.skin.SkinLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.MenuElement;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

/**
 * This class acts as a tabbed pane.
 */
public class TabbedPaneSimulator extends CustomisedPanel{
	private static final long serialVersionUID = 1L;
	private static Logger objLogger = Logger
	.getLogger(TabbedPaneSimulator.class.getName());

	CustomisedPanel firstPanel;

	/**
	 * Label of the selected tab. Being static, it is shared by every instance, so the mouse
	 * handlers and selectComponent of any instance compare against the same label.
	 */
	static GradientPaintLabel currComp;

	/**
	 * Preferred and maximum size given to every tab label, so all headers are 100 by 20 pixels.
	 */
	private Dimension labelDimension = new Dimension(100,20);

	private JPanel labelPanel;

	private JPanel topPanel;

	private CustomisedPanel switchAppPane;

	private JComponent parentContainer;

	/**
	 * Tab headers; index i here, in allChildComps and in menuComps all refer to the same tab.
	 */
	private ArrayList<GradientPaintLabel> allComps = new ArrayList<GradientPaintLabel>();
	private ArrayList<CustomisedPanel> allChildComps = new ArrayList<CustomisedPanel>();
	private HashSet<Integer> disabledIndexes = new HashSet<Integer>();
	/**
	 * A tab counts as enabled only when its bit is set in all three sets; they are null until
	 * createBitSets runs.
	 */
	private BitSet statusForLicense;
	private BitSet statusForReadOnlyExp;
	private BitSet statusLicenseForFEtabs;
	/**
	 * One Hashtable per tab, added only by the five-argument addTab; selectComponent and
	 * updateStateOfComp read it by tab index.
	 */
	private ArrayList<Hashtable> menuComps = new ArrayList<Hashtable>();
	private GlassPaneSwingWorker.GlassPane glassPane;
	/**
	 * Once true, selectComponent no longer takes its first-selection fallback path and instead
	 * maps the chosen tab to a CGHUIManager tab on every later selection.
	 */
	public static boolean checked = false;
	
	public static boolean isUserSettingFileExistInitially = true;
	
	/**
	 * Needs CGHUIManager.frame to exist already, since the glass pane is built over it; setUI then
	 * lays out the header strip.
	 */
	public TabbedPaneSimulator(){
		allComps.clear();
		allChildComps.clear();
		glassPane = new GlassPaneSwingWorker.GlassPane(CGHUIManager.frame);
        setUI();
    }

	/**
	 * Must run before any enable setter or selection, because the three sets start as null. Every
	 * bit from 0 to numOfTabs-1 is set, so each tab starts enabled; an index at or past numOfTabs
	 * reads false and is treated as disabled, e.g. with four tabs created, a fifth tab at index 4
	 * is greyed out.
	 */
	public void createBitSets(int numOfTabs){
		statusForLicense = new BitSet(numOfTabs);
		statusForReadOnlyExp = new BitSet(numOfTabs);
		statusLicenseForFEtabs = new BitSet(numOfTabs);
		statusForLicense.set(0, numOfTabs);
		statusForReadOnlyExp.set(0, numOfTabs);
		statusLicenseForFEtabs.set(0, numOfTabs);
	}

	/**
	 * Stand-alone run that shows three tabs in a 400 by 200 frame using the skin look and feel,
	 * keeping the default look and feel if the theme pack cannot be loaded.
	 */
	public static void main(String[] args) {
		try {
            SkinLookAndFeel.setSkin(SkinLookAndFeel.loadThemePack("lib/aquathemepack.zip"));
            UIManager.setLookAndFeel(new SkinLookAndFeel());
        } catch (Exception e) {

            System.out.println("Couldn't use system look and feel.");
        }
		JFrame frame = new JFrame();
        TabbedPaneSimulator tabbedPaneSimulator = new TabbedPaneSimulator();
        tabbedPaneSimulator.addTab("File",tabbedPaneSimulator.createPanel("FileTAb"),"F");
        tabbedPaneSimulator.addTab("View",tabbedPaneSimulator.createPanel("View TAb"),"V");
        tabbedPaneSimulator.addTab("Reports",tabbedPaneSimulator.createPanel("Reports"),"R");
		frame.add(tabbedPaneSimulator);
		 frame.setSize(new Dimension(400, 200));
 		 frame.setLocation(400, 200);
		frame.setVisible(true);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}

	/**
	 * This method set a Tab for specific application.
	 * @param text
	 * @param comp
	 */
	public void addTab(String text,CustomisedPanel comp,String mnemonics) {
		// The first tab added becomes selected: its label turns blue and its panel goes into the
		// WEST slot, which is the child slot selectComponent later replaces.
		GradientPaintLabel title = new GradientPaintLabel(text, 0);
		if(null!=mnemonics){
			// Only the first character of mnemonics is used, both for the underline and as the key
			// under which the tab text is stored in the shared mnemonic map.
			title.setUnderLineChar(mnemonics.charAt(0));
			CGHUIManager.mnemonicMap.put(mnemonics.charAt(0),text);
		}
		title.setUnderLine(true);
		if(allComps.size() == 0){
			comp.setDrawbg(true);
			currComp = title;
			currComp.convertToBlue();
			currComp.setDrawbg(true);
			add(comp, BorderLayout.WEST);
		}
		currComp.setBoldFont(true);
		// The label must be in allComps before MyMouseAdapter is built, because that adapter looks
		// up and keeps its tab index at construction.
		allComps.add(title);
		allChildComps.add(comp);
		labelPanel.add(title);
		title.setPreferredSize(labelDimension);
		title.setMaximumSize(labelDimension);
		title.addMouseListener(new MyMouseAdapter(title,comp,this));
	}

	/**
	 * Adds the tab, then sets its license bit at its new index (size minus one) and stores its
	 * menu components. menuComps only lines up with allComps when every tab goes through this
	 * overload.
	 */
	public void addTab(String title,CustomisedPanel comp,boolean enabled,Hashtable menu,String mnemonics) {
		addTab(title,comp,mnemonics);
		setEnabledForLicenseAt(allComps.size()-1,enabled);
		menuComps.add(menu);
	}

	public void setUI(){
		setLayout(new BorderLayout());
		setDrawbg(true);
		// Left-aligned headers with a 2-pixel gap; a click on the empty strip hands focus back to
		// the main frame.
		labelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,2,0));
		labelPanel.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				CGHUIManager.frame.requestFocus();
			}
		});
		createSwitchAppPane();
		topPanel = new JPanel();
		topPanel.setLayout(new GridBagLayout());
		// Headers span grid columns 0 and 1; the context switcher takes column 2 anchored east,
		// and is left out entirely in sample utility mode.
		topPanel.add(labelPanel, new GridBagConstraints(0,0,2,1,1,1,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH, new Insets(0,0,0,0),0,0));
		if(!CGHUtil.isSampleUtility())
			topPanel.add(switchAppPane, new GridBagConstraints(2,0,1,1,1,1,GridBagConstraints.EAST,GridBagConstraints.NONE, new Insets(0,0,0,0),0,0));
		add(topPanel,BorderLayout.NORTH);
	}

	/**
	 * Recolours one header from the combined enable state: dark text and no tooltip when enabled,
	 * light grey with an explanatory tooltip when not, using a fixed message if getToolTip returns
	 * null.
	 */
	private void doEnable(int index){
		GradientPaintLabel title = allComps.get(index);
		if(isCompVisible(index)){
			title.setForeground(java.awt.Color.BLACK.darker().darker().darker().darker().darker().darker().darker().darker());
			title.setToolTipText(null);
		}
		else{
			title.setForeground(Color.lightGray);
			String toolTip = getToolTip(index);
			if(toolTip != null)
				title.setToolTipText(toolTip);
			else
				title.setToolTipText(CGHMessages.getMessage(30652));
		}
		repaint();
	}

	/**
	 * Each enable setter flips one bit and then repaints the header through doEnable; the String
	 * overloads silently ignore names that match no tab.
	 */
	public void setEnabledForFELicenseAt(int index, boolean enabled){
		if(enabled)
			statusLicenseForFEtabs.set(index, true);
		else
			statusLicenseForFEtabs.set(index, false);
		doEnable(index);
	}

	public void setEnabledForFELicenseAt(String tabName, boolean enabled){
		int index = getIndex(tabName);
		if(index != -1)
			setEnabledForFELicenseAt(index, enabled);
	}

	public void setEnabledForLicenseAt(int index, boolean enabled){
		if(enabled)
			statusForLicense.set(index, true);
		else
			statusForLicense.set(index, false);
		doEnable(index);
	}

	public void setEnabledForLicenseAt(String tabName, boolean enabled){
		int index = getIndex(tabName);
		if(index != -1)
			setEnabledForLicenseAt(index, enabled);
	}

	public void setEnabledForReadOnlyExpAt(int index, boolean enabled){
		if(enabled)
			statusForReadOnlyExp.set(index, true);
		else
			statusForReadOnlyExp.set(index, false);
		doEnable(index);
	}

	public void setEnabledForReadOnlyExpAt(String tabName, boolean enabled){
		int index = getIndex(tabName);
		if(index != -1)
			setEnabledForReadOnlyExpAt(index, enabled);
	}

	/**
	 * Same test as isCompVisible; an index at or past the created size reads as disabled rather
	 * than throwing.
	 */
	public boolean isEnabled(int index){
		return isCompVisible(index);
	}

	public boolean isEnabled(String tabName){
		int index = getIndex(tabName);
		// An unknown name gives false instead of an index error.
		return index == -1 ? false: isCompVisible(index);
	}

	/**
	 * Returns false without changing anything when the tab is disabled.
	 */
	public boolean setSelectedIndex(int index){
		if(!isCompVisible(index)) return false;
		GradientPaintLabel comp = allComps.get(index);
		CustomisedPanel childComp = allChildComps.get(index);
		WorkSpace wsp = WorkSpace.getInstance();
		// Key 30280 holds the tab that was current before the last header click (the click handler
		// copies key 30246 there), and key 30246 is set to the new tab name before selectComponent
		// runs.
		String tabBeforeSkipSaving = "";
		Object tabName = wsp.get(30280);
		if(tabName != null)
			tabBeforeSkipSaving = tabName.toString().trim();
		String currTabName = comp.getText().trim();
		wsp.set(30246, currTabName);
		try{
			selectComponent(index,comp,childComp);
			CGHUIManager.getInstance().perform("REFRESH_NAVIGATOR", null);
			// The status bar is refreshed only when the previous or the new tab is one of Sample
			// Manager, Quality, eArrayXD or Workflow.
			if(tabBeforeSkipSaving.equals("Sample Manager") || tabBeforeSkipSaving.equals("Quality")||tabBeforeSkipSaving.equals("eArrayXD")||tabBeforeSkipSaving.equals("Workflow") ||currTabName.equals("Sample Manager") || currTabName.equals("Quality") || currTabName.equals("Workflow") || currTabName.equals("eArrayXD"))
				CGHUIManager.getInstance().refreshStatusBar();
			
			CGHUIManager.frame.requestFocus();
			
			repaint();
		}finally {
			glassPane.removeGlassPane();
		}
		return true;
	}

	/**
	 * Returns false for an unknown name or a disabled tab.
	 */
	public boolean selectComponentByName(String tabName){
		boolean isSelected = false;
		int index = getIndex(tabName);
		if(index != -1){
			isSelected = setSelectedIndex(index);
		}
		return isSelected;
	}

	private void createSwitchAppPane(){
				// Builds the context switcher: an icon label and a title label side by side,
				// sharing one mouse adapter so hovering either highlights both and clicking either
				// opens the context popup.
				switchAppPane = new CustomisedPanel(new GridBagLayout());
				URL url = Navigator.class.getResource("menubaricons/switchApplication.png");
				ImageIcon icon = null;
				// A missing icon resource leaves icon null instead of throwing.
				if(null != url)
					icon  = new ImageIcon(url);

				switchAppPane.setDrawbg(true);
				GridBagConstraints gridBagContraints = new GridBagConstraints(0,0,1,1,0,1,GridBagConstraints.WEST,GridBagConstraints.VERTICAL,new Insets(0,0,0,0),0,0);
				final GradientPaintLabel titleLbl = new GradientPaintLabel(CGHMessages.getMessage(30906));
				final GradientPaintLabel label = new GradientPaintLabel(icon);
				label.setToolTipText(CGHMessages.getMessage(30906));
				titleLbl.setToolTipText(CGHMessages.getMessage(30906));
				final JPopupMenu menu = createPopUpComp();
				MouseAdapter mouseAdapter = new MouseAdapter(){

					public void mouseEntered(MouseEvent e) {
						super.mouseEntered(e);
						label.setDrawbg(true);
						titleLbl.setDrawbg(true);
					}

					public void mouseExited(MouseEvent e) {
						super.mouseExited(e);
						label.setDrawbg(false);
						titleLbl.setDrawbg(false);
					}

					// The size is read first because the popup is placed 5 pixels inside the
					// clicked label's bottom-right corner, relative to the icon label; e.g.
					// clicking an 80 by 20 title label opens it at (75, 15) from the icon label.
					public void mouseClicked(MouseEvent e) {
						Dimension prefferdDimension = e.getComponent().getSize();
						super.mouseClicked(e);
						// Only the left button opens the popup.
						if(!SwingUtilities.isLeftMouseButton(e))
							return;
						if(null!=menu){
							menu.show(label,(int)prefferdDimension.getWidth()-5,(int)prefferdDimension.getHeight()-5);
							// Opening the popup also disposes the hidden scattered pane of
							// RefSeqPane when that view component is registered.
							CGHViewComponent compr = CGHUIManager.getInstance().getCGHViewComponent("RefSeqPane");
							if(null !=compr){
								((RefSeqPane)compr).disposeHiddenScatteredPane();
							}
							}
						CGHUIManager.frame.requestFocus();
					}
					// Performs each command of a comma-separated list in order. The Thread object
					// is passed to invokeLater, so its run method executes on the event dispatch
					// thread and the thread itself is never started.
					private void callCommand(final String cmdName){
						Thread thread = new Thread(){
							public void run() {
								String[] cmds = cmdName.split(",");
								for(int i=0;i<cmds.length;i++){
									CGHUIManager.uiMgr.perform(cmds[i],null);
								}
							}
						};
						thread.setPriority(Thread.MIN_PRIORITY);
						SwingUtilities.invokeLater(thread);
					}
				};
				label.addMouseListener(mouseAdapter);
				titleLbl.addMouseListener(mouseAdapter);

				switchAppPane.add(label,gridBagContraints);
				// With a popup, the title shows a down-arrow icon to the right of its text with no
				// gap.
				if(null !=menu){
					URL iconUrl = Navigator.class.getResource("menubaricons/arrow_down.png");

					if(null != iconUrl)
					titleLbl.setIcon(new ImageIcon(iconUrl));
					titleLbl.setHorizontalTextPosition(SwingConstants.LEFT);
					titleLbl.setVerticalTextPosition(SwingConstants.CENTER);
					titleLbl.setIconTextGap(0);
				}
				// The same constraints object is reused for the title label, moved to column 1
				// with a 2-pixel left inset.
				gridBagContraints.gridx = 1;
				gridBagContraints.insets = new Insets(0,2,0,0);
				switchAppPane.add(titleLbl,gridBagContraints);
			}

	/**
	 * Builds one radio item per entry of the comma-separated CONTEXTS property, all in one button
	 * group so only one is selected. The context index is the entry's position in the property, so
	 * skipped entries do not shift later indexes: with contexts a,expression,b and the edition
	 * string absent, the items are a with index 0 and b with index 2.
	 */
	private JPopupMenu createPopUpComp(){
		String text = CGHUtil.getApplicationName();
		JPopupMenu menu = new JPopupMenu();

		String cgAppProperties = CGHUtil.getProperty("CONTEXTS");
		String contexts [] = cgAppProperties.split(",");
		JPopupMenu pMenu = menu;
		ButtonGroup bGroup = new ButtonGroup();
		for(int i=0;i<contexts.length;i++){
			try{
				// Contexts expression and microRNA (compared case-insensitively) appear only when
				// the application name contains the one edition string checked here.
				if(contexts[i].equalsIgnoreCase("expression") ||
						contexts[i].equalsIgnoreCase("microRNA")){
					if(!text.contains("Agilent Genomic Workbench Standard Edition")){
						continue;
					}
				}
				// The fourth argument is true when this entry is not the context stored under
				// workspace key 21185; any exception while building one entry, such as no value
				// under that key, just skips that entry.
				pMenu.add(getMenuItem(contexts[i],"SAVE_CURRENT_EXPERIMENT_RESULT,SWITCH_CONTEXT",i,i!=((Integer)WorkSpace.getInstance().get(21185)).intValue(),bGroup));
			}catch(Exception e){
				continue;
			}
		}
		return menu;
	}

	/**
	 * beSelected is true for entries that are not the current context, so the item is selected
	 * only when it is false.
	 */
	private JMenuItem getMenuItem(final String name,final String cmdName,final int cIndex,boolean beSelected, ButtonGroup group){
		JMenuItem menuComp = null;
		JRadioButtonMenuItem rButton = new JRadioButtonMenuItem(name);
		menuComp = rButton;
		group.add(rButton);
		menuComp.setSelected(!beSelected);
		menuComp.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				Thread thread = new Thread(){
					public void run() {
						WorkSpace ws = WorkSpace.getInstance();
						// Runs on the event dispatch thread through invokeLater and does nothing
						// when the chosen context is already current. After the first command runs
						// under the old context, the previous index goes to key 30343, key 21185
						// takes the new index and workspace experiments are refreshed, so the
						// remaining command runs with the new context in place.
						if(cIndex!=((Integer)ws.get(21185)).intValue()){
							String[] cmds = cmdName.split(",");
							for(int i=0;i<cmds.length;i++){
								CGHUIManager.uiMgr.perform(cmds[i],null);
								if(i==0) {
									ws.set(30343, ws.get(21185));
									ws.set(21185,cIndex);
									CGHUtil.refreshWsExpOnContextChange();
								}
							}
						}
					}
				};
				thread.setPriority(Thread.MIN_PRIORITY);
				SwingUtilities.invokeLater(thread);
			}
		});
		return menuComp;
	}

	/**
	 * Carries out selection of the tab at index; callers check the enable state first. Order:
	 * settings are saved, mode workers run, headers are restyled, the child panel is swapped, view
	 * and navigator settings are applied, menu components are redisplayed, and only then is a
	 * CGHUIManager tab chosen.
	 */
	public void selectComponent(int index,GradientPaintLabel newComp,CustomisedPanel childComp){
		UserSettings.save();
		boolean callControllerTask = false;
		String tabName = newComp.getText();
		WorkSpace wsp = WorkSpace.getInstance();
		// The Workflow tab runs the mode-switch workers only when key 21186 is 2; with any other
		// value it skips every branch below, since the chain tests the tab name first.
		if(tabName.equals("Workflow")){
			Object ob = wsp.get(21186);
			int id = ((Integer)ob).intValue();
			if(id == 2){
				new WSwitchApplicationMode().doJob();
				new DisableQCMatricMenuWorker().doJob();
				ConsoleUpdator.startConsoleUpdator();
				callControllerTask = true;				
			}
			
		}else if(((Integer)wsp.get(21186)).intValue() == 3){
			new WCheckWorkflowSaveStatus().doJob();
			new WDeleteCorruptWFExperiment().doJob();
			new WSaveApplicationState().doJob();
			new WSwitchApplicationMode().doJob();
			new DisableQCMatricMenuWorker().doJob();
			callControllerTask = true;
			wsp.set(500020,true);
			wsp.getMicroArrays().resetFlagSAFList();
		}else if((tabName.equals("Sample Manager") || (tabName.equals("Help") && CGHUtil.isSampleUtility()))&& CGHUIManager.getInstance().getCGHComponent("saftables") != null){
			
			// Reached for Sample Manager, or Help in sample utility mode, only when the saftables
			// component is registered.
			try {
				//Refresh the saf tables.  
				wsp.set(500020,true);
			} catch (Exception e) {
				objLogger.fatal("Saf table refresh failed: "+e.toString());		
			}
		}

		childComp.setDrawbg(true);
		currComp = newComp;
		currComp.setBoldFont(true);
		newComp.setDrawbg(true);
		for (GradientPaintLabel comp : allComps) {
			if(comp!=currComp){
				comp.convertToYellow();
				comp.setBoldFont(false);
				comp.setDrawbg(false);
			}
		}
		newComp.removeBorder();
		newComp.convertToBlue();
		// Child 0 is the header strip added in setUI, so child 1 is the previously shown tab
		// panel; removing it first keeps a single panel in the WEST slot.
		if(getComponentCount()>1){
			remove(1);
		}
		add(childComp,BorderLayout.WEST);

		//Apply the view visibility and navigator settings of the selected tab
		if (parentContainer instanceof CGHUpdatedMenuBar) {
			// Only applies when the parent is a CGHUpdatedMenuBar; every trimmed tab name then
			// needs an entry in both the navigator map and the view map, since the looked-up
			// objects are used without null checks.
			CGHUpdatedMenuBar menubar = (CGHUpdatedMenuBar) parentContainer;
			HashMap navMap = menubar.getNavigatorMap();
			NavigatorPanelInfo navPanelInfo = (NavigatorPanelInfo) navMap.get(newComp.getText().trim());
			HashMap viewMap = menubar.getViewMap().get(newComp.getText().trim());
			hideViews(viewMap);
			wsp.set(30216,navPanelInfo.getVisibilityMap());
			wsp.set(30217,navPanelInfo.getWorkflowPanel());
			wsp.set(30218, true);
		}

		// Needs a menuComps entry at this index.
		updateCGHComps(index);
		
		CGHUIManager uiMgr = CGHUIManager.getInstance();
		// The first branch runs when the license is valid and the settings file existed at start,
		// or once checked is set. Otherwise the else branch sets checked and falls back to Open
		// Application, so the next selection enters the first branch and, with checked now true,
		// its mapping path.
		if((CGHLicenseUtil.isValidLicense() && isUserSettingFileExistInitially)||checked){
			// The fallback here runs only while checked is still false, the tab is not Quality,
			// Sample Manager or eArrayXD, and the context under key 21185 has no valid license; it
			// sets checked so it happens at most once.
			if(!newComp.getText().equals("Quality") && !newComp.getText().equals("Sample Manager") && !newComp.getText().equals("Sample Manager") && !newComp.getText().equals("eArrayXD") && !CGHLicenseUtil.isValidLicense(((Integer)wsp.get(21185)).intValue()) && !checked){
				checked = true;
				uiMgr.setTabSelected("Open Application");
				uiMgr.setTabMutEx_Enabled("Genomic Viewer", true);

				if(newComp.getText().equals("eArrayXD")){
					uiMgr.setTabMutEx_Enabled("Search", true);
					uiMgr.setTabSelected("Search");
				}else if(newComp.getText().equals("Sample Manager")){
					uiMgr.setTabMutEx_Enabled("Sample Utility", true);
				}else if(newComp.getText().equals("Quality")){
					uiMgr.setTabMutEx_Enabled("Quality", true);
				}
				uiMgr.reorganizeViews();
			}else{
				// Maps the selected tab to a CGHUIManager tab: eArrayXD to Search, Sample Manager
				// to Sample Utility, Quality to Quality with the other three disabled, Help in
				// sample utility mode to Sample Utility, anything else to Genomic Viewer.
				if(newComp.getText().equals("eArrayXD")){
					uiMgr.setTabMutEx_Enabled("Search", true);
					uiMgr.setTabSelected("Search");
				}else if(newComp.getText().equals("Sample Manager")){
					uiMgr.setTabMutEx_Enabled("Sample Utility", true);
					uiMgr.setTabSelected("Sample Utility");
				}else if(newComp.getText().equals("Quality")){
					uiMgr.setTabEnabled("Genomic Viewer", false);
					uiMgr.setTabEnabled("Search", false);
					uiMgr.setTabEnabled("Sample Utility", false);
					uiMgr.setTabEnabled("Quality", true);
					uiMgr.setTabSelected("Quality");
				}else if(newComp.getText().equals("Help") && CGHUtil.isSampleUtility()){
					uiMgr.setTabMutEx_Enabled("Sample Utility", true);
					uiMgr.setTabSelected("Sample Utility");
				}else{
					uiMgr.setTabMutEx_Enabled("Genomic Viewer", true);
					uiMgr.setTabSelected("Genomic Viewer");
				}
				String tab = "";
				Object ob = wsp.get(30280);
				if(ob != null)
					tab = ob.toString();
				// Views are reorganized here only when no worker branch ran above and either the
				// flag under key 31804 is true or the previous or new tab is one of the four
				// special tabs; the flag is then cleared.
				if(!callControllerTask){
					boolean recreate = false;
	                ob = wsp.get(31804);
	                if(ob != null && ((Boolean)ob).booleanValue())
	                	recreate = true;
	                if(recreate || tab.equals("Sample Manager") || tab.equals("Quality")||tab.equals("eArrayXD")||tab.equals("Workflow") ||tabName.equals("Sample Manager") || tabName.equals("Quality")  || tabName.equals("Workflow") || tabName.equals("eArrayXD")){
					   	CGHUIManager.getInstance().reorganizeViews();
					   	wsp.set(31804,false);
					}
				}
			}


		}else{
			// Sets checked first so later selections go through the first branch.
			checked = true;
			uiMgr.setTabSelected("Open Application");
			uiMgr.setTabMutEx_Enabled("Genomic Viewer", true);

			if(newComp.getText().equals("eArrayXD")){
				uiMgr.setTabMutEx_Enabled("Search", true);
				uiMgr.setTabSelected("Search");
			}else if(newComp.getText().equals("Sample Manager")){
				uiMgr.setTabMutEx_Enabled("Sample Utility", true);
			}else if(newComp.getText().equals("Quality")){
				uiMgr.setTabMutEx_Enabled("Quality", true);
			}
			uiMgr.reorganizeViews();
		}
	}

	/**
	 * Chooses Open Application instead of the given tab when the context under key 21185 lacks a
	 * valid license, except that Sample Utility is passed through regardless.
	 */
	private void setTabSelected(String tabName) {
		CGHUIManager uiMgr = CGHUIManager.getInstance();
		if(!tabName.equals("Sample Utility") && !CGHLicenseUtil.isValidLicense((Integer)WorkSpace.getInstance().get(21185))){
			uiMgr.setTabSelected("Open Application");
		} else{
			uiMgr.setTabSelected(tabName);
		}

	}


	/**
	 * Sets a status on every view in the split-pane map: a view the tab's map marks false gets
	 * 5005, one it marks true or omits gets 5003, except that an omitted view already at 5005 is
	 * left as is. For example, with tab map {A=false} and split keys A and B, A becomes 5005 and B
	 * becomes 5003 unless already 5005.
	 */
	private void hideViews(HashMap viewMap){
		HashMap viewMapSplit = CGHViews.getSplitPaneMap();
		if(viewMapSplit!=null && viewMapSplit.size()>0){
			Set keySet =  viewMapSplit.keySet();
			Iterator it = keySet.iterator();
			while(it.hasNext()){
				String key = (String)it.next();
				Boolean visibility=true;
				if(viewMap.containsKey(key))
					visibility = (Boolean)viewMap.get(key);
				else {
					CGHViewComponent viewComponent = CGHUIManager.getInstance().getCGHViewComponentByDisplayName(key);
					if(viewComponent !=null && viewComponent.getStatus() == 5005)
						continue;
				}
				if(!visibility){
					CGHViewComponent view = CGHUIManager.getInstance().getCGHViewComponentByDisplayName(key);
					if(view != null) view.setStatus(5005);
				} else{

					CGHViewComponent view = CGHUIManager.getInstance().getCGHViewComponentByDisplayName(key);
					if(view != null && view.getStatus() != 5003) view.setStatus(5003);
				}

			}

		}
	}

	/**
	 * Calls display on each CGHComponent among the tab's menu values; a failure is printed and the
	 * loop goes on, so one failing component does not block the rest. Values of other types are
	 * skipped.
	 */
	private void updateCGHComps(int index){
		Set key = menuComps.get(index).keySet();
		Iterator iterator = key.iterator();
		while(iterator.hasNext()){
			Object comp = menuComps.get(index).get(iterator.next());
			if(comp instanceof CGHComponent){
				try{
					((CGHComponent)comp).display();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		revalidate();
		repaint();
	}

	/**
	 * Looks up the current label among this instance's headers; if it is not one of them, nothing
	 * is redisplayed and only a warning is logged.
	 */
	public void updateCGHCompsForSelectedTab(){
		int index = getIndex(currComp);
		if(index>-1){
			updateCGHComps(index);
		}else{
			objLogger.warn("index not foud for comp "+currComp.getText());
		}
	}


	private CustomisedPanel createPanel(String name) {
		CustomisedPanel panel = new CustomisedPanel();
		panel.setLayout( new FlowLayout());
		panel.add(new JLabel(name));
		panel.setDrawbg(false);
		return panel;
	}

	/**
	 * Returns the position of the label in allComps, or -1 with a warning for a null or unknown
	 * label.
	 */
	private int getIndex(GradientPaintLabel comp){
		if(null!=comp){
			int i=0;
			for (GradientPaintLabel gradientComp : allComps){
				if(gradientComp.equals(comp)){
					return i;
				}
				i++;
			}
			objLogger.warn("index not found for comp "+comp.getText());
		}else{
			objLogger.warn("comp is null");
		}
		return -1;
	}

	/**
	 * This method give the index of a particular tab.
	 * @param tabName
	 * @return
	 */
	public int getIndex(String tabName){
		// Exact, case-sensitive text match without trimming; with duplicate names the first tab
		// wins, and null gives -1.
		if(null!=tabName){
			int i=0;
			for (GradientPaintLabel comp : allComps) {
				if(comp.getText().equals(tabName)){
					return i;
				}
				i++;
			}
		}
		return -1;
	}


	/**
	 * @return the parentContainer
	 */
	public JComponent getParentContainer() {
		return parentContainer;
	}


	/**
	 * @param parentContainer the parentContainer to set
	 */
	public void setParentContainer(JComponent parentContainer) {
		this.parentContainer = parentContainer;
	}

    /**
     * Searches every tab's menu Hashtable for a component with the given var name, updates the
     * first one found and returns; only LabelWithImagePanel values are examined. A label without a
     * popup is matched on its own var name and only its enabled state changes; otherwise its popup
     * is searched and the found item gets the enabled state, plus the selected state if it is a
     * check box item. Hashtable order is unspecified, so with duplicate var names which one
     * changes is not defined.
     */
    public void updateStateOfComp(String varName, boolean selected, boolean enabled){
		MenuElement menu;
		JPopupMenu popupComponent=null;
		int i=0;
		for (Hashtable compnents : menuComps) {
			Set keySet = compnents.keySet();
			Iterator itr = keySet.iterator();
			while(itr.hasNext()){
				Object obj = compnents.get(itr.next());
				if(null == obj) continue;
				if(obj instanceof LabelWithImagePanel){
					LabelWithImagePanel lbl = (LabelWithImagePanel)obj;
					popupComponent = lbl.getPopupComponent();
					if(popupComponent==null){
						if(lbl.getVarName().equals(varName)){
							lbl.setEnabled(enabled);
							return;
						}else
							continue;
					}
					menu =(MenuElement)popupComponent;
					Object o = searchinPopUp(menu, varName);
					if(o != null){
						JMenuItem item = (JMenuItem)o;
						if(item instanceof JCheckBoxMenuItem)
							item.setSelected(selected);
						item.setEnabled(enabled);
						return;
					}else{
						continue;
					}
				}
			}
		}
		// Reached only when nothing matched.
		System.out.println("No comp of var name == >" + varName + "exists");
	}
		
	    /**
	     * Depth-first search of the menu tree for a custom menu item with this var name. For a
	     * JMenu, Swing reports its popup menu as the single sub-element, so the recursion passes
	     * through that popup to reach the items.
	     */
	    private MenuElement searchinPopUp(MenuElement menu, String varName){


		for (int i = 0; i < menu.getSubElements().length; i++) {
			MenuElement submenu = menu.getSubElements()[i];
			if (submenu instanceof CustomCheckBoxMenuItem) {
				if(varName.equals(((CustomCheckBoxMenuItem)submenu).getVarName())){
					return submenu;					
				}
			}else if(submenu instanceof CustomMenuItem){
 				if(varName.equals(((CustomMenuItem)submenu).getVarName())){
 					return submenu;
 				}
			} else if (submenu instanceof JMenu || submenu instanceof JPopupMenu) {
				 MenuElement el = searchinPopUp(submenu,varName);
				 if(null!=el)
					 return el;
			}
		}
		return null;
	}

	private boolean isCompVisible(int i){
		return (statusForLicense.get(i) && statusForReadOnlyExp.get(i) && statusLicenseForFEtabs.get(i));
	}

	/**
	 * to get the appropriate tooltip text depending upon the state of component.
	 * @param i
	 * @return
	 */
	private String getToolTip(int i){
		String toolTip = null;
		if(!statusForLicense.get(i)){
			toolTip = CGHMessages.getMessage(30652);
		}
		if(!statusForReadOnlyExp.get(i)){
			if(toolTip != null)
				toolTip = toolTip +"\n"+CGHMessages.getMessage(31223);
			else
				toolTip = CGHMessages.getMessage(31223);
		}
		if(!statusLicenseForFEtabs.get(i)){
			toolTip = CGHMessages.getMessage(30652);
		}
		return toolTip;
	}

	/**
	 * This method is to disable the user interaction till the component is being built.
	 */
	public void applyGlassPane(){
		// Blocks user input on the frame until removeGlassPane is called.
		glassPane.applyGlassPane();
	}

	public void removeGlassPane(){
		glassPane.removeGlassPane();
	}

	/**
	 * Mouse handler for one tab header; its index is fixed when the handler is built.
	 */
	class MyMouseAdapter extends MouseAdapter {

		GradientPaintLabel comp;
		CustomisedPanel childComp;
		JPanel parentComp;
		int index;
		public MyMouseAdapter(GradientPaintLabel tab, CustomisedPanel comp, JPanel pComp) {
			this.comp = tab;
			this.childComp = comp;
			this.parentComp = pComp;
			index = getIndex(tab);
		}

		public void mouseClicked(MouseEvent e) {
			WorkSpace wsp = WorkSpace.getInstance();
			if(!SwingUtilities.isLeftMouseButton(e))
				return;
			// The current tab name is copied to key 30280 before any early return, so even a click
			// on the already selected tab records it as the previous tab.
			String currentTab = (String)wsp.get(30246);
			wsp.set(30280,currentTab);
			if(currentTab.equals(comp.getText()))
				return;
			// An external utility's saveSAFTable must return true before the tab may change; when
			// it returns false the click is ignored.
			boolean canProceed = ((Boolean)CGHUtil.runExternalUtil("com.telvizo.sampleutility.application.utility.UtilityUtil",
			"saveSAFTable",
			null)).booleanValue();
			if(!canProceed)
				return;
			String currTabName = comp.getText().trim();
			wsp.set(30246, currTabName);
			
			super.mouseClicked(e);
			CGHUIManager uiMgr = CGHUIManager.getInstance();
			// Selection runs under the glass pane only for an enabled tab, and the pane is removed
			// even if selection throws.
			if(isCompVisible(index)){
				try{
					glassPane.applyGlassPane();
					selectComponent(index,comp,childComp);
					if(currentTab.equals("Sample Manager") || currentTab.equals("Quality") || currentTab.equals("eArrayXD") || currentTab.equals("Workflow") || currTabName.equals("Sample Manager") || currTabName.equals("Quality")  || currTabName.equals("Workflow") || currTabName.equals("eArrayXD")){
						uiMgr.refreshStatusBar();
					}
					uiMgr.perform("REFRESH_NAVIGATOR",null);
				}finally{
					glassPane.removeGlassPane();
				}
			}
			CGHUIManager.frame.requestFocus();
		}
		public void mouseEntered(MouseEvent e) {

			// Hover highlighting is shown only for enabled tabs, and the border only for tabs that
			// are not selected.
			if(isCompVisible(index)){
				comp.setDrawbg(true);
				if(comp!=currComp)
					comp.applyBorder();
			}
			super.mouseEntered(e);
		}

		public void mouseExited(MouseEvent e) {
			// The selected tab keeps its highlight when the pointer leaves.
			if(comp != currComp){
				comp.setDrawbg(false);
				comp.removeBorder();
			}
			super.mouseExited(e);
		}
	}

	/**
	 * Returns the internal list itself, so changes made by callers change this pane's list.
	 */
	public ArrayList<CustomisedPanel> getAllChildComps() {
		return allChildComps;
	}

	public GradientPaintLabel getComponentForIndex(int index) {
		return allComps.get(index);
	}
}

/*
 * Abstract Swing view that wraps the panel a subclass fills in createView inside a main panel with
 * a thin white strip on top holding a toggle button. Pressing the button moves the main panel out
 * of the docked layout into its own JFrame; pressing it again or closing that frame docks it back,
 * and every move asks the UI manager to reorganize views. The status field tracks docked, detached
 * or invisible. Orientation and width come from the entry for the static current perspective when
 * one exists. createUI must run first, since it builds the panels that most other methods use.
 */
package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.SNPResult;
import com.telvizo.cgh.ui.components.Navigator;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.UserSettings;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.labs.vistachrom.ComponentImageSelection;
import com.telvizo.snp.misc.SNPQCmetrics;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Base class of any UI component.
 */
public abstract class CGHViewComponent extends CGHComponent {
	public static final String DEFAULT = "Default";
	private static Logger objLogger = Logger.getLogger(CGHViewComponent.class
			.getName());

	private JFrame dlg;
	private JPanel mainPanel, contentPane;
	private JButton btn;
	private JPanel topPanel;
	private Hashtable prospectives = new Hashtable();

	/**
	 * Static, so one value is shared by every view; getOrien, getWidth and setPerspectiveWidth all
	 * look up their perspective entry by it.
	 */
	public static String currentPerspective = DEFAULT;

	public static final String OUT = "->";
	public static final String IN = "<-";

	/**
	 * Status codes: docked in the split layout, detached into a frame, and hidden.
	 */
	public static final int IN_VIEW = 5003;
	public static final int IN_DLG = 5004;
	public static final int INVISIBLE = 5005;

	private int status = IN_VIEW;
	private String displayName;
	private boolean isHidable = false;
	private boolean isVisibleAtStartup = true;

	private JSplitPane parentPane;

	public JSplitPane getParentPane() {
		return parentPane;
	}

	public void setParentPane(JSplitPane parentPane) {
		this.parentPane = parentPane;
	}

	public abstract void print(Graphics2D g, Rectangle2D imageable);

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * Copies an image of the content pane only, not the top strip, and shows the wait cursor on
	 * the main frame meanwhile.
	 */
	public void copyComponentToClipboard() {
		CGHUIManager.frame.setCursor(new Cursor(Cursor.WAIT_CURSOR));

		Clipboard sysClip = Toolkit.getDefaultToolkit().getSystemClipboard();
		ComponentImageSelection componentImageSelection = new ComponentImageSelection(
				contentPane);
		sysClip.setContents(componentImageSelection,
				componentImageSelection);
		CGHUIManager.frame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	public boolean isHidable() {
		return isHidable;
	}

	public void setHidable(boolean isHidable) {
		this.isHidable = isHidable;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		// Leaving INVISIBLE redisplays the view first; if display() fails the error is logged and
		// the new status is still stored.
		if (this.status == INVISIBLE && this.status != status) {
			try {
				display();
			} catch (Exception e) {
				objLogger.fatal(e);
			}
		}
		this.status = status;
		// Hiding a detached view also undoes the detach: it resets the button to OUT, shows the
		// strip again and disposes the frame.
		if (status == INVISIBLE && dlg != null) {
			btn.setActionCommand(OUT);
			topPanel.setVisible(true);
			getUiManager().reorganizeViews();
			dlg.setVisible(false);
			dlg.dispose();
			dlg = null;
		}
	}
	private String varname;

	public String getVarname() {
		return varname;
	}

	public void setVarname(String varname) {
		this.varname = varname;
		// mainPanel only exists after createUI, so calling this earlier fails with a
		// NullPointerException.
		mainPanel.setName(varname);
	}

	/**
	 * Framework use only. Create UI.
	 *
	 * @param parentPane
	 *            parent pane.
	 */
	public void createUI(final JPanel parentPane) {
		btn = new JButton();
		btn.setActionCommand(OUT);
		Dimension size = btn.getSize();
		size.width = size.height;
		btn.setSize(size);
		btn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// OUT means docked: the current divider location is saved as this view's width
				// before the view leaves the split pane.
				if (evt.getActionCommand().equals(OUT)) {
					setWidth(getParentPane().getDividerLocation());
					// The screen location is read before the strip is hidden, because
					// getLocationOnScreen throws once the component is not showing; the frame then
					// opens at that spot.
					Point splitPaneLocation = topPanel.getLocationOnScreen();
					topPanel.setVisible(false);
					btn.setActionCommand(IN);
					setStatus(IN_DLG);
					getUiManager().reorganizeViews();
					dlg = new JFrame(getDisplayName());

					// Use an appropriate icon
					java.awt.Image imgIcon = Toolkit.getDefaultToolkit()
							.createImage(
									Navigator.class.getResource("sml_chr.gif"));
					dlg.setIconImage(imgIcon);
					dlg.setAlwaysOnTop(false);
					dlg.setBackground(Color.white);
					dlg.setSize(getPane().getSize());
					// A component can have only one parent, so making the main panel the frame's
					// content pane removes it from the docked layout.
					dlg.setContentPane(getPane());
					dlg.setLocation(splitPaneLocation);
					dlg.setVisible(true);
					dlg.addWindowListener(new WindowAdapter() {
						@Override
						public void windowClosing(WindowEvent e) {
							// Docking back is deferred onto the event queue; the Thread is only
							// used as a Runnable and is never started.
							javax.swing.SwingUtilities
									.invokeLater(new Thread() {
										@Override
										public void run() {
											btn.setActionCommand(OUT);
											setStatus(IN_VIEW);
											topPanel.setVisible(true);
											getUiManager().reorganizeViews();
										}
									});
						}
					});
				} else {
					// IN means detached: redocking reverses the OUT branch and drops the frame
					// reference so a later detach creates a new one.
					btn.setActionCommand(OUT);
					setStatus(IN_VIEW);
					getUiManager().reorganizeViews();
					dlg.setVisible(false);
					dlg.dispose();
					dlg = null;
				}
			}
		});
		mainPanel = new JPanel();
		mainPanel.setName(varname);
		mainPanel.setLayout(new BorderLayout());

		topPanel = new JPanel();
		btn.setCursor(new Cursor(Cursor.HAND_CURSOR));
		btn.setPreferredSize(new Dimension(50, 4));
		btn.setMinimumSize(new Dimension(50, 4));
		topPanel.setPreferredSize(new Dimension(2, 7));
		topPanel.setMinimumSize(new Dimension(2, 7));
		topPanel.setBackground(Color.white);
		topPanel.setLayout(new GridBagLayout());

		topPanel.add(btn,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.NONE,
						new Insets(2, 10, 2, 10), 0, 0));

		mainPanel.add(topPanel, java.awt.BorderLayout.NORTH);
		mainPanel.add(contentPane = new JPanel(), java.awt.BorderLayout.CENTER);
		createView(contentPane);
		// Remembers the size the user gave this view: for tables, the panel's y position; for the
		// navigator, its width; otherwise width when alignment is 13 and height when it is 12. Any
		// other alignment saves nothing.
		mainPanel.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				getStatus();
				if (varname.equals("tables") || varname.contains("summarytables")) {
					UserSettings.setUserSetComponentWidth(varname, (int) mainPanel.getBounds().getY(), CGHUIManager.alignment);
				} else if (varname.equals("navigator")) {
					UserSettings.setUserSetComponentWidth(varname, mainPanel.getWidth(), CGHUIManager.alignment);
				} else if (CGHUIManager.alignment == 13) {
					UserSettings.setUserSetComponentWidth(varname, mainPanel.getWidth(), CGHUIManager.alignment);
				} else if (CGHUIManager.alignment == 12) {
					UserSettings.setUserSetComponentWidth(varname, mainPanel.getHeight(), CGHUIManager.alignment);
				}
			}
		});
	}

	private String orien;

	public String getOrien() {
		// A perspective entry overrides the value set here; without one the view's own orientation
		// is used.
		ViewPerspective p = (ViewPerspective) prospectives.get(currentPerspective);
		if (p != null) {
			return p.orien;
		} else {
			return orien;
		}
	}

	public void setOrien(String orien) {
		this.orien = orien;
	}

	private int width, height;

	public int getWidth() {
		ViewPerspective p = (ViewPerspective) prospectives.get(currentPerspective);
		if (p != null) {
			return p.width;
		} else {
			return width;
		}
	}
	
	/**
	 * Only updates an existing perspective entry; when the current perspective has none, nothing
	 * changes.
	 */
	public void setPerspectiveWidth(int width) {
		ViewPerspective p = (ViewPerspective) prospectives.get(currentPerspective);
		if (p != null) {
			p.width = width;
		}		
	}

	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * The same value is used for both width and height.
	 */
	public void addOrientationData(String orien, int width) {
		this.orien = orien;
		this.width = width;
		this.height = width;
	}

	public Container getContentPane() {
		return contentPane;
	}

	/**
	 * @return Main pane, which is a JPanel instance.
	 */
	public JPanel getPane() {
		return mainPanel;
	}

	public void setMainPanel(JPanel mainPanel) {
		this.mainPanel = mainPanel;
	}

	/**
	 * The busy cursor is shown only while the superclass runs the commands synchronously.
	 */
	public final void callCommand(String... cmds) {
		setBusyCursor();
		super.callCommand(cmds);
		setDefaultCursor();
	}

	protected void setBusyCursor() {
		// Exceptions are ignored, for example when getPane() is still null before createUI.
		try {
			getPane().setCursor(new Cursor(Cursor.WAIT_CURSOR));
		} catch (Exception e) {
		}
	}

	protected void setDefaultCursor() {
		try {
			getPane().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		} catch (Exception e) {
		}
	}

	/**
	 * Framework use only! Inheritors may create a UI here.
	 *
	 * @param contentPane
	 *            content pane.
	 */
	public abstract void createView(final JPanel contentPane);

	private JMenuItem menuForCopying;

	public void setMenuForCopy(JMenuItem menuForCopying) {
		this.menuForCopying = menuForCopying;
	}

	private boolean printingEnabled = false;

	public boolean isPrintingEnabled() {
		return printingEnabled;
	}

	public void setPrintingEnabled(boolean printingEnabled) {
		this.printingEnabled = printingEnabled;
	}

	/**
	 * A second call with the same perspective name replaces the earlier entry.
	 */
	public void addProspective(String perspective, String orien, int width) {
		ViewPerspective view = new ViewPerspective();
		view.orien = orien;
		view.width = width;
		prospectives.put(perspective, view);
	}

	public void setVisibleAtStartup(boolean state) {
		this.isVisibleAtStartup = state;
	}

	public boolean getVisibleAtStartup() {
		return isVisibleAtStartup;
	}

	public String getMANameWithSettings(String aName, int xAxisState,
			String obj) {

		// add settings to our name

		if (xAxisState == 0) {
			aName = CGHUtil.getApplicationContextName() + " Pane @" + aName;
			return aName;
		} else if (xAxisState == 1) // snps
		{
			WorkSpace workSpace = WorkSpace.getInstance();
			if (workSpace.getExperiments().getSelectedExperiment() != null) {
				AbstractResults obFeatureResults = (AbstractResults) workSpace
						.get(CGHWorkspaceKeys.ABERRATION_RESULTS);
				if (obFeatureResults != null) {
					AberrationResult obAbRes = (AberrationResult) obFeatureResults
							.getResultById(obj);
					if (obAbRes != null) {
						SNPResult obSnpResult = obAbRes.getSnpResult();
						if (obSnpResult != null) {
							SNPQCmetrics qcMetrics = obSnpResult.getQcMetrics();
							if (qcMetrics != null) {
								float cloneFraction = qcMetrics
										.getCloneFraction();
								aName = "SNP Pane (" + cloneFraction + ") @"
										+ aName;

								return aName;
							}
						}
					}
				}
			}
			aName = "SNP Pane @" + aName;
			return aName;
		} else if (xAxisState == 2) {
			aName = "Intensity Pane @" + aName;
			return aName;
		} else {
			// Any other state returns the name unchanged, with null turned into an empty string.
			aName = aName == null ? "" : aName;
			return aName;
		}
	}
}

/*
 * Stand-in for JIDE Docking Framework (com.jidesoft.docking): keeps the
 * DockableFrames of a container and lays out the visible ones: the frames
 * docked on one side are placed by their index (top to bottom on the west and
 * east sides, left to right on the north and south sides); frames docked on
 * the same side and index share a tabbed pane. Frames do not float here.
 *
 * Layouts: loadInitialLayout(file) reads an XML file in which every element
 * with a "key" attribute names a frame (made by the DockableFrameFactory when
 * not yet added); optional attributes "side" (1 north, 2 south, 4 east,
 * 8 west), "index" and "mode" (1 hidden, 4 docked) place it.
 * saveLayoutDataAs(name) writes the present places to
 * "layoutDirectory/name.layout" (a properties file: key = side,index,visible)
 * and loadLayoutDataFrom(name) reads them back.
 */
package com.jidesoft.docking;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import com.jidesoft.docking.event.DockableFrameEvent;
import com.jidesoft.swing.JideSplitPane;

public class DockingManager {

	/** Place of a frame: side, index and whether it shows. */
	private static final class Place {
		int side;
		int index;
		boolean visible;

		Place(int side, int index, boolean visible) {
			this.side = side;
			this.index = index;
			this.visible = visible;
		}

		Place copy() {
			return new Place(side, index, visible);
		}
	}

	private final Map<String, DockableFrame> frames = new LinkedHashMap<String, DockableFrame>();
	private final Map<String, Place> places = new LinkedHashMap<String, Place>();
	private final Map<String, Place> initialPlaces = new LinkedHashMap<String, Place>();
	private final JPanel dockedFrameContainer = new JPanel(new BorderLayout());
	private final Workspace workspace = new Workspace();
	private DockableFrameFactory dockableFrameFactory;
	private String activeFrameKey;
	private boolean loading;
	private boolean showWorkspace = true;
	private String profileKey = "default";
	/**
	 * usePref is only kept: layouts always go to .layout files in the layout directory here, while
	 * JIDE stores them in java.util.prefs when usePref is true.
	 */
	private boolean usePref = true;
	private String layoutDirectory;
	/**
	 * Frames never float in this stub, so the floating settings below are only kept, while JIDE
	 * uses them to shape the windows of floating frames.
	 */
	private boolean floatingFramesResizable = true;
	private boolean dockedFramesResizable = true;
	private boolean useDecoratedFloatingContainer;
	private int floatingContainerType;
	private int floatingContainerCloseBehavior;
	private int stepDelay;
	private int steps;
	private boolean heavyweightComponentEnabled;
	private final AWTEventListener activator = new AWTEventListener() {
		public void eventDispatched(AWTEvent event) {
			if (event.getID() == MouseEvent.MOUSE_PRESSED && event.getSource() instanceof Component) {
				Component c = (Component) event.getSource();
				DockableFrame frame = c instanceof DockableFrame ? (DockableFrame) c
						: (DockableFrame) SwingUtilities.getAncestorOfClass(DockableFrame.class, c);
				if (frame != null && frames.get(frame.getKey()) == frame && !frame.getKey().equals(activeFrameKey)) {
					activateFrame(frame.getKey());
				}
			}
		}
	};

	public DockingManager() {
		// frames are activated by a click in them while the container shows
		dockedFrameContainer.addHierarchyListener(new HierarchyListener() {
			public void hierarchyChanged(HierarchyEvent e) {
				if ((e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0) {
					try {
						Toolkit.getDefaultToolkit().removeAWTEventListener(activator);
						if (dockedFrameContainer.isDisplayable()) {
							Toolkit.getDefaultToolkit().addAWTEventListener(activator, AWTEvent.MOUSE_EVENT_MASK);
						}
					} catch (SecurityException ex) {
						// frames are then activated from their title bars only
					}
				}
			}
		});
		relayout();
	}

	// frames

	public void addFrame(DockableFrame frame) {
		if (frame == null) {
			return;
		}
		String key = frame.getKey();
		frames.put(key, frame);
		frame.setDockingManager(this);
		DockContext context = frame.getContext();
		Place place = new Place(context.getInitSide(), context.getInitIndex(),
				context.getInitMode() != DockContext.STATE_HIDDEN);
		places.put(key, place);
		if (!initialPlaces.containsKey(key)) {
			initialPlaces.put(key, place.copy());
		}
		frame.fireDockableFrameEvent(DockableFrameEvent.DOCKABLE_FRAME_ADDED);
		relayout();
	}

	public void removeFrame(String key) {
		DockableFrame frame = frames.remove(key);
		places.remove(key);
		if (frame != null) {
			if (frame.getParent() != null) {
				frame.getParent().remove(frame);
			}
			frame.fireDockableFrameEvent(DockableFrameEvent.DOCKABLE_FRAME_REMOVED);
			frame.setDockingManager(null);
		}
		if (key != null && key.equals(activeFrameKey)) {
			activeFrameKey = null;
		}
		relayout();
	}

	public void removeAllFrames() {
		for (String key : new ArrayList<String>(frames.keySet())) {
			removeFrame(key);
		}
		initialPlaces.clear();
	}

	public DockableFrame getFrame(String key) {
		return key == null ? null : frames.get(key);
	}

	/** The keys of all frames, in the order they were added. */
	public List<String> getAllFrames() {
		return new ArrayList<String>(frames.keySet());
	}

	public List<String> getAllFrameNames() {
		return getAllFrames();
	}

	public String[] getAllVisibleFrameKeys() {
		List<String> keys = new ArrayList<String>();
		for (Map.Entry<String, Place> e : places.entrySet()) {
			if (e.getValue().visible) {
				keys.add(e.getKey());
			}
		}
		return keys.toArray(new String[keys.size()]);
	}

	boolean isFrameVisible(String key) {
		Place place = places.get(key);
		return place != null && place.visible;
	}

	public void showFrame(String key) {
		showFrame(key, true);
	}

	public void showFrame(String key, boolean active) {
		Place place = places.get(key);
		if (place == null) {
			return;
		}
		if (!place.visible) {
			place.visible = true;
			relayout();
			frames.get(key).fireDockableFrameEvent(DockableFrameEvent.DOCKABLE_FRAME_SHOWN);
		}
		if (active) {
			activateFrame(key);
		}
	}

	public void hideFrame(String key) {
		Place place = places.get(key);
		if (place == null || !place.visible) {
			return;
		}
		place.visible = false;
		if (key.equals(activeFrameKey)) {
			activeFrameKey = null;
		}
		relayout();
		frames.get(key).fireDockableFrameEvent(DockableFrameEvent.DOCKABLE_FRAME_HIDDEN);
	}

	/** Docks the frame at the side (1 north, 2 south, 4 east, 8 west) and index, and shows it. */
	public void dockFrame(String key, int side, int index) {
		Place place = places.get(key);
		if (place == null) {
			return;
		}
		place.side = side;
		place.index = index;
		place.visible = true;
		relayout();
		frames.get(key).fireDockableFrameEvent(DockableFrameEvent.DOCKABLE_FRAME_DOCKED);
	}

	public void activateFrame(String key) {
		DockableFrame frame = frames.get(key);
		if (frame == null) {
			return;
		}
		Place place = places.get(key);
		if (!place.visible) {
			showFrame(key, false);
		}
		String old = activeFrameKey;
		if (key.equals(old)) {
			return;
		}
		activeFrameKey = key;
		DockableFrame oldFrame = old == null ? null : frames.get(old);
		if (oldFrame != null) {
			oldFrame.setActiveLook(false);
			oldFrame.fireDockableFrameEvent(DockableFrameEvent.DOCKABLE_FRAME_DEACTIVATED);
		}
		frame.setActiveLook(true);
		Container parent = frame.getParent();
		if (parent instanceof JTabbedPane) {
			((JTabbedPane) parent).setSelectedComponent(frame);
		}
		frame.fireDockableFrameEvent(DockableFrameEvent.DOCKABLE_FRAME_ACTIVATED);
	}

	public String getActiveFrameKey() {
		return activeFrameKey;
	}

	/** Puts every frame back at the place it had when first added or loaded. */
	public void resetToDefault() {
		for (Map.Entry<String, Place> e : places.entrySet()) {
			Place initial = initialPlaces.get(e.getKey());
			if (initial != null) {
				e.setValue(initial.copy());
			}
		}
		relayout();
	}

	// layout

	public void beginLoadLayoutData() {
		loading = true;
	}

	/** Reads an initial layout (see the class comment); frames it names are made by the factory. */
	public void loadInitialLayout(String layoutFile) throws ParserConfigurationException, SAXException, IOException {
		File file = new File(layoutFile);
		InputStream in;
		if (file.exists()) {
			in = new FileInputStream(file);
		} else {
			in = DockingManager.class.getClassLoader().getResourceAsStream(layoutFile);
			if (in == null) {
				throw new IOException("Layout file not found: " + layoutFile);
			}
		}
		Document document;
		try {
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} finally {
			in.close();
		}
		NodeList elements = document.getElementsByTagName("*");
		int order = 0;
		for (int i = 0; i < elements.getLength(); i++) {
			Element element = (Element) elements.item(i);
			String key = element.getAttribute("key");
			if (key == null || key.length() == 0) {
				continue;
			}
			DockableFrame frame = frames.get(key);
			if (frame == null && dockableFrameFactory != null) {
				frame = dockableFrameFactory.create(key);
				if (frame != null) {
					boolean wasLoading = loading;
					loading = true;
					addFrame(frame);
					loading = wasLoading;
				}
			}
			if (frame == null) {
				continue;
			}
			Place place = places.get(frame.getKey());
			place.side = intAttribute(element, "side", place.side);
			place.index = intAttribute(element, "index", order);
			place.visible = intAttribute(element, "mode", DockContext.STATE_FRAMEDOCKED) != DockContext.STATE_HIDDEN;
			initialPlaces.put(frame.getKey(), place.copy());
			order++;
		}
		relayout();
	}

	private static int intAttribute(Element element, String name, int defaultValue) {
		String value = element.getAttribute(name);
		if (value == null || value.length() == 0) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	private File getLayoutFile(String name) {
		String directory = layoutDirectory != null ? layoutDirectory : "";
		return new File(directory, name + ".layout");
	}

	/** Reads the places saved under the name, if any, and shows the frames. */
	public boolean loadLayoutDataFrom(String name) {
		boolean read = false;
		File file = getLayoutFile(name);
		if (file.isFile()) {
			Properties properties = new Properties();
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
				for (Map.Entry<String, Place> e : places.entrySet()) {
					String value = properties.getProperty(e.getKey());
					if (value == null) {
						continue;
					}
					String[] parts = value.split(",");
					if (parts.length == 3) {
						e.getValue().side = Integer.parseInt(parts[0].trim());
						e.getValue().index = Integer.parseInt(parts[1].trim());
						e.getValue().visible = Boolean.parseBoolean(parts[2].trim());
					}
				}
				read = true;
			} catch (IOException | RuntimeException e) {
				read = false;
			}
		}
		loading = false;
		relayout();
		return read;
	}

	/** Reads the places saved under the profile key, if any, and shows the frames. */
	public void loadLayoutData() {
		loadLayoutDataFrom(profileKey);
	}

	/** Saves the places of the frames under the name. */
	public void saveLayoutDataAs(String name) {
		Properties properties = new Properties();
		for (Map.Entry<String, Place> e : places.entrySet()) {
			Place p = e.getValue();
			properties.setProperty(e.getKey(), p.side + "," + p.index + "," + p.visible);
		}
		File file = getLayoutFile(name);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(out, "Layout " + name);
		} catch (IOException e) {
			// the layout is not saved; the frames stay as they are
		}
	}

	public void saveLayoutData() {
		saveLayoutDataAs(profileKey);
	}

	/** Lays the visible frames out in the docked frame container. */
	private void relayout() {
		if (loading) {
			return;
		}
		Map<Integer, TreeMap<Integer, List<DockableFrame>>> sides = new TreeMap<Integer, TreeMap<Integer, List<DockableFrame>>>();
		for (Map.Entry<String, Place> e : places.entrySet()) {
			Place p = e.getValue();
			DockableFrame frame = frames.get(e.getKey());
			if (!p.visible) {
				if (frame.getParent() != null) {
					frame.getParent().remove(frame);
				}
				continue;
			}
			int side = p.side;
			if (side != DockContext.DOCK_SIDE_NORTH && side != DockContext.DOCK_SIDE_SOUTH
					&& side != DockContext.DOCK_SIDE_EAST) {
				side = DockContext.DOCK_SIDE_WEST;
			}
			TreeMap<Integer, List<DockableFrame>> indexes = sides.get(side);
			if (indexes == null) {
				indexes = new TreeMap<Integer, List<DockableFrame>>();
				sides.put(side, indexes);
			}
			List<DockableFrame> group = indexes.get(p.index);
			if (group == null) {
				group = new ArrayList<DockableFrame>();
				indexes.put(p.index, group);
			}
			group.add(frame);
		}
		Component north = side(sides.get(DockContext.DOCK_SIDE_NORTH), JideSplitPane.HORIZONTAL_SPLIT);
		Component south = side(sides.get(DockContext.DOCK_SIDE_SOUTH), JideSplitPane.HORIZONTAL_SPLIT);
		Component west = side(sides.get(DockContext.DOCK_SIDE_WEST), JideSplitPane.VERTICAL_SPLIT);
		Component east = side(sides.get(DockContext.DOCK_SIDE_EAST), JideSplitPane.VERTICAL_SPLIT);
		List<Component> row = new ArrayList<Component>();
		if (west != null) {
			row.add(west);
		}
		if (showWorkspace) {
			row.add(workspace);
		}
		if (east != null) {
			row.add(east);
		}
		Component middle = split(row, JideSplitPane.HORIZONTAL_SPLIT);
		List<Component> column = new ArrayList<Component>();
		if (north != null) {
			column.add(north);
		}
		if (middle != null) {
			column.add(middle);
		}
		if (south != null) {
			column.add(south);
		}
		Component all = split(column, JideSplitPane.VERTICAL_SPLIT);
		dockedFrameContainer.removeAll();
		if (all != null) {
			dockedFrameContainer.add(all, BorderLayout.CENTER);
		}
		dockedFrameContainer.revalidate();
		dockedFrameContainer.repaint();
	}

	private Component side(TreeMap<Integer, List<DockableFrame>> indexes, int orientation) {
		if (indexes == null) {
			return null;
		}
		List<Component> groups = new ArrayList<Component>();
		for (List<DockableFrame> group : indexes.values()) {
			if (group.size() == 1) {
				groups.add(group.get(0));
			} else {
				JTabbedPane tabs = new JTabbedPane(JTabbedPane.BOTTOM);
				for (DockableFrame frame : group) {
					tabs.addTab(frame.getTabTitle(), frame.getFrameIcon(), frame);
				}
				if (activeFrameKey != null && group.contains(frames.get(activeFrameKey))) {
					tabs.setSelectedComponent(frames.get(activeFrameKey));
				}
				groups.add(tabs);
			}
		}
		return split(groups, orientation);
	}

	private Component split(List<Component> components, int orientation) {
		if (components.isEmpty()) {
			return null;
		}
		if (components.size() == 1) {
			return components.get(0);
		}
		JideSplitPane pane = new JideSplitPane(orientation);
		pane.setContinuousLayout(true);
		for (Component c : components) {
			pane.addPane(c);
		}
		return pane;
	}

	/** The container in which the frames show. */
	public Container getDockedFrameContainer() {
		return dockedFrameContainer;
	}

	public Workspace getWorkspace() {
		return workspace;
	}

	public void dispose() {
		try {
			Toolkit.getDefaultToolkit().removeAWTEventListener(activator);
		} catch (SecurityException e) {
			// nothing was added
		}
		frames.clear();
		places.clear();
		initialPlaces.clear();
		dockedFrameContainer.removeAll();
	}

	// settings

	public void setDockableFrameFactory(DockableFrameFactory factory) {
		this.dockableFrameFactory = factory;
	}

	public DockableFrameFactory getDockableFrameFactory() {
		return dockableFrameFactory;
	}

	public String getProfileKey() {
		return profileKey;
	}

	public void setProfileKey(String profileKey) {
		this.profileKey = profileKey;
	}

	public boolean isUsePref() {
		return usePref;
	}

	public void setUsePref(boolean usePref) {
		this.usePref = usePref;
	}

	public String getLayoutDirectory() {
		return layoutDirectory;
	}

	public void setLayoutDirectory(String layoutDirectory) {
		this.layoutDirectory = layoutDirectory;
	}

	public boolean isShowWorkspace() {
		return showWorkspace;
	}

	public void setShowWorkspace(boolean showWorkspace) {
		this.showWorkspace = showWorkspace;
		relayout();
	}

	public void setFloatingFramesResizable(boolean resizable) {
		this.floatingFramesResizable = resizable;
	}

	public boolean isFloatingFramesResizable() {
		return floatingFramesResizable;
	}

	/**
	 * The split panes here stay resizable whatever is set, unlike JIDE, which honours this setting
	 * for docked frames.
	 */
	public void setDockedFramesResizable(boolean resizable) {
		this.dockedFramesResizable = resizable;
	}

	public boolean isDockedFramesResizable() {
		return dockedFramesResizable;
	}

	public void setUseDecoratedFloatingContainer(boolean decorated) {
		this.useDecoratedFloatingContainer = decorated;
	}

	public boolean isUseDecoratedFloatingContainer() {
		return useDecoratedFloatingContainer;
	}

	public void setFloatingContainerType(int type) {
		this.floatingContainerType = type;
	}

	public int getFloatingContainerType() {
		return floatingContainerType;
	}

	public void setFloatingContainerCloseBehavior(int behavior) {
		this.floatingContainerCloseBehavior = behavior;
	}

	public int getFloatingContainerCloseBehavior() {
		return floatingContainerCloseBehavior;
	}

	/** Frames move at once here; the animation settings are kept only. */
	public void setStepDelay(int stepDelay) {
		this.stepDelay = stepDelay;
	}

	public int getStepDelay() {
		return stepDelay;
	}

	public void setSteps(int steps) {
		this.steps = steps;
	}

	public int getSteps() {
		return steps;
	}

	public void setHeavyweightComponentEnabled(boolean enabled) {
		this.heavyweightComponentEnabled = enabled;
	}

	public boolean isHeavyweightComponentEnabled() {
		return heavyweightComponentEnabled;
	}
}

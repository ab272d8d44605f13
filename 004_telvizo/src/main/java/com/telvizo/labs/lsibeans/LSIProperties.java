/*
 * Extends Properties with typed overloads that store values as strings and parse them back,
 * returning a caller's default when a key is absent. loadProperties joins a file name to
 * user.home, remembers that path in settingsFile and loads it, so storeProperties() later writes
 * back to the same file. setWindowProperties writes "x,y,width,height" and
 * positionWindowFromProperty parses those four numbers back, so the two are used as a pair.
 */
package com.telvizo.labs.lsibeans;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Properties with typed getters and setters, a settings file in the user's home
 * directory, and helpers to save and restore window positions.
 */
public class LSIProperties extends Properties {

	/**
	 * Stays null until loadProperties sets it; until then storeProperties() does nothing.
	 */
	protected String settingsFile = null;
	
	public LSIProperties() { super(); }

	/**
	 * A missing or unreadable file is ignored, leaving an empty set that still remembers its path.
	 */
	public LSIProperties(String settingsFile) { loadProperties(settingsFile);}

	public void setProperty(String key, boolean value) { 
		setProperty(key, value ? "true":"false");
	}

	public void setProperty(String key, int value) { 
		setProperty(key, Integer.toString(value));
	}

	public void setProperty(String key, double value) { 
		setProperty(key, Double.toString(value));
	}

	public boolean getProperty(String key, boolean defaultValue) { 
		String propValue = getProperty(key);
		if(propValue == null) return defaultValue;
		// The match ignores case, so "TRUE" and "False" both work; any other text, such as "yes",
		// gives the default.
		if(propValue.compareToIgnoreCase("true") == 0) return true;
		if(propValue.compareToIgnoreCase("false") == 0) return false;
		return defaultValue;
	}

	public int getProperty(String key, int defaultValue) { 
		String propValue = getProperty(key);
		if(propValue == null) return defaultValue;
		// A value that is present but not an integer throws NumberFormatException instead of
		// returning the default.
		return Integer.parseInt(propValue);
	}

	public double getProperty(String key, double defaultValue) { 
		String propValue = getProperty(key);
		if(propValue == null) return defaultValue;
		return Double.parseDouble(propValue);
	}

	public String getProperty(String key, String defaultValue) { 
     	String propValue = super.getProperty(key);
		if(propValue == null) return defaultValue;
		return propValue;
    } 

	public float getProperty(String key, float defaultValue) { 
     	String propValue = super.getProperty(key);
		if(propValue == null) return defaultValue;
		return Float.parseFloat(propValue);
	}

	public String getWindowProperites(String key) {
		return getProperty(key);
	}
	
	/** 
	 * Stores window and internal frame positions and size.
	 * Call as "setWindowProperties("frameName", this).
	 */
	public void setWindowProperties(String key, Component frame) {
		Dimension dim = frame.getSize();
		Point loc = frame.getLocation();
		// For example, a window at (10,20) sized 800x600 is stored as "10,20,800,600".
		setProperty(key, ""+loc.x + ","+loc.y + ","+dim.width + ","+dim.height);
	}
		
	/**
	 * Loads the given file from the user's home directory and remembers it as the settings file.
	 */
	public void loadProperties(String propsFile) {
		if(propsFile == null) return;
		try {
			String userHome = System.getProperty("user.home");
			String slash = System.getProperty("file.separator");
			if(userHome.length() > 0)
				settingsFile = userHome + slash + propsFile;
			// IOException, including a missing file, is swallowed; loaded keys are added to or
			// replace existing entries.
			load(new FileInputStream(settingsFile));
		} catch (IOException e) { }
	}

	/** 
	 * Sets a component's position from the given key, i.e. "positionWindowFromProperty("frameName", this).<br/>
	 * Should be used with setWindowProperties.
	 */
	public void positionWindowFromProperty(String key, Component frame) {
		String props = getProperty(key);
		if(props == null) return;
		props = props.trim();
		StringTokenizer st = new StringTokenizer(props,",");
		// With fewer than four numbers the component is left unchanged; tokens after the fourth
		// are ignored.
		if(st.countTokens() < 4) return;
		int  ux = Integer.parseInt(st.nextToken()),
			 uy = Integer.parseInt(st.nextToken()),
			 uw = Integer.parseInt(st.nextToken()),
			 uh = Integer.parseInt(st.nextToken());
		frame.setLocation(ux,uy);
		frame.setSize(uw,uh);
	}
	
	public void storeProperties() {
		storeProperties(settingsFile);
	}

	public void storeProperties(String propsFile) {
		if(propsFile == null) return;
		try {
			// No header comment is written, and an IOException is silently ignored.
			store(new FileOutputStream(propsFile), null);
		}catch(IOException e) { }
	}
	

}

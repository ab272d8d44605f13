/*
 * Main application window. Constructing it with a title also shows a splash screen over it, using
 * the beta splash image when CGHUtil reports an unreleased build and the regular image otherwise,
 * each file name overridable by property.
 */
package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.vistachrom.SplashScreen;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * This class creates a CGH Main Frame
 *
 */
class CGHMainFrame extends JFrame {
	private static final long serialVersionUID = 2155438715523082990L;
	
	public CGHMainFrame(String title) {
		super(title);
		
		if (CGHUtil.isNotaReleasedVersion())
			new SplashScreen(this, new ImageIcon(CGHUIManager.class.getResource
                    (CGHUtil.getProperty("SPLASH_FILE_NAME_BETA", "splash_Cyto_Beta.png"))), 3);
		else
			new SplashScreen(this, new ImageIcon(CGHUIManager.class.getResource
	                    (CGHUtil.getProperty("SPLASH_FILE_NAME", "splash.jpg"))), 3);
	}
	
}

/*
 * Top-level application window, a titled JFrame that also builds a splash screen from an image
 * named by a property.
 */
package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.vistachrom.SplashScreen;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

class CGHMainFrame 
     extends JFrame 
{
  /**
   * Built as soon as super(title) returns, so every frame gets it; a relative image name resolves
   * against CGHUIManager's package.
   */
  private SplashScreen splashScreen = 
    new SplashScreen(this, 
                     new ImageIcon(CGHUIManager.class.getResource(CGHUtil.getProperty("SPLASH_FILE_NAME", "splash.jpg"))), // The basic splash screen
                     3);
  
  public CGHMainFrame(String title){
    super(title);
  }
}

/*
 * Shows an image in a borderless window over a parent frame, sized to the image and centred on
 * screen, with a wait cursor, then hides it with a Swing timer. Any screen held in
 * ALREADY_ONE_WINDOW is hidden, disposed and has its timer stopped first. On Linux the window sits
 * higher, is not kept on top and closes on a click.
 */
package com.telvizo.labs.vistachrom;

import com.telvizo.cgh.util.Util;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.Timer;

public class SplashScreen extends JWindow
{  
   //..... private data
   private   JLabel splashImage;
   private   int xsize;
   private   int ysize;
   private   Timer hideTimer;
   private   SplashScreen thisScreen;

   public static SplashScreen ALREADY_ONE_WINDOW = null;

   public SplashScreen(JFrame parent, ImageIcon img, int showSeconds)
   {
      super(parent);

      if (ALREADY_ONE_WINDOW != null) {
	      ALREADY_ONE_WINDOW.setVisible(false);
	      ALREADY_ONE_WINDOW.dispose();
	      ALREADY_ONE_WINDOW.hideTimer.stop();
	      ALREADY_ONE_WINDOW = null;
	      setCursor(Cursor.getDefaultCursor());
      }
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      
      thisScreen = this;

      //..... show the splash image.    
      splashImage = new JLabel(img);
      getContentPane().add(splashImage,BorderLayout.CENTER);

      //..... auto size window to image size.    
      xsize = img.getIconWidth();
      ysize = img.getIconHeight();
      setSize(xsize, ysize);
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Rectangle  window     = this.getBounds();
      // Centring example: a 1920x1080 screen and a 400x300 image give (760, 390).
      setLocation(new Point(	(screenSize.width-window.width)/2,
    		  				(screenSize.height-window.height)/2));
      
      if (Util.isLinux) {
		  int ypos = (screenSize.height-window.height)/2;
		  // Moves the window 150 pixels up only when the centred y is above 150; with the example
		  // above, 390 becomes 240.
		  if (ypos > 150)
			  ypos -= 150;
		  setAlwaysOnTop(false);
		  setLocation(new Point(	(screenSize.width-window.width)/2, ypos));
    	  
    	  getContentPane().addMouseListener(new MouseAdapter() {
		      public void mouseClicked(MouseEvent e) {
		    	  thisScreen.setVisible(false);
		    	  hideTimer.stop();
		      }
		  });
      }
      
      setVisible(true);
      requestFocus();

      ((JComponent)getContentPane()).paintImmediately(splashImage.getBounds());
      
	    hideAfterDelay(parent, showSeconds);
	      
    }
    
	public void hideAfterDelay(final JFrame parent, int showSeconds) {
	       //..... hide and dispose the window once the delay has passed and the parent is showing.   
	       hideTimer = new Timer(500,new ActionListener() {
	          public void actionPerformed (ActionEvent e) {
	        	  if (parent != null && parent.isShowing()) {
		              thisScreen.setVisible(false);
		              thisScreen.dispose();
		              hideTimer.stop();			              
		              // Restores the normal cursor on this window, which the constructor set to
		              // the wait cursor.
		              setCursor(Cursor.getDefaultCursor());
	        	  }
	          }
	       });
	       // The first check comes showSeconds*1000 ms after start, so 3 s gives 3000 ms, then
	       // every 500 ms until the parent is showing; only then is the window hidden and the
	       // timer stopped.
	       hideTimer.setInitialDelay(showSeconds*1000);
	       hideTimer.setRepeats(true);
	       hideTimer.start();    
	}

}

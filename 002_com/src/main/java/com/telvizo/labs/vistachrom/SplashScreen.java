/*
 * Shows a borderless window with an image and caption, centered on screen, while an application
 * starts. It hides and disposes itself once the given frame is showing. The constructor builds,
 * sizes, places and shows the window, then calls hideAfterDelay to start a polling timer. setText
 * can change the caption meanwhile. A public static field, when set, names an earlier splash that
 * the constructor hides, disposes and clears first.
 */
package com.telvizo.labs.vistachrom;

import com.telvizo.cgh.util.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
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
import javax.swing.SwingConstants;
import javax.swing.Timer;

/** A nice picture to show while you're up-and-running */
public class SplashScreen extends JWindow{

	private JLabel splashImage;
    private int xsize, ysize;
	private Timer hideTimer;
    /**
     * Lets the anonymous listeners below refer to this window.
     */
    private SplashScreen thisScreen;
    public static SplashScreen ALREADY_ONE_WINDOW = null;
	
    public SplashScreen(JFrame j, ImageIcon icon, int delaySeconds) {
    		
    		super(j);
    		// hide another splash screen in case they unwittingly show more than one
    		if(ALREADY_ONE_WINDOW != null) {
    			ALREADY_ONE_WINDOW.setVisible(false);
				ALREADY_ONE_WINDOW.dispose();
				// The earlier window's timer is stopped so it cannot fire on the disposed window.
				ALREADY_ONE_WINDOW.hideTimer.stop();
				ALREADY_ONE_WINDOW = null;
				this.setCursor(Cursor.getDefaultCursor());
    		}
    		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    		thisScreen = this;
    		splashImage = new JLabel("Starting Application UI...", icon, SwingConstants.LEFT);
        splashImage.setHorizontalTextPosition(SwingConstants.LEFT);
        splashImage.setVerticalTextPosition(SwingConstants.BOTTOM);
        // A negative gap pulls the caption 130 pixels over the image, so the text sits on the
        // picture's lower part.
        splashImage.setIconTextGap(-130);
        splashImage.setForeground(Color.LIGHT_GRAY);
        splashImage.setFont(new Font("Dialog",Font.BOLD | Font.ITALIC,10));
        this.getContentPane().add(splashImage, BorderLayout.CENTER);
        xsize=icon.getIconWidth();
        ysize=icon.getIconHeight();
        // The window takes the icon's size, so getBounds below returns the image dimensions used
        // for centering.
        this.setSize(xsize,ysize);
        // Center it
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle labelSize = this.getBounds();
        // For example, a 1920x1080 screen and a 400x300 image give location (760, 390).
        this.setLocation((screenSize.width - labelSize.width)/2,
                               (screenSize.height - labelSize.height)/2);
        if(Util.isLinux)
        {   // on Linux place it higher and let a click hide it
            int height = (screenSize.height - labelSize.height)/2;
            // Raises the window 150 pixels when there is room, for example 390 becomes 240; a gap
            // of 150 or less is left as is.
            if(height> 150) height-= 150;
            this.setAlwaysOnTop(false);
            this.setLocation((screenSize.width - labelSize.width)/2,height); 
        	this.getContentPane().addMouseListener(new MouseAdapter(){
    			public void mouseClicked(MouseEvent e)
    			{
    				// A click only hides the window and stops the timer; it does not dispose it.
    				thisScreen.setVisible(false);
    				hideTimer.stop();
    			}
    		});
        }
        this.setVisible(true);
        this.requestFocus();
        ((JComponent)this.getContentPane()).paintImmediately(splashImage.getBounds());
       
        // Hide the splash screen once the parent frame is showing
         hideAfterDelay(j, delaySeconds);
    }

	public void setText(String s)
	{
		splashImage.setText(s);
	}
	
	public void hideAfterDelay(final JFrame j,int delaySeconds)
	{
		// Every 500 ms after the initial delay, each tick checks the frame; with a null frame the
		// timer never hides the window.
		hideTimer = new Timer(500, 
				//500 milliseconds
				new ActionListener() {
		            public void actionPerformed(ActionEvent evt) {
		            	if(j!=null && j.isShowing())
					{
						thisScreen.setVisible(false);
	    				thisScreen.dispose();
	    			    hideTimer.stop();
                        // The cursor reset applies to the splash window, undoing the wait cursor
                        // set in the constructor.
                        setCursor(Cursor.getDefaultCursor()); 
					}
		              
		            }
		        }
				);
		// For example, delaySeconds 3 gives a first check at 3000 ms, then checks every 500 ms
		// until the frame shows.
		hideTimer.setInitialDelay(delaySeconds*1000);
        hideTimer.setRepeats(true);
        hideTimer.start(); 
	}
	
}

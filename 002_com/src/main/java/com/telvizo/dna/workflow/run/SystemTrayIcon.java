/*
 * Shows short information balloons from one tray icon shared by the whole application. The
 * constructor gives that icon a popup menu and a left-click listener, and display stores the
 * message and caption, adds the icon to the tray if it is not already there and shows the balloon.
 * The click listener reads msg and name only when a click happens, so a left click repeats
 * whatever display last stored.
 */
package com.telvizo.dna.workflow.run;

import com.telvizo.cgh.ui.components.ImageResource;

import java.awt.AWTException;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;

public class SystemTrayIcon {

    /**
     * One shared icon for the whole application, so every instance adds, shows and removes the
     * same tray entry; none where the desktop has no system tray (a virtual display), and no message is shown there.
     */
    public static TrayIcon trayIcon = !SystemTray.isSupported() ? null : new TrayIcon(new ImageIcon(ImageResource.class.getResource("tray_icon_cyto.png")).getImage(), "Agilent CytoGenomics", null);
  
    /**
     * Last message text and caption passed to display; the click listener reads them, and they
     * stay empty until display is first called.
     */
    String msg = "";
    String name = "";
    
 
    /**
     * Returns at once when there is no tray icon, so the instance gets no menu or listener;
     * display still checks tray support before it uses the icon.
     */
    public SystemTrayIcon() {
    	 if (trayIcon == null) return;
    	 final PopupMenu popup = new PopupMenu();
         
         // The menu item only takes the icon out of the tray, and the next call to display adds it
         // back.
         MenuItem exitItem = new MenuItem("Hide Icon");
         exitItem.addActionListener(new ActionListener() {
             public void actionPerformed(ActionEvent e) {
            	 SystemTray.getSystemTray().remove(trayIcon);
             }
         });
         popup.add(exitItem);
         
         trayIcon.setPopupMenu(popup);
         
         trayIcon.addMouseListener(new MouseAdapter(){
       	  public void mouseReleased(MouseEvent evt)
       	  {
       	      // Only releases of the left button show the stored balloon again; other buttons are
       	      // left to the popup menu.
       	      if(SystemTray.isSupported() && evt.getButton() == MouseEvent.BUTTON1){
       	    	trayIcon.displayMessage(msg, name, TrayIcon.MessageType.INFO);
       	      }
       	  }
       	});
    }
    
    
    /**
     * When mreCanChange is false, the calling thread is blocked for about three seconds before the
     * icon is removed.
     */
    public void display(String msg,String name,boolean mreCanChange) {
        this.msg = msg;
        this.name = name;
    	if (SystemTray.isSupported()) {
       		 try {
       			SystemTray tray = SystemTray.getSystemTray();
       			TrayIcon[] trayIcons = tray.getTrayIcons();
       			// Looks for the shared icon among the tray's current icons with equals, so it is
       			// added only once; the tray raises an error if the same icon is added twice.
       			int index = -1;
       			if(trayIcons != null){
      				for(int i=0;i<trayIcons.length;i++){
      					if(trayIcon.equals(trayIcons[i])){
      						index=i;
      						break;
       					}
      				}
       			}
       			if(index == -1){
       				tray.add(trayIcon);
      			}
       			
       			trayIcon.displayMessage(msg, name, TrayIcon.MessageType.INFO);
       			
       			// a message that cannot change is removed from the tray after a short delay
       			if(!mreCanChange){
       				Thread.sleep(3000);
       				tray.remove(trayIcon);
       			}
       		 	
       		} catch (AWTException e) {
       		    System.err.println("TrayIcon could not be added. " + e.getMessage());
       		} catch (InterruptedException e) {
       			e.printStackTrace();
       		} catch (Exception e) {
       			e.printStackTrace();
       		}
    	}
    }
	

}

/*
 * Shows workflow notifications through one tray icon shared by every instance, since the icon is
 * static. Each construction sets a new popup menu with a "Hide Icon" item, and adds one more
 * listener that replays the last caption and text on a left click. display adds the icon to the
 * tray if it is not already there and shows the balloon. For non-sticky messages it removes the
 * icon again after five seconds.
 */
package com.telvizo.dna.workflow.run;

import com.telvizo.cgh.ui.components.Navigator;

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
	 * The icon is static, so every instance posts through it. Its image is loaded from resources
	 * next to Navigator.
	 */
	public static TrayIcon trayIcon = new TrayIcon(
			new ImageIcon(Navigator.class.getResource("tray_icon.png"))
					.getImage(), "Agilent Genomic Workbench", null);

	/**
	 * Hold the last caption and text given to display. This instance's mouse listener shows them
	 * again on a left click.
	 */
	String msg = "";
	String name = "";
	
	public SystemTrayIcon() {

			PopupMenu trayPopupMenu = new PopupMenu();

			MenuItem action = new MenuItem("Hide Icon");
			action.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					SystemTray.getSystemTray().remove(trayIcon);
				}
			});
			trayPopupMenu.add(action);
			trayIcon.setPopupMenu(trayPopupMenu);

			trayIcon.addMouseListener(new MouseAdapter() {
				public void mouseReleased(MouseEvent e) {
					if (SystemTray.isSupported() && e.getButton() == MouseEvent.BUTTON1) {
						trayIcon.displayMessage(msg, name, TrayIcon.MessageType.INFO);
					}
				}
			});

		}

	
	
	public void display(String caption, String text, boolean sticky) {
		msg = caption;
		name = text;
		// Without tray support nothing is shown, although msg and name are still updated.
		if (SystemTray.isSupported()) {
			SystemTray tray = SystemTray.getSystemTray();
			TrayIcon[] existingIcons = tray.getTrayIcons();

			// A value of -1 means the shared icon is not yet in the tray and must be added before
			// the message is shown.
			int navIndex = -1;

			if (existingIcons != null) {
				for (int j = 0; j < existingIcons.length; j++) {
					if (trayIcon.equals(existingIcons[j])) {
						navIndex = j;
						break;
					}
				}
			}

			try {
				if (navIndex == -1) {
					tray.add(trayIcon);					
				}
				
				trayIcon.displayMessage(caption, text,
						TrayIcon.MessageType.INFO);

				// non-sticky messages remove the icon after a short delay
				if (!sticky) {
					// The sleep blocks the calling thread for five seconds before the icon is
					// removed.
					Thread.sleep(5000);
					tray.remove(trayIcon);
				}

			} catch (AWTException ex) {
				System.err.println("TrayIcon could not be added. "
						+ ex.getMessage());
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}

/*
 * Opens a window showing one JCalendarComboBox, built from the current date and time, a yyyy-MM-dd
 * formatter and an icon loaded from a file path, placed in a panel inside the frame's content
 * pane.
 */
package de.obritro.jcalendar;

import java.awt.Container;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class JingTest {
	public static void main(String[] args) {
		Calendar cal = Calendar.getInstance();
		Locale loc = new Locale("");
		String pattern = "yyyy-MM-dd";
		SimpleDateFormat dateformat = new SimpleDateFormat(pattern);
		ImageIcon icon = new ImageIcon("C:\\Documents and Settings\\someuser\\workspace2\\SwingFinder2\\bin\\com\\example\\app\\platform\\swing\\finder\\calendar.gif");
		JCalendarComboBox calendar = new JCalendarComboBox(cal, loc,dateformat,icon);
		
		JPanel panel = new JPanel();
		panel.add(calendar);
		
		JFrame frame = new JFrame();
		Container contentPane = frame.getContentPane();
		contentPane.add(panel);
		frame.setSize(200, 200);
		// pack resizes the frame to the panel's preferred size, replacing the 200 by 200 set on
		// the line before.
		frame.pack();
		frame.setVisible(true);
		
	}
}

/*
 * Shows the JVM's heap use as a colored progress bar next to a button that requests garbage
 * collection. A Swing timer created in the constructor samples Runtime every 1.5 seconds after a
 * 0.5 second first delay, then updates the bar's text, tooltip, color and percentage. startTimer
 * adds the bar and button to the panel and starts sampling; stopTimer removes them, restores a
 * raised bevel border and stops the timer, so the two calls switch between an active display and
 * an empty bordered panel.
 */
package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.ui.components.Navigator;
import com.l2fprod.gui.plaf.skin.SkinLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MemoryInStatusBar extends JPanel {
	JProgressBar _progressbar;
	JButton _gcBtn;

	Timer _timer = null;

	/**
	 * Shared raised bevel, shown only while the timer is stopped.
	 */
	private static Border _border = BorderFactory.createBevelBorder(
			BevelBorder.RAISED, Color.gray, Color.lightGray);

	public MemoryInStatusBar() {

		setLayout(new BorderLayout(0, 0));

		createProgressBar();
		createGCcollector();

		_timer = new Timer(1500, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Runtime rt = Runtime.getRuntime();

				long totalSize = rt.totalMemory();
				long freeSize = rt.freeMemory();
				long busySize = totalSize - freeSize;
				// Shifting right by 20 converts bytes to whole mebibytes, truncating; e.g.
				// 268435456 bytes gives 256.
				long total = totalSize >> 20;
				long busy = busySize >> 20;
				_progressbar.setString(busy + "M of " + total + "M");
				_progressbar.setToolTipText("Memory Usage:" + busy + "MB of "
						+ total + "MB");
				// The percentage uses the truncated megabyte values: busy 100 of total 256 gives
				// 10000 / 256 = 39.
				int per = Integer.parseInt("" + 100 * busy / total);

				// Up to 50 percent is green, 51 to 90 is orange and above 90 is red, so 39 shows
				// green.
				if (per <= 50)
					_progressbar.setForeground(new Color(155, 190, 90));
				else if (per > 50 && per <= 90)
					_progressbar.setForeground(new Color(255, 135, 15));
				else
					_progressbar.setForeground(new Color(245, 38, 33));

				_progressbar.setValue(per);

			}
		});
		_timer.setRepeats(true);
		_timer.setInitialDelay(500);

	}

	public void startTimer() {
		this.add(_progressbar, BorderLayout.CENTER);
		this.add(_gcBtn, BorderLayout.EAST);
		this.setBorder(null);
		_timer.start();
	}

	public void stopTimer() {
		this.remove(_progressbar);
		this.remove(_gcBtn);
		this.setBorder(_border);
		_timer.stop();
	}

	private void createProgressBar() {
		_progressbar = new JProgressBar(0, 100) {
			// Places the tooltip three quarters across and a third down the bar rather than at the
			// mouse position.
			public Point getToolTipLocation(MouseEvent e) {
				return new Point(getWidth() * 3 / 4, getHeight() / 3);
			}
		};
		_progressbar.setBorderPainted(false);
		_progressbar.setOpaque(false);
		_progressbar.setFont(new Font(_progressbar.getFont().getName(),
				Font.BOLD, _progressbar.getFont().getSize() - 2));
		_progressbar.setStringPainted(true);
		_progressbar.setString("");
		_progressbar.setValue(0);

		_progressbar.addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent e) {
				// Repaints the enclosing panel immediately on each value change instead of waiting
				// for the repaint queue.
				paintImmediately(getBounds());
			}

		});

	}

	private void createGCcollector() {
		_gcBtn = new JButton() {

			public Point getToolTipLocation(MouseEvent e) {
				return new Point(getWidth() * 3 / 4, getHeight() / 3);
			}

		};

		_gcBtn.setToolTipText("Free Memory");

		_gcBtn.setRolloverEnabled(true);

		ImageIcon bttonIcon = new ImageIcon(Navigator.class
				.getResource("trashbin.jpg"));

		if (bttonIcon != null)
			_gcBtn.setIcon(bttonIcon);
		else
			_gcBtn.setText("X");

		_gcBtn.setFocusPainted(false);

		_gcBtn.setContentAreaFilled(false);

		_gcBtn.setBorder(BorderFactory.createEmptyBorder());

		_gcBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Runtime rt = Runtime.getRuntime();
				// Runtime.gc only requests a collection; any freed memory appears on the bar at
				// the next timer tick.
				rt.gc();
				// Moves focus off the button once the click has been handled.
				_gcBtn.transferFocus();
			}

		});

	}

	/**
	 * Stand-alone demo: tries to apply a skin theme pack, keeps the default look if that fails,
	 * then shows the panel in a small centered frame that exits on close.
	 */
	public static void main(String[] args) {

		try {
			SkinLookAndFeel.setSkin(SkinLookAndFeel
					.loadThemePack("lib/aquathemepack.zip"));
			UIManager.setLookAndFeel(new SkinLookAndFeel());
		} catch (Exception e) {
		}

		JFrame frm = new JFrame();
		frm.add(new MemoryInStatusBar());
		frm.setSize(150, 50);
		frm.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frm.setLocationRelativeTo(null);
		frm.setVisible(true);
	}

}

package com.telvizo.cgh;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the program as the README does (from app/, against the database of app/db) and checks that
 * the main window comes up with its menu tabs. On a first start the program asks for the licence
 * agreement; the test answers it as a user would.
 */
class MainWindowTest {

	@TempDir
	Path home;

	@Test
	void mainWindowOpensWithItsMenuTabs() throws Exception {
		System.setProperty("user.home", home.toString());
		Thread answerer = new Thread(MainWindowTest::agreeToLicenceTerms);
		answerer.setDaemon(true);
		answerer.start();

		Main.main(new String[0]);

		JFrame mainFrame = null;
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < 600 && !texts.contains("Configure"); i++) {
			for (Frame frame : Frame.getFrames()) {
				if (frame instanceof JFrame && frame.isShowing()) {
					mainFrame = (JFrame) frame;
					texts = texts(frame);
				}
			}
			Thread.sleep(100);
		}
		assertNotNull(mainFrame, "no main window");
		for (String tab : new String[] { "Home", "Workflow", "Review", "Configure" }) {
			assertTrue(texts.contains(tab), tab + " tab missing in " + texts);
		}
	}

	private static void agreeToLicenceTerms() {
		while (true) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					List<AbstractButton> buttons = new ArrayList<AbstractButton>();
					collectButtons(window, buttons);
					for (AbstractButton button : buttons) {
						if (button instanceof JCheckBox && button.getText().contains("terms")) {
							SwingUtilities.invokeLater(() -> {
								button.doClick();
								buttons.stream().filter(b -> "I Agree".equals(b.getText())).forEach(AbstractButton::doClick);
							});
						}
					}
				}
			}
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private static void collectButtons(Container container, List<AbstractButton> buttons) {
		for (Component child : container.getComponents()) {
			if (child instanceof AbstractButton) {
				buttons.add((AbstractButton) child);
			}
			if (child instanceof Container) {
				collectButtons((Container) child, buttons);
			}
		}
	}

	private static List<String> texts(Container container) {
		List<String> texts = new ArrayList<String>();
		for (Component child : container.getComponents()) {
			if (child instanceof JTabbedPane) {
				for (int i = 0; i < ((JTabbedPane) child).getTabCount(); i++) {
					texts.add(plain(((JTabbedPane) child).getTitleAt(i)));
				}
			}
			String text = child instanceof JLabel ? ((JLabel) child).getText()
					: child instanceof AbstractButton ? ((AbstractButton) child).getText() : null;
			if (text != null && !text.isEmpty()) {
				texts.add(plain(text));
			}
			if (child instanceof Container) {
				texts.addAll(texts((Container) child));
			}
		}
		return texts;
	}

	private static String plain(String html) {
		return html.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
	}
}

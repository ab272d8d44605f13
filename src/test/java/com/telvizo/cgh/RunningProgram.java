package com.telvizo.cgh;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.ui.CGHViews;

/**
 * Test helper: the program started once per test run as the README does (Main, from app/, against the
 * database of config/earray/DBConfig.properties), with the licence agreement answered as a user would.
 * The licence stays refused, so tests reach the other tabs without it: by selecting a tab with
 * MainMenuTabs.inDirectlyChangeMainMenuSelection, or by performing the command a control performs.
 */
public final class RunningProgram {

	/** The test genome build: the made build that src/test/resources/content and workflow name, imported under this name. */
	public static final String GENOME_BUILD = "hg17";

	private static JFrame mainFrame;

	private RunningProgram() {
	}

	/** Starts the program on the first call and returns its main window. */
	public static synchronized JFrame start() throws Exception {
		if (mainFrame != null) {
			return mainFrame;
		}
		System.setProperty("user.home", Files.createTempDirectory("cyto-home").toString());
		Thread answerer = new Thread(RunningProgram::agreeToLicenceTerms);
		answerer.setDaemon(true);
		answerer.start();
		Main.main(new String[0]);
		for (int i = 0; i < 600 && mainFrame == null; i++) {
			for (Frame frame : Frame.getFrames()) {
				if (frame instanceof JFrame && frame.isShowing() && texts(frame).contains("Configure")) {
					mainFrame = (JFrame) frame;
				}
			}
			Thread.sleep(100);
		}
		answerer.interrupt();
		if (mainFrame == null) {
			throw new IllegalStateException("the main window did not open");
		}
		return mainFrame;
	}

	/** Selects a main tab by its var name (Home, Workflow, Review, AutoProcessing, Configure, Content, Admin). */
	public static void selectTab(String varname) throws Exception {
		start();
		changeMenu(() -> CGHUIManager.getInstance().getCytoUpdatedMenuBar().inDirectlyChangeMainMenuSelection(varname));
	}

	/** Selects a sub-menu of the selected tab by its var name. */
	public static void selectSubMenu(String varname) throws Exception {
		changeMenu(() -> CGHUIManager.getInstance().getCytoUpdatedMenuBar().inDirectlyChangeSubMenuSelection(varname));
	}

	/**
	 * Changes the menu on the event thread. A page that an earlier test left with unsaved changes asks
	 * whether to save them (CGHComponent.displayUnsavedStateMessage, message 31881): its changes are dropped.
	 */
	private static void changeMenu(Runnable change) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		SwingUtilities.invokeLater(() -> {
			try {
				change.run();
			} finally {
				done.countDown();
			}
		});
		while (!done.await(200, TimeUnit.MILLISECONDS)) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && String.join(" ", texts(window)).contains("31881")) {
					AbstractButton no = button(window, "No");
					SwingUtilities.invokeLater(no::doClick);
				}
			}
		}
	}

	/** The component behind a view var name of the UI XML (a dialog view is unwrapped). */
	public static Object view(String varname) throws Exception {
		return onEdt(() -> {
			Object view = CGHUIManager.getInstance().getCGHViewComponent(varname);
			return view instanceof CGHViews.CGHViewWrapper ? ((CGHViews.CGHViewWrapper) view).getViewComponent() : view;
		});
	}

	/** Performs a command of commands.xml as the program's controls do. */
	public static boolean perform(String command, CGHComponent component) throws Exception {
		start();
		return CGHUIManager.getInstance().perform(command, component);
	}

	/** Runs the call on the event thread and returns its result. */
	public static <T> T onEdt(Callable<T> call) throws Exception {
		if (SwingUtilities.isEventDispatchThread()) {
			return call.call();
		}
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> failure = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null) {
			throw failure.get();
		}
		return result.get();
	}

	/** Clicks a button later on the event thread, so that a modal dialog it opens does not block the test. */
	public static void clickLater(AbstractButton button) {
		SwingUtilities.invokeLater(button::doClick);
	}

	/** Waits up to the given seconds for a showing window that the test accepts. */
	public static Window waitForWindow(Predicate<Window> accept, int seconds) throws InterruptedException {
		for (int i = 0; i < seconds * 10; i++) {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && accept.test(window)) {
					return window;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no such window within " + seconds + " s; showing: " + showingWindows());
	}

	/** Waits for a showing dialog whose title or texts hold the given part. */
	public static JDialog waitForDialog(String part, int seconds) throws InterruptedException {
		return (JDialog) waitForWindow(w -> w instanceof JDialog
				&& (String.valueOf(((JDialog) w).getTitle()).contains(part) || String.join(" ", texts(w)).contains(part)), seconds);
	}

	/** The message of a showing option pane (JOptionPane) whose texts hold the part; the pane is closed. */
	public static String answerMessage(String part, String button, int seconds) throws Exception {
		JDialog dialog = (JDialog) waitForWindow(w -> w instanceof JDialog && find((JDialog) w, JOptionPane.class) != null
				&& String.join(" ", texts(w)).contains(part), seconds);
		String text = String.join(" ", texts(dialog));
		AbstractButton answer = button(dialog, button);
		onEdt(() -> {
			answer.doClick();
			return null;
		});
		return text;
	}

	/** The first button of the container with that text (HTML stripped). */
	public static AbstractButton button(Container container, String text) {
		return (AbstractButton) find(container,
				c -> c instanceof AbstractButton && text.equals(plain(String.valueOf(((AbstractButton) c).getText()))));
	}

	/** The first component of that class in the container's tree, or null. */
	public static <T> T find(Container container, Class<T> type) {
		return type.cast(find(container, (Predicate<Component>) type::isInstance));
	}

	/** The first component the test accepts in the container's tree, or null. */
	public static Component find(Container container, Predicate<Component> accept) {
		for (Component child : container.getComponents()) {
			if (accept.test(child)) {
				return child;
			}
			if (child instanceof Container) {
				Component found = find((Container) child, accept);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts a user reads in the container: tab titles, labels, buttons and text fields. */
	public static List<String> texts(Container container) {
		List<String> texts = new ArrayList<String>();
		for (Component child : container.getComponents()) {
			if (child instanceof JTabbedPane) {
				for (int i = 0; i < ((JTabbedPane) child).getTabCount(); i++) {
					texts.add(plain(((JTabbedPane) child).getTitleAt(i)));
				}
			}
			String text = child instanceof JLabel ? ((JLabel) child).getText()
					: child instanceof AbstractButton ? ((AbstractButton) child).getText()
							: child instanceof JTextComponent ? ((JTextComponent) child).getText() : null;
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

	private static List<String> showingWindows() {
		List<String> names = new ArrayList<String>();
		for (Window window : Window.getWindows()) {
			if (window.isShowing()) {
				names.add(window.getClass().getSimpleName() + (window instanceof JDialog ? " " + ((JDialog) window).getTitle() : ""));
			}
		}
		return names;
	}

	private static void agreeToLicenceTerms() {
		while (!Thread.currentThread().isInterrupted()) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					Component terms = find(window, c -> c instanceof JCheckBox && ((JCheckBox) c).getText().contains("terms"));
					AbstractButton agree = button(window, "I Agree");
					if (terms != null && agree != null) {
						SwingUtilities.invokeLater(() -> {
							((JCheckBox) terms).doClick();
							agree.doClick();
						});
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
}

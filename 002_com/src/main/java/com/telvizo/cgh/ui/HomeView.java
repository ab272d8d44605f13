package com.telvizo.cgh.ui;

import java.awt.BorderLayout;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import com.telvizo.cgh.application.framework.CGHViewComponent;
import com.telvizo.cgh.util.LicensePanelForHomeTab;

/**
 * The Home tab's view (view_Home of the UI XML, on sub_home): the licence panel, whose button registers or
 * imports a licence, above the news page (CYTO_NEWS_UPDATES). The news is loaded when the view is built, on a thread
 * of its own; each time the view shows, it shows the news pane the main menu last loaded (MainMenuTabs.updateNewsPane).
 */
public class HomeView extends CGHViewComponent {

	private final JScrollPane newsScrollPane = new JScrollPane();

	@Override
	public void createView(JPanel contentPane) {
		contentPane.setLayout(new BorderLayout(5, 5));
		contentPane.add(LicensePanelForHomeTab.createLicenseView(), BorderLayout.NORTH);
		contentPane.add(newsScrollPane, BorderLayout.CENTER);
		// the page loads on a thread of its own: JEditorPane.setPage waits for the event thread, which may itself wait
		// for a lock the thread building this view holds (the AWT tree lock, when a view paints the window into being)
		Thread news = new Thread(() -> {
			MainMenuTabs.updateNewsPane();
			// The pane goes into the viewport on the event thread, once loading has finished.
			SwingUtilities.invokeLater(this::showNews);
		}, "Home news");
		// Daemon, so a page still loading does not keep the application from exiting.
		news.setDaemon(true);
		news.start();
		contentPane.addAncestorListener(new AncestorListener() {
			@Override
			public void ancestorAdded(AncestorEvent event) {
				// Runs each time the view is shown. If the news has not loaded yet, nothing
				// changes until the loading thread calls showNews.
				showNews();
			}

			@Override
			public void ancestorRemoved(AncestorEvent event) {
			}

			@Override
			public void ancestorMoved(AncestorEvent event) {
			}
		});
	}

	private void showNews() {
		// The identity check keeps a pane already in place from being set again on every show.
		if (MainMenuTabs.agilentNewsUpdatePane != null && newsScrollPane.getViewport().getView() != MainMenuTabs.agilentNewsUpdatePane) {
			newsScrollPane.setViewportView(MainMenuTabs.agilentNewsUpdatePane);
		}
	}

	@Override
	public void display() throws Exception {
	}

	@Override
	public void print(Graphics2D g, Rectangle2D imageable) {
	}
}

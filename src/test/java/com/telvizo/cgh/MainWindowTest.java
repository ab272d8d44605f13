package com.telvizo.cgh;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.ui.SubMenuPanel;

/**
 * Starts the program as the README does (from app/, against the database of app/db) and checks that
 * the main window comes up with its menu tabs. On a first start the program asks for the licence
 * agreement; RunningProgram answers it as a user would.
 */
class MainWindowTest {

	@Test
	void mainWindowOpensWithItsMenuTabs() throws Exception {
		JFrame mainFrame = RunningProgram.start();
		List<String> texts = RunningProgram.onEdt(() -> RunningProgram.texts(mainFrame));
		for (String tab : new String[] { "Home", "Workflow", "Review", "Configure" }) {
			assertTrue(texts.contains(tab), tab + " tab missing in " + texts);
		}
	}

	@Test
	void switchingToAnotherTabBuildsItsSubMenuOnce() throws Exception {
		RunningProgram.selectTab("Home");
		JTabbedPane tabs = RunningProgram.onEdt(() -> RunningProgram.find(CGHUIManager.getInstance().getCytoUpdatedMenuBar().getMainPanel(), JTabbedPane.class));
		AtomicInteger subMenusAdded = new AtomicInteger();
		RunningProgram.onEdt(() -> {
			for (int i = 0; i < tabs.getTabCount(); i++) {
				if (tabs.getTitleAt(i).contains("Configure")) {
					((Container) tabs.getComponentAt(i)).addContainerListener(new ContainerAdapter() {
						@Override
						public void componentAdded(ContainerEvent e) {
							if (e.getChild() instanceof SubMenuPanel) {
								subMenusAdded.incrementAndGet();
							}
						}
					});
				}
			}
			return null;
		});
		RunningProgram.selectTab("Configure");
		assertEquals(1, subMenusAdded.get());
		RunningProgram.selectTab("Home");
	}
}

package com.telvizo.cgh;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

/**
 * Starts the program as the README does (from app/, against the database of app/db) and checks that
 * the main window comes up with its menu tabs. On a first start the program asks for the licence
 * agreement; RunningProgram answers it as a user would.
 */
class MainWindowTest {

	@Test
	void mainWindowOpensWithItsMenuTabs() throws Exception {
		// The program is shared with the other tests. Its texts are read on the event thread.
		JFrame mainFrame = RunningProgram.start();
		List<String> texts = RunningProgram.onEdt(() -> RunningProgram.texts(mainFrame));
		// Tab titles are included in texts() after HTML is stripped.
		for (String tab : new String[] { "Home", "Workflow", "Review", "Configure" }) {
			assertTrue(texts.contains(tab), tab + " tab missing in " + texts);
		}
	}
}

package com.telvizo.cgh.configure;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.lang.reflect.Field;

import javax.swing.AbstractButton;
import javax.swing.text.JTextComponent;

import org.springframework.jdbc.core.JdbcTemplate;

import com.telvizo.cgh.RunningProgram;
import com.telvizo.database.connection.NewDatabaseConnectionManager;

/** Test helpers for the Configure tab's pages: open a page from its sub-menu, type, click and answer. */
final class ConfigurePages {

	private ConfigurePages() {
	}

	/** Shows a Configure page from its sub-menu (after another one, so that it reloads) and returns its dialog. */
	static Object open(String subMenu, String view) throws Exception {
		RunningProgram.selectTab("Configure");
		// Select a different sub-menu first so that the requested one reloads; sub_notes is the
		// detour unless it is the target, then sub_settings is.
		RunningProgram.selectSubMenu("sub_notes".equals(subMenu) ? "sub_settings" : "sub_notes");
		RunningProgram.selectSubMenu(subMenu);
		return RunningProgram.view(view);
	}

	/** A member of the page, as the page's own code names it. */
	@SuppressWarnings("unchecked")
	static <T> T member(Object owner, String name) throws Exception {
		// Walks up from the runtime class so that fields declared by a superclass are found too;
		// the nearest declaration wins when names repeat.
		for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return (T) field.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		// Reached only when no class up to Object declares the name.
		throw new NoSuchFieldException(name);
	}

	/** Types the text into the field as a user would: the text, then the key events its listeners wait for. */
	static void type(JTextComponent field, String text) throws Exception {
		RunningProgram.onEdt(() -> {
			field.setText(text);
			// One event with key 0 goes to both callbacks; the text comes from setText above, not
			// from keystrokes.
			KeyEvent event = new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_0, '0');
			for (KeyListener listener : field.getKeyListeners()) {
				listener.keyTyped(event);
				listener.keyReleased(event);
			}
			return null;
		});
	}

	/** Clicks the button and answers the message holding the part; returns the message's texts. */
	static String clickAndAnswer(AbstractButton button, String part, String answer) throws Exception {
		// The click is handed off so that this thread can wait, with a limit of 30, for the
		// message and answer it.
		RunningProgram.clickLater(button);
		return RunningProgram.answerMessage(part, answer, 30);
	}

	/** The running program's own database connection. */
	static JdbcTemplate db() throws Exception {
		// Starts the program first so that the connection manager has a template to return.
		RunningProgram.start();
		return NewDatabaseConnectionManager.getJDBCTemplate();
	}
}

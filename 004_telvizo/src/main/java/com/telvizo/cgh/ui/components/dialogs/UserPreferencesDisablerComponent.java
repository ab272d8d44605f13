package com.telvizo.cgh.ui.components.dialogs;

import java.util.ArrayList;

import javax.swing.JComponent;

/**
 * Helper class for the user preferences dialog. It stores JComponents together with a
 * context flag; the components added with a false flag are returned by
 * getAllDisabledComponents().
 * 
 */

class UserPreferencesDisablerComponent {

	private ArrayList<JComponent> disabledComponentsList = new ArrayList<JComponent>(20);

	private ArrayList<Boolean> listContext = new ArrayList<Boolean>(20);

	/**
	 * Default Constructor
	 * 
	 */
	 
	public UserPreferencesDisablerComponent() {
	}

	/**
	 * Method to add the JComponent to the list
	 * 
	 * @param component
	 * @param context
	 */

	public void add2DisabledComponentsList(JComponent component, boolean context) {
		disabledComponentsList.add(component);
		listContext.add(Boolean.valueOf(context));
	}

	/**
	 * Returns the components that were added with a false context.
	 * 
	 * @return ArrayList - A list containing the component which is to be forced
	 *         as inactive
	 */
	public ArrayList<JComponent> getAllDisabledComponents() {
		ArrayList<JComponent> componentsToDisable = new ArrayList<JComponent>();

		for (int looper = 0; looper < disabledComponentsList.size(); looper++) {
			// Only entries added with false are returned, in insertion order; the two lists stay
			// aligned because add appends to both together.
			if (!listContext.get(looper).equals(Boolean.FALSE)) {
				continue;
			}
			componentsToDisable.add(disabledComponentsList.get(looper));
		}
		return componentsToDisable;
	}
}

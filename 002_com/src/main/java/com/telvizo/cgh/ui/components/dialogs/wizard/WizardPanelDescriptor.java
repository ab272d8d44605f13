package com.telvizo.cgh.ui.components.dialogs.wizard;

import java.awt.Component;

/**
 * Describes one panel of a Wizard: its identifier, the component shown, the
 * identifiers of the panels reached by Next and Back, and hooks called as the
 * panel is shown and hidden. A descriptor whose next panel is FINISH makes
 * the Next button a Finish button.
 */
public class WizardPanelDescriptor {

	/** Identifier returned by getNextPanelDescriptor for the last panel. */
	public static final FinishIdentifier FINISH = new FinishIdentifier();

	private Wizard wizard;
	private Component targetPanel;
	private Object panelIdentifier;
	private String panelTitle;
	private Object data;

	/**
	 * The identifier and the component must be set before the panel is registered.
	 */
	public WizardPanelDescriptor() {
	}

	public WizardPanelDescriptor(Object id, Component panel) {
		panelIdentifier = id;
		targetPanel = panel;
	}

	public final Component getPanelComponent() {
		return targetPanel;
	}

	public final void setPanelComponent(Component panel) {
		targetPanel = panel;
	}

	public final Object getPanelDescriptorIdentifier() {
		return panelIdentifier;
	}

	public final void setPanelDescriptorIdentifier(Object id) {
		panelIdentifier = id;
	}

	/**
	 * Package-private: only Wizard sets this, when the panel is registered.
	 */
	final void setWizard(Wizard w) {
		wizard = w;
	}

	public final Wizard getWizard() {
		return wizard;
	}

	public String getPanelTitle() {
		return panelTitle;
	}

	public void setPanelTitle(String panelTitle) {
		this.panelTitle = panelTitle;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	/**
	 * Identifier of the panel Next leads to, FINISH for the last panel, or null
	 * when there is none.
	 */
	public Object getNextPanelDescriptor() {
		// Defaults to null: Next does nothing, and the button keeps its Next text.
		return null;
	}

	/**
	 * Identifier of the panel Back leads to, or null on the first panel.
	 */
	public Object getBackPanelDescriptor() {
		// Defaults to null, which disables Back.
		return null;
	}

	/**
	 * Checked before the wizard leaves the panel by Next or Finish; false keeps
	 * the panel shown.
	 */
	public boolean validateInputs() {
		// Defaults to accepting, so Next and Finish always proceed.
		return true;
	}

	/** Called just before the panel is shown. */
	public void aboutToDisplayPanel() {
	}

	/** Called once the panel is shown. */
	public void displayingPanel() {
	}

	/** Called just before the panel is hidden. */
	public void aboutToHidePanel() {
	}

	/**
	 * Wizard recognises Finish by instanceof, not by comparing with FINISH. The text "FINISH" is
	 * only this object's toString form.
	 */
	static class FinishIdentifier {
		public static final String ID = "FINISH";

		@Override
		public String toString() {
			return ID;
		}
	}
}

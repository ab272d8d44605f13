package com.telvizo.cgh.ui;

/**
 * One main menu tab or sub menu item as the menu XML describes it: position,
 * display name (or message key, -1 for none), variable name, mnemonic, icon,
 * the command fired when it is selected, and for sub menus the title, the
 * views it opens, its group (with group message key) and the press-and-hold flag.
 */
public class CytoMenu {

	/**
	 * Boolean fields start false, int fields 0 and objects null until their setters run.
	 */
	private int indexPosition;
	private String displayName;
	private String varName;
	/**
	 * Null when no mnemonic was set.
	 */
	private Character mnemonic;
	/**
	 * True for a main menu tab, false for a sub menu item.
	 */
	private boolean mainMenu;
	private boolean visible;
	private boolean enabled;
	private String commandToFireOnSelection;
	private String iconName;
	/**
	 * Defaults to 0, not -1, so an item whose message key is never set does not read as having
	 * none.
	 */
	private int messageKey;
	private String title;
	private String views;
	private String group;
	/**
	 * Only sub menu items use the press-and-hold flag, title, views and group.
	 */
	private boolean pressHold;
	/**
	 * Message key of the group's name, next to the group itself.
	 */
	private int grpMessageKey;

	public int getIndexPosition() {
		return indexPosition;
	}

	public void setIndexPosition(int indexPosition) {
		this.indexPosition = indexPosition;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getVarName() {
		return varName;
	}

	public void setVarName(String varName) {
		this.varName = varName;
	}

	public Character getMnemonic() {
		return mnemonic;
	}

	public void setMnemonic(Character mnemonic) {
		this.mnemonic = mnemonic;
	}

	public boolean isMainMenu() {
		return mainMenu;
	}

	public void setMainMenu(boolean mainMenu) {
		this.mainMenu = mainMenu;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getCommandToFireOnSelection() {
		return commandToFireOnSelection;
	}

	public void setCommandToFireOnSelection(String commandToFireOnSelection) {
		this.commandToFireOnSelection = commandToFireOnSelection;
	}

	public String getIconName() {
		return iconName;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public int getMessageKey() {
		return messageKey;
	}

	public void setMessageKey(int messageKey) {
		this.messageKey = messageKey;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getViews() {
		return views;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public boolean isPressHold() {
		return pressHold;
	}

	public void setPressHold(boolean pressHold) {
		this.pressHold = pressHold;
	}

	public int getGrpMessageKey() {
		return grpMessageKey;
	}

	public void setGrpMessageKey(int grpMessageKey) {
		this.grpMessageKey = grpMessageKey;
	}
}

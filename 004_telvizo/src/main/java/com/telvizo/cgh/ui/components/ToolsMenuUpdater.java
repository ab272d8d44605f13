/*
 * Keeps the tools menu's sample-by-sample item in step with the workspace flag, and switches the
 * sample-by-sample pane and genome view layout to match. It does nothing when the menu, the
 * matching item or the flag is absent.
 */
package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.CGHViewComponent;
import com.telvizo.cgh.application.framework.MenubarUpdater;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMenuBar;
import com.telvizo.cgh.ui.CGHMessages;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ToolsMenuUpdater extends MenubarUpdater {

	//get logger
	private static Logger	objLogger  = Logger.getLogger(ToolsMenuUpdater.class
			.getName());
	
	@Override
	protected void updateMenus(CGHMenuBar menubar) {

		Boolean curvalue = (Boolean) (WorkSpace.getInstance())
				.get(CGHWorkspaceKeys.SAMPLE_BY_SAMPLE_MODE_ACTIVATED);

		JMenu toolsMenu = menubar.getMenuByVarName("tools_menu");

		if (toolsMenu == null)
			return;

		JMenuItem menuItem = null;
		boolean foundMenu = false;
		try {
			int num = toolsMenu.getMenuComponentCount();
			// getItem returns null for components that are not menu items, such as separators, so
			// those are skipped. Any exception while matching, such as a null action command,
			// clears menuItem, and then nothing is updated.
			for (int i = 0; i < num; i++) {
				menuItem = toolsMenu.getItem(i);
				if (menuItem != null
						&& menuItem.getActionCommand().equals(
								CGHMessages
										.getMessage(12710))) {
					foundMenu = true;
					break;
				}
			}
		} catch (Exception e) {
			menuItem = null;
		}

		// foundMenu is needed because menuItem still holds the last item examined even when none
		// matched.
		if (curvalue != null && menuItem != null && foundMenu) {

			// set menu selection based on state flag
			menuItem.setSelected(curvalue.booleanValue());

			CGHUIManager cghUIMgr = CGHUIManager.getInstance();
			CGHViewComponent comp = cghUIMgr
					.getCGHViewComponent("sampleBySamplePane");
			if (comp != null) {
				// When activated, the pane status is set, the view is laid out again, and
				// SELECT_ARRAY is performed. A failure of that command is only logged and does not
				// undo the earlier steps.
				if (curvalue) {
					comp.setStatus(5003);
					cghUIMgr.getCGHViewComponent("genomeViewPane")
							.setPerspectiveWidth(300);
					WorkSpace.getInstance().set(CGHWorkspaceKeys.ARRAY_PANE,
							CGHMessages.getMessage(6178));
					cghUIMgr.reorganizeViews();
					// make sure "SELECT_ARRAY" command is performed
					try {
						cghUIMgr.perform(
								"SELECT_ARRAY", null);
					} catch (Exception e) {
						objLogger
                                .error("Tools: Err while executing command called SELECT_ARRAY");
					}
				} else if (comp.getStatus() != 5005) {
					comp.setStatus(5005);
					cghUIMgr.getCGHViewComponent("genomeViewPane")
							.setPerspectiveWidth(300);
					cghUIMgr.reorganizeViews();
				}
			}
		}

	}

}

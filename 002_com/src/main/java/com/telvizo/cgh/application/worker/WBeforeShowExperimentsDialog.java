package com.telvizo.cgh.application.worker;

import java.util.List;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;

/**
 * Worker of BEFORE_SHOW_EXPERIMENTS_DIALOG, which a design's "Delete" and "Show Experiments" right-click items
 * perform before ShowExperimentsMenuItemWorker chooses the next command. When designs are to be deleted
 * (IS_TO_DELETE_DESIGN), it records under NO_ARRAY_PRESENT_FOR_DELETE whether none of them
 * (SELECTED_DESIGNS_TO_BE_DELETED) holds microarrays, so that they are deleted (DELETE_DESIGN) without showing
 * their experiments first.
 */
public class WBeforeShowExperimentsDialog extends Worker {

	@Override
	public boolean doJob() {
		WorkSpace ws = WorkSpace.getInstance();
		// Without the delete flag, NO_ARRAY_PRESENT_FOR_DELETE keeps whatever value it had before.
		if (!Boolean.TRUE.equals(ws.get(CytoWorkspaceKeys.IS_TO_DELETE_DESIGN))) {
			return true;
		}
		boolean noArrays = true;
		List<String> designIds = (List<String>) ws.get(CytoWorkspaceKeys.SELECTED_DESIGNS_TO_BE_DELETED);
		// A missing design list counts as holding no arrays, so noArrays stays true.
		if (designIds != null) {
			for (String designId : designIds) {
				List<String[]> arrays = ws.getMicroArrays().getMaIDNamesByDesign(designId);
				if (arrays != null && !arrays.isEmpty()) {
					noArrays = false;
				}
			}
		}
		ws.set(CytoWorkspaceKeys.NO_ARRAY_PRESENT_FOR_DELETE, noArrays);
		return true;
	}
}

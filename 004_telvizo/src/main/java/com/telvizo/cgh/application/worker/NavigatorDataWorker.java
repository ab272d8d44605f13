/*
 * Rebuilds navigator trees using the data workers that Navigator registers under panel titles. In
 * workflow mode it builds only the worker for the panel title stored in the workspace, or every
 * registered worker when no title is stored. Otherwise it first builds workers for expanded
 * visible panels, then for the panels from a second getExpandedVisiblePanels call. For the
 * "Experiment" panel, a true array-order-changed flag selects constructChangedArrayOrderTree
 * instead, and the flag is then cleared. Whenever the method completes it returns true.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.components.Navigator;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.navigator.navigatorDataWorker.AbstractNavigatorDataWorker;
import com.telvizo.dna.navigator.panel.AbstractNavigatorPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class NavigatorDataWorker extends Worker {
	
	private final static Logger logger = Logger.getLogger(NavigatorDataWorker.class.getName());
    /**
     * The workspace instance is captured when the worker is constructed.
     */
    WorkSpace ws = WorkSpace.getInstance();
	public NavigatorDataWorker()
	{
		super();
	}
	
	public boolean doJob()
	{
		logger.debug(CGHUtil.getDebugMsg(1130,"doJob()"));
		// The registry maps a panel title to its AbstractNavigatorDataWorker. Titles with no
		// registered worker are skipped below.
		HashMap dataWorkerlist = Navigator.getDataWorkerlist();
		if (dataWorkerlist != null) {
			Set keywordsSet = dataWorkerlist.keySet();
			if (keywordsSet != null) {
				Iterator iter = keywordsSet.iterator();
				AbstractNavigatorDataWorker module = null;
				String moduleTitle = null;
				// Workflow mode ignores panel visibility entirely.
				if (CGHUtil.isWorkflowMode()) {
					// Construct tree only for selected panel
					moduleTitle = (String) ws.get(CGHWorkspaceKeys.NAVIGATOR_PANEL_FOR_WORKFLOW);
					// A stored title with no matching worker builds nothing; it does not fall back
					// to building all workers.
					if (moduleTitle != null) {
						module = (AbstractNavigatorDataWorker) dataWorkerlist.get(moduleTitle);
						if (module != null) {
							logger.info("Constructing tree Start for  " + module);
							module.constructTree();
							logger.info("Constructing tree Stop for  " + module);
						}
					} else {
						// Without a selected title, every registered worker builds its tree, in
						// the map's key iteration order.
						while (iter.hasNext()) {
							// get next tree worker
							String keyword = (String) iter.next();
							module = (AbstractNavigatorDataWorker) dataWorkerlist.get(keyword);
							if (module != null) {
								logger.info("Constructing tree Start for  " + module);
								module.constructTree();
								logger.info("Constructing tree Stop for  " + module);
							}
						}

					}
				} else {

					// Construct tree only for expanded visible
					// stage panels
					ArrayList expandedAfterVisiblePanels = Navigator
							.getExpandedVisiblePanels(true, true);
					// The first call's arguments (true, true) select the expanded visible panels,
					// so those trees are built before the rest.
					if (expandedAfterVisiblePanels != null && expandedAfterVisiblePanels.size() > 0) {
						int visiblePanels2Number = expandedAfterVisiblePanels.size();
						for (int i = 0; i < visiblePanels2Number; i++) {
							moduleTitle = ((AbstractNavigatorPanel) expandedAfterVisiblePanels.get(i)).getTitle();
							if (dataWorkerlist.containsKey(moduleTitle)) {
								module = (AbstractNavigatorDataWorker) dataWorkerlist.get(moduleTitle);
								// The flag is read with toString and Boolean.valueOf, so
								// Boolean.TRUE or the string "true" in any case selects the
								// changed-order build.
								Object changedArrayOrderObj = ws.get(CGHWorkspaceKeys.ARRAY_ORDER_CHANGED);
								if (changedArrayOrderObj != null
										&& Boolean.valueOf(changedArrayOrderObj.toString())
										&& moduleTitle.equalsIgnoreCase("Experiment")) {
									logger.info("Constructing ChangedArrayOrder tree Start for  " + module);
									module.constructChangedArrayOrderTree();
									logger.info("Constructing ChangedArrayOrder tree Stop for  " + module);
									// Clearing the flag after the first changed-order build means
									// later matches in this run use constructTree.
									WorkSpace.getInstance().set(
											CGHWorkspaceKeys.ARRAY_ORDER_CHANGED, null);

								} else {
									logger.info("Constructing tree Start for  " + module);
									module.constructTree();
									logger.info("Constructing tree Stop for  " + module);
								}
							}
						}
					}

					// Construct tree only for other visible stage panels
					 ArrayList afterVisiblePanels = Navigator
					 .getExpandedVisiblePanels(false, true);

					// The second call's arguments (false, true) select the remaining panels, which
					// follow the same title lookup and flag rule.
					if (afterVisiblePanels != null && afterVisiblePanels.size() > 0) {
						int visiblePanelsNumber = afterVisiblePanels.size();
						for (int i = 0; i < visiblePanelsNumber; i++) {
							moduleTitle = ((AbstractNavigatorPanel) afterVisiblePanels.get(i)).getTitle();
							if (dataWorkerlist.containsKey(moduleTitle)) {
								module = (AbstractNavigatorDataWorker) dataWorkerlist.get(moduleTitle);
								Object changedArrayOrderObj = ws.get(CGHWorkspaceKeys.ARRAY_ORDER_CHANGED);
								if (changedArrayOrderObj != null
										&& Boolean.valueOf(changedArrayOrderObj.toString())
										&& moduleTitle.equalsIgnoreCase("Experiment")) {
									logger.info("Constructing ChangedArrayOrder tree Start for  " + module);
									logger.info("Constructing ChangedArrayOrder tree Stop for  " + module);
									module.constructChangedArrayOrderTree();
									WorkSpace.getInstance().set(
											CGHWorkspaceKeys.ARRAY_ORDER_CHANGED, null);

								} else {
									logger.info("Constructing tree Start for  " + module);

									module.constructTree();

									logger.info("Constructing tree Stop for  " + module);
								}
							}
						}
					}

				}
			}
		}
		return true;
	}



}

package com.telvizo.cgh.ui.components.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JDialog;

import org.junit.jupiter.api.Test;

import com.telvizo.cgh.RunningProgram;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.ui.CGHMessages;

/**
 * The question whether to save a changed workflow (DialogToSaveWorkflow), asked from a worker's thread as the
 * workflow toolbar asks it: Yes, for a workflow without a password, stays the answer once the dialog has closed.
 */
class DialogToSaveWorkflowTest {

	@Test
	void yesStaysTheAnswerAfterTheDialogCloses() throws Exception {
		RunningProgram.start();
		WorkSpace ws = WorkSpace.getInstance();
		Workflow selected = ws.getSelectedWorkflow();
		Workflow workflow = new Workflow();
		workflow.setId("wf-" + System.nanoTime());
		try {
			ws.setSelectedWorkflow(workflow);
			Thread asker = new Thread(() -> {
				try {
					new DialogToSaveWorkflow().display();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
			asker.start();
			JDialog dialog = RunningProgram.waitForDialog(CGHMessages.getMessage(30180), 20);
			RunningProgram.clickLater(RunningProgram.button(dialog, CGHMessages.getMessage(9000)));
			asker.join(20000);
			RunningProgram.onEdt(() -> null);
			assertEquals(Boolean.TRUE, ws.get(CGHWorkspaceKeys.IS_SAVE_WORKFLOW_SUCCESSFUL));
		} finally {
			ws.setSelectedWorkflow(selected);
		}
	}
}

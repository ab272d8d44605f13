/*
 * Reacts to the header check box's action events by starting the classification count threads on
 * the interval table, but only when the shared static flag is off.
 */
package com.telvizo.cgh.stacked.views;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

class StackedView_IntervalTableCheckActionListener implements ActionListener {
	private StackedView_IntervalTable intervalTable;

	public StackedView_IntervalTableCheckActionListener(StackedView_IntervalTable intervalTable) {
		this.intervalTable = intervalTable;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		if (!(e.getSource() instanceof AbstractButton)) {
			return;
		}
		// The header sets this flag to the new check state before doClick, so this call runs only
		// when the box has just been cleared.
		if (!StackedView_IntervalTable.calculateClassificationCount) {
			intervalTable.setopClassificationCountThreads();
		}
	}
}

package com.telvizo.cgh.stacked.views;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.stacked.draw.Chart_CommonActions;
import com.telvizo.cgh.stacked.draw.PaneChartInterface;
import com.telvizo.cgh.ui.CGHMessages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * Lists the intervals (of one or more records) under the position the user
 * clicked, when there is more than one, so the user picks the one to edit; the
 * chosen interval is then edited on the chart.
 */
public class StackedRecordIntervalsDialog {

	/**
	 * Parallel lists: entry i of recordIds owns entry i of intervals, and i is the table row. Both
	 * are always added together.
	 */
	private final List<String> recordIds = new ArrayList<String>();
	private final List<MSTInterval> intervals = new ArrayList<MSTInterval>();
	private final String chromosome;
	private final PaneChartInterface paneChart;

	/**
	 * @param recordIntervals record id -> its intervals under the click
	 * @param totalIntervals how many intervals there are in all
	 * @param chromosome the chromosome shown
	 * @param paneChart the chart on which the chosen interval is edited
	 */
	public StackedRecordIntervalsDialog(Map<String, List<MSTInterval>> recordIntervals, int totalIntervals,
			String chromosome, PaneChartInterface paneChart) {
		this.chromosome = chromosome;
		this.paneChart = paneChart;
		if (recordIntervals != null) {
			for (Map.Entry<String, List<MSTInterval>> entry : recordIntervals.entrySet()) {
				// A record with a null list adds no rows.
				if (entry.getValue() == null) {
					continue;
				}
				for (MSTInterval interval : entry.getValue()) {
					recordIds.add(entry.getKey());
					intervals.add(interval);
				}
			}
		}
	}

	public void display() throws Exception {
		// Modal, so display returns only once the dialog is closed.
		final JDialog dlg = new JDialog(CGHUIManager.getParentComponent(), chromosome, true);
		final JTable table = new JTable(new IntervalsTableModel());
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		if (!intervals.isEmpty()) {
			// The first row is preselected so Edit works at once; with no rows nothing is selected
			// and Edit only closes.
			table.setRowSelectionInterval(0, 0);
		}
		JButton edit = new JButton(CGHMessages.getMessage(5122));
		JButton cancel = new JButton(CGHMessages.getMessage(5123));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(edit);
		buttons.add(cancel);
		JPanel content = new JPanel(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setPreferredSize(new Dimension(520, 200));
		content.add(scrollPane, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		dlg.setContentPane(content);

		edit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int row = table.getSelectedRow();
				// The modal dialog is closed before editing starts, since it would block input to
				// the chart.
				dlg.dispose();
				if (row >= 0) {
					editInterval(row);
				}
			}
		});
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dlg.dispose();
			}
		});
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					// A double click below the last row gives -1: the dialog still closes, but
					// nothing is edited.
					int row = table.rowAtPoint(e.getPoint());
					dlg.dispose();
					if (row >= 0) {
						editInterval(row);
					}
				}
			}
		});
		dlg.pack();
		dlg.setLocationRelativeTo(CGHUIManager.getParentComponent());
		dlg.setVisible(true);
	}

	private void editInterval(int row) {
		StackedMediator mediator = StackedTriageView.getInstance().getStackedMediator();
		String recordId = recordIds.get(row);
		Record record = mediator.getRecordById(recordId);
		// A record no longer in the view is silently not edited.
		if (record == null) {
			return;
		}
		Chart_CommonActions.editRecord(record, StackedTriageView.getInstance().getRecordTitleMap().get(recordId),
				mediator.getRecordIndex(recordId), intervals.get(row), paneChart);
	}

	private String recordTitle(int row) {
		String title = StackedTriageView.getInstance().getRecordTitleMap().get(recordIds.get(row));
		// Falls back to the record id when the view has no title for it.
		return title != null ? title : recordIds.get(row);
	}

	private class IntervalsTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		private final String[] columns = { "Record", "Type", "Start", "Stop", "Mean" };

		public int getRowCount() {
			return intervals.size();
		}

		public int getColumnCount() {
			return columns.length;
		}

		@Override
		public String getColumnName(int column) {
			return columns[column];
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			MSTInterval interval = intervals.get(rowIndex);
			switch (columnIndex) {
			case 0:
				return recordTitle(rowIndex);
			case 1:
				return interval.type;
			case 2:
				return interval.start;
			case 3:
				return interval.stop;
			case 4:
				return interval.mean;
			default:
				return null;
			}
		}
	}
}

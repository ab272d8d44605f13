package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.AuditDetails;
import com.telvizo.cgh.application.framework.AuditInfo;
import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.Report;
import com.telvizo.cgh.application.framework.WorkSpace;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Shows the details of a report of the report management dialog: its name,
 * kind, location and sharing, and its audit trail (who created it and who
 * accessed it, and when).
 */
public class MoreDetailsDialogForReport extends CGHDialog {

	private final Report report;

	/**
	 * A null report is allowed and gives two empty tables rather than an error.
	 */
	public MoreDetailsDialogForReport(Report report) {
		super();
		this.report = report;
	}

	public Dimension getDialogSize() {
		return new Dimension(520, 400);
	}

	public String setDialogTitle() {
		return "Report Details";
	}

	public void dialogClosing() {
	}

	public void dialogClosed() {
	}

	public boolean closeOnSuccess() {
		return true;
	}

	public void setDataInWorkSpace(WorkSpace workSpace) {
	}

	public void showDataInDialog(WorkSpace workSpace) {
	}

	public void createUI(JPanel basePanel) {
		basePanel.setLayout(new BorderLayout(4, 4));

		// Cells are read-only because the table only shows the report's values.
		DefaultTableModel props = new DefaultTableModel(new Object[] { "Property", "Value" }, 0) {
			private static final long serialVersionUID = 1L;

			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		if (report != null) {
			props.addRow(new Object[] { "Name", report.getReportName() });
			int type = report.getType();
			// A type with no display name is shown as its number, e.g. -1 shows "-1", instead of
			// indexing outside the array.
			String typeName = (type >= 0 && type < Report.reportDisplayName.length)
					? Report.reportDisplayName[type] : String.valueOf(type);
			props.addRow(new Object[] { "Type", typeName });
			props.addRow(new Object[] { "Location", report.getLocation() });
			props.addRow(new Object[] { "Shared", report.isShared() ? "Yes" : "No" });
		}
		JTable propsTable = new JTable(props);
		// Columns stay in place so the property and its value keep their order.
		propsTable.getTableHeader().setReorderingAllowed(false);

		DefaultTableModel audit = new DefaultTableModel(
				new Object[] { "Action", "By", "Date", "Time" }, 0) {
			private static final long serialVersionUID = 1L;

			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		// Guards both a null report and a report without audit details; either leaves the audit
		// table empty.
		AuditDetails details = (report == null) ? null : report.getAuditDetails();
		if (details != null) {
			// Creation comes first, then each access in list order; null entries add no row.
			addAuditRow(audit, details.getCreationInfo());
			ArrayList<AuditInfo> accessed = details.getLastAccessedInfoList();
			if (accessed != null) {
				for (AuditInfo info : accessed) {
					addAuditRow(audit, info);
				}
			}
		}
		JTable auditTable = new JTable(audit);
		auditTable.getTableHeader().setReorderingAllowed(false);

		// Two rows of equal height: the properties above, the audit trail below.
		JPanel tables = new JPanel(new GridLayout(2, 1, 4, 4));
		JScrollPane propsScroll = new JScrollPane(propsTable);
		propsScroll.setBorder(BorderFactory.createTitledBorder("Report"));
		JScrollPane auditScroll = new JScrollPane(auditTable);
		auditScroll.setBorder(BorderFactory.createTitledBorder("Audit"));
		tables.add(propsScroll);
		tables.add(auditScroll);
		basePanel.add(tables, BorderLayout.CENTER);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton close = new JButton("Close");
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});
		buttons.add(close);
		basePanel.add(buttons, BorderLayout.SOUTH);
	}

	/**
	 * A null entry is skipped so a partly filled audit record still shows.
	 */
	private static void addAuditRow(DefaultTableModel model, AuditInfo info) {
		if (info != null) {
			model.addRow(new Object[] { info.getActionType(), info.getLastActionBy(),
					info.getDate(), info.getTime() });
		}
	}
}

/*
 * Presents a ManualReassignPeaks as a seven-column Swing table, where row r reads element r of the
 * peak lists, and validates user edits to copy number and lock state. A copy-number edit passes a
 * range check and a ploidy-peak guard, then the three static checks in turn. The first check that
 * fails shows its own error dialog and drops the edit. An accepted edit stores the value, locks
 * that row and toggles the four dialog buttons.
 */
package com.telvizo.snp.copynumber.reassign;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.snp.misc.SNPConfig;

import java.text.NumberFormat;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class CNTableModel extends AbstractTableModel {
	private static final long serialVersionUID = -4023064524667634741L;
	/**
	 * Shared workspace, read only for the diploid centralization flag when a ploidy-peak copy
	 * number is edited.
	 */
	private WorkSpace ws = WorkSpace.getInstance();

	ManualReassignPeaks peaks = null;
	private final String _COLUMN_SR_NO = "No";
	private final String _COLUMN_LOCK = "Lock during Recalculation";
	private final String _COLUMN_HEIGHT = "Height";
	private final String _COLUMN_WIDTH = "Width";
	private final String _COLUMN_LR = "Log Ratio";
	private final String _COLUMN_CN = "Copy Number";
	private final String _COLUMN_DELETE = "Delete";

	public static final int SR_NO_COLUMN_INDEX = 0;
	public static final int PEAK_HEIGHT_COLUMN_INDEX = 1;
	public static final int PEAK_WIDTH_COLUMN_INDEX = 2;
	public static final int PEAK_LR_COLUMN_INDEX = 3;
	public static final int PEAK_CN_COLUMN_INDEX = 4;
	public static final int LOKED_PEAK_COLUMN_INDEX = 5;
	public static final int PEAK_DELETE_COLUMN_INDEX = 6;
	public static final int TOTAL_COLUMNS = 7;
	public JDialog dlg;
	private JButton btnRecalculate;
	private JButton btnReset;
	private JButton btnAccept;
	private JButton btnOk;

	/**
	 * The buttons are touched only after a copy-number edit is stored: Recalculate and Reset are
	 * enabled, Accept and OK disabled.
	 */
	public CNTableModel(ManualReassignPeaks peaks, JDialog dlg, JButton btnRecalculate, JButton btnReset,
			JButton btnAccept, JButton btnOk) {
		this.peaks = peaks;
		this.dlg = dlg;
		this.btnRecalculate = btnRecalculate;
		this.btnReset = btnReset;
		this.btnAccept = btnAccept;
		this.btnOk = btnOk;
	}

	@Override
	public int getColumnCount() {
		return TOTAL_COLUMNS;
	}

	@Override
	public Class getColumnClass(int columnIdx) {
		switch (columnIdx) {
		case PEAK_LR_COLUMN_INDEX:
		case PEAK_CN_COLUMN_INDEX:
			return Float.class;
		default:
			return super.getColumnClass(columnIdx);
		}
	}

	@Override
	public int getRowCount() {
		if (peaks == null)
			return 0;
		return peaks.length();
	}

	@Override
	public String getColumnName(int columnIdx) {
		switch (columnIdx) {
		case SR_NO_COLUMN_INDEX:
			return _COLUMN_SR_NO;
		case PEAK_HEIGHT_COLUMN_INDEX:
			return _COLUMN_HEIGHT;
		case PEAK_WIDTH_COLUMN_INDEX:
			return _COLUMN_WIDTH;
		case PEAK_LR_COLUMN_INDEX:
			return _COLUMN_LR;
		case PEAK_CN_COLUMN_INDEX:
			return _COLUMN_CN;
		case LOKED_PEAK_COLUMN_INDEX:
			return _COLUMN_LOCK;
		case PEAK_DELETE_COLUMN_INDEX:
			return _COLUMN_DELETE;
		default:
			return "";
		}
	}

	@Override
	public boolean isCellEditable(int row, int col) {

		// Delete is editable, yet getValueAt shows an empty string for it and setValueAt changes
		// no data there, only refreshing the view.
		switch (col) {
		case PEAK_CN_COLUMN_INDEX:
		case LOKED_PEAK_COLUMN_INDEX:
		case PEAK_DELETE_COLUMN_INDEX:
			return true;
		}
		return false;
	}

	@Override
	public Object getValueAt(int row, int col) {
		if (peaks == null)
			return "";

		Object value = null;

		try {
			switch (col) {
			case SR_NO_COLUMN_INDEX:
				// Serial number is 1-based, the same numbering checkPeakLogratioValue uses when it
				// reports a conflicting row.
				value = row + 1;
				break;
			case PEAK_HEIGHT_COLUMN_INDEX:
				value = peaks.getHeights().get(row);
				break;
			case PEAK_WIDTH_COLUMN_INDEX:
				value = peaks.getWidths().get(row);
				break;
			case PEAK_LR_COLUMN_INDEX:
				value = peaks.getBase().get(row);
				break;
			case PEAK_CN_COLUMN_INDEX:
				// NaN shows as the text NaN, and other values are rounded to whole numbers without
				// grouping, e.g. 3.0 shows as 3.
				value = "NaN";
				Float cn = peaks.getCN().get(row);
				if (!Float.isNaN(cn)) {
					NumberFormat f = NumberFormat.getInstance();
					f.setMaximumFractionDigits(0);
					f.setMinimumFractionDigits(0);
					f.setGroupingUsed(false);
					value = f.format(cn);
				}
				break;
			case LOKED_PEAK_COLUMN_INDEX:
				value = peaks.getFixed().get(row);
				break;
			default:
				return "";
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (value == null) {
			return "";
		}
		return value;
	}

	@Override
	public void setValueAt(Object aValue, int row, int col) {
		try {
			if (col == PEAK_CN_COLUMN_INDEX) {
				if (aValue.toString().trim().equals(""))
					return; // leave old value intact

				Integer value = null;
				try {
					// Only whole numbers parse, so input such as 2.0 or 3.5 is rejected as
					// invalid.
					value = Integer.valueOf(aValue.toString());
				} catch (NumberFormatException e) {
				}

				if (value == null) {
					JOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(31739), "Invalid Input", JOptionPane.ERROR_MESSAGE);
					return;
				}

				// The allowed range comes from configuration and defaults to 0 to 16 inclusive.
				int minCN = SNPConfig.getProperty("MIN_PEAK_CN_VALUE", 0);
				int maxCN = SNPConfig.getProperty("MAX_PEAK_CN_VALUE", 16);
				if (value < minCN || value > maxCN) {
					JOptionPane.showMessageDialog(dlg, CGHMessages.getPattern(31991, new Object[] { minCN, maxCN }),
							CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
					return;
				}

				List<Float> cnList = peaks.getCN();
				float currentCn = cnList.get(row);
				// The stored value is truncated before comparing, so 2.7 matches an entry of 2.
				// Re-entering the same number only refreshes the view and leaves the lock
				// unchanged.
				if ((int) currentCn == value) {
					this.fireTableDataChanged();
					return;
				}

				// This is an exact float comparison; the guard applies only when this row holds
				// the ploidy value and the workspace flag is true.
				float ploidyVal = ManuallyReAssignPeaksStep.getPloidyPeak();
				if (currentCn == ploidyVal) {
					Object diploidCentralizationFlag = ws.get(CGHWorkspaceKeys.DIPLOID_CENTRALIZATION_FLAG);
					if (diploidCentralizationFlag != null && ((Boolean) diploidCentralizationFlag).booleanValue()) {
						// the ploidy peak may only be changed if another peak keeps that value
						boolean found = false;
						for (int i = 0; i < cnList.size(); i++) {
							if (!(i == row) && cnList.get(i) == ploidyVal) {
								found = true;
								break;
							}
						}
						if (!found) {
							JOptionPane.showMessageDialog(dlg, CGHMessages.getPattern(31992, new Object[] { ploidyVal }),
									CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
							return;
						}
					}
				}

				List<Float> logRatioList = peaks.getBase();
				Float baseVal = logRatioList.get(row);

				// Each check shows its own dialog and returns true on failure, so at most one
				// error appears per edit.
				if (checkPeakWithSameLogratioExits(baseVal, logRatioList, row, this.dlg))
					return;

				if (checkSamePeakExits(value, baseVal, cnList, logRatioList, row, this.dlg))
					return;

				if (checkPeakLogratioValue(value, baseVal, cnList, logRatioList, row, this.dlg))
					return;

				cnList.set(row, value.floatValue());
				btnRecalculate.setEnabled(true);
				btnReset.setEnabled(true);
				btnAccept.setEnabled(false);
				peaks.getFixed().set(row, Boolean.valueOf(true));
				btnOk.setEnabled(false);

			} else if (col == LOKED_PEAK_COLUMN_INDEX) {
				if (aValue.toString().trim().equals("")) // empty... No value
															// change
					return;

				Object obj = null;
				// Boolean.valueOf(String) yields true only for "true" in any letter case, so any
				// other non-blank text unlocks the row.
				Boolean newFixedVal = Boolean.valueOf(aValue.toString());
				if (peaks.getFixed().get(row).booleanValue() != newFixedVal.booleanValue())
					peaks.getFixed().set(row, newFixedVal);
			}
			// This line is also reached for the delete column, where only the view refreshes.
			this.fireTableDataChanged();
			return;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Shows an error and returns true if a row other than the given one has
	 * the same log ratio.
	 */
	public static boolean checkPeakWithSameLogratioExits(float baseVal, List<Float> logRatioList, Integer row, JDialog dlg) {
		// Equality is exact float comparison, and passing -1 as row checks every row.
		boolean found = false;
		for (int i = 0; i < logRatioList.size(); i++) {
			if (!(row == i)) {
				float base = logRatioList.get(i);
				if (base == baseVal) {
					found = true;
					break;
				}
			}
		}

		if (found) {
			JOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(31993), CGHMessages.getMessage(2005),
					JOptionPane.ERROR_MESSAGE);
		}
		return found;
	}

	/**
	 * Shows an error and returns true if another row has both this log ratio and this copy number.
	 * Stored copy numbers are truncated to int first.
	 */
	public static boolean checkSamePeakExits(int cn, float baseVal, List<Float> cnList, List<Float> logRatioList, Integer row,
			JDialog dlg) {
		boolean found = false;
		for (int i = 0; i < cnList.size(); i++) {
			if (!(row == i)) {
				int newCN = cnList.get(i).intValue();
				float base = logRatioList.get(i);
				if (newCN == cn && base == baseVal) {
					found = true;
					break;
				}
			}
		}
		if (found) {
			JOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(31994), CGHMessages.getMessage(2005),
					JOptionPane.ERROR_MESSAGE);
		}
		return found;
	}

	/**
	 * Enforces that copy number rises with log ratio: the first other row with higher copy number
	 * but lower log ratio, or lower copy number but higher log ratio, is reported, and equal copy
	 * numbers are ignored. For rows (-0.5, CN 1), (0.0, CN 2), (0.4, CN 3), setting the first to
	 * CN 3 stops at the second row, reported as smaller CN 2 at row 2.
	 */
	public static boolean checkPeakLogratioValue(int thisCN, float thisBase, List<Float> cnList, List<Float> logRatioList,
			int editingRow, JDialog dlg) {
		boolean found = false;
		int i = 0;
		int otherCN = 0;
		String type = "greater";
		for (; i < cnList.size(); i++) {
			if (!(editingRow == i)) {
				int newCN = cnList.get(i).intValue();
				if (newCN > thisCN) {
					float base = logRatioList.get(i);
					if (base < thisBase) {
						found = true;
						otherCN = newCN;
						break;
					}
				} else if (newCN < thisCN) {
					float base = logRatioList.get(i);
					if (base > thisBase) {
						found = true;
						otherCN = newCN;
						type = "smaller";
						break;
					}
				}
			}
		}
		if (found) {
			String type1 = "newly added";
			// An editingRow of -1 marks a peak being added, and it also means no row is skipped in
			// the scan.
			if (editingRow != -1) {
				type1 = "edited";
			}
			// After the break, i still holds the conflicting row's index, so i + 1 matches the No
			// column.
			JOptionPane.showMessageDialog(dlg,
					CGHMessages.getPattern(31995, new Object[] { type1, type, otherCN, i + 1 }), CGHMessages.getMessage(2005),
					JOptionPane.ERROR_MESSAGE);
		}
		return found;
	}
}

/*
 * Draws a check box in an interval table header cell and toggles it on left clicks over that
 * column. Each toggle copies the state into StackedView_IntervalTable.calculateClassificationCount
 * and fires doClick, which reaches StackedView_IntervalTableCheckActionListener. While the box is
 * checked, a background thread repeatedly asks the table to redraw column 12 until every non-null
 * value there contains "/". The thread stops early once the box is cleared.
 */
package com.telvizo.cgh.stacked.views;

import com.telvizo.cgh.ui.CGHMessages;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class StackedView_IntervalTableCheckBoxHeader extends JCheckBox implements TableCellRenderer, MouseListener {

	private static final long serialVersionUID = -5849430593919876563L;
	private static Dimension dimension = new Dimension(10, 25);
	private StackedView_IntervalTableCheckBoxHeader rendererComponent;
	private int column;
	private boolean mousePressed = false;
	private StackedView_IntervalTable table;
	/**
	 * Volatile because the polling thread reads it to decide when to stop while the event thread
	 * flips it.
	 */
	private volatile boolean isCheckBoxSelected = false;

	public StackedView_IntervalTableCheckBoxHeader(StackedView_IntervalTable table, String text,
			boolean checkBoxState) {

		this.table = table;
		this.setHorizontalAlignment(LEFT);
		rendererComponent = this;
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		rendererComponent.setPreferredSize(dimension);
		rendererComponent.setMinimumSize(dimension);
		rendererComponent.addActionListener(new StackedView_IntervalTableCheckActionListener(table));

		JTableHeader header = this.table.getTableInstance().getTableHeader();
		if (header != null) {
			// Inserted at index 0, so this listener gets header clicks before listeners added
			// earlier.
			JideSwingUtilities.insertMouseListener(header, rendererComponent, 0);
		}

		this.setText("<html><b>" + text + "</b></html>");
		setToolTipText(CGHMessages.getMessage(CYTOMessageKeys.DESIGN_MAPPING_SINGLE_CELL_NOTE));
		this.isCheckBoxSelected = checkBoxState;
	}

	/**
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
	 *      java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {

		setColumn(column);
		// The same component serves as renderer for every paint, so its selected state is reset
		// from the field each time.
		rendererComponent.setSelected(isCheckBoxSelected);
		return rendererComponent;
	}

	protected void setColumn(int column) {

		this.column = column;

	}

	public int getColumn() {

		return column;
	}

	protected void handleClickEvent(MouseEvent e) {

		// A click counts only after a press seen by this listener, and the flag is cleared at once
		// so one press serves one click.
		if (mousePressed) {
			mousePressed = false;

			JTableHeader tableHeader = (JTableHeader) (e.getSource());

			JTable jtable = tableHeader.getTable();
			TableColumnModel columnModel = jtable.getColumnModel();
			int viewColumn = columnModel.getColumnIndexAtX(e.getX());
			int column = jtable.convertColumnIndexToModel(viewColumn);

			// this.column is the view index last passed to the renderer, so clicks land only on
			// the column this header last drew.
			if (viewColumn == this.column) {
				if (e.getClickCount() == 1 && column != -1) {
					Point point = e.getPoint();
					Rectangle headerRect = tableHeader.getHeaderRect(viewColumn);
					// Clicks in the rightmost 22 pixels of the header cell are ignored. In a cell
					// spanning x 100 to 200, a click at x 179 toggles the box and a click at x 179
					// or higher than 178 counts as the right edge.
					if (point.x > headerRect.x + headerRect.width - 22) {
						return;
					}
					isCheckBoxSelected = !isCheckBoxSelected;
					StackedView_IntervalTable.calculateClassificationCount = isCheckBoxSelected;

					rendererComponent.setSelected(isCheckBoxSelected);
					e.consume();
					doClick();
				}
			}
			// This runs after any handled click while the box is checked, not only after a toggle,
			// so each such click starts another polling thread.
			if (isCheckBoxSelected) {
				// Keep refreshing the count column until every cell shows a calculated value
				Runnable recaluate = new Runnable() {
					@Override
					public void run() {
						// The row count is read once, so rows added after the thread starts are
						// not polled.
						int rowCount = table.getRowCount();

						boolean tableRefreshRequired = false;
						while (!tableRefreshRequired && isCheckBoxSelected) { // Wait until
														// calculation has been
														// done
							tableRefreshRequired = true;
							for (int row = 0; row < rowCount; row++) {
								Object value = (String) table.getTable().getValueAt(row, 12);
								if (value != null) {
									if (!((String) value).contains("/")) {
										// Calculation for this row is not
										// complete yet
										final int updatedRow = row;
										try {
											// invokeAndWait fires the cell update on the event
											// thread and blocks this thread until that update has
											// run.
											SwingUtilities.invokeAndWait(new Runnable() {
												@Override
												public void run() {
													((AbstractTableModel) table.getTable().getModel())
															.fireTableCellUpdated(updatedRow, 12);
												}
											});
										} catch (InterruptedException ex) {
											Thread.currentThread().interrupt();
											return;
										} catch (InvocationTargetException ex) {
											throw new RuntimeException(ex.getCause());
										}
										tableRefreshRequired = false;
									}
								}
							}
							if (!tableRefreshRequired) {
								try {
									// Waits 200 ms between passes while some row still lacks a "/"
									// in column 12.
									Thread.sleep(200);
								} catch (InterruptedException ex) {
									Thread.currentThread().interrupt();
									return;
								}
							}
						}
					}
				};
				new Thread(recaluate).start();
			}
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {

		if (SwingUtilities.isRightMouseButton(e) || e.isPopupTrigger()) {
			return;
		}
		this.handleClickEvent(e);
		((JTableHeader) e.getSource()).repaint();

	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Marks the press that handleClickEvent requires before it will act on a click.
		mousePressed = true;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}
}

/*
 * Draws a table column header as a bold HTML label with a flag icon, and listens to the table
 * header's mouse events to react to single clicks on its own column. A press arms the handler, and
 * the following click is checked against the column this renderer last drew. When that column's
 * header value reads "AOH/cnLOH Percentage", a background thread asks the user to confirm and runs
 * the calculation job over recordList. Afterwards, on the event thread, it copies each row's
 * stored AOH value into the QC table data and fires model change events.
 */
package com.telvizo.cgh.metrics.cytometrics;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.worker.WCalculateAOHPercentagesForOldRecords;
import com.telvizo.cgh.dal.entity.RecordQCMetrics;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.ImageResource;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Column header renderer with a flag icon; clicking the AOH/cnLOH Percentage header
 * offers to calculate the AOH percentages for the listed records
 */
@SuppressWarnings("deprecation")
public class QCMetricTableHeader extends JLabel implements
		TableCellRenderer, MouseListener {

	private static final long serialVersionUID = -5849430593919876563L;
	
	/**
	 * Always this same label; the renderer returns it for every cell it draws.
	 */
	private QCMetricTableHeader lblComponent;
	private JTable table;
	/**
	 * View index from the last render call; handleClickEvent acts only when the clicked view
	 * column equals it.
	 */
	private int column;
	/**
	 * Set on press and cleared on the next click, so a click with no press seen by this listener
	 * does nothing.
	 */
	private boolean mousePressed = false;
	/**
	 * Shared by all instances as both preferred and minimum size.
	 */
	private static Dimension dimension = new Dimension(10, 25);
	private QCMetricTable qcTable;
	private List<String> recordList;
	
	/**
	 * URL to the icon image
	 */
	private static URL resource = ImageResource.class
			.getResource("jideIcons/flag_16x16.png");

	/**
	 * Constructor
	 * @param table the table on which the column header is to be rendered
	 */
	public QCMetricTableHeader(final JTable table, String columnName, boolean aohClickable, List<String> recordList, QCMetricTable qcTable) {
		super();
		this.recordList = recordList;
		this.table = table;
		this.setHorizontalAlignment(JLabel.LEFT);
		this.qcTable = qcTable;
		this.lblComponent = this;
		this.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		
		lblComponent.setPreferredSize(dimension);
		lblComponent.setMinimumSize(dimension);
		final JTableHeader jth = this.table.getTableHeader();
		if (jth != null) {
			// Inserted at position 0, ahead of the header's other mouse listeners, so this one
			// sees each event first.
			JideSwingUtilities.insertMouseListener(jth, lblComponent, 0);

		}

		this.setText("<html><b>"+columnName+"</b></html>");
		// The AOH tooltip is set whatever the column name is.
		this.setToolTipText(CGHMessages.getMessage(CYTOMessageKeys.AOH_PERCENTAGE_COLUMN_HEADER_TOOLTIP));
		
		
		this.setIcon(new ImageIcon(resource));
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		setColumn(column);
		return lblComponent;
	}

	protected void setColumn(int column) {
		this.column = column;
	}

	public int getColumn() {
		return this.column;
	}

	@SuppressWarnings("deprecation")
	protected void handleClickEvent(MouseEvent e) {
		if (mousePressed) {
			mousePressed = false;
			final JTableHeader tableHeader = (JTableHeader) (e.getSource());
			JTable realTable = tableHeader.getTable();
			TableColumnModel columnModel = realTable.getColumnModel();
			// A click past the last column gives -1; convertColumnIndexToModel passes negatives
			// through, so the modelColumn check rejects it.
			int viewColumn = columnModel.getColumnIndexAtX(e.getX());
			int modelColumn = realTable.convertColumnIndexToModel(viewColumn);
			if (viewColumn == column && e.getClickCount() == 1
					&& modelColumn != -1) {
				Point clickedPoint = e.getPoint();
				Rectangle headerTRect = tableHeader.getHeaderRect(viewColumn);
				// Clicks in the rightmost 22 pixels are ignored and not consumed: a header at
				// x=100 with width 120 gives 198, so a click at x=199 returns.
				if (clickedPoint.x > ((headerTRect.x + headerTRect.width) - 22)) {
					return;

				} else {
					e.consume();
				}
				
				// The choice rests on the header value's text, not on a column index.
				if("AOH/cnLOH Percentage".equals(columnModel.getColumn(viewColumn).getHeaderValue().toString()))
				{
					// The work runs off the event thread because the confirm dialog blocks and the
					// job can take long. The table updates after it are made on the event
					// thread.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							//Calculate the AOH percentages only after the user confirms
							try{
														
								// Runs on the worker thread, which waits here until the user
								// answers.
								int dialogResult = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(),
										CGHMessages.getMessage(CYTOMessageKeys.CALCULATE_AOH_PERCENTAGE_METRIC_FOR_OLD_RECORDS_MSG),
										CGHMessages.getMessage(5157),
										JOptionPane.YES_NO_OPTION,
										JOptionPane.QUESTION_MESSAGE);

								if(dialogResult == JOptionPane.YES_OPTION)
								{
									WCalculateAOHPercentagesForOldRecords job =  new WCalculateAOHPercentagesForOldRecords(recordList);
									job.doJob();
									// Queued only after doJob returns on this thread.
									SwingUtilities.invokeLater(new Runnable() {
										@Override
										public void run() {
									try{
									// Rows and recordList are matched by position, so record i
									// must belong to table row i.
									for(int rowNo=0;rowNo<table.getRowCount();rowNo++){
										Map<String, Double> aohPercMap = ((RecordQCMetrics)PersistenceManager.getReference().getValue("Record", recordList.get(rowNo), "RecordQCMetrics", null)).getAOHPercentageMap();
										// Rows whose metrics hold a null or empty map keep their
										// old value.
										if(null != aohPercMap && !aohPercMap.isEmpty())
										{
											// Writes the map's "AOH" entry, which is null if that
											// key is absent.
											qcTable.getQcTableModel().getQCMetricTableData().setQCMetricData("AOH/cnLOH Percentage", aohPercMap.get("AOH"), rowNo);
											((AbstractTableModel)table.getModel()).fireTableCellUpdated(rowNo, modelColumn);
										}
									}
									((AbstractTableModel)table.getModel()).fireTableDataChanged();
									} catch (Exception ex) {
										// An exception ends the loop, so later rows are not
										// updated and the final data-changed event is skipped.
										ex.printStackTrace();
									}
										}
									});
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			}
		}
	}

	/**
	 * Handles the user clicking on the column header
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		// The header is repainted after each click, whether or not the click was handled.
		handleClickEvent(e);
		((JTableHeader) e.getSource()).repaint();
	}

	@Override
	public void mousePressed(MouseEvent e) {
		mousePressed = true;
	}

	@Override
	public void mouseEntered(MouseEvent e) {}

	@Override
	public void mouseExited(MouseEvent e) {}

	@Override
	public void mouseReleased(MouseEvent e) {}
	

}

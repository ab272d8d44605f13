/*
 * Shows the analysis-method attributes of the stacked view's selected record as a sortable
 * two-column table, the attribute column taking a quarter of the frame width and the value column
 * the rest. It registers with MSTViewUpdater under its view name, and every update call rebuilds
 * the rows from the mediator set by reOrgStructure while keeping the user's column sort. Clicking
 * a value cell whose text contains a given message and is not "NONE" opens a scrollable HTML
 * balloon at the click point; the next click or leaving the table hides it.
 */
package com.telvizo.cgh.stacked.views;

import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTViewToUpdate;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTViewUpdater;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.popup.JidePopup;
import com.jidesoft.tooltip.BalloonTip;
import com.jidesoft.tooltip.ShadowSettings;
import com.jidesoft.tooltip.shadows.DropShadow;
import com.jidesoft.tooltip.shadows.RightBottomDrop;
import com.jidesoft.tooltip.shapes.RoundedRectangularBalloonShape;

import de.centigrade.agilentlaf.support.AgilentLafControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Map;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class StackedView_AnalysisMethodTable extends JPanel implements MSTViewToUpdate {

	private static final long serialVersionUID = 5463284373307338259L;

	/**
	 * Key used both to register with MSTViewUpdater and as the view name this view reports.
	 */
	private final String FRAME_KEY = "AnalysisMethod";

	private SortableTable table;

	private StackedView_AnalysisMethodTableModel tableModel;

	/**
	 * The balloon currently open, if any; a new tooltip, a click or a mouse exit hides it first.
	 */
	private BalloonTip toolTipText;

	/**
	 * Content of the latest balloon, kept so the balloon's popup can list it as an excluded
	 * component.
	 */
	private JPanel toolTipPanel;

	/**
	 * Null until reOrgStructure supplies it; refreshTable reads the selected record from it, so
	 * reOrgStructure must run before the first update.
	 */
	private StackedMediator stackedMediator;

	/**
	 * Constructor
	 */
	public StackedView_AnalysisMethodTable(DockableFrame frame) {

		MSTViewUpdater.getInstance().registerView(FRAME_KEY, this);

		this.setLayout(new BorderLayout());
		this.add(new JLabel("Loading Data for AnalysisMethod...", StackedFrameProperties.WAIT_ICON, SwingConstants.CENTER),
				BorderLayout.CENTER);

		// init adds the table's scroll pane to the CENTER slot, so BorderLayout lays it out in
		// place of the loading label.
		init();
	}

	/**
	 * Initialize
	 */
	private void init() {

		table = new SortableTable();
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		table.getTableHeader().setReorderingAllowed(false);
		table.setRowHeight(22);
		table.setAlignmentY(2.0F);

		// The model starts without data; rows arrive with the first refreshTable.
		tableModel = new StackedView_AnalysisMethodTableModel(null);
		table.setModel(tableModel);
		// Columns are looked up by their localized header names, which exist only once the model
		// is installed.
		setColumnWidth();
		addActionListeners();

		CGHUtil.setCytoHeaderRendererForTable(table, false);

		JScrollPane scrollpane = new JScrollPane(table);
		AgilentLafControl.get().setStyle(scrollpane, ":bizlaf:PlainDark");

		this.add(scrollpane, BorderLayout.CENTER);
	}

	/**
	 * Sets the column width
	 */
	private void setColumnWidth() {

		int frameWidth = (int) StackedTriageView.getInstance().getFrameSize().getWidth();
		// Integer percentages: with an 800-pixel frame the value column gets 600 and the attribute
		// column 200.
		int secondWidth = (frameWidth * 75) / 100;

		table.getColumn(CGHMessages.getMessage(CYTOMessageKeys.ATTRIBUTE_COLUMN))
				.setPreferredWidth(frameWidth - secondWidth);
		table.getColumn(CGHMessages.getMessage(CYTOMessageKeys.VALUE_COLUMN))
				.setPreferredWidth(secondWidth);

	}

	/**
	 * Refreshes table panel
	 * 
	 */
	public void refreshTable() {

		if (table != null && tableModel != null) {
			// Sort state is captured before the data is rebuilt and re-applied afterwards, so a
			// refresh keeps the user's column order.
			Map sortColIndexAndOrder = StackedTriageView.getInstance()
					.getStackedMediator().getSortedColumns(table);
			tableModel.createAnalysisMethodTableData(stackedMediator.getSelectedRecord());
			StackedTriageView.getInstance().getStackedMediator().applySortOnColumns(sortColIndexAndOrder, table);
			tableModel.fireTableDataChanged();
		}

	}

	/**
	 * Returns tooltip panel
	 * 
	 * @param message
	 * @return JPanel
	 */
	private JPanel getToolTipPanel(String message) {

		toolTipPanel = new JPanel();
		toolTipPanel.setLayout(new GridBagLayout()); // layout manager for the scroll pane

		JEditorPane toolTip = new JEditorPane();
		// HTML content type lets the message carry markup; the pane is read-only.
		toolTip.setContentType("text/html");
		toolTip.setEditable(false);
		toolTip.setText(message);

		JScrollPane scrollpane = new JScrollPane(toolTip);
		AgilentLafControl.get().setStyle(scrollpane, ":bizlaf:NoBorders");
		scrollpane.setPreferredSize(new Dimension(600, 150));
		toolTipPanel.add(scrollpane);
		return toolTipPanel;
	}

	/**
	 * Shows a balloon tooltip with the given value at the click point
	 * 
	 * @param clickPoint
	 * @param value
	 */
	private void getToolTipText(Point clickPoint, Object value) {

		if (toolTipText != null) {
			toolTipText.hide();
		}

		// Null or empty values show nothing, though any earlier balloon has already been hidden.
		if (value != null && value.toString().length() != 0) {
			toolTipText = new BalloonTip(getToolTipPanel(value.toString())) {

				private static final long serialVersionUID = 1L;

				@Override
				protected void customizePopup(JidePopup popup) {
					super.customizePopup(popup);
					// Listing the content panel as excluded means clicks on it are not treated as
					// outside the popup.
					popup.addExcludedComponent(toolTipPanel);
				}
			};
			ShadowSettings shadowSettings = toolTipText.getShadowSettings();
			shadowSettings.setColor(Color.BLACK);
			shadowSettings.setOpacity(0.25f);

			RoundedRectangularBalloonShape roundShape = new RoundedRectangularBalloonShape();
			RightBottomDrop shadow = new RightBottomDrop();

			roundShape.setArrowLeftRatio(0.42);
			roundShape.setArrowRightRatio(0.48);
			roundShape.setVertexPosition(0.0);
			roundShape.setBalloonSizeRatio(0.75);
			roundShape.setCornerSize(7);
			// The arrow vertex sits near one end for clicks at x up to 600 and near the other
			// beyond; a click at x = 650 gives 0.95.
			if (clickPoint.x <= 600) {
				roundShape.setVertexPosition(0.05);
			} else {
				roundShape.setVertexPosition(0.95);
			}
			roundShape.setPosition(1);

			toolTipText.setBalloonShape(roundShape);
			((DropShadow) shadow).setXOffset(40);
			((DropShadow) shadow).setYOffset(40);
			((DropShadow) shadow).setScale(0.1);

			if (table != null && toolTipText != null && clickPoint != null) {
				toolTipText.show(table, clickPoint.x, clickPoint.y);
			}
		}
	}

	/**
	 * Method to add MouseListener
	 */
	private void addActionListeners() {

		table.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseExited(MouseEvent e) {

				if (toolTipText != null) {
					toolTipText.hide();
				}
			}

			@Override
			public void mouseClicked(MouseEvent e) {

				if (toolTipText != null) {
					toolTipText.hide();
				}

				Point clickPoint = e.getPoint();
				int selectedRow = table.rowAtPoint(clickPoint);
				int selectedColumn = table.columnAtPoint(clickPoint);
				// The column is identified by its localized header text rather than by index.
				String colName = (String) table.getTableHeader().getColumnModel().getColumn(selectedColumn)
						.getHeaderValue();
				if (colName.equalsIgnoreCase(CGHMessages.getMessage(CYTOMessageKeys.VALUE_COLUMN))) {
					// A balloon opens only when the cell text is not "NONE" in any case and
					// contains the given message text.
					if (!(table.getModel().getValueAt(selectedRow, selectedColumn).toString()
							.equalsIgnoreCase("NONE")) && table.getModel()
									.getValueAt(selectedRow, selectedColumn).toString()
									.contains(CGHMessages.getMessage(1101))) {
						getToolTipText(clickPoint, table.getValueAt(selectedRow, selectedColumn));
					}
				}
				table.setSelectionBackground(new Color(181, 188, 199));
				table.setSelectionForeground(Color.black);
			}
		});
	}

	/**
	 * Re-organizes table panel
	 * 
	 * @param mediator
	 * @param isSortColumns
	 */
	public void reOrgStructure(StackedMediator mediator, boolean isSortColumns) {
		// Only the mediator is stored; the table refreshes on the next update.
		this.stackedMediator = mediator;
	}

	@Override
	public void update(String key, int x, int y) {
		// Key and coordinates are ignored; any update rebuilds the whole table.
		refreshTable();
	}

	@Override
	public String getViewName() {
		return FRAME_KEY;
	}

}

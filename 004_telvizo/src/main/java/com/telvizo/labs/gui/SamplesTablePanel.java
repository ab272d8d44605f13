/*
 * Shows a table model through a sortable JTable in a scroll pane, and reads sample information out
 * of the model by configurable column positions. The queries report which rows are ticked in the
 * plot column and which strings sit in the barcode column. The constructors chain from raw arrays
 * to a SamplesTableModel, then to a SuperTableSorter, and the main constructor takes the model
 * back out of the sorter for those queries. A header listener records the clicked column and shows
 * a popup menu, which is created with no items here and exposed through getPopup.
 */
package com.telvizo.labs.gui;

import com.telvizo.cgh.ui.components.dialogs.ColorRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/*
 * A panel showing a sortable samples table, with accessors for the rows
 * marked for plotting and their barcodes.
 */

public class SamplesTablePanel extends JPanel
{
    private static final long serialVersionUID = 1L;
    private JPopupMenu popup;
    /**
     * Model index of the header column under the last popup trigger; popupViewColumn holds its
     * view position.
     */
    private int popupModelColumn;
    private int popupViewColumn;
    private MouseListener popupListener;
    
    private JTable table;
    private TableModel model;
    
    /**
     * Starts at -1 and is only stored and returned here.
     */
    private int samplePartitionInd = -1;
    
    /**
     * The default layout expects the index in column 0, the plot flag in 1, the color in 2 and the
     * barcode in 3. The setters change these without checking them against the model.
     */
    private int indexColumnInd = 0;
    private int barcodeColumnInd = 3;
    private int colorColumnInd = 2;
    private int plotColumnInd = 1;

    public SamplesTablePanel(TableSorter sorter)
    {

        // GridLayout(1, 0) puts the single scroll pane in one row that fills the panel.
        super(new GridLayout(1, 0));
        table = new JTable(sorter);
        // The sample queries below read this model directly rather than the JTable.
        model = sorter.getTableModel();
        sorter.setTableHeader(table.getTableHeader());

        table.getTableHeader().setToolTipText("Click to specify sorting; Control-Click to specify secondary sorting");

        popup = new JPopupMenu();

        // A preferred viewport of 500 by 70 pixels sets the scroll pane's initial size.
        table.setPreferredScrollableViewportSize(new Dimension(500, 70));

        JScrollPane scrollPane = new JScrollPane(table);
        popupListener = new PopupListener();

        table.getTableHeader().addMouseListener(popupListener);

        // Cells whose column class is Color get the color renderer and editor.
        table.setDefaultRenderer(Color.class, new ColorRenderer(true));
        table.setDefaultEditor(Color.class, new ColorEditor());

        add(scrollPane);
    }
    /**
     * Wraps a plain model in a SuperTableSorter so it can be sorted from the header.
     */
    public SamplesTablePanel(TableModel model)
    {
        this(new SuperTableSorter(model));
    }

    public SamplesTablePanel(Object[][] data, String[] columnNames, boolean[] isEditable)
    {
        this(new SamplesTableModel(data, columnNames, isEditable));
    }


    public JTable getTable()
    {
        return table;
    }

    private class PopupListener extends MouseAdapter
    {

        public void mousePressed(MouseEvent e)
        {
            maybeShowPopup(e);
        }

        public void mouseReleased(MouseEvent e)
        {
            maybeShowPopup(e);
        }

        /**
         * Records the clicked column before showing the menu, so code acting on a menu choice can
         * read it through getPopupModelColumn. Both press and release are checked because
         * platforms differ on which one is the trigger.
         */
        private void maybeShowPopup(MouseEvent e)
        {

            if (e.isPopupTrigger())
            {

                TableColumnModel columnModel = ((JTableHeader) e.getSource())
                        .getColumnModel();
                popupViewColumn = columnModel.getColumnIndexAtX(e.getX());
                popupModelColumn = columnModel.getColumn(popupViewColumn)
                        .getModelIndex();
                popup.show(e.getComponent(), e.getX(), e.getY());
            }
        }
    }

    public int getSamplePartitionInd() {
		return samplePartitionInd;
	}

	public void setSamplePartitionInd(int samplePartitionInd) {
		this.samplePartitionInd = samplePartitionInd;
	}

	public int getRowCount() {
		return model.getRowCount();
	}

	public void setBarcodeColumnInd(int barcodeColumnInd)
	{
		this.barcodeColumnInd = barcodeColumnInd;
	}
	
	public int getBarcodeColumnInd()
	{
		return barcodeColumnInd;
	}
	
	public void setIndexColumnInd(int indexColumnInd)
	{
		this.indexColumnInd = indexColumnInd;
	}
	
	public int getIndexColumnInd()
	{
		return indexColumnInd;
	}

	public void setColorColumnInd(int colorColumnInd)
	{
		this.colorColumnInd = colorColumnInd;
	}

	public int getColorColumnInd()
	{
		return colorColumnInd;
	}
	
	public void setPlotColumnInd(int plotColumnInd)
	{
		this.plotColumnInd = plotColumnInd;
	}
	
	public int getPlotColumnInd()
	{
		return plotColumnInd;
	}

    // counts the rows whose plot column is checked
    public int getSelectedSamplesCount() {
		int selectedCount = 0;

		int samplesCount = model.getRowCount();
		for (int i=0; i < samplesCount; i++) {
			// Every row's plot cell must hold a non-null Boolean, since the value is cast and
			// unboxed without a check.
			if(((Boolean)model.getValueAt(i,this.plotColumnInd)).booleanValue()){
				selectedCount++;
			}
		}
		return selectedCount;

	}

	/**
	 * Works in two passes: it first counts the ticked rows to size the array, then fills the array
	 * in row order. Plot flags true, false, true give [0, 2].
	 */
	public int[] getSelectedSamplesIndices() {
		int selectedCount = getSelectedSamplesCount();
		int samplesCount = model.getRowCount();
		int[] selectedSamplesIndices = new int[selectedCount];
		int selInd = 0;
		for (int i=0; i < samplesCount; i++) {
			if(((Boolean)model.getValueAt(i,this.plotColumnInd)).booleanValue()){
				selectedSamplesIndices[selInd] = i;
				selInd++;
			}
		}
		return selectedSamplesIndices;
	}

	/**
	 * Barcode i belongs to the i-th ticked row. The plot column is scanned more than once, since
	 * getSelectedSamplesIndices counts the ticked rows again. Each barcode cell is cast to String,
	 * so it must hold a String or null.
	 */
	public String[] getSelectedSamplesBarcodes()
	{
		int selCount = getSelectedSamplesCount();
		String[] barcodes = new String[selCount];

		int[] selectedSamplesIndices = getSelectedSamplesIndices();
		for (int i=0; i<selCount; i++) {
			barcodes[i] = (String) model
			.getValueAt(selectedSamplesIndices[i], this.barcodeColumnInd);
		}

		return barcodes;
	}

	public String[] getAllSamplesBarcodes()
	{
		int sampleCount = getRowCount();
		String[] barcodes = new String[sampleCount];

		for (int i=0; i<sampleCount; i++) {
			barcodes[i] = (String) model
			.getValueAt(i, this.barcodeColumnInd);
		}

		return barcodes;
	}

	/**
	 * A null index array yields an empty result. The indices are rows of the model and are not
	 * range checked here.
	 */
	public String[] getSamplesBarcodes(int[] samplesIndices)
	{
		int selCount = samplesIndices == null ? 0:samplesIndices.length;
		String[] barcodes = new String[selCount];

		for (int i=0; i<selCount; i++) {
			barcodes[i] = (String) model
			.getValueAt(samplesIndices[i], this.barcodeColumnInd);
		}

		return barcodes;
	}

	/**
	 * Prints the text and short class name of the item that fired the event; the source must be a
	 * JMenuItem or the cast throws.
	 */
	public void actionPerformed(ActionEvent e) {
		JMenuItem source = (JMenuItem)(e.getSource());
		String s = "Action event detected."
			+ "    Event source: " + source.getText()
			+ " (an instance of " + getClassName(source) + ")";
		System.out.println(s);
	}
	
	/**
	 * Returns the runtime class name after its last dot, or the whole name when it has no dot.
	 */
	protected String getClassName(Object o) {
        String classString = o.getClass().getName();
        int dotIndex = classString.lastIndexOf(".");
        return classString.substring(dotIndex+1);
    }
    public JPopupMenu getPopup()
    {
        return popup;
    }
    public MouseListener getPopupListener()
    {
        return popupListener;
    }
    public int getPopupModelColumn()
    {
        return popupModelColumn;
    }
    public int getPopupViewColumn()
    {
        return popupViewColumn;
    }


}

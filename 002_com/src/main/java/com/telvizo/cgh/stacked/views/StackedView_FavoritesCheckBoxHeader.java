/*
 * Draws a checkbox in a table column header and toggles it when that header column is clicked. The
 * box registers itself as a mouse listener on the header of the sortable table. A press sets
 * mousePressed, and the following click calls doClick only if it lands on the rendered column.
 * doClick fires the CheckActionListener built from the favorites table and the sortable table.
 * Each render also tells the favorites table that the header was involved.
 */
package com.telvizo.cgh.stacked.views;

import com.jidesoft.grid.SortableTable;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

public  class StackedView_FavoritesCheckBoxHeader extends JCheckBox implements TableCellRenderer, MouseListener {

		private static final long serialVersionUID = 5466433007082616158L;
		
		private StackedView_FavoritesCheckBoxHeader rendererComponent;
        private int column;
        /**
         * Set on press and cleared on click, so a click with no preceding press does nothing.
         */
        private boolean mousePressed = false;
        private StackedView_FavoritesTable ft = null;
        
        public StackedView_FavoritesCheckBoxHeader(StackedView_FavoritesTable fft, SortableTable tad) {
        	ft = fft;
        	setHorizontalAlignment(SwingConstants.CENTER);
            rendererComponent = this;
            setBorder(UIManager.getBorder("TableHeader.cellBorder"));
     
            
            // The action listener runs on every toggle made through doClick in handleClickEvent.
            rendererComponent.addActionListener(new CheckActionListener(ft,tad));
            JTableHeader header = tad.getTableHeader();
            if (header != null) {
                header.addMouseListener(rendererComponent);
               
            } 
        }
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {
            if (table != null) {
            	ft.setHeaderClick(true);
            	
            }
           
            JTableHeader header = table.getTableHeader();
            if (header != null) {
                // Runs on every repaint, and Swing does not remove duplicate listeners. Removing
                // the listener before adding it keeps a single registration, and the mousePressed
                // flag keeps one press from toggling the box more than once.
                header.removeMouseListener(rendererComponent);
                header.addMouseListener(rendererComponent);
                
            }
            // Stores the view index of the column this header is rendered in, which is later
            // compared against the clicked column.
            setColumn(column);
            return rendererComponent;
        }

        public void setColumn(int column) {
            this.column = column;
        }

        public int getColumn() {
            return column;
        }

        private void handleClickEvent(MouseEvent e) {
            if (mousePressed) {
                mousePressed = false;
                // The source is cast to JTableHeader, so this listener must only be registered on
                // table headers.
                JTableHeader header = (JTableHeader) (e.getSource());
                JTable tableView = header.getTable();
                TableColumnModel columnModel = tableView.getColumnModel();
                int viewColumn = columnModel.getColumnIndexAtX(e.getX());
                int column = tableView.convertColumnIndexToModel(viewColumn);

                // Acts only on a single click inside the checkbox's own column. A click past the
                // last column gives -1 and is ignored.
                if (viewColumn == this.column && e.getClickCount() == 1 && column != -1) {
                    e.consume();
                    doClick();
                }
            }
        }

        public void mouseClicked(MouseEvent e) {
            handleClickEvent(e);
            ((JTableHeader)e.getSource()).repaint();
        }

        public void mousePressed(MouseEvent e) {
            mousePressed = true;
        }

        public void mouseReleased(MouseEvent e) {
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }
    }

/*
 * Table header renderer that draws a column title as a check box and toggles the box when it is
 * clicked. Each toggle makes the owning QCMetricView replot. The render call records the table and
 * the column, and the click handler then uses them, so the header must be rendered before clicks
 * are handled.
 */
package com.telvizo.qccharttool.ui;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.ui.CGHMessages;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

class MetricCheckBoxHeader extends JCheckBox implements TableCellRenderer,
MouseListener {
		
		private static final long serialVersionUID = 1L;
		private int column;
		private JTable table;
		QCMetricView qcMetricView;
		
		public MetricCheckBoxHeader(QCMetricView parentComp) {
			this.qcMetricView = parentComp;
			
			setBorderPainted(true);
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
		 */
		public Component getTableCellRendererComponent(JTable table, Object value,
		boolean isSelected, boolean hasFocus, int row, int column) {
			// Takes the font that a default cell renderer would use for this cell, so the check
			// box text matches the rest of the table.
			Font font = new DefaultTableCellRenderer().getTableCellRendererComponent(table , value, isSelected, hasFocus, row, column)
			.getFont();
			setFont(font);
			this.column = column;
			String strHeader = "";
			if (value != null)
				strHeader = value.toString();

			setText(strHeader);
			this.table = table;
			return this;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
		 */
		public void mouseClicked(MouseEvent e) {
			// Only clicks that land on the column this renderer last drew take effect, and all
			// others are ignored.
			int iCurrCol = table.getTableHeader().columnAtPoint(e.getPoint());
			if (column == iCurrCol ) {
				// Unchecking is allowed only while numberOfMetricSelected is above one. With one
				// or fewer, message 10049 is shown and the box stays checked. Checking is always
				// allowed. After a toggle the view replots and the table repaints, so the header
				// redraws in its new state.
				if( isSelected())
				{
					int numOfMetric = qcMetricView.numberOfMetricSelected();
					if( numOfMetric > 1 )
					{
						setSelected(!isSelected());
						this.qcMetricView.plot();
						table.repaint();
					}
					else
					{
						CGHUIManager.getInstance();
						JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(10049));
					
					}
				}
				else
				{
					setSelected(!isSelected());
					this.qcMetricView.plot();
					table.repaint();
				}				
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
		 */
		public void mouseEntered(MouseEvent e) {
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
		 */
		public void mouseExited(MouseEvent e) {
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
		 */
		public void mousePressed(MouseEvent e) {
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
		 */
		public void mouseReleased(MouseEvent e) {
		}
		
	}

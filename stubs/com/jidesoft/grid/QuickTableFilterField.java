/*
 * Stand-in for JIDE Grids (com.jidesoft.grid): a text field that filters a
 * table model. getDisplayTableModel() is a FilterableTableModel over the given
 * model that keeps only the rows with a cell containing the typed text (case
 * ignored). While the field is empty it shows the hint text; a text that
 * matches no row turns the field pink when mismatch colour is on.
 */
package com.jidesoft.grid;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableModel;

import com.jidesoft.swing.JidePopupMenu;

public class QuickTableFilterField extends JPanel {

	private static final long serialVersionUID = 1L;

	private static final Color MISMATCH_COLOR = new Color(255, 200, 200);

	private final FilterableTableModel displayModel;
	private final JTextField textField;
	private String hintText;
	private boolean showHintTextWhenFocused;
	private boolean showMismatchColor;

	public QuickTableFilterField(TableModel tableModel) {
		super(new BorderLayout());
		displayModel = new FilterableTableModel(tableModel);
		displayModel.setQuickFilterModel(true);
		textField = new JTextField() {
			private static final long serialVersionUID = 1L;

			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				if (hintText != null && getText().length() == 0 && (showHintTextWhenFocused || !hasFocus())) {
					Insets insets = getInsets();
					g.setColor(Color.GRAY);
					g.setFont(getFont());
					g.drawString(hintText, insets.left + 2,
							insets.top + g.getFontMetrics().getAscent() + 1);
				}
			}
		};
		textField.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				applyFilter();
			}

			public void removeUpdate(DocumentEvent e) {
				applyFilter();
			}

			public void changedUpdate(DocumentEvent e) {
				applyFilter();
			}
		});
		textField.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				showMenu(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				showMenu(e);
			}
		});
		textField.addFocusListener(new java.awt.event.FocusAdapter() {
			@Override
			public void focusGained(java.awt.event.FocusEvent e) {
				textField.repaint();
			}

			@Override
			public void focusLost(java.awt.event.FocusEvent e) {
				textField.repaint();
			}
		});
		add(textField, BorderLayout.CENTER);
	}

	private void showMenu(MouseEvent e) {
		if (e.isPopupTrigger()) {
			JidePopupMenu menu = createContextMenu();
			if (menu != null && menu.getComponentCount() > 0) {
				menu.show(textField, e.getX(), e.getY());
			}
		}
	}

	private void applyFilter() {
		String text = textField.getText();
		displayModel.setQuickFilterText(text);
		boolean mismatch = showMismatchColor && text.length() > 0 && displayModel.getRowCount() == 0;
		textField.setBackground(mismatch ? MISMATCH_COLOR : UIManager.getColor("TextField.background"));
	}

	/** The filtered model: the rows of the given model with a cell containing the text. */
	public TableModel getDisplayTableModel() {
		return displayModel;
	}

	/** The menu shown on a right click in the field: cut, copy, paste, select all. */
	protected JidePopupMenu createContextMenu() {
		JidePopupMenu menu = new JidePopupMenu();
		menu.add(menuItem("Cut", UIManager.getString("TextField.cutActionText"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				textField.cut();
			}
		}));
		menu.add(menuItem("Copy", UIManager.getString("TextField.copyActionText"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				textField.copy();
			}
		}));
		menu.add(menuItem("Paste", UIManager.getString("TextField.pasteActionText"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				textField.paste();
			}
		}));
		menu.addSeparator();
		menu.add(menuItem("Select", "Select All", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				textField.selectAll();
			}
		}));
		return menu;
	}

	private static JMenuItem menuItem(String name, String text, ActionListener action) {
		JMenuItem item = new JMenuItem(text != null ? text : name);
		item.setName(name);
		item.addActionListener(action);
		return item;
	}

	public JTextField getTextField() {
		return textField;
	}

	public String getText() {
		return textField.getText();
	}

	public void setText(String text) {
		textField.setText(text);
	}

	public String getHintText() {
		return hintText;
	}

	public void setHintText(String hintText) {
		this.hintText = hintText;
		textField.repaint();
	}

	public void setShowHintTextWhenFocused(boolean show) {
		this.showHintTextWhenFocused = show;
		textField.repaint();
	}

	public void setShowMismatchColor(boolean show) {
		this.showMismatchColor = show;
	}
}

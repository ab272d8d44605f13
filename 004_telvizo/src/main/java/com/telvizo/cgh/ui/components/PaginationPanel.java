/*
 * Builds a right-aligned paging bar: first, previous, next and last buttons around an editable
 * page-number field and an "of N" label. Every page move goes through setCurrentPage, which
 * records the old page, updates the button states and the field, and then calls the abstract
 * currentPageChange, which subclasses implement. The button handlers then also call their own
 * overridable click hook. Pages count from 1. totalPages starts at 0 and the owner must supply it
 * through setTotalPages.
 */
package com.telvizo.cgh.ui.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public abstract class PaginationPanel extends JPanel {

	private JTextField curruntPageTextField = new JTextField();

	private JButton firstPage = new JButton("<<");

	private JButton prePage = new JButton("<");

	private JButton lastPage = new JButton(">>");

	private JButton nextPage = new JButton(">");

	private JLabel totalPagesLabel = new JLabel();

	private int currentPage = 0;
	
	private int previousCurrentPage = 0;

	private int totalPages = 0;

	public PaginationPanel() {

		setLayout(new FlowLayout(FlowLayout.RIGHT));

		this.setBackground(new Color(220, 230,242));

		// This width is measured before any child is added, so it caps the panel at its empty
		// preferred width and a height of 10.
		int preferedWidth = (int) getPreferredSize().getWidth();
		setMaximumSize(new Dimension(preferedWidth, 10));

		JLabel pageLabel = new JLabel("Page");

		curruntPageTextField.setPreferredSize(new Dimension(30, 20));
		curruntPageTextField.setMaximumSize(new Dimension(30, 20));
		curruntPageTextField.setText("1");
		// Assigned directly rather than through setCurrentPage, so no currentPageChange fires
		// during construction, and the buttons keep their default enabled state until
		// setTotalPages runs.
		currentPage = 1;
		
		totalPagesLabel.setText("of " + totalPages);

		curruntPageTextField.setText(currentPage + "");

		preferedWidth = (int) firstPage.getPreferredSize().getWidth();

		firstPage.setMaximumSize(new Dimension(preferedWidth, 5));
		prePage.setMaximumSize(new Dimension(preferedWidth, 5));
		nextPage.setMaximumSize(new Dimension(preferedWidth, 5));
		lastPage.setMaximumSize(new Dimension(preferedWidth, 5));

		this.add(firstPage);
		this.add(prePage);
		this.add(pageLabel);
		this.add(curruntPageTextField);
		this.add(totalPagesLabel);
		this.add(nextPage);
		this.add(lastPage);

		firstPage.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The page is changed before the hook runs, so the hook sees page 1. The hook
				// still runs if the page was already 1, because only setCurrentPage skips
				// unchanged values.
				setCurrentPage(1);
				firstPageButtonClick();
			}
		});

		prePage.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				if (getCurrentPage() > 1) {
					int tempInt = getCurrentPage() - 1;
					setCurrentPage(tempInt);
					previousPageButtonClick();
				}
			}
		});

		nextPage.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// Uses the bound from the last setTotalPages call: on page 3 of 3 the click does
				// nothing and no hook runs.
				if (currentPage < totalPages) {
					setCurrentPage(getCurrentPage() + 1);
					nextPageButtonClick();
				}

			}
		});

		lastPage.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setCurrentPage(totalPages);
				lastPageButtonClick();
			}
		});

		curruntPageTextField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				currentPageTextFieldChanged();
			}
		});

		curruntPageTextField.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				currentPageTextFieldChanged();
			}
		});
	}

	/**
	 * Runs on Enter and on focus loss, so it can run twice for one edit; the second run sees an
	 * equal value and just rewrites the field. It accepts only 1..totalPages. For example, with 5
	 * pages, "7", "0" or "abc" (a NumberFormatException) all put the current page back into the
	 * field.
	 */
	private void currentPageTextFieldChanged() {

		int pageNo = -1;

		try {
			String text = curruntPageTextField.getText();
			pageNo = Integer.parseInt(text);

			if (pageNo > 0 && pageNo <= totalPages && pageNo != getCurrentPage()) {
				setCurrentPage(pageNo);
			} else {
				curruntPageTextField.setText(getCurrentPage() + "");
			}

		} catch (Exception ex) {
			curruntPageTextField.setText(getCurrentPage() + "");
		}

	}

	public int getPreviousCurrentPage() {
		return previousCurrentPage;
	}
	
	
	public JTextField getCurruntPageTextField() {
		return curruntPageTextField;
	}

	public JButton getFirstPage() {
		return firstPage;
	}

	public JButton getPrePage() {
		return prePage;
	}

	public JButton getLastPage() {
		return lastPage;
	}

	public JButton getNextPage() {
		return nextPage;
	}

	public JLabel getTotalPagesLabel() {
		return totalPagesLabel;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * Repeating the current page is a no-op. Otherwise the steps run in order: remember the old
	 * page, refresh the buttons and the field, then notify the subclass, so the callback sees
	 * fully updated state.
	 */
	public void setCurrentPage(int currentPage) {
		if(this.currentPage!=currentPage){
			previousCurrentPage = this.currentPage;
			this.currentPage = currentPage;
			enableDisablePagingButtons();
			curruntPageTextField.setText(currentPage + "");
			currentPageChange();
		}
	}

	public int getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
		totalPagesLabel.setText("of " + totalPages);
		enableDisablePagingButtons();
	}

	/**
	 * The two checks are independent. On page 1 of 1, all four buttons are disabled. On page 2 of
	 * 5, all four are enabled.
	 */
	private void enableDisablePagingButtons() {

		if (currentPage == 1) {
			firstPage.setEnabled(false);
			prePage.setEnabled(false);
		} else {
			firstPage.setEnabled(true);
			prePage.setEnabled(true);
		}

		if (currentPage == totalPages) {
			lastPage.setEnabled(false);
			nextPage.setEnabled(false);
		} else {
			lastPage.setEnabled(true);
			nextPage.setEnabled(true);
		}

	}

	/**
	 * Called once for each real page change, whether it comes from a button, the text field, a
	 * direct setCurrentPage or clearPanel.
	 */
	public abstract void currentPageChange();
	
	public void firstPageButtonClick(){		
	}
	

	public void nextPageButtonClick(){
		
	}
	
	public void previousPageButtonClick(){
		
	}

	public void lastPageButtonClick(){
		
	}

	/**
	 * The total is reset before the page, so the page button checks run against 0. The page change
	 * fires currentPageChange unless the page was already 0.
	 */
	public void clearPanel() {
		setTotalPages(0);
		setCurrentPage(0);
		
	}

}

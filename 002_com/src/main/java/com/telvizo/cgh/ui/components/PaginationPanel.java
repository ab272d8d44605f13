package com.telvizo.cgh.ui.components;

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

/**
 * Base class intended to be inherited by a class to implement pagination of a JTable
 * in terms of displaying logic.
 * 
 * Subclasses implement the various events related to changes in the component caused by
 * the user to provide the display logic relating to the table that is being paged.  
 *
 */
public abstract class PaginationPanel extends JPanel
{
	/** Text box containing the current page  human readable (starts at 1) */
	private JTextField lblCurrPage = new JTextField();

	private JButton btnFirstPage = new JButton("<<");
	private JButton btnPrePage = new JButton("<");
	private JButton btnLastPage = new JButton(">>");
	private JButton btnNextPage = new JButton(">");
	
	/** 'x of y' label where y is the total pages */
	private JLabel lblTotalPages =  new JLabel();

	/** Curent 'page' (starts at 1) */
	private int currentPage = 0;
	
	/** Record the previous page rather than re-calculating it */
	private int previousCurrentPage = 0;
	
	/** Number of pages */
	private int totalPages = 0;
	
	/**
	 * The page starts at 1 with 0 total pages, so Last and Next stay enabled until setTotalPages
	 * is called.
	 */
	public PaginationPanel(){
		this.setLayout(new FlowLayout(FlowLayout.RIGHT));
	
		int w = (int) this.getPreferredSize().getWidth();
		this.setMaximumSize( new Dimension( w, 10 ) );
		
		JLabel lblPage = new JLabel("Page");
		
		lblCurrPage.setPreferredSize(new Dimension(30, 20));
		lblCurrPage.setMaximumSize(new Dimension(30, 20));
		lblCurrPage.setText("1");
		currentPage = 1;
		
		lblTotalPages.setText("of " + totalPages);
		lblCurrPage.setText("" + currentPage);
		
		int buttonWidth = (int) btnFirstPage.getPreferredSize().getWidth();
		btnFirstPage.setMaximumSize(new Dimension(buttonWidth, 5));
		btnPrePage.setMaximumSize(new Dimension(buttonWidth, 5));
		btnNextPage.setMaximumSize(new Dimension(buttonWidth, 5));
		btnLastPage.setMaximumSize(new Dimension(buttonWidth, 5));
		
		
		this.add(btnFirstPage);
		this.add(btnPrePage);
		this.add(lblPage);
		this.add(lblCurrPage);
		this.add(lblTotalPages);
		this.add(btnNextPage);
		this.add(btnLastPage);
		
		btnFirstPage.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Goes through setCurrentPage, which does nothing when already on page 1; the
				// click hook still fires in that case.
				setCurrentPage(1);
				firstPageButtonClick();
			}
		} );
		
		btnPrePage.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				if(getCurrentPage() > 1 ) {
					int newPage = getCurrentPage() - 1;
					setCurrentPage(newPage);
					previousPageButtonClick();
				}
			}
		} );
		
		btnNextPage.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// The field is read directly here but through the getter in the other handlers;
				// subclasses overriding getCurrentPage will see a difference.
				if(currentPage < totalPages ) {
					setCurrentPage(getCurrentPage() + 1);
					nextPageButtonClick();
				}
			}
		} );
		
		btnLastPage.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// With 0 total pages this moves to page 0.
				setCurrentPage(totalPages);
				lastPageButtonClick();
			}
		} );
		
		lblCurrPage.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {  
               currentPageTextFieldChanged();
            }
        });
		
		// Losing focus commits a typed page number just as Enter does, so a value is never left
		// shown without being applied.
		lblCurrPage.addFocusListener(new FocusAdapter()
        {
            public void focusLost(FocusEvent e)
            {  
               currentPageTextFieldChanged();
            }
        });
	}
		
	/**
	 * The text field for the page number has been updated in some way. 
	 */
	private void currentPageTextFieldChanged(){
		int nextPage = -1; 

		try{
			nextPage = Integer.parseInt(lblCurrPage.getText());
			// Out-of-range, unchanged or non-numeric input puts the current page back in the field
			// rather than keeping the typed text.
			if(nextPage > 0 && nextPage <= totalPages && nextPage != getCurrentPage()){
				this.setCurrentPage(nextPage);
			}else{
				lblCurrPage.setText("" + getCurrentPage());
			}
		
		}catch (Exception ex){
			lblCurrPage.setText("" + getCurrentPage());
		}
	}

	/**
	 * Get the page we were on previously
	 * @return The previous 'page' (human readable so starting at 1)
	 */
	public int getPreviousCurrentPage() {
		return previousCurrentPage;
	}

	public JTextField getCurruntPageTextField() {
		return lblCurrPage;
	}

	public JButton getFirstPage() {
		return btnFirstPage;
	}

	public JButton getPrePage() {
		return btnPrePage;
	}

	public JButton getLastPage() {
		return btnLastPage;
	}

	public JButton getNextPage() {
		return btnNextPage;
	}

	public JLabel getTotalPagesLabel() {
		return lblTotalPages;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * Only a real change updates the buttons, the previous page and the text, and fires
	 * currentPageChange, so setting the same page twice raises no event.
	 */
	public void setCurrentPage( int newPage ) {
		
		if( this.currentPage != newPage )
		{
			this.previousCurrentPage = this.currentPage;
			this.currentPage = newPage;
			this.enableDisablePagingButtons();
			lblCurrPage.setText( "" + newPage );
			this.currentPageChange();
		}
	}

	public int getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
		lblTotalPages.setText( "of " + totalPages);
		this.enableDisablePagingButtons();
	}
	
	private void enableDisablePagingButtons(){
		if (currentPage == 1){
			btnFirstPage.setEnabled(false);
			btnPrePage.setEnabled(false);
		}else{
			btnFirstPage.setEnabled(true);
			btnPrePage.setEnabled(true);
		}

		// With no pages, current page 0 equals total 0, so all four buttons end up disabled.
		if (currentPage == totalPages){
			btnLastPage.setEnabled(false);
			btnNextPage.setEnabled(false);
		}else{
			btnLastPage.setEnabled(true);
			btnNextPage.setEnabled(true);
		}
	}
	
	// EVENT METHODS
	// =============
	/**
	 * Subclasses should implement this to provide the display logic when the page has changed.
	 */
	abstract public void currentPageChange();
	/**
	 * User has choosen to move to the first page of interest
	 */
	public void firstPageButtonClick(){};
	/**
	 * User has choosen to move to the next page of interest
	 */
	public void nextPageButtonClick(){};
	
	/**
	 * User has choosen to move to the previous page of interest
	 */
	public void  previousPageButtonClick(){};
	
	/**
	 * User has choosen to move to the last page of interest
	 */
	public void lastPageButtonClick(){};
	
	/**
	 * Clears the control by setting the current page and total pages to 0.
	 */
	public void  clearPanel(){
		// Total pages are set before the page, so the button state is computed against 0 totals;
		// setting the page afterwards fires currentPageChange when it moves to 0.
		this.setTotalPages(0);
		this.setCurrentPage(0);
	}
}

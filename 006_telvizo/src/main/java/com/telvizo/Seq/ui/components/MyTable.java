package com.telvizo.Seq.ui.components;

import com.telvizo.cgh.application.framework.CGHViewComponent;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.exception.CGHException;

import java.awt.Graphics;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Base table that tracks cursor-key state and runs commandOnCursorKeyRelease after keyboard or
 * left-click navigation.
 */
abstract class MyTable extends JTable{
		
	private static Logger objLogger =
		Logger.getLogger(Tables.class.getName() + "-" +MyTable.class.getName());
		Thread th;
		int rMin, rMax;
		CGHViewComponent cmp;
		private boolean cursorKeyPressedStatus;
		public MyTable(TableModel vt, CGHViewComponent cmp) {
			super(vt);
			this.cmp = cmp;
              setRowHeight(17);
              
              // The pressed flag stays true while a navigation key is held, so subclasses can skip
              // costly work during auto-repeat.
              addKeyListener(new KeyAdapter() {
                  public void keyPressed(KeyEvent ke) {
                	  switch(ke.getKeyCode()) {
                	  case KeyEvent.VK_UP: // fall through
                	  case KeyEvent.VK_DOWN: // fall through
                	  case KeyEvent.VK_LEFT: // fall through
                	  case KeyEvent.VK_RIGHT: // fall through
                	  case KeyEvent.VK_PAGE_UP: // fall through
                	  case KeyEvent.VK_PAGE_DOWN: cursorKeyPressed(true); break;
                	  }
                  }
                  public void keyReleased(KeyEvent ke) {
                	  switch(ke.getKeyCode()) {
                	  case KeyEvent.VK_UP: // fall through
                	  case KeyEvent.VK_DOWN: // fall through
                	  case KeyEvent.VK_LEFT: // fall through
                	  case KeyEvent.VK_RIGHT: // fall through
                	  case KeyEvent.VK_PAGE_UP: // fall through
                	  // The command runs before the flag is cleared, so it still sees the key as
                	  // pressed.
                	  case KeyEvent.VK_PAGE_DOWN: commandOnCursorKeyRelease(); cursorKeyPressed(false); break; // we want this command going as we release keys
                	  }
                  }
              });
              
              addMouseListener(new MouseAdapter() {
                  public void mouseReleased(MouseEvent me) {
              		  // The header maps the click point to a column; a point outside any column
              		  // gives -1, which getColumnName then receives.
              		  int col = getTableHeader().columnAtPoint(me.getPoint());
              		  
              		  // set column name to the work space
              		  WorkSpace.getInstance().set(CGHWorkspaceKeys.SEARCH_COLUMN, getModel().getColumnName(col));
                	  // Popup and right clicks store the column name but do not run the release
                	  // command.
                	  if (!me.isPopupTrigger() && !SwingUtilities.isRightMouseButton(me))
                		  commandOnCursorKeyRelease();
                  }
              });

		}
		
        /** Change the status of the cursor key, pressed or released.<br>
         * @param b The boolean state of the cursor key
         */
        protected void cursorKeyPressed(boolean b) {
        	this.cursorKeyPressedStatus = b;
        }
        
        /** Return the status of the cursor keys, pressed or released.<br>
         * @return <code>boolean</code> pressed status of the cursor key
         * if true, <code>cursorKeyPressed</code> is pressed.
         */
        public boolean cursorKeyPressed() {
        	return this.cursorKeyPressedStatus;
        }
        /**
         * Called when a navigation key is released or after a left mouse release.
         */
        protected abstract void commandOnCursorKeyRelease();
        
		/**
		 * Painting failures are logged as warnings rather than propagated, so one bad repaint does
		 * not break the table.
		 */
		public void paintComponent(Graphics g) {
			try {
				super.paintComponent(g);
			} catch(Exception e) {
				objLogger.warn(new CGHException(1000, e));
			}
		}
	}

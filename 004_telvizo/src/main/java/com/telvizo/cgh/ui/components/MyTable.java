/*
 * Abstract JTable that turns releases of navigation keys, and mouse releases that are neither
 * popup triggers nor right-button, into calls to the subclass hook commandOnCursorKeyRelease. The
 * key listener raises a pressed flag when an arrow or page key goes down. It clears that flag only
 * after the hook has run on release, so cursorKeyPressed() lets other code tell a held key from a
 * finished move. Every mouse release first stores the name of the column under the pointer in the
 * shared WorkSpace under SEARCH_COLUMN. Exceptions thrown while painting are logged as warnings
 * rather than propagated.
 */
package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.CGHViewComponent;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.exception.CGHException;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

abstract class MyTable extends JTable {

    private static Logger objLogger = Logger.getLogger(Tables.class.getName() + "-" + MyTable.class.getName());
    Thread th;
    int rMin;
    int rMax;
    CGHViewComponent cmp;
    private boolean cursorKeyPressedStatus;

    public MyTable(TableModel t, CGHViewComponent comp) {
        super(t);
        cmp = comp;
        setRowHeight(17);
        this.addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent kev) {
                switch (kev.getKeyCode()) {
                    case KeyEvent.VK_DOWN:
                    case KeyEvent.VK_UP:
                    case KeyEvent.VK_RIGHT:
                    case KeyEvent.VK_LEFT:
                    case KeyEvent.VK_PAGE_UP:
                    case KeyEvent.VK_PAGE_DOWN:
                        // The hook runs before the flag is cleared, so code called from it still
                        // sees cursorKeyPressed() return true.
                        commandOnCursorKeyRelease();
                        cursorKeyPressed(false);
                        break;
                }
            }

            public void keyPressed(KeyEvent e) {
                switch (e.getKeyCode()) {
                    case KeyEvent.VK_UP:
                    case KeyEvent.VK_DOWN:
                    case KeyEvent.VK_RIGHT:
                    case KeyEvent.VK_LEFT:
                    case KeyEvent.VK_PAGE_UP:
                    case KeyEvent.VK_PAGE_DOWN:
                        cursorKeyPressed(true);
                        break;
                }
            }
        });
        this.addMouseListener(new MouseAdapter() {

            public void mouseReleased(MouseEvent e) {
                JTableHeader tableHeader = getTableHeader();
                Point p = e.getPoint();
                // The header's columnAtPoint works from the click's x coordinate, which the header
                // shares with the table's columns.
                int column = tableHeader.columnAtPoint(p);
                WorkSpace.getInstance().set(CGHWorkspaceKeys.SEARCH_COLUMN, getModel().getColumnName(column));
                // Right-button and popup-trigger releases still update SEARCH_COLUMN but do not
                // run the hook.
                if (!e.isPopupTrigger() && !SwingUtilities.isRightMouseButton(e)) {
                    commandOnCursorKeyRelease();
                }
            }
        });

    }

    protected void cursorKeyPressed(boolean flag) {
        cursorKeyPressedStatus = flag;
    }

    public boolean cursorKeyPressed() {
        return cursorKeyPressedStatus;
    }

    protected abstract void commandOnCursorKeyRelease();

    /* (non-Javadoc)
    * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
    */
    public void paintComponent(Graphics g) {
        try{
            super.paintComponent(g);
        } catch(Exception e) {
            objLogger.warn(new CGHException(1000, e));
        }
    }
}

package com.telvizo.cgh.ui;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * The ActionObject class links the UI to a ActionObject given in the MenuBar configuration file or ToolBar configuration file.
 * This gets invocated automatically when an action is performed on a MenuBar or ToolBar UI component.
 * the command is invoked through a UIManager.
 */
class ActionObject implements ActionListener {

    String name;
    String cmdStr;
    CGHUIManager uiManager;

    /**
     * Constructor for ActionObject
     *
     * @param str String
     * @param cmdStr String
     * @param uiManager CGHUIManager
     */
    public ActionObject(String str, String cmdStr, CGHUIManager uiManager) {
        this.name = str;
        this.uiManager = uiManager;
        this.cmdStr = cmdStr;
    }

    /**
     * Invoked when an action occurs.
     * This invokes the uiManager.
     *
     * @param ae ActionEvent The Action performed
     */
    public void actionPerformed(ActionEvent ae) {
        // The menu text and every command run together on the Swing event thread, since
        // invokeLater calls run() and never starts this Thread, so its priority has no effect.
        Thread t = new Thread() {
            public void run() {
                WorkSpace.getInstance().set(CGHWorkspaceKeys.SELECTED_MENU,name);

                // A comma-separated command string runs each command in turn, e.g. "open,refresh"
                // performs "open" and then "refresh".
                String[] str = cmdStr.split(","); //To enable multiple commands to be activated for a menu item
                for (int i = 0; i < str.length; i++) {
                    uiManager.perform(str[i],null);
                }
            }
        };
        t.setPriority(Thread.MIN_PRIORITY);
        SwingUtilities.invokeLater(t);
    }
}

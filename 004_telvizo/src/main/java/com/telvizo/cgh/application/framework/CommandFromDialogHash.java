/*
 * Loads the dialog configuration file with CGHXMLReader and builds one CommandFromDialog for each
 * Dialog element, stored by dialog class name. Construction fails when the file has no dialogs or
 * when two dialogs share a class name under a case-insensitive comparison. Configuration errors
 * are rethrown with the position of the failing dialog.
 */
package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.exception.CommandConfigurationException;
import com.telvizo.cgh.util.xmlReader.CGHXMLReader;

import java.util.Hashtable;
import java.util.List;

import org.jdom.Element;

public class CommandFromDialogHash {

    private Hashtable commandFromDialogs = null;

    public CommandFromDialogHash(String configFile, CommandHash commands) throws Exception {
        // One-based position of the dialog being parsed, used in the error message below.
        int cnt = 1;
        try {
            this.commandFromDialogs = new Hashtable(30, 0.5f);

            CGHXMLReader reader = new CGHXMLReader();
            Element rootNode = reader.getDomData(configFile);
            List commands_ = rootNode.getChildren("Dialog");
            CommandFromDialog command;

            if (commands_.size() == 0) {
                throw new Exception("CommandFromDialog: There is no dialog define in the config file " + configFile);
            } else {
                for (int i = 0; i < commands_.size(); i++) {
                    Element element = (Element) commands_.get(i);
                    command = new CommandFromDialog(element, commands);

                    // The lookup ignores case, so class names "A" and "a" are treated as a
                    // duplicate.
                    if (getCommand(command.getDlgClassName()) != null) {
                        throw new Exception("Command " + command.getDlgClassName() + " is define more then once in command config file");
                    } else {
                        this.addCommand(command);
                    }

                    cnt++;
                }

            }
        } catch (CommandConfigurationException e) {
            throw new Exception("Error in Dialog config file at  dialog  " + cnt + "\n" + e.toString());
        }
    }

    public void addCommand(CommandFromDialog command) throws Exception {
        // put replaces any entry with the exact same key, without a check.
        this.commandFromDialogs.put((Object) command.getDlgClassName(), (Object) command);
    }

    /**
     * Scans every key linearly; the argument is trimmed but stored keys are not, and a null key
     * throws NullPointerException.
     */
    public CommandFromDialog getCommand(String key) {
        Object[] names = this.commandFromDialogs.keySet().toArray();
        for (int i = 0; i < names.length; i++) {
            if (key.trim().equalsIgnoreCase(names[i].toString())) {
                return (CommandFromDialog) this.commandFromDialogs.get(names[i]);
            }
        }
        return null;
    }

}

/*
 * Reads one dialog entry from configuration: the Component child names the dialog class, and the
 * Commands child lists the command names that dialog may issue. Each name is checked against the
 * CommandHash; a name that is not defined is only logged as a warning and is still kept, in
 * document order.
 */
package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.CGHAnalyticsApp;
import com.telvizo.cgh.exception.CommandConfigurationException;

import java.util.List;
import java.util.Vector;

import org.jdom.Element;

public class CommandFromDialog {

    private String className;

    private Vector commndNames = new Vector(5);

    private CommandHash commands;

    /**
     * A null element leaves the class name null and the list empty; a missing or blank Component
     * throws.
     */
    public CommandFromDialog(Element elem, CommandHash commands) throws CommandConfigurationException {

        this.commands = commands;
        if (elem != null) {
            Element dlgElement = elem.getChild("Component");
            Element commandsElement = elem.getChild("Commands");

            if (dlgElement == null || dlgElement.getText().trim().length() == 0) {
                throw new CommandConfigurationException("There is no cgh dialog class defined in dialog configuration");
            } else {
                this.className = dlgElement.getText().trim();

                addCommand(commandsElement);
            }
        }
    }

    private void addCommand(Element commandsElement) throws CommandConfigurationException {
        // Throws when Commands is absent or has no Command children; blank entries are skipped
        // later without error.
        if (commandsElement == null || commandsElement.getChildren("Command").size() == 0) {
            throw new CommandConfigurationException("Commands node missing in the this dialog configuration " + this.className);
        } else {
            List commands = commandsElement.getChildren("Command");

            for (int i = 0; i < commands.size(); i++) {
                Element element = (Element) commands.get(i);

                if (element.getText().trim().length() != 0) {
                    // Kept untrimmed, although the blank check above uses the trimmed text, so
                    // commandExists receives surrounding whitespace too.
                    String command_name = element.getText();
                    if (!this.commands.commandExists(command_name)) {
                        CGHAnalyticsApp.log(this, "Warning: command " + command_name + " is not defined in command config file.");
                    }
                    this.commndNames.add(command_name);
                }

            }
        }
    }

    /**
     * Returns a new array each call, in the order the names were read.
     */
    public String[] getCommands() {
        String[] str = new String[this.commndNames.size()];
        for (int i = 0; i < this.commndNames.size(); i++) {
            str[i] = (String) this.commndNames.elementAt(i);
        }
        return str;
    }

    public String getDlgClassName() {
        return this.className;
    }
}

/*
 * Runs a node menu item's configured commands when the item is clicked. The MenuItemCommand's
 * type, matched without case, picks the path. For static, the listed command names go in order to
 * the CGHUIManager singleton. For dynamic, worker classes are instantiated by name and the command
 * names each worker returns are run. Any exception ends the run with a false result.
 */
package com.telvizo.dna.navigator.nodetype;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.dna.navigator.nodetype.menuItemWorker.AbstractMenuItemWorker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

/**
 * For node menu items, action listener that runs the configured menu item commands.
 */
public class ActionObjects implements ActionListener {
    private String cmdStr;
    private MenuItemCommand menuItemCommand = null;
    private HashMap properties = null;
    /**
     * With only a command string, menuItemCommand stays null, so execute does nothing and returns
     * true.
     */
    public ActionObjects(String cmdStr) {
        this.cmdStr = cmdStr;
    }

    public ActionObjects(MenuItemCommand menuItemCommand, HashMap properties) {
      this.menuItemCommand = menuItemCommand;
      this.properties = properties;
    }
    
    public void actionPerformed(ActionEvent ae) {
        execute();
    }
    
    public boolean execute(){
        boolean executedSuccessfully = true;
        try {
          if(menuItemCommand != null){
              String type = menuItemCommand.getType();
              if(type != null && type.length() > 0){
                  if(type.equalsIgnoreCase("static")){
                      String[] commandNames = menuItemCommand.getCommandNames();
                      if(commandNames != null && commandNames.length > 0){
                            for(int i=0;i < commandNames.length;i++){
                                  // Empty names are skipped, and after the first false result
                                  // every later name is skipped too, so the method reports false.
                                  if(commandNames[i].length() > 0 && executedSuccessfully){
                                      executedSuccessfully = CGHUIManager.getInstance().perform(commandNames[i], null);
                                  }
                            }
                      }
                  }
                  else if(type.equalsIgnoreCase("dynamic")){
                      HashMap<Integer, String> menuItemworkerMap = menuItemCommand.getMenuItemworkerMap();
                      if(menuItemworkerMap != null && menuItemworkerMap.size() > 0){
                          // This is set before the loop because the setter is static, so every
                          // worker created below sees this same map.
                          AbstractMenuItemWorker.setProperties(properties);
                          // Keys are read as 1 through size, so they must run without gaps from 1.
                          // With keys 1, 2 and 4 the size is 3, key 3 yields null and is skipped,
                          // and key 4 never runs.
                          for( int i =1; i<= menuItemworkerMap.size(); i++){
                             String menuItemworkerName = menuItemworkerMap.get(i);
                             if(menuItemworkerName != null){
                                  // The class needs a public no-argument constructor, and an
                                  // instance that is not an AbstractMenuItemWorker is passed over.
                                  Object workerInstance = Class.forName(menuItemworkerName).newInstance();
                                  if(workerInstance instanceof AbstractMenuItemWorker){
                                      AbstractMenuItemWorker menuItemWorker = (AbstractMenuItemWorker)workerInstance;
                                      Object[] commands = menuItemWorker.getCommand();
                                      if(commands != null && commands.length > 0){
                                            // Index 0 holds a Boolean continue flag and index 1
                                            // holds comma-separated command names. Without a
                                            // Boolean at index 0, the loop moves on to the next
                                            // worker.
                                            if (commands[0] != null && commands[0] instanceof Boolean) {
                                                Boolean canRunNextWorker = (Boolean)commands[0];
                                                if(commands[1] != null){
                                                    if(commands[1] instanceof String) {
                                                        String cmdnames = (String)commands[1];
                                                        String[] cmds = cmdnames.split(",");
                                                        for(int j=0; j < cmds.length; j++){
                                                            // Each call overwrites the result, so for "a,b" the
                                                            // reported outcome is b's.
                                                            executedSuccessfully = CGHUIManager.getInstance().perform(cmds[j],null); 
                                                        }
                                                    }
                                                }else if(!canRunNextWorker){
                                                    return executedSuccessfully;
                                                }
                                                // The worker chain stops when the flag is false or
                                                // the last command failed.
                                                if(!canRunNextWorker || !executedSuccessfully){
                                                    return executedSuccessfully;
                                                }
                                            } 
                                      } else{
                                          // A worker returning null or an empty array ends the run
                                          // with the current result.
                                          return executedSuccessfully;
                                      }
                                  }
                                  
                             }
                        }
                          
                      }
                  }
              }
          }
        } catch (Exception e) {
            executedSuccessfully =false;
            e.printStackTrace();
        }
         return executedSuccessfully;
    }
}

package com.telvizo.cgh.application.framework;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * A menu item that shows a hand cursor while hovered. A click stores fileName in the workspace
 * under SELECTED_MENU and then runs each comma-separated command through the UI manager.
 */
class ManualPanel extends JMenuItem
{

    private static final long serialVersionUID = 1L;
    private String fileName;

    private String cmdName;
    
     public ManualPanel ( String title,String pdfFile,String command)
    {
    	 setText(title);
    	 cmdName=command;
    	 fileName=pdfFile;
    	 
    	 createPanel();
    }
     
     
     /**
      * Returns the item itself, so callers can add it to a menu directly.
      */
     public JMenuItem getPanel(){
     	return this;
     }
    
     private void createPanel(){
     	

 		this.addMouseListener(new MouseAdapter (){
 			
 			       
 			@Override
 			public void mouseExited ( MouseEvent me ) {
 				final JMenuItem source = ( JMenuItem ) me.getSource ( ) ;
 				source.setCursor ( new Cursor ( Cursor.DEFAULT_CURSOR ) ) ;

 			}

 			@Override
 			public void mouseEntered ( MouseEvent me ) {
 				final JMenuItem source = ( JMenuItem ) me.getSource ( ) ;
 				source.setCursor ( new Cursor ( Cursor.HAND_CURSOR ) ) ;

 			}

 			@Override
 			public void mouseClicked ( MouseEvent e )
 			{
 			    super.mouseClicked ( e ) ;
 			    
 			    // The file name is stored before any command runs, so commands can read it from
 			    // the workspace.
 			    WorkSpace.getInstance().set(CGHWorkspaceKeys.SELECTED_MENU, fileName);
 			    
 			    // cmdName must not be null. For example, "open,show" runs "open" and then "show";
 			    // spaces around commas are kept, because split does not trim.
 			    String[] commands=cmdName.split(",");
 			    for(int i=0;i<commands.length;i++){
 			    	 CGHUIManager.uiMgr.perform ( commands[i], null ) ;
 			    }
         }
       });
     }
}

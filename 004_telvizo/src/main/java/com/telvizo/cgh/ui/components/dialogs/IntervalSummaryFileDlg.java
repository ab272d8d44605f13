/*
 * Shows a file chooser for naming an Excel report, stores the chosen path in the shared WorkSpace,
 * and runs the CREATE_ABR_INTERVAL_SUMMARY command on a background thread. Approving a selection
 * makes sure the path ends in xls, closes the dialog and starts the worker. The worker then reads
 * the ABERRATION_SUMMARY_SUCCESS_FLAG workspace entry and, when it is set, clears it and calls
 * dialogOnSuccess. The same TEXT_REPORT_FILE_PATH entry sets where the chooser starts and tells
 * dialogOnSuccess which file to offer.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.labs.lsibeans.BrowserLauncher;

import java.awt.Dimension;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This class implements the dialog for selecting name/location of the 
 * ABR Interval Summary report file.
 * 
 */
public class IntervalSummaryFileDlg extends CGHDialog {
    
    /**
     * Used only by dialogOnSuccess, to record a failure to open the finished report.
     */
    private static Logger objLogger =
        Logger.getLogger(
            IntervalSummaryFileDlg.class.getName());
    /**
     * File chooser instance.
     */
    JFileChooser fileChooser ;
    
    @Override
    public Dimension getDialogSize() {
        return null;
    }

    @Override
    public String setDialogTitle() {
        return "Select Report File";
    }

    @Override
    public void dialogClosing() {}

    @Override
    public void dialogClosed() {}

    public boolean closeOnSuccess() {
        return true;
    }

    @Override
    public void setDataInWorkSpace(WorkSpace ws) {}

    @Override
    public void showDataInDialog(WorkSpace ws) {}

    @Override
    public void createUI(JPanel parent) {
        
        // create a file chooser
        String fName = (String)WorkSpace.getInstance().get( CGHWorkspaceKeys.TEXT_REPORT_FILE_PATH );
        
        // The chooser starts at the previously stored report path; when that path is null,
        // JFileChooser uses its default directory.
        fileChooser = new JFileChooser(fName) {
            
            // Approve is overridden so that choosing a file starts report generation rather than
            // just returning a selection.
            public void approveSelection() {
                File selectedFile = this.getSelectedFile();
                
                if (selectedFile != null) {
                    String name = selectedFile.getAbsolutePath();
                    
                    // Adds the extension when the path lacks it: /data/run1 becomes
                    // /data/run1.xls, while /data/run1.XLS is left as is.
                    if(!name.endsWith("xls") && !name.endsWith("XLS") )
                    {
                        name += ".xls";
                    }
                    
                    // The path must be stored before the worker starts, because dialogOnSuccess
                    // reads it back from the workspace.
                    WorkSpace.getInstance().set( CGHWorkspaceKeys.TEXT_REPORT_FILE_PATH, name );
                    Thread t = new Thread()     // perform on non-event thread
                    {
                        public void run()
                        {
                            // The flag is read only after callCommand returns, and it is reset to
                            // false so that a later run does not see this run's success.
                            callCommand( "CREATE_ABR_INTERVAL_SUMMARY" ) ;
                            Boolean outputFileFlag = ( Boolean )
                                WorkSpace.getInstance().get( CGHWorkspaceKeys.ABERRATION_SUMMARY_SUCCESS_FLAG );
                            if( outputFileFlag != null && outputFileFlag )
                            {
                                WorkSpace.getInstance().set( CGHWorkspaceKeys.ABERRATION_SUMMARY_SUCCESS_FLAG, false ) ;
                                dialogOnSuccess();
                            }
                        }
                    };
                    t.setPriority( Thread.MIN_PRIORITY );
                    // The dialog is closed before the worker starts, so report creation and the
                    // success prompt happen after the chooser is gone.
                    close();
                    t.start() ;                }
            }
            
            // Cancel closes the dialog without changing the workspace or running the command.
            public void cancelSelection() {
                close();
            }
        };
        
        // Preselects the stored file so that its name appears in the chooser's file name field.
        if (fName != null)
        {
            fileChooser.setSelectedFile(new File(fName));
        }
        
        fileChooser.setApproveButtonText(getLiteral(5022));
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // Directories are accepted so the user can still navigate; other files are listed only
        // when their lower-cased name ends in xls.
        fileChooser.setFileFilter( new FileFilter() {

            public boolean accept(File f) {
                String name = f.getName().toLowerCase();
                if (f.isDirectory() || 
                        name.endsWith("xls") || name.endsWith("XLS")) {
                    return true;
                }
                
                return false;
            }

            public String getDescription() {
                return "Excel Files";
            }
            
        });
        parent.add( fileChooser );
    }
    
    /**
     * Method to be called after the report file has been created.
     */
    public void dialogOnSuccess() 
    {

        // initialize the variables
        String osName = System.getProperty( "os.name" );
        // A null path means no report location was ever stored, and in that case no message is
        // shown.
        String fileName = ( String )
            WorkSpace.getInstance().get( CGHWorkspaceKeys.TEXT_REPORT_FILE_PATH );
        
        // check to see if we have any output for the operation done
        if( fileName != null )
        {
            // check if the operating system is windows
            if( osName != null 
                && osName.toLowerCase().startsWith( "win" ) )
            {
                // if it is windows ask the user if they want to see the report
                if( JOptionPane.showConfirmDialog( CGHUIManager.frame, 
                    getLiteral( 6189 ), 
                    getLiteral( 6131 ), 
                    JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION )
                {
                    // A failure to launch the viewer is logged and swallowed, so the user sees
                    // nothing open and gets no error dialog.
                    try
                    {
                        // open the URL
                        BrowserLauncher.openURL( "file://" + fileName );
                    }
                    catch( Exception exception ) 
                    {
                        objLogger.fatal( exception );
                    }
                }
            }
            else
            {
                //display a notification message
                JOptionPane.showMessageDialog( CGHUIManager.frame, 
                    getLiteral( 6236 ),
                    getLiteral( 6131 ),
                    JOptionPane.INFORMATION_MESSAGE );
            }
        }

        return ;
    }


}

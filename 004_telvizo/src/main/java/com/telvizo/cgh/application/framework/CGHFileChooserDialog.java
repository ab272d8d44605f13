package com.telvizo.cgh.application.framework;

import java.awt.Dimension;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

/**
 * Custom dialog to load the data from the system files
 * 
 * 
 */
public abstract class CGHFileChooserDialog extends CGHDialog {
  
  /** File select dialog instance */
  protected JFileChooser fileChooser;
  
  /**
   * Dialog size is natural
   */
  public Dimension getDialogSize(){
    return null;
  }

  /**
   * Dialog title
   */
  public String setDialogTitle(){
    return getDailogTitle();
  }
  
  /**
   * No need to confirm
   */
  public void dialogClosing(){
  }

  /**
   * No cleanup 
   */
  public void dialogClosed(){
  }

  /**
   * Status is ignored
   */
  public boolean closeOnSuccess(){
    return true;
  }

  /**
   * no changes
   */
  public void setDataInWorkSpace(WorkSpace workSpace){
    // no set
  }
  

  /**
   * ignored
   */
  public void showDataInDialog(WorkSpace workSpace){
    // no show
  }
  
  /**
   * Create the dialog content, in this case file browser
   */
  public void createUI(JPanel pane) {
    // The workspace entry must be a String or null. With null the chooser starts in its default
    // directory.
    String currentDir = (String)WorkSpace.getInstance().get(getWorkSpaceKey());
    
    
    fileChooser = new JFileChooser(currentDir) {  
      public void approveSelection() {  
        // handle the selection off the event thread
        Thread t = new Thread () {
          public void run(){
            pressedOk();
          }
        };
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
      }  
      public void cancelSelection() {
        CGHFileChooserDialog.this.onClose();
        CGHFileChooserDialog.this.close();
      }
    };
    
    if (currentDir != null) {
      // Preselects the stored directory so the chooser opens positioned on it.
      fileChooser.setSelectedFile(new File(currentDir));
    }

    fileChooser.setApproveButtonText(getApproveButtonText());
    fileChooser.setFileSelectionMode(getSelectionMode());
    fileChooser.setMultiSelectionEnabled(getMultiSelectionEnabled());
    fileChooser.setFileFilter(getFilter());
    pane.add(fileChooser);
  }
  
  /**
   * Key of the work space entry holding the start directory
   */
  protected abstract int getWorkSpaceKey();
  
  /**
   * Callback
   * Press ok button callback
   */
  protected abstract void pressedOk();
  
  /**
   * Returns a file filter to filter out the file types for display in the file browser.
   * @return file filter
   */
  protected abstract FileFilter getFilter();
  
  /**
   * Set how the chooser will treat files and folders.
   * @return file selection mode
   */
  protected abstract int getSelectionMode();
  
  /**
   * Decide whether multiple files selection is allowed.
   * @return muti selection mode.
   */
  protected abstract boolean getMultiSelectionEnabled();
  
  /**
   * To be implemented for any cleanup work after the dialog close event
   */
  
  protected abstract void onClose();
  
  /**
   * Change the text to be used for the approval button.
   * @return approve button text
   */
  protected abstract String getApproveButtonText();
  /**
   * 
   * @return dialog title
   */
  protected abstract String getDailogTitle();
  /**
   * provides the selected filename.
   * @return file name
   */
  public File getSelectedFile(){
    // Null until createUI has run.
    return fileChooser.getSelectedFile();
  }
  
  /**
   * Returns a list of file names if the multi selection is enabled.
   * @return file list
   */
  public File[] getSelectedFiles(){
    return fileChooser.getSelectedFiles();
  }  
    


}

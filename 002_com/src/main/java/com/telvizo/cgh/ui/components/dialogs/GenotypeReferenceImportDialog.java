/*
 * A file chooser for picking a genotype reference text file. getWorkSpaceKey records the current
 * F1 panel in LAST_F1_CURRENT_SELECTED_PANEL and sets a new one, and dialogClosed puts the
 * recorded value back, so the two work as a pair. pressedOk closes the chooser and, for an
 * existing file, stores its path in the workspace and runs the genotype mapping command; otherwise
 * it shows an error. getDailogTitle also performs a privilege check.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHFileChooserDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.UserPrivilegesUtil;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class GenotypeReferenceImportDialog extends CGHFileChooserDialog {

  protected int getWorkSpaceKey() {
    // If this runs twice before dialogClosed, the second call records the already replaced panel
    // value, and the original is not restored.
    WorkSpace.getInstance().set(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL,
        WorkSpace.getInstance().get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));
    WorkSpace.getInstance().set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,
        "Content|Sub_ImportGenotypeReferenceFile");

    return 30568;
  }

  protected void pressedOk() {
    close();
    File f = this.getSelectedFile();
    String validReportPath = null;
    if (f != null) {
      if (f.exists()) {
        validReportPath = f.getAbsolutePath();
      } else {
        // tell the user which file does not exist, wrapping long messages every 100 characters
        String  f1 = CGHMessages.getPattern( 10005, new String[]{ f.getAbsolutePath()});
        
        if (f1.length()>100) {
          // Each break is inserted into the growing builder, so later breaks land five characters
          // earlier in the original text per earlier break. For example, at length 250 there are
          // two breaks, at original positions 100 and 195.
          int noOfLineSeperators = f1.length()/100;
          StringBuilder f1StringBuilder = new StringBuilder (f1);
          for (int i=0;i<noOfLineSeperators;i++) {
            f1StringBuilder.insert((i+1)*100, "<br/>");  
          } 
         // The HTML wrapper lets JOptionPane render the <br/> breaks; messages of 100 characters
         // or fewer are shown as plain text.
         f1StringBuilder.insert(0, "<html>"); 
         f1StringBuilder.insert(f1StringBuilder.length(), "</html>");
         f1=f1StringBuilder.toString();
        }
        CGHJOptionPane.showMessageDialog(CGHUIManager
            .getParentComponent(), f1, CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
      }

      // validReportPath is non-null only when the file exists, and both workspace keys receive the
      // same absolute path.
      if (validReportPath != null) {
        WorkSpace.getInstance().set(
            CGHWorkspaceKeys.GENOTYPE_REFERENCE_IMPORT_PATH, f.getAbsolutePath());
        WorkSpace.getInstance().set(
            CGHWorkspaceKeys.GENOTYPE_REFERENCE_IMPORT_FILE, validReportPath);
        callCommand("SHOW_MAPPING_DIALOG_FOR_GENOTYPE");
      }
    }
  }

  protected void onClose() {
  }

  public void dialogClosed() {
	  WorkSpace.getInstance().set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,
			    WorkSpace.getInstance().get(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));
    super.dialogClosed();
  }

  protected FileFilter getFilter() {
    return new FileFilter() {

      public boolean accept(File f) {
        // Directories are accepted so the user can navigate. Files only need a name ending in
        // "txt" in any case, with no dot required, so "datatxt" passes.
        if (f.isDirectory() || (f.getName().toLowerCase().endsWith("txt")))
          return true;
        return false;
      }

      public String getDescription() {
        return CGHMessages.getMessage(31603);
      }
    };
  }

  protected int getSelectionMode() {
    return JFileChooser.FILES_ONLY;
  }

  protected boolean getMultiSelectionEnabled() {
    return false;
  }

  protected String getApproveButtonText() {
    return CGHMessages.getMessage(5177);
  }

  protected String getDailogTitle() {
    try {
      // When the privilege is missing, an error is shown and dlg is set to null, but the same
      // title is returned. Exceptions from the check are printed, and the title is still returned.
      if (!UserPrivilegesUtil
          .isCurrentUserHasPrvlg("Import/Export External Data")) {

       
        CGHJOptionPane.showMessageDialog(CGHUIManager
            .getParentComponent(), CGHMessages
            .getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[] { "Import/Export External Data" }),CGHMessages
            .getMessage(CYTOMessageKeys.ERROR),  JOptionPane.ERROR_MESSAGE);
        this.dlg = null;
        return CGHMessages.getMessage(31604);
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    return CGHMessages.getMessage(31604);
  }
}

/*
 * Wraps a JFileChooser save dialog for picking a report location. The constructor keeps the
 * default file, derives the starting folder from it, and falls back to the single pattern "*.*"
 * when no extensions are given. getFileName builds the chooser, adds one filter per pattern and
 * shows the dialog. It then adjusts the chosen path's extension using the first pattern and passes
 * it to validateFileName, which asks before overwriting. Null comes back on cancel or a refused
 * overwrite.
 */
package com.telvizo.chip.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class ReportNameDialog {

    private File fileName=null;
    /**
     * Start folder for the chooser: the default file itself when it is a directory, otherwise its
     * parent; null when no default file is given.
     */
    private String outputDirectory=null;
    private String[] filterExtensions=null;
    private boolean isDirAllowed=false;
    private File defaultFile = null;
    
    public ReportNameDialog(File defaultFile, boolean isDirAllowed, String[] filterExtensions){
        this.isDirAllowed=isDirAllowed;
        this.defaultFile = defaultFile;
        if((filterExtensions!=null) && (filterExtensions.length>0)){
            this.filterExtensions=filterExtensions;
        }else{
            this.filterExtensions=new String[]{"*.*"};
        }
        
        if (defaultFile!= null) {
            if (defaultFile.isDirectory()) {
                outputDirectory = defaultFile.getAbsolutePath();
            } else {
                outputDirectory = defaultFile.getParent();
            }
        }
    }
    
    /**
     * fileChooser true makes the chooser accept directories only (see createFileChooser);
     * appendExtn decides whether the first pattern's extension is added or stripped.
     */
    public File getFileName(boolean fileChooser, boolean appendExtn) {
        JFileChooser chooser=createFileChooser(fileChooser);

        for(int i=0;i<filterExtensions.length;i++){
            FileFilter filter = createFileFilter(filterExtensions[i], filterExtensions[i], isDirAllowed);
            chooser.addChoosableFileFilter(filter);
        }

        int returnVal = chooser.showSaveDialog(CGHUIManager.frame);
        // Any result other than cancel is treated as a choice.
        if (returnVal!= JFileChooser.CANCEL_OPTION) {
            fileName = chooser.getSelectedFile();
            String filterExtn = filterExtensions[0];
            // The extension runs from the first dot of the first pattern: "*.pdf" gives ".pdf",
            // and the default "*.*" gives ".*".
            String extn = filterExtn.substring(filterExtn.indexOf("."), filterExtn.length());
            // With ".pdf", appendExtn true turns "run1" into "run1.pdf", and appendExtn false
            // turns "run1.pdf" into "run1" by cutting at the last dot; any other case keeps the
            // path.
            if (!fileName.getAbsolutePath().endsWith(extn) && appendExtn) {
                fileName = new File(fileName.getAbsolutePath() + extn);
            } else if (fileName.getAbsolutePath().endsWith(extn) && !appendExtn) {
                fileName = new File(fileName.getAbsolutePath().substring(0, fileName
                        .getAbsolutePath().lastIndexOf(".")));
            }
            if (validateFileName(fileName)) {
                return fileName;
            } else {
                return null;
            }
        }
        return null;
    }
    
    public static boolean validateFileName(File fileName) {
        if(fileName!=null){
            if(!fileName.getParentFile().exists()){
                fileName.mkdirs();
            }
    
            // An existing directory is accepted without asking, an existing file needs Yes in the
            // overwrite prompt, and a path that does not exist is accepted.
            if(fileName.exists()){
                if(fileName.isDirectory()){
                    return true;
                }
                int confirm = JOptionPane.showConfirmDialog(CGHUIManager.frame,
        		    "File already exists.\n Do you want to overwrite?", "Overwrite?", JOptionPane.YES_NO_OPTION);
        	    if(confirm==JOptionPane.YES_OPTION) {
        		    return true;
        	    }
                return false;
            }else{
                return true;
            }
        }
        // A null file is rejected.
        return false;
    }
    
    private JFileChooser createFileChooser(boolean isFileChooser){
        JFileChooser chooser = new JFileChooser(outputDirectory);
        // true gives DIRECTORIES_ONLY and the title "Select report folder"; false gives FILES_ONLY
        // and "Select report name".
        chooser.setFileSelectionMode(isFileChooser?JFileChooser.DIRECTORIES_ONLY:JFileChooser.FILES_ONLY);
        chooser.setMultiSelectionEnabled(false);
        chooser.setDialogTitle("Select report " + (isFileChooser?"folder":"name"));
        if (defaultFile != null) {
            chooser.setSelectedFile(defaultFile);
        }
        return chooser;
    }
    
    private javax.swing.filechooser.FileFilter createFileFilter(final String extension, 
            final String description , final boolean isDirAllowed) {

        javax.swing.filechooser.FileFilter filter = new javax.swing.filechooser.FileFilter() {
             
            public String getDescription() {
                return description;
            } //getDescription

            public boolean accept(File file) {
                // Directories pass only when isDirAllowed; other names must end with the pattern,
                // compared case-insensitively.
                if ((file.isDirectory())&&(isDirAllowed)){
                  return true;
                } 
                String filename = file.getName();
                if(filename.toLowerCase().endsWith(extension.toLowerCase())){
                    return true;
                }
                return false;
            }
        };
        return filter;
    }
}

/*
 * A JFileChooser that remembers the array passed to setSelectedFiles, returns it from
 * getSelectedFiles and builds a label of the file names.
 */
package com.telvizo.labs.lsibeans;

import java.io.File;

import javax.swing.JFileChooser;

public class MultiFileChooser extends JFileChooser {
	
	File[] myFileList = null;
    String myLabel = "";

	   public MultiFileChooser() {
	        super();
	    }
	    public MultiFileChooser(String currentDirectoryPath) {
	        super(currentDirectoryPath);
	    }
	    public void setSelectedFiles(File[] selectedFiles) {
	        super.setSelectedFiles(selectedFiles);
	        myFileList = selectedFiles;
	        myLabel = new String();
	        if(selectedFiles == null)
	            return;
	        for(int i = 0; i < selectedFiles.length; i++) {
	            if(selectedFiles[i] == null)
	                continue;

	            if(i > 0)
	                myLabel += " ";
	            // Null entries are skipped; names are quoted and space-separated, so a.txt and
	            // b.txt give "a.txt" "b.txt".
	            myLabel += "\"" + selectedFiles[i].getName() + "\"";
	        }
	    }

	    public File[] getSelectedFiles() {
	        // Before any setSelectedFiles call, the superclass selection is returned.
	        if(myFileList == null) {
	            return super.getSelectedFiles();
	        }
	        return myFileList;

	    }

}

/*
 * A file chooser that imports GEML design XML files and passes the accepted paths on to the
 * genome-setting step. The files come either from the constructor or setFiles, or from the
 * chooser's selection. pressedOk runs the work inside a GlassPaneSwingWorker. It first expands
 * folders and drops missing or non-.xml files, then drops later files whose amadid and build name
 * match an earlier one. Any survivors are written into the workspace, GEML_DESIGN_GENOME_SETTING
 * is called, and the dialog is then closed in every case.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHFileChooserDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.importer.GEMLDesignAmadidFinder;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.graphicComponents.GlassPaneSwingWorker;
import com.telvizo.chip.ui.components.dialogs.MessagesDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;

public class GEMLDesignFileChooserDialog extends CGHFileChooserDialog
{
  private static Logger            objLogger     = Logger.getLogger( GEMLDesignFileChooserDialog.class.getName() );

  private static final String XML = ".xml";
  
  /**
   * Null means take the chooser's selection. After pressedOk runs, it holds the filtered array.
   */
  private File files[] = null;
    

  /**
   * Default constructor.
   */
  public GEMLDesignFileChooserDialog()
  {

  }
  public GEMLDesignFileChooserDialog(File[] filesToImport)
  {
    files = filesToImport;
  }
  
  /**
   * Runs the same import as the approve button, which lets a caller that passed files to the
   * constructor skip user interaction.
   */
  public void startImportProcess(){
    pressedOk();
  }
  
  /**
   * Returns 3104, the same workspace key under which pressedOk stores the first accepted path.
   */
  protected int getWorkSpaceKey()
  {
    return 3104;
  }

  protected void pressedOk()
  {
    GlassPaneSwingWorker worker = new GlassPaneSwingWorker(getDialogInstance())
    {
      public Object doConstruct()
      {
        // Use the chooser's selection unless the files were given up front
        if(files == null)
          files = getSelectedFiles();
        
        // Validation runs before the duplicate check, so the amadid reader is only applied to
        // existing .xml files, including those found inside folders.
        files = validateFiles( files ).toArray(new File[] {});
        files = duplicateImportValidation( files ).toArray(new File[] {});
        
        // If nothing survives filtering, the workspace and command are skipped but the dialog
        // still closes below.
        if( files.length > 0 )
        {
          String paths[] = new String[ files.length ];
          for( int i = 0; i < files.length; i++ )
          {
            paths[i] = files[i].getAbsolutePath();
          }
          WorkSpace oWorkSpace = WorkSpace.getInstance();
          // Key 3105 receives every accepted path, while key 3104 receives only the first one.
          oWorkSpace.set(3105, paths);
          oWorkSpace.set(3104, files[0].getAbsolutePath());
          callCommand("GEML_DESIGN_GENOME_SETTING");
        }
        
        close();
        return null;
      }
    };
    
    worker.start();
  }

  /*
   * Pairs of amadid and build name; two pairs are equal only if both have the
   * same amadid and the same non-empty build name.
   */
  private static class AmadidBuildNamePair
  {
    String amadid;
    String buildName;

    public AmadidBuildNamePair( String amadid, String buildName )
    {
      this.amadid = amadid;
      this.buildName = buildName;
    }

    /**
     * equals is only used through ArrayList.contains, which compares with equals. For example, two
     * files with the same amadid and an empty build name compare unequal, so both are imported.
     */
    public boolean equals( Object o )
    {
      if( o instanceof AmadidBuildNamePair )
      {
        AmadidBuildNamePair pair = (AmadidBuildNamePair) o;
        try
        {
          if( !amadid.equals(pair.amadid) )
            return false;
          if( null == buildName || buildName.length() < 1 || null == pair.buildName || pair.buildName.length() < 1 )
            return false;
          if( !buildName.equals(pair.buildName) )
            return false;
          return true;
        }
        catch( Exception e )
        {
          // A null amadid throws on the equals call above; it is logged here and treated as not
          // equal.
          objLogger.error(new CGHException(1000, e));
          return false;
        }
      }
      return false;
    }
  }

  /*
   * Drops files whose amadid and build name pair was already seen, and reports
   * the dropped files to the user.
   */
  private ArrayList<File> duplicateImportValidation( File[] filesList )
  {
    ArrayList<File> filesToReturn = new ArrayList<File>();
    ArrayList<File> duplicateFiles = new ArrayList<File>();
    ArrayList<AmadidBuildNamePair> loadedAmadidBuildNamePairs = new ArrayList<AmadidBuildNamePair>();
    if( filesList != null )
    {
      for( int i = 0; i < filesList.length; i++ )
      {
        GEMLDesignAmadidFinder oFinder = null;
        try
        {
          // If the reader cannot be built for a file, that file is dropped silently: it is neither
          // returned nor listed as a duplicate.
          oFinder = new GEMLDesignAmadidFinder(filesList[i]);
        }
        catch( Exception e )
        {
          // do nothing as the invalid files have been processed
        }
        if( oFinder != null )
        {
          // Only the first amadid and first build name reported for each file are compared.
          String amadid = (String) oFinder.getAmadids().get(0);
          String buildName = (String) oFinder.getGenomeBuilds().get(0);
          AmadidBuildNamePair toCheckAmadidBuildNamePair = new AmadidBuildNamePair(amadid, buildName);
          // The first file with a given pair is kept, and later ones are reported. For A, B, C
          // where B matches A, A and C are returned and B is listed.
          if( !loadedAmadidBuildNamePairs.contains(toCheckAmadidBuildNamePair) )
          {
            loadedAmadidBuildNamePairs.add(toCheckAmadidBuildNamePair);
            filesToReturn.add(filesList[i]);
          }
          else
          {
            duplicateFiles.add(filesList[i]);
          }
        }
      }
     
      if( duplicateFiles.size() > 0 )
      {
        // Names are joined with a bare comma, e.g. "b.xml,c.xml", and shown in a single message.
        String duplicateFileNames = "";
        Iterator<File> duplicateFileIter = duplicateFiles.iterator();
        while(duplicateFileIter.hasNext())
        {
          if(duplicateFileNames.length() == 0 )
          {
            duplicateFileNames = duplicateFileIter.next().getName();
          }
          else
          {
            duplicateFileNames = duplicateFileNames + "," +  duplicateFileIter.next().getName();
          }
        }
        JOptionPane.showMessageDialog(CGHUIManager.frame,CGHMessages.getMessage(CGHMessages.getPattern(30798, new String[] {duplicateFileNames})));
      }
    }
    return filesToReturn;
  }

  /*
   * This method checks whether selected files exist and are xml; folders are searched for design files
   */
  private ArrayList<File> validateFiles( File[] filesList )
  {
    ArrayList<File> filesToReturn = new ArrayList<File>();
    if( filesList != null )
    {
      for( int i = 0; i < filesList.length; i++ )
      {
        if( !filesList[i].exists() )
        {
          objLogger.error("GEML design file does not exist: " + filesList[i].getAbsolutePath());
          // The missing-file popup appears only when exactly one entry was given; with several
          // entries it is only logged.
          if(filesList.length == 1)
            MessagesDialog.showError("File/Folder does not exist at specified location.");
          continue;
        }
        if( filesList[i].isDirectory() )
        {
          // Folders are searched recursively with the same filter the chooser uses.
          ArrayList<File> selectedFiles = getDesignFilesFromFolder(filesList[i],getFilter());
          if(selectedFiles.size() >0)
            filesToReturn.addAll(selectedFiles );
        }
        else if( !filesList[i].getAbsolutePath().toLowerCase().endsWith(XML) )
        {
          objLogger.error("GEML design file of not correct extension (*.xml): " + filesList[i].getAbsolutePath());
          continue;
        }
        else
        {
          filesToReturn.add(filesList[i]);
        }
      }
    }

    return filesToReturn;
  }

  private ArrayList<File> getDesignFilesFromFolder(File selectedFile, FileFilter filter)
  {
    ArrayList<File> selectedFiles = new  ArrayList<File>();
    File innerFiles[] = selectedFile.listFiles();
    // listFiles returns null when the folder cannot be listed; such a folder yields no files.
    if( innerFiles == null )
      return selectedFiles;
    for( int i = 0; i < innerFiles.length; i++ )
    {
      // The filter also accepts directories, so the isFile test keeps folders out of the result
      // and the branch below recurses into them instead.
      if(innerFiles[i].isFile() &&  filter.accept(innerFiles[i]))
        selectedFiles.add(innerFiles[i]);
      else if(innerFiles[i].isDirectory())
      {
        ArrayList<File> selectedInnerFiles = getDesignFilesFromFolder(innerFiles[i],filter);
        if(selectedInnerFiles != null &&  selectedInnerFiles.size() >0)
          selectedFiles.addAll(selectedInnerFiles );
      }
    }
    
    return selectedFiles;
  }
  
  protected FileFilter getFilter()
  {
    FileFilter oFilter = new FileFilter()
      {
        public boolean accept(File f)
        {
          String path = f.getName().toLowerCase();
          // Directories are accepted so that the user can navigate through them in the chooser.
          if(f.isDirectory() || path.endsWith(XML))
            return true;
          return false;
        }

        public String getDescription()
        {
          return "GEML Design Files [*.xml]";
        }
      };
    return oFilter;
  }

  protected int getSelectionMode()
  {
    // The chooser selects files only, but validateFiles still expands folders, which can arrive
    // through the constructor or setFiles.
    return JFileChooser.FILES_ONLY;
  }

  protected boolean getMultiSelectionEnabled()
  {
    return true;
  }

  protected void onClose()
  {
    close();
  }

  protected String getApproveButtonText()
  {
    return CGHMessages.getMessage(5177);
  }

  protected String getDailogTitle()
  {
    return "Import Design Files";
  }

  public File[] getFiles()
  {
    return files;
  }
  /**
   * Must be called before pressedOk to bypass the chooser selection; a null value falls back to
   * it.
   */
  public void setFiles( File[] files )
  {
    this.files = files;
  }

    
}

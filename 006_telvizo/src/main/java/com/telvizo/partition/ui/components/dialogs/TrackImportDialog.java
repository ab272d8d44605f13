/*
 * Dialog content for importing a BED track file: the user picks a species and a genome build,
 * names the track and chooses the file. Species come from a GenomeBuildReader, and choosing a
 * species refills the build list. The import button checks the inputs in a fixed order and writes
 * file, name, build and species into the shared WorkSpace. It then runs the IMPORT_TRACK command
 * and closes the dialog if that succeeds. When the dialog closes, the track table registered in
 * the workspace is told its data changed.
 */
package com.telvizo.partition.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.GenomeBuildReader;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class TrackImportDialog extends CGHDialog{
    
    /**
     * Source of the species names and of each species' builds; isBuildName also reads it.
     */
    private GenomeBuildReader gbReader;

    /**
     * Filled only by the species listener; its own listener does nothing beyond an empty check.
     */
    private JComboBox buildCombo;
    private JComboBox speciesCombo;

    /**
     * Returns false. The dialog is closed by the import and cancel handlers, and the import
     * handler closes it only after IMPORT_TRACK runs without an exception.
     */
    @Override
    public boolean closeOnSuccess() { return false; };
    
    /**
     * 
     * refresh track list in track annotation 
     */
	public void dialogClosed() {
        // Nothing is refreshed when no table is registered under TRACK_TABLE; a model that is not
        // an AbstractTableModel would fail the cast.
        JTable jt=(JTable)WorkSpace.getInstance().get(CGHWorkspaceKeys.TRACK_TABLE);
        if(null!=jt){
            AbstractTableModel model=(AbstractTableModel)jt.getModel();
            model.fireTableDataChanged();
        }
    }

    @Override
    public void dialogClosing() { }
    
    @Override
    public Dimension getDialogSize() {
    	return null;
    }
    
    @Override
    public void setDataInWorkSpace(WorkSpace workspace) { }
    
    @Override
    public String setDialogTitle(){
        return CGHMessages.getMessage(30248);
    }
    
    @Override
    public void showDataInDialog(WorkSpace ws) { }
    
    /**
     * Builds every control into trackPanel. The combos and gbReader are fields so that the
     * listeners and isBuildName can reach them; the text fields are locals captured by the
     * listeners.
     */
    public void createUI(JPanel trackPanel){
        final JLabel trackPathLabel = new JLabel();
        final JTextField trackTextField = new JTextField();
        JLabel trackNameLabel = new JLabel();
        trackNameLabel.setText(CGHMessages.getMessage(30251));
        final JTextField trackNameTextField = new JTextField();
        final JButton browseButton = new JButton();
        browseButton.setMnemonic('b');
        JButton importButton = new JButton();
        importButton.setMnemonic('o');
        JButton cancelButton = new JButton();
        cancelButton.setMnemonic('c');
        JLabel speciesLabel=new JLabel();
        JLabel buildLabel=new JLabel();
        
        
        
        gbReader=new GenomeBuildReader();
        buildCombo=new JComboBox();
        // This is the listener the species listener detaches by position while it refills the
        // list.
        buildCombo.addActionListener(new ActionListener() {
                    
                    public void actionPerformed(ActionEvent arg0) {
                        if(buildCombo.getItemCount()==0) return;
                    }
                    
                });
        speciesCombo=new JComboBox(gbReader.getAllSpecies());
        speciesCombo.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent arg0) {
                if(speciesCombo.getItemCount()==0) return;
                
                String s=(String)speciesCombo.getSelectedItem();
                String[] names=gbReader.getAllBuilds(s);
                // refill the build list without firing the build listener
                ActionListener[] listener= buildCombo.getActionListeners();
                buildCombo.removeActionListener(listener[0]);
                buildCombo.removeAllItems();

                // For a species whose builds are hg18 and hg19, the list becomes those two entries
                // and hg18 is then selected.
                for(int i=0;i<names.length;i++){
                    buildCombo.addItem(names[i]);
                }
                // The listener is put back before setSelectedItem, so selecting the first build
                // does fire it.
                buildCombo.addActionListener(listener[0]);
                buildCombo.setSelectedItem(names[0]);
            }
        });
        speciesLabel.setText(CGHMessages.getMessage(5148));
        buildLabel.setText(CGHMessages.getMessage(5149));
        // JComboBox fires its action event on setSelectedItem, so this runs the species listener
        // and fills the build list. If no item equals this string, no selection and no event
        // happen, and the build list stays empty.
        speciesCombo.setSelectedItem("H. sapiens");

        trackPathLabel.setToolTipText("");
        trackPathLabel.setText(CGHMessages.getMessage(30249));
        trackPathLabel.setAlignmentX(JLabel.RIGHT_ALIGNMENT);
        
        browseButton.setText(CGHMessages.getMessage(5131));
        browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e){
                popupFileChooser(trackTextField);
            }
        });
        importButton.setText(CGHMessages.getMessage(5122));
        importButton.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent arg0) {
                // Checks run in this order: species and build present, track name given, path
                // given, no existing track with that name, name not a build name, name not the
                // text of message 30255, file exists. The first failure shows a message and leaves
                // the dialog open.
                WorkSpace w=WorkSpace.getInstance();
                String sp =speciesCombo.getSelectedItem().toString().trim();
                String bu=buildCombo.getSelectedItem().toString().trim();
                String path=trackTextField.getText().trim();
                String trackName=trackNameTextField.getText().trim();
                File f=new File(path);
                if(sp==null||sp.length()==0||
                        bu==null||bu.length()==0){
                    JOptionPane.showMessageDialog(CGHUIManager.frame,CGHMessages.getMessage(5172),"Error",
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }
                
                if(trackName==null||trackName.length()==0){
                    JOptionPane.showMessageDialog(CGHUIManager.frame,CGHMessages.getMessage(30250),"Error",
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }
                
                if(path==null||path.length()==0){                    
                    JOptionPane.showMessageDialog(CGHUIManager.frame,CGHMessages.getMessage(5173),"Error",
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }
                
                if (null != trackName ) {
					if (w.getTracks()
							.isExistWithTHisName(trackName) ) {
					    // trackName is non-null here, so the message is always pattern 10008
					    // filled with the name.
					    String msg = null == trackName ? CGHMessages
								.getMessage(30250)
								: CGHMessages
										.getPattern(
												10008,
												new String[] { trackName });
					    JOptionPane.showMessageDialog(CGHUIManager.frame, msg, "Error",
								JOptionPane.ERROR_MESSAGE);
					    
					    return;
					}
				}
                
                if (null != trackName) {
					// A track may not share its name with any build of any listed species; naming
					// it hg19 is refused when some species lists hg19.
					if (isBuildName(trackName)) {
						String msg = null == trackName ? CGHMessages
								.getMessage(30250)
								: CGHMessages
										.getPattern(
												30654,
												new String[] { trackName });
						JOptionPane.showMessageDialog(CGHUIManager.frame, msg, "Error",
								JOptionPane.ERROR_MESSAGE);

						return;
					}

					if (trackName
							.equals(CGHMessages
									.getMessage(30255))) {
						JOptionPane
								.showMessageDialog(
										CGHUIManager.frame,
										CGHMessages
												.getPattern(
														30566,
														new String[] { trackName }));

						return;
					}
				}
				
                // Existence is checked only after the name checks, so an invalid name is reported
                // before a missing file; the message shows the absolute path.
                if(!f.exists()){
                	String[] errorMsgPart = { f.getAbsolutePath() };
                	JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
							.getPattern(10005,
									errorMsgPart), "Error",
							JOptionPane.ERROR_MESSAGE);
                    return;
                }
                
                if((null==sp||sp.length()==0)&&(bu==null||bu.length()==0)){
                    JOptionPane.showMessageDialog(CGHUIManager.frame,"Species and Build name are mandatory.","Message",
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // Written before callCommand, so these values are in place when IMPORT_TRACK runs;
                // the name is also stored under key 100003.
                w.set(CGHWorkspaceKeys.TRACK_FILE, path);
                w.set(CGHWorkspaceKeys.TRACK_NAME, trackName);
                w.set(CGHWorkspaceKeys.BUILD_NAME_FOR_IMPORT, bu);
                w.set(CGHWorkspaceKeys.SPECIES_NAME_FOR_IMPORT, sp);
                
                w.set(100003,trackName);
                // canCallCommmd and callCommand are inherited, and an exception from either one is
                // caught below.
                try {
                    canCallCommmd();
                    callCommand(new String[]{"IMPORT_TRACK"});
                } catch (Exception e) {
                    // A failed import is reported and the dialog stays open; the flag below is not
                    // set.
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(CGHUIManager.frame, e.toString(), "Error",
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }
			    w.set(190331,true);  

                
                TrackImportDialog.this.close();
            }
        });        
        // Cancel closes the dialog without writing anything to the workspace.
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                TrackImportDialog.this.close();
            }
        });
        cancelButton.setText(CGHMessages.getMessage(5123));
        JPanel buttonPanel=new JPanel();
        buttonPanel.setLayout(new GridLayout(1, 2,5,5));
        buttonPanel.add(importButton);
        buttonPanel.add(cancelButton);
        // Rows 0 and 1 hold the combos, row 3 the track name, row 4 the path with browse beside
        // it, rows 2 and 5 full-width separators, and row 6 the buttons.
        trackPanel.setLayout(new GridBagLayout());
        trackPanel.add(buildLabel,getConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10,10,5,5), 0, 0));
        trackPanel.add(speciesCombo,getConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10,0,5,5),100,0));
        trackPanel.add(speciesLabel,getConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,10,5,5), 0, 0));
        trackPanel.add(buildCombo,getConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,5,5), 0, 0));
        trackPanel.add(new JSeparator(), getConstraints(0, 2, 3, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,10,0), 0, 0));
        trackPanel.add(trackNameLabel,getConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,10,5,5), 0, 0));
        trackPanel.add(trackNameTextField,getConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,5,5), 0, 0));
        trackPanel.add(trackPathLabel,getConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,10,5,5), 0, 0));
        trackPanel.add(trackTextField,getConstraints(1, 4, 1, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,5,5), 0, 0));
        trackPanel.add(browseButton,getConstraints(2, 4, 1, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0,0,5,10), 0, 0));
        trackPanel.add(new JSeparator(), getConstraints(0, 5, 3, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,10,0), 0, 0));
        trackPanel.add(buttonPanel, getConstraints(1, 6, 2, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0,10,5,10), 0, 0));
    }

  
    /**
     * Exact, case-sensitive match against every build of every species in the combo, with builds
     * read fresh from gbReader: with builds hg18 and hg19, "hg19" matches but "HG19" does not.
     */
    boolean isBuildName(String name){
        if(speciesCombo.getItemCount()>0)
        for(int j=0;j<speciesCombo.getItemCount();j++){
            String s=speciesCombo.getItemAt(j).toString();
            String[] builds=gbReader.getAllBuilds(s);
            for(int i=0;i<builds.length;i++){
                if(null!=builds[i]&&builds[i].equals(name))
                    return true;
            }
        }
        return false;
        
    }

    /**
     * Opens a single-file chooser with a BED filter, starting at the folder saved under
     * LAST_GENOMEBUILD_DIR. On approval it writes the chosen path into textField.
     */
    private void popupFileChooser(JTextField textField){
           
           JFileChooser fileChooser=new JFileChooser();
           fileChooser.addChoosableFileFilter(new FileFilter(){
               // Directories pass so the user can navigate. The extension is the text after the
               // last dot, lower-cased: regions.BED passes, while .bed (dot at index 0) and file.
               // (dot last) have no extension and fail.
               public boolean accept(File f) {
				   if (f.isDirectory()) {
					   return true;
				   }

				   String extension = null;
				   String filename = f.getName();
				   int i = filename.lastIndexOf('.');
				   if (i > 0 && (i < filename.length() - 1)) {
					   extension = filename.substring((i + 1)).toLowerCase();
				   }

				   if (null != extension) {
					   if (extension.equals("bed")) {
						   return true;
					   } else {
						   return false;
					   }
				   }
				   else {
					   return false;
				   }
			   }
			
			   public String getDescription() {
				   return "bed";
			   }
		
           });
           
           fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
           fileChooser.setMultiSelectionEnabled(false);
           
           WorkSpace w=WorkSpace.getInstance();
           String lastFolder=(String)w.get(CGHWorkspaceKeys.LAST_GENOMEBUILD_DIR);
           File f=null;
           if(lastFolder!=null){
               f=new File(lastFolder);
               if(f.exists()) fileChooser.setCurrentDirectory(f);
           }
          
           // With no saved folder, f is null and JFileChooser opens at the user's default
           // directory.
           fileChooser.setCurrentDirectory(f);
           int choose=fileChooser.showOpenDialog(CGHUIManager.frame);
           if(choose==JFileChooser.APPROVE_OPTION){
               
            File file=fileChooser.getSelectedFile();
            String filePath=file.getAbsolutePath();
            textField.setText(filePath);   
            
            File ff=new File(filePath);
            // The parent folder, not the file, is remembered for the next chooser.
            String folder=ff.getParent();
            w.set(CGHWorkspaceKeys.LAST_GENOMEBUILD_DIR, folder);
           }
           
       }


}

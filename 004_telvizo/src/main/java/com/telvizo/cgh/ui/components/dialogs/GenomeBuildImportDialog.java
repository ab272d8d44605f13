/*
 * Collects a species, a build name and reference file paths for a genome build, checks them,
 * stores them in the WorkSpace and runs the IMPORT_GENOME_BUILD command. createUI builds the form
 * and wires the buttons. Each file button opens popupFileChooser for its own text field, and the
 * chooser remembers the last folder used in the WorkSpace. The OK handler runs its checks in order
 * and stops at the first failure with a message; only when all pass does it write five values and
 * call the command. The class has no fields of its own: state lives in the text fields and the
 * WorkSpace.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class GenomeBuildImportDialog extends CGHDialog
{

    public Dimension getDialogSize()
    {
        return null;
    }

    public String setDialogTitle()
    {
        return CGHMessages.getMessage(5147);
    }

    public void dialogClosing()
    {
    }

    public void dialogClosed()
    {
    }

    public boolean closeOnSuccess()
    {
        return true;
    }

    public void setDataInWorkSpace(WorkSpace ws)
    {
    }

    public void showDataInDialog(WorkSpace ws)
    {
    }

    public void createUI(JPanel contentPanel)
    {

        // Declared final because the anonymous listeners below read these components.
        final JLabel refseqLabel = new JLabel();
        final JTextField refseqTextField = new JTextField();
        setInitialFocus(refseqTextField);
        JButton refseqButton = new JButton();
        refseqButton.setMnemonic('b');
        final JLabel cytobandLabel = new JLabel();
        final JTextField cytobandtextField = new JTextField();
        JButton cytobandButton = new JButton();
        cytobandButton.setMnemonic('r');
        final JLabel oncogenesLabel = new JLabel();
        final JTextField oncogenesTextField = new JTextField();
        final JButton oncogenesButton = new JButton();
        final JButton okButton = new JButton();
        okButton.setMnemonic('o');
        setDefaultButton(okButton);
        final JButton cancelButton = new JButton();
        cancelButton.setMnemonic('c');
        final JLabel buildLabel = new JLabel();
        final JLabel blankLabel = new JLabel();
        final JLabel speciesLabel = new JLabel();
        final JTextField buildTextField = new JTextField();
        final JTextField speciesTextField = new JTextField();

        buildLabel.setText(CGHMessages.getMessage(5148));
        speciesLabel.setText(CGHMessages.getMessage(5149));
        // Species starts filled in; the build field starts empty and must be filled before OK gets
        // past its checks.
        speciesTextField.setText("H. sapiens");
        refseqLabel.setToolTipText("");
        refseqLabel.setText(CGHMessages.getMessage(5127));
        refseqLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
        refseqButton.setText(CGHMessages.getMessage(5131));
        // Each file button fills only the text field passed to popupFileChooser.
        refseqButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                popupFileChooser(refseqTextField);
            }
        });

        cytobandLabel.setText(CGHMessages.getMessage(5128));
        cytobandLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
        cytobandButton.setText(CGHMessages.getMessage(5131));
        cytobandButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                popupFileChooser(cytobandtextField);
            }
        });

        oncogenesLabel.setText(CGHMessages.getMessage(5129));
        oncogenesLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
        oncogenesButton.setText(CGHMessages.getMessage(5131));
        oncogenesButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                popupFileChooser(oncogenesTextField);
            }
        });
        okButton.setText(CGHMessages.getMessage(5122));
        okButton.addActionListener(new ActionListener()
                                   {
                                       public void actionPerformed(ActionEvent e)
                                       {
                                           // The raw texts are read once. The checks below trim
                                           // them, but the untrimmed species and build are what
                                           // get stored.
                                           final String species = speciesTextField.getText();
                                           final String build = buildTextField.getText();
                                           String oncogenes_loc = refseqTextField.getText();
                                           String cytoband_loc = cytobandtextField.getText();

                                           // First check: the refseq and cytoband fields must both
                                           // hold non-blank text; otherwise an error is shown and
                                           // nothing happens.
                                           if ( oncogenes_loc.trim().length() == 0 ||
                                                   cytoband_loc.trim().length() ==0)
                                           {
                                               JOptionPane.showMessageDialog( CGHUIManager.frame, CGHMessages.getMessage(5173), "Error",JOptionPane.ERROR_MESSAGE );
                                           }
                                           else
                                           {
                                               // The refseq path, held in oncogenes_loc, must exist
                                               // on disk. Otherwise a message formatted with its
                                               // absolute path is shown and the handler returns
                                               // without storing anything.
                                               File oncogenesFile = new File(oncogenes_loc);
                                               if ( ! oncogenesFile.exists() )
                                               {
                                                   String patt = CGHMessages.getPattern(10005, new String[] { oncogenesFile.getAbsolutePath() } );
                                                   JOptionPane.showMessageDialog(CGHUIManager.frame, patt);
                                                   return;
                                               }

                                               // Same existence check for the cytoband path.
                                               final File cytobandFile = new File(cytoband_loc);
                                               if ( ! cytobandFile.exists() )
                                               {
                                                   String patt = CGHMessages.getPattern(10005, new String[] { cytobandFile.getAbsolutePath()});
                                                   JOptionPane.showMessageDialog(CGHUIManager.frame, patt);
                                                   return;
                                               }



                                               // Species and build must both be non-blank after
                                               // trimming.
                                               if ( species == null || species.trim().length() == 0 ||
                                                       build == null || build.trim().length() == 0
                                                       )
                                               {
                                                   JOptionPane.showMessageDialog( CGHUIManager.frame, CGHMessages.getMessage(5172) );
                                               }
                                               else if ( build.trim().equals(".")  ||
                                                       build.trim().equals("..") )
                                               {
                                                   // Reached when the trimmed build is exactly . or ..;
                                                   // such names are refused with their own message.
                                                   JOptionPane.showMessageDialog( CGHUIManager.frame, CGHMessages.getMessage(5180) );

                                               }
                                               else if ( build.trim().contains("\\") ||
                                                       build.trim().contains("/"))
                                                {
                                                    // A build name containing a slash or backslash is
                                                    // refused, so a stored name is always a single path
                                                    // segment.
                                                    JOptionPane.showMessageDialog( CGHUIManager.frame, CGHMessages.getMessage(5181) );

                                                }
                                               else
                                               {
                                                   // Repeats the path and species/build checks on text
                                                   // read again from the fields. With the earlier
                                                   // checks passed, control normally reaches the final
                                                   // else branch.
                                                   if (  refseqTextField.getText() == null || refseqTextField.getText().trim().length() == 0 ||
                                                           cytobandtextField.getText() == null || cytobandtextField.getText().trim().length() == 0  )
                                                   {
                                                       JOptionPane.showMessageDialog( CGHUIManager.frame, CGHMessages.getMessage(5173));
                                                   }
                                                   else if ( (species == null || species.trim().length() == 0 ) && ( build == null || build.trim().length() ==0) )
                                                   {
                                                       JOptionPane.showMessageDialog( CGHUIManager.frame, "Species and Build name are mandatory.", "Message", JOptionPane.ERROR_MESSAGE );
                                                   }
                                                   else
                                                   {
                                                       // Keys 2000 to 2004 receive the refseq path,
                                                       // cytoband path, oncogenes text, build and species.
                                                       // They are written before callCommand, so they are
                                                       // already in the WorkSpace when the command runs.
                                                       WorkSpace.getInstance().set(2000, refseqTextField.getText());
                                                       WorkSpace.getInstance().set(2001, cytobandtextField.getText());
                                                       WorkSpace.getInstance().set(2002, oncogenesTextField.getText());
                                                       WorkSpace.getInstance().set(2003, build);
                                                       WorkSpace.getInstance().set(2004, species);

                                                       GenomeBuildImportDialog.this.callCommand( "IMPORT_GENOME_BUILD");
                                                   }
                                               }
                                           }
                                       }
                                   }
        );
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                close();
            }
        });
        cancelButton.setText(CGHMessages.getMessage(5123));
        blankLabel.setText("");

        JPanel buttonPanel = new JPanel();
        // OK and Cancel share one row with equal widths and a 5-pixel gap.
        buttonPanel.setLayout(new GridLayout(1, 2, 5, 5));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        contentPanel.setLayout(new GridBagLayout());

        // Grid rows in order: species, build, separator, refseq, cytoband, separator, buttons.
        // Only the species field has horizontal weight and 100 pixels of extra width, so it sets
        // the width of column 1, and the other fields stretch to match.
        contentPanel.add(speciesLabel, getConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
                new Insets(10, 10, 5, 5), 0, 0));
        contentPanel.add(speciesTextField, getConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 0, 5, 5), 100, 0));
        contentPanel.add(buildLabel, getConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
                new Insets(0, 10, 5, 5), 0, 0));
        contentPanel.add(buildTextField, getConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 5, 5), 0, 0));
        contentPanel.add(new JSeparator(), getConstraints(0, 2, 2, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 10, 10, 5), 0, 0));


        contentPanel.add(refseqLabel, getConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 10, 5, 5), 0, 0));
        contentPanel.add(refseqTextField, getConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 5, 5), 0, 0));
        contentPanel.add(refseqButton, getConstraints(2, 3, 1, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
                new Insets(0, 0, 5, 10), 0, 0));
        contentPanel.add(cytobandLabel, getConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 10, 5, 5), 0, 0));
        contentPanel.add(cytobandtextField, getConstraints(1, 4, 1, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 5, 5), 0, 0));
        contentPanel.add(cytobandButton, getConstraints(2, 4, 1, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
                new Insets(0, 0, 5, 10), 0, 0));
        contentPanel.add(new JSeparator(), getConstraints(0, 5, 3, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 10, 10, 10), 0, 0));
        // The button panel spans columns 1 and 2 and is anchored to the top right of its cell.
        contentPanel.add(buttonPanel, getConstraints(1, 6, 2, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
                new Insets(0, 10, 5, 10), 0, 0));
    }


    /**
     * Opens a single-file chooser filtered to .txt and .bed files, starting in the folder stored
     * under WorkSpace key 2005. When the user approves, it writes the absolute path into textField
     * and stores the file's parent folder back under 2005 for the next chooser.
     */
    private void popupFileChooser(JTextField textField)
    {
        final JFileChooser fc = new JFileChooser();
        fc.addChoosableFileFilter(new FileFilter()
        {
            public boolean accept(File f)
            {
                // Directories pass the filter so the user can move into them.
                if (f.isDirectory())
                {
                    return true;
                }

                String extension = null;
                String s = f.getName();
                int i = s.lastIndexOf('.');

                // An extension needs a dot that is neither the first nor the last character. So
                // notes.TXT gives txt and is accepted, while .bed and file. have no extension and
                // are rejected.
                if (i > 0 && i < s.length() - 1)
                {
                    extension = s.substring(i + 1).toLowerCase();
                }

                if (extension != null)
                {
                    if (extension.equals("txt") ||
                            extension.equals("bed"))
                    {
                        return true;
                    }
                    else
                    {
                        return false;
                    }
                }

                return false;
            }

            public String getDescription()
            {
                // Label shown for this filter in the chooser's file type list.
                return "txt";
            }
        });

        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setMultiSelectionEnabled(false);
        // Key 2005 holds the folder of the last file picked here, written below after an approved
        // choice.
        String currentDir = ( String )WorkSpace.getInstance( ).get( 2005 );
        File fDir = null;
        if(currentDir != null) {
           fDir = new File(currentDir);
            if(fDir.exists())
                fc.setCurrentDirectory(fDir);
        }
        fc.setCurrentDirectory(fDir);
        // Blocks until the user approves or cancels; on cancel neither the text field nor the
        // stored folder changes.
        int returnVal = fc.showOpenDialog(CGHUIManager.frame);

        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
            File file = fc.getSelectedFile();
            String filename = file.getAbsolutePath();
            textField.setText(filename);
            File f = new File(filename);
            // The parent folder is saved so the next chooser opens where this one ended.
            WorkSpace.getInstance( ).set( 2005, f.getParent( ) );

        }

    }
}

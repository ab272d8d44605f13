/*
 * A Swing dialog that moves the workspace view either to a gene symbol or to a chromosome and
 * position. createUI loads the current genome build's chromosome list and the oncogene list from
 * GenomeBuild into two combo boxes and lays them out in two titled panes. The gene search scans
 * each chromosome's RefSeq symbols in build order and takes the start of the first match. The
 * location search clamps the typed position to the chromosome's last stop. Both searches write a
 * 1-based chromosome index and a cursor position into the WorkSpace singleton and then issue the
 * FIND_GENE command.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;


/**
  * Dialog to find a gene, either by oncogene symbol or by chromosome location.
 */
public class FindGeneDialog extends CGHDialog
{
  private static Logger objLogger = Logger
  .getLogger(FindGeneDialog.class.getName());

  public String chr = null;


  /**
   * Holds the oncogene text from the last gene Go click, or null after Cancel.
   */
  public String selectedItem;
  public int position = -1;

  private JButton cancelBtn = new JButton();
  private JButton goLocation = new JButton();
  private JButton goOncogenes = new JButton();
  private JComboBox cbChromosome = new JComboBox();
  private JComboBox oncogeneList = new JComboBox();
  private JPanel locationPane = new JPanel();
  private JPanel oncogenePane = new JPanel();
  /**
   * The text is parsed as a double by gotoLocation and measured against the chromosome's maximum
   * stop, so it starts at 0, the start of the chromosome.
   */
  private JTextField cbPosition = new JTextField("0");

 

  // access methods for data members

  public Dimension getDialogSize()
  {
    return new Dimension(290, 260);
  }

  /**
   * Method to create a label string to add to window title.
   */
  public String setDialogTitle()
  {
    return getLiteral( 6226 );
  }

  /**
   * The default is to close the dialog on success. This can be overriden
   */
  public boolean closeOnSuccess()
  {
    // Returning false means each Go handler decides for itself whether to close: gotoLocation
    // closes after a successful jump, and goToOncoGenes leaves that to the other listener on the
    // same button.
    return false;
  }

  /**
   * Create the dialog UI.
   */
  public void createUI(JPanel panel)
  {
    JLabel headerLabel = new JLabel();
    JLabel choseChrLabel=new JLabel();
    JLabel choosePositionLabel=new JLabel();
    goOncogenes.setText(getLiteral(6119));
    // This is the first of two listeners on goOncogenes, and one click runs both; this one records
    // selectedItem and closes, while the one added below runs the search.
    goOncogenes.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        goOncogenes_actionPerformed(e);
      }
    });
    goOncogenes.setDefaultCapable(true);
    cancelBtn.setText(getLiteral(5123));
    cancelBtn.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        cancelBtn_actionPerformed(e);
      }
    });
    

   

    headerLabel.setFont(new Font("Dialog", Font.BOLD, 11));
    headerLabel.setHorizontalAlignment(SwingConstants.CENTER);
    headerLabel
      .setText(getLiteral(6176));

    oncogenePane.setBorder( new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(163, 165, 172)), getLiteral(6155))
    );
    locationPane.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(163, 165, 172)), getLiteral(6118))
    );
    // Getting the genome build version, so as to get the chromosome information.
    String genomeBuildVersion =  WorkSpace.getInstance().getBuidName();

    // With no build loaded, both combo boxes stay empty and neither search does anything.
    if(genomeBuildVersion != null)
    {
      try
      {
        // If loading the oncogenes fails after this succeeds, the chromosome combo stays filled
        // and the oncogene combo stays empty or partly filled; either failure is only logged.
        String[] chromosomes=GenomeBuild.getAllChromosomes(genomeBuildVersion);
        for(int i=0;i<chromosomes.length;i++)
          cbChromosome.addItem(chromosomes[i]);
        ArrayList<String> oncogenes=GenomeBuild.getOncogenes();
        for(String str : oncogenes )
          oncogeneList.addItem(str);
       
         
      }
      catch (CGHException e)
      {
        objLogger.warn(e);
      }
      catch (IncompleteImportException ex)
      {
        objLogger.fatal(ex.toString());
      }
    }
   
    cbChromosome.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {

      }
    });

    goLocation.setMnemonic('g');
    cbPosition.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {

      }
    });


    choseChrLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    choseChrLabel.setText(getLiteral(5124));
    choosePositionLabel.setText(getLiteral(6056));

    oncogeneList.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {

      }
    });
    oncogeneList.setRequestFocusEnabled(true);
    // Being editable, the combo lets the user type a symbol that is not in the list, and
    // getSelectedItem then returns the typed text.
    oncogeneList.setEditable(true);
    goOncogenes.setMnemonic('o');
    goLocation.setText(getLiteral(6119));
    cancelBtn.setMnemonic('c');

    // goOncogenes was made default-capable above so that it can be registered here as the dialog's
    // default button.
    setDefaultButton(goOncogenes);
    oncogeneList.requestFocus();
    goOncogenes.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        goToOncoGenes();
      }
    });
    goLocation.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        gotoLocation();
      }
    });
    // cancelBtn already has a listener that clears selectedItem and closes; this second one also
    // closes.
    cancelBtn.addActionListener( new ActionListener(){
      
      public void actionPerformed(ActionEvent e) {
        close();
      }});

    // Create Panel layout

    oncogenePane.setLayout(new GridBagLayout());
    
    oncogenePane.add(oncogeneList, getConstraints(0, 1, 1, 1, 1.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(
            0, 5, 5, 5), 0, 0));
    oncogenePane.add(goOncogenes, getConstraints(1, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0,
            5, 5), 0, 0));

   
   
    
    

    locationPane.setLayout(new GridBagLayout());
    locationPane.add(choseChrLabel, getConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST,GridBagConstraints.NONE, new Insets(
        0, 5, 5, 5), 0, 0));
    locationPane.add(choosePositionLabel, getConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST,GridBagConstraints.NONE, new Insets(
        0, 0, 5, 5), 0, 0));
    // Preferred and minimum sizes are both fixed at 50x20 so the chromosome combo does not shrink
    // to nothing in the grid.
    cbChromosome.setPreferredSize(new Dimension(50, 20));
    cbChromosome.setMinimumSize(new Dimension(50, 20));
    locationPane.add(cbChromosome, getConstraints(0, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5,
            5, 5), 30, 0));
    locationPane.add(cbPosition, getConstraints(1, 1, 1, 1, 0.6, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(
            0, 0, 5, 5), 60, 0));
    locationPane.add(goLocation, getConstraints(2, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0,
            5, 5), 0, 0));
    
 // Create Panel layout
    panel.setLayout(new GridBagLayout());
    panel.add(headerLabel, getConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(10, 10,
            5, 10), 0, 0));
    panel.add(new JSeparator(), getConstraints(0, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(
            0, 10, 10, 10), 0, 0));
    panel.add(oncogenePane, getConstraints(0, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(
            0, 10, 10, 10), 0, 0));
    panel.add(locationPane, getConstraints(0, 3, 1, 1, 0.0, 0.0,
        GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(
            0, 10, 10, 10), 0, 0));
    panel.add(cancelBtn, getConstraints(0, 4, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0,
            10, 10, 15), 0, 0));
    
  }

  /**
   * Nothing happens on a blank position. Text that cannot be parsed, or a negative value, turns
   * the field red until the next key is typed, and the dialog stays open. Any other failure is
   * only logged.
   */
  protected void gotoLocation()
  {
    // The chromosome index is 1-based, in the order of the build's chromosome list.
    String selChr = null;
    double chrMaxStopPos = 0D;
    String genomeBuild;
    WorkSpace workspace = WorkSpace.getInstance();
try
{
  if(cbPosition.getText().trim().length() > 0 ){
    double pos = Double.parseDouble(cbPosition.getText());
    // Negative input is routed into the same handler as unparsable text, so both get the same red
    // highlight.
    if(pos < 0)
      throw new NumberFormatException("Negative values are not acceptable");
    selChr = (String) cbChromosome.getSelectedItem();
    genomeBuild=workspace.getBuidName();
    
    if(genomeBuild != null)
    {
      
      // A position past the end is clamped, e.g. input 2500 on a chromosome whose max stop is 1000
      // becomes 1000.
      chrMaxStopPos = GenomeBuild.getChrMaxStop(genomeBuild,selChr);
      if( pos > chrMaxStopPos)
        pos = chrMaxStopPos;
      String[] choromosomes=GenomeBuild.getAllChromosomes(genomeBuild);
      for(int i=0;i<choromosomes.length;i++)
      {
        // The loop index is 0-based, so a match at i = 2 sets chromosome index 3. If the name is
        // not found, nothing is set and the dialog stays open.
        if(selChr.equals(choromosomes[i]))
        {
          // Now set the workspace's current chromosome and position
          workspace.setSelectedChrIndex(i+1);
          // Both workspace values are set before FIND_GENE is issued, and the dialog closes only
          // after the command call returns.
          workspace.setCursorPosition(pos);
          // Now call gotofindgene
          callCommand("FIND_GENE");
          close();
          break;

        }
      }
     
    }
   
  }
}
catch(NumberFormatException ex)
{
  cbPosition.setForeground(Color.red);
  // A new KeyAdapter is added on every failed attempt, and each one restores the black text on the
  // next keystroke.
  cbPosition.addKeyListener(new KeyAdapter(){

    @Override
    public void keyTyped(KeyEvent e)
    {
      cbPosition.setForeground(Color.black);
    }});
  return;
}
catch (CGHException e)
{
  objLogger.warn(e);
}
catch ( IncompleteImportException ex )
{
   objLogger.fatal( ex.toString() );
}
    
    }

  /**
   * Looks up the selected symbol and moves the cursor to its start. A null selection, a symbol
   * with no match, or any exception while searching leaves the workspace untouched and issues no
   * command. This method does not close the dialog.
   */
  protected void goToOncoGenes()
  {
    // The chromosome index is 1-based, in the order of the build's chromosome list.

    int chrIndex = 0;
    double position = 0;
    String genomeBuild;
    String symbol = (String) oncogeneList.getSelectedItem();
    if (symbol == null)
      return;

    

      WorkSpace workspace = WorkSpace.getInstance();


      genomeBuild=workspace.getBuidName();
      if(genomeBuild != null){
      try
      {
        String[] choromosomes=GenomeBuild.getAllChromosomes(genomeBuild);
        boolean foundSymbol = false;
        for(int i=0;i<choromosomes.length;i++)
        {
          // Search the RefSeq symbols of each chromosome for the selected gene
          RefseqInfo refseqInfo= GenomeBuild.getGenomeBuild(genomeBuild, choromosomes[i]).getRefseqInfo();
          int arrLength=refseqInfo.getSymbol().length;
          String[] symbols=refseqInfo.getSymbol();
          for(int j=0;j<arrLength;j++)
          {
            // The match ignores case, so typing a lowercase symbol finds the stored uppercase one,
            // and the start and stop are then fetched with the symbol upper-cased. The first
            // chromosome in build order that has the symbol wins.
            if(symbol.equalsIgnoreCase(symbols[j]))
            {
              // get the start and stop
              double[] startStopPairs = refseqInfo.getStartStopForSymbol(symbol.toUpperCase());
              // Only the first element, the start, is used, so the cursor lands on the beginning
              // of the gene.
              position=startStopPairs[0];
              // chrIndex is set only after a start was read, so it stays 0 if anything failed
              // before this point.
              chrIndex=i+1;
              foundSymbol = true;
              break;
            }
          }
          if(foundSymbol)
            break;
        }
       
      }
      catch (Exception e)
      {
        objLogger.warn(e);
      }
      }
      // A chrIndex above 0 is the only sign that a match was found.
      if (chrIndex > 0)
      {
      workspace.setSelectedChrIndex(chrIndex);
      workspace.setCursorPosition(position);
      callCommand("FIND_GENE");
      }

  }

  void goOncogenes_actionPerformed(ActionEvent e)
  {
    selectedItem = (String) oncogeneList.getSelectedItem();
    oncogeneList.requestFocus();
    // A null or blank entry returns early, which keeps the dialog open with focus on the combo.
    if (selectedItem == null || selectedItem.trim().length() <= 0)
    {
      return;
    }
    chr = null;
    close();
  }

  void cancelBtn_actionPerformed(ActionEvent e)
  {
    selectedItem = null;
    close();
  }

  public void showDataInDialog( WorkSpace oWorkSapce )
  {

  }

  public void setDataInWorkSpace( WorkSpace oWorkSapce )
  {

  }

  public void dialogClosing()
  {

  }

  public void dialogClosed()
  {

  }

}

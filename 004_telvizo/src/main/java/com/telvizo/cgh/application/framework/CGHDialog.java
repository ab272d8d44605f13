package com.telvizo.cgh.application.framework;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.KeyStroke;

/**
 * Dialog abstraction
 * 
 * 
 */
public abstract class CGHDialog extends CGHComponent {
  /**
   * Instance of javax.swing.JDialog
   */
  protected JDialog dlg;
  private JMenuBar bar;
  
  /**
   * Attributes..
   */
  private boolean isUnique = false;
  /**
   * Shared by every dialog; only dialogs marked unique set it to 1 on open and 0 on close. Callers
   * read it through getInstanceCnt to decide whether a dialog is already showing.
   */
  private static int instanceCnt = 0;

  public CGHDialog(){
    // bar is always null at this point, so every instance starts with its own empty menu bar.
    if(bar == null){
      bar = new JMenuBar();
    }
  }

  /**
   * Return the instance of the java dialog.
   * @return dialog instance
   */
  public JDialog getDialogInstance(){
    return dlg;
  }
  
  /**
   * 
   * @param rowNo grid row number for the component
   * @param colNo grid column number for the component
   * @param noRows number of grid rows the component spans
   * @param noCols number of columns the component spans
   * @param xWeight weight to determine how much of this row occupies the total space when window is expanded
   * @param yWeight Weight to determine how much of this row occupies the total space when window is expanded
   * @param anchorType GridBagConstraint.CENTER or GridBagConstraint.NORTH or GridBagConstraint.NORTHEAST or GridBagConstraint.EAST or
   * GridBagConstraint.SOUTHEAST or GridBagConstraint.SOUTH or GridBagConstraint.SOUTWEST or GridBagConstraint.WEST or NORTWEST 
   * @param fillType GridBagConstraint.BOTH or GridBagConstraint.HORIZONTAL or GridBagConstraint.VERTICAL or GridBagConstraint.NONE
   * @return the grid bag constraints
   */ 
  protected GridBagConstraints getConstraints(int rowNo, int colNo, int noRows, int noCols,
      double xWeight, double yWeight, int anchorType, int fillType, Insets insets, int padX, int padY){
    return new GridBagConstraints(rowNo, colNo, noRows, noCols, xWeight, yWeight, anchorType, fillType, insets, padX, padY);
  }


 /**
  * Similar to dialog.setVisible(true), but also provides the dialog UI.
  */
 @Override
 public void display() 
     throws Exception {
   
    try{
      // Modal, so setVisible(true) at the end blocks the caller until the dialog is closed.
      dlg =  new JDialog(CGHUIManager.frame, setDialogTitle(), true);
      dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      dlg.setResizable(false);
// We are calling callbacks
      createUI();
      
      /**
       * Any post display processing
       */
      afterDisplayUI();
      /**
       * Init form data
       */
      showDataInDialog(WorkSpace.getInstance());
      // A callback may set dlg to null, for example through close, to abort the display; the rest
      // of the setup is then skipped.
      if(dlg == null){
        return;
      }
      dlg.getContentPane().setLayout(new BorderLayout());
      dlg.getContentPane().add(getPane(), BorderLayout.CENTER);
      if(bar == null){
        bar = new JMenuBar();
      }
      // The menu bar is placed in the NORTH region of the content pane instead of being set as the
      // JMenuBar, because getPane already takes the CENTER region.
      dlg.getContentPane().add(bar, BorderLayout.NORTH);
      dlg.addWindowListener(new WindowListener(){

        public void windowActivated(WindowEvent arg0) {
          
        }

        public void windowClosed(WindowEvent arg0) {
          // If this is a unique instance dialog, make the instance counter 0
          if (isUnique())
            instanceCnt = 0;
          dialogClosed();
        }

        public void windowClosing(WindowEvent arg0) {
          CGHDialog.this.dialogClosing();
        }

        public void windowDeactivated(WindowEvent arg0) {
         
        }

        public void windowDeiconified(WindowEvent arg0) {
         
        }

        public void windowIconified(WindowEvent arg0) {
          
        }

        public void windowOpened(WindowEvent arg0) {
          // If this is a unique dialog, make the instanceCnt 1
          if (isUnique())
            instanceCnt = 1;
          dialogOpened();
        }
        
      });

      // Fires on key release, so Escape closes the dialog through the CloseAction below.
      KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true);
      dlg.getRootPane().getInputMap().put( stroke, "CloseAction" );

      Action closeDialogAction = new AbstractAction() {
        public void actionPerformed(ActionEvent ee) {
          dlg.setVisible(false);
          // Makes the owner frame visible again before the dialog is disposed.
          dlg.getParent().setVisible(true);
          dlg.dispose();
          CGHDialog.this.dialogClosing();
        }
      };

      dlg.getRootPane().getActionMap().put( "CloseAction", closeDialogAction );

      // A null size from the subclass means the dialog is packed to its preferred size.
      Dimension dim = getDialogSize();
      if(dim != null){
        dlg.setSize(dim);
      }
      else {
        dlg.pack();
      }
      dlg.setLocationRelativeTo(CGHUIManager.frame.getContentPane());
      // Runs after sizing and before the modal setVisible call, since nothing placed after
      // setVisible runs until the dialog closes.
      canCallCommmd();
      dlg.setVisible(true);
    } catch (Exception e ){
      // A failed display must not leave a unique dialog counted as open.
      instanceCnt = 0;
      throw e;
    }
  }

  public JMenuBar getMenubar(){
    if(bar == null){
      bar = new JMenuBar();
    }
    return bar;
  }
  
  
  @Override
  protected void callCommand(String... cmd){
    setDataInWorkSpace(WorkSpace.getInstance());
    // Form values are copied into the workspace before the command runs, so the command sees the
    // current input.
    super.callCommand(cmd);
  }


  /**
   * Subclass to implement
   * Provides the dialog size which is different for each dialog based on data viewed in it.
   * A null size lets the dialog be packed to its natural size.
   * @return dimension of dialog
   */
  public abstract Dimension getDialogSize();

  /**
   * Dialog title
   * @return title
   */
  public abstract String setDialogTitle();
  
  /**
   * Call back function. This method has to be implemented by sub class to manipulate dialog close request, such as
   * prompt user if user selection needs to be saved.
   */
  public abstract void dialogClosing();

  /**
   * Call back function. This method has to be implemented by sub class to perform any necessary cleanup
   * work after the dialog close event.
   */

  public abstract void dialogClosed();

  /**
   * Call back function. This method has to be implemented by sub class to tell
   * whether the dialog closes on success.
   * @return boolean
   */
  public abstract boolean closeOnSuccess();
  

  /**
   * This is specific to sub class
   * @param workSpace instance
   */
  public abstract void setDataInWorkSpace(WorkSpace workSpace);
  

  /**
   * This is specific to sub class
   * @param workSpace instance
   */
  public abstract void showDataInDialog(WorkSpace workSpace);
  
  /**
   * OPtionally implemented
   */
  public void dialogOpened(){};
  

  /**
   * this will close the popup
   */
  public void close(){

    if(dlg != null){
      dlg.setVisible(false);
      dlg.dispose();
      dlg = null;
      // reset the unique instance count
      instanceCnt = 0;
    }
  }

    public void setDefaultButton(JButton okButton) {
      // Valid only after display has created dlg; calling it before then throws
      // NullPointerException.
      dlg.getRootPane().setDefaultButton(okButton);
      
    }
    
    /**
     * Sets the focus on the given component when the dialog is displayed, 
     * so that widgets can be directly manipulated by the user.
     * @param field The component that should be given initial focus
     */
    protected void setInitialFocus(JComponent field) {
        // Valid only after display has created the dialog, since the listener is attached to
        // getDialogInstance().
        new InitialFocusSetter()
                .setInitialFocus(getDialogInstance(), field);
    }
    
    /**
     * A small helper class that defers the#setInitialFocus() call
     * until the dialog has been displayed
     */
    public static class FocusSetter extends WindowAdapter {
        Component initComp;

        FocusSetter(Component initComp) {
            this.initComp = initComp;
        }

    @Override
    public void windowOpened(WindowEvent aEvent) {
      initComp.requestFocus();
      // Removes itself so focus is requested only on the first open.
      aEvent.getWindow().removeWindowListener(this);
    }
    }

  /**
   * Needed to defer setInitialFocus() until the dialog has been fully
   * layed out by the layout manager.
   */
  static class InitialFocusSetter {
    public void setInitialFocus(JDialog d, Component initComp) {
        d.addWindowListener(new FocusSetter(initComp));
    }
  }
  /**
   * Used in UI customization. Used to add components if needed after
   * the generated components are added to the dialog.
   */
  public void afterDisplayUI(){
    
  }

  /**
   * @return the isUnique
   */
  public boolean isUnique() {
    return isUnique;
  }

  /**
   * @param flag the isUnique to set
   */
  public void setUnique(boolean flag) {
    this.isUnique = flag;
  }

  public static int getInstanceCnt() {
    return instanceCnt;
  }

  public static void setInstanceCnt(int c) {
    instanceCnt = c;
  }
  
}

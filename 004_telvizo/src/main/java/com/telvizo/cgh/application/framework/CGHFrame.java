package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.ui.components.Navigator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Toolkit;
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
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.KeyStroke;

/**
 * Frame abstraction
 * 
 * 
 */
public abstract class CGHFrame extends CGHComponent {
  /**
   * Instance of javax.swing.JFrame
   */
  protected JFrame frame;
  private JMenuBar bar;

  public CGHFrame() {
    if(bar == null){
      bar = new JMenuBar();
    }
  }
  
  /**
   * Return the instance of the java frame.
   * @return frame instance
   */
  public JFrame getFrameInstance(){
    return frame;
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
   * Similar to frame.setVisible(true), but also provides the frame UI.
   */
  public void display() 
     throws Exception {
  
    
    // The title comes from setDialogTitle, the same name the dialog class uses.
    frame =  new JFrame(setDialogTitle());
    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    
    // The icon is looked up next to the Navigator class; if the resource is missing, getResource
    // returns null.
    frame.setIconImage(Toolkit.getDefaultToolkit().
        createImage(Navigator.class.getResource("sml_chr.gif")));
    
    frame.setResizable(false);

    createUI();

    /**
     * Init form data
     */
    showDataInDialog(WorkSpace.getInstance());
    

    frame.getContentPane().setLayout(new BorderLayout());
    frame.getContentPane().add(getPane(), BorderLayout.CENTER);
    
    if(bar == null){
      bar = new JMenuBar();
    }
    
    // Unlike CGHDialog, the bar is installed as the real frame menu bar, and setMenuBarForFrame
    // may replace it beforehand.
    frame.setJMenuBar(bar);
    // The frame never calls the counter logic that CGHDialog uses for unique instances.
    frame.addWindowListener(new WindowListener(){

      public void windowActivated(WindowEvent arg0) {
        
      }

      public void windowClosed(WindowEvent arg0) {
        frameClosed();
      }

      public void windowClosing(WindowEvent arg0) {
        frameClosing();
      }

      public void windowDeactivated(WindowEvent arg0) {
       
      }

      public void windowDeiconified(WindowEvent arg0) {
        
      }

      public void windowIconified(WindowEvent arg0) {
        
      }

      public void windowOpened(WindowEvent arg0) {
        
      }
      
    });

    KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true);
    frame.getRootPane().getInputMap().put( stroke, "CloseAction" );

    Action closeAction = new AbstractAction() {
      public void actionPerformed(ActionEvent ee) {
        frame.setVisible(false);
        // Unlike the dialog version, Escape leaves the main frame's visibility unchanged.
        frame.dispose();
      }
    };

    frame.getRootPane().getActionMap().put( "CloseAction", closeAction );

    Dimension dim = getFrameSize();
    if(dim != null){
      frame.setSize(dim);
    }
    else {
      frame.pack();
    }
    // Needs the main application frame to exist already, otherwise this throws
    // NullPointerException.
    frame.setLocationRelativeTo(CGHUIManager.frame.getContentPane());
    // The frame is not modal, so display returns right after it is shown.
    canCallCommmd();
    frame.setVisible(true);
  }

  public JMenuBar getMenubar(){
    if(bar == null){
      bar = new JMenuBar();
    }
    return bar;
  }
  
  public void setMenuBarForFrame(JMenuBar b) {
    // Passing null makes display and getMenubar create a fresh empty bar.
    this.bar = b;
  }
  
  
  @Override
  protected void callCommand(String... cmd){
    setDataInWorkSpace(WorkSpace.getInstance());
    // Form values are copied into the workspace before the command runs.
    super.callCommand(cmd);
  }


  /**
   * Subclass to implement
   * Provides the frame size which is different for each frame based on data viewed in it.
   * A null size lets the frame be packed to its natural size.
   * @return dimension of frame
   */
  public abstract Dimension getFrameSize();

  /**
   * Frame title
   * @return title
   */
  public abstract String setDialogTitle();
  
  /**
   * Call back function. This method has to be implemented by sub class to manipulate frame close request, such as
   * prompt user if user selection needs to be saved.
   */
  public abstract void frameClosing();

  /**
   * Call back function. This method has to be implemented by sub class to perform any necessary cleanup
   * work after the frame close event.
   */

  public abstract void frameClosed();

  /**
   * Call back function. This method has to be implemented by sub class to tell
   * whether the frame closes on success.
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
   * this will close the popup
   */
  public void close(){
    if(frame != null){
      frame.setVisible(false);
      frame.dispose();
    }
  }

  public void setDefaultButton(JButton okButton) {
    // Valid only after display has created frame.
    frame.getRootPane().setDefaultButton(okButton);
    
  }
  
  /**
   * Does nothing for frames.
   * @param field The component that would be given initial focus
   */
  protected void setInitialFocus(JComponent field) {
  }
  
  /**
   * A small helper class that defers the#setInitialFocus() call
   * until the window has been displayed
   */
  public static class FocusSetter extends WindowAdapter {
      Component initComp;

      FocusSetter(Component initComp) {
          this.initComp = initComp;
      }

  @Override
  public void windowOpened(WindowEvent aEvent) {
    initComp.requestFocus();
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
}

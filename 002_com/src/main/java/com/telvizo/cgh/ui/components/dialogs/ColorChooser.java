package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 
 * The color dialog in the scatterplot settings
 *
 *
 */
public class ColorChooser extends JPanel implements ChangeListener {

  /**
   * Selection changes are read from this chooser's model; the chosen color is cached in color on
   * every change.
   */
  protected JColorChooser tcc;

  protected JLabel banner = new JLabel("Welcome to the Tutorial Zone!",
          JLabel.CENTER);

  private Color color;

  /**
   * The Constructor of ColorChooser class
   * @param title
   */
  public ColorChooser(String title) {
    super(new BorderLayout());

    // Set up the banner at the top of the window
    banner.setForeground(Color.yellow);
    banner.setBackground(Color.blue);
    banner.setOpaque(true);
    banner.setFont(new Font("SansSerif", Font.BOLD, 24));
    banner.setPreferredSize(new Dimension(100, 65));
    JPanel bannerPanel = new JPanel(new BorderLayout());
    bannerPanel.add(banner, BorderLayout.CENTER);
    bannerPanel.setBorder(BorderFactory.createTitledBorder("Banner"));

    // Set up color chooser for setting text color
    tcc = new JColorChooser();
    tcc.getSelectionModel().addChangeListener(this);
    tcc.setBorder(BorderFactory.createTitledBorder(title));
    
    add(tcc, BorderLayout.PAGE_END);
    
  }

  /**
   * Called for each selection change, so color always holds the last pick and stays null if the
   * user never picks one.
   */
  public void stateChanged(ChangeEvent e) {
    color = tcc.getColor();
    banner.setForeground(color);
  }

  /**
   * Create the GUI and show it. For thread safety, this method should be invoked from the
   * event-dispatching thread.
   * @param title
   * @return
   */
  public static Color createAndShowGUI(String title) {
    // Create and set up the window.
    JFrame.setDefaultLookAndFeelDecorated(true);
    // The dialog is modal, so setVisible below blocks until it closes and the color is read only
    // afterwards.
    final JDialog frame = new JDialog(CGHUIManager.getParentComponent(), "ColorChooser", true);

    // Create and set up the content pane.
    JComponent newContentPane = new ColorChooser(title);
    newContentPane.setOpaque(true); // content panes must be opaque
    frame.setContentPane(newContentPane);

    // Display the window.
    frame.pack();
    frame.setVisible(true);
    
    // Returns null when the dialog is closed with no color selected.
    return ((ColorChooser)newContentPane).getColor();
  }

  /**
   * Getter for the color
   * @return
   */
  public Color getColor() {
    return color;
  }

  /**
   * Setter for the color
   * @param color
   */
  public void setColor(Color color) {
    this.color = color;
  }

  
}

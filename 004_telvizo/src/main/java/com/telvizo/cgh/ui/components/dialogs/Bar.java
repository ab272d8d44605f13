/*
 * Paints a translucent blue bar 30 px wide on a white background. Each repaint moves the bar 10 px
 * and reverses its direction once it passes either edge, so repeated repaints by other code make
 * it bounce.
 */
package com.telvizo.cgh.ui.components.dialogs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JButton;
import javax.swing.JPanel;

class Bar extends JPanel {
  int startX;
  int direction = 1;
  int step = 10;
  int barWidth = 30;

  public Bar() {
    setBorder(new JButton().getBorder());

  }

  public void paintComponent(Graphics g) {
    super.paintComponent(g);
    Dimension d = getSize();
    int w = d.width;
    int h = d.height;
    g.setColor(Color.white);
    g.fillRect(0, 0, w, h);
    Color c = Color.blue;
    g.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), 200));
    g.fillRect(startX,0,barWidth ,h); 
    startX += direction * step;
    // The check runs after the move, so the bar can be drawn one step past an edge before it turns
    // back.
    if ( (startX > w - barWidth) || (startX < 0) ) {
      direction *= -1;
    }

  }

}

/*
 * Prints the shared UI manager's view components, one page per component. When its list is empty,
 * print fills it with the print-enabled views whose status is not 5005. Each page index then picks
 * one entry, and drawGraphics writes the entry's display name and lets it paint into the imageable
 * area. The first page index past the end clears the list and resets viewIndex, so the next job
 * collects the views again.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.CGHViewComponent;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.RepaintManager;

/**
 * Prints the rendered, print-enabled view components, one component per page.
 */ 
class BasicPrint extends JComponent implements Printable {
  
  CGHUIManager uiManager;
  
  //Vector of components to be printed.
  private  Vector componentsToBePrinted = 
      new Vector(5, 2);
  
   /**
    * Index of the next view to read; it grows by one per view collected and returns to 0 only when
    * print reports NO_SUCH_PAGE.
    */
   private int viewIndex; 
  
  public BasicPrint() { 
    uiManager = CGHUIManager.uiMgr;
  } 
  
  public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
    RepaintManager currentManager = 
        RepaintManager.currentManager(null);
    currentManager.setDoubleBufferingEnabled(false);  
    if ((componentsToBePrinted.size() == 0)) {
        for( int viewNo = 0; viewNo < uiManager.getViewComponentCount(); viewNo++ ) {
            CGHViewComponent cghViewComponent =  uiManager.getCGHViewComponent(viewIndex++);
           if((cghViewComponent.getStatus() != 5005) && (cghViewComponent.isPrintingEnabled())){
                componentsToBePrinted.add(cghViewComponent);
           }
        }
    }    
    double imageableWidth = pageFormat.getImageableWidth();    
    double imageableHeight = pageFormat.getImageableHeight();
    // With three components, pages 0 to 2 exist and page 3 ends the job; with none, page 0 already
    // does.
    if (pageIndex > (componentsToBePrinted.size() -1)) {
        componentsToBePrinted.clear();
        viewIndex = 0;
        currentManager.setDoubleBufferingEnabled(true);
        return Printable.NO_SUCH_PAGE;
    }

    Graphics2D g2d = (Graphics2D)g;
    g2d.translate(pageFormat.getImageableX(),  pageFormat.getImageableY());
    Rectangle2D rectangle = new Rectangle2D.Double();
    rectangle.setFrame(1,1, imageableWidth -2, imageableHeight -2);
    drawGraphics(g2d, pageFormat, pageIndex, rectangle);
    currentManager.setDoubleBufferingEnabled(true);
    return Printable.PAGE_EXISTS;
  }
  
  private void drawGraphics(Graphics2D g, PageFormat pageFormat, int pageIndex, Rectangle2D rectangle
      ) {
    if (pageIndex < componentsToBePrinted.size()) {
        Font f = g.getFont();
        // The title font is 1.5 times the current size, truncated, so 11 gives 16.
        int fontSize = (int)(f.getSize() * 1.5);
        g.setFont(new Font(f.getName(), f.getStyle(), fontSize));
        CGHViewComponent cghComp = (CGHViewComponent)componentsToBePrinted.elementAt(pageIndex);
        g.drawString(cghComp.getDisplayName(), 12, 18);
        cghComp.print(g, rectangle);
    }
  }
}

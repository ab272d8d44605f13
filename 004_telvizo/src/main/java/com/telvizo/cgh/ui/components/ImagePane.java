/*
 * A white panel that paints up to three images, each scaled into its own rectangle. The setters
 * only store an image with its target area and do not repaint, so the caller must trigger a
 * repaint. Painting draws stain, then cytoband, then graph, so a later image covers an earlier one
 * where their rectangles overlap.
 */
package com.telvizo.cgh.ui.components;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * This pane shows the three images of stain, cytobands and graph
 * 
 * 
 */
public class ImagePane extends JPanel {
    BufferedImage image = null;
    String paneName;

    private Rectangle2D stainArea, cytobandArea, graphArea;

    private BufferedImage cytobandImg;

    private BufferedImage graphImg;

    private BufferedImage stainImg;

    /***
     * Initialization.
     */
    public ImagePane(String paneName) {
        this.paneName = paneName;
        setBackground(Color.WHITE);
    }

    /***
     * Sets the stain image
     */
    public void setStainImage(BufferedImage image, Rectangle2D rect) {
        stainArea = rect;
        stainImg = image;
    }

    /**
     * sets the cytoband image
     * @param cytoImage
     * @param rect
     */
    public void setCytobandImage(BufferedImage cytoImage, Rectangle2D rect) {
        cytobandArea = rect;
        cytobandImg = cytoImage;
    }

    /**
     * Sets the graph image
     * @param graphImage
     * @param rect
     */
    public void setGraphImage(BufferedImage graphImage, Rectangle2D rect) {
        graphArea = rect;
        graphImg = graphImage;
    }

    @Override
    public void paintComponent(Graphics g) {
        // Clears the panel to the white background before the images are drawn.
        super.paintComponent(g);

        Graphics2D g2d = (Graphics2D) g;

        drawImgInRect(g2d, stainImg, stainArea);

        drawImgInRect(g2d, cytobandImg, cytobandArea);

        drawImgInRect(g2d, graphImg, graphArea);
    }

    /**
     * Skips the image when either the image or its area is missing. Coordinates are truncated to
     * int: a rectangle at x 10.7, width 99.9 draws at 10 with width 99.
     */
    private void drawImgInRect(Graphics2D g, BufferedImage img, Rectangle2D rect) {
        if (img == null || rect == null) {
            return;
        }

        g.drawImage(img, (int) rect.getX(), (int) rect.getY(), (int) rect.getWidth(), (int) rect.getHeight(), null);
    }
}

// Stand-in for JIDE Charts (com.jidesoft.chart), not served by any registry: draws a component into an image, a PNG file or the clipboard.
package com.jidesoft.chart.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

public final class ChartUtils {
    private ChartUtils() {
    }

    /** Paints the component (laid out at its preferred size if it has no size yet) into a new image. */
    public static BufferedImage createImage(Component component, int imageType) {
        Dimension size = component.getSize();
        if (size.width <= 0 || size.height <= 0) {
            size = component.getPreferredSize();
            component.setSize(size);
        }
        layout(component);
        BufferedImage image = new BufferedImage(Math.max(1, size.width), Math.max(1, size.height), imageType);
        Graphics2D g = image.createGraphics();
        try {
            component.printAll(g);
        } finally {
            g.dispose();
        }
        return image;
    }

    private static void layout(Component component) {
        if (component instanceof Container) {
            Container container = (Container) component;
            container.doLayout();
            for (Component child : container.getComponents()) {
                layout(child);
            }
        }
    }

    public static void writePngToFile(Component component, File file) throws FileNotFoundException {
        BufferedImage image = createImage(component, BufferedImage.TYPE_INT_ARGB);
        try (OutputStream out = new FileOutputStream(file)) {
            ImageIO.write(image, "png", out);
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void copyImageToClipboard(Component component) {
        final Image image = createImage(component, BufferedImage.TYPE_INT_RGB);
        Transferable transferable = new Transferable() {
            @Override
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] {DataFlavor.imageFlavor};
            }

            @Override
            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return DataFlavor.imageFlavor.equals(flavor);
            }

            @Override
            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
                if (!isDataFlavorSupported(flavor)) {
                    throw new UnsupportedFlavorException(flavor);
                }
                return image;
            }
        };
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(transferable, null);
    }
}

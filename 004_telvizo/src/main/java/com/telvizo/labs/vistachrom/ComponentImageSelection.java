package com.telvizo.labs.vistachrom;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;

/**
 * Puts a picture of a component on the clipboard: the component is painted
 * into an image when the selection is made, and the image is handed out as
 * {@link DataFlavor#imageFlavor}.
 */
public class ComponentImageSelection implements Transferable, ClipboardOwner {

	private static final DataFlavor[] FLAVORS = { DataFlavor.imageFlavor };

	private final Image image;

	public ComponentImageSelection(Component component) {
		// BufferedImage rejects a zero size, so a component not yet laid out gives a 1x1 image.
		int w = Math.max(1, component.getWidth());
		int h = Math.max(1, component.getHeight());
		// TYPE_INT_RGB has no alpha, so the background is filled first. A null background falls
		// back to white.
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		try {
			g.setColor(component.getBackground() != null ? component.getBackground() : Color.WHITE);
			g.fillRect(0, 0, w, h);
			// Paints the component and all its children into the image.
			component.printAll(g);
		} finally {
			// The graphics are released even when painting throws.
			g.dispose();
		}
		this.image = img;
	}

	public Image getImage() {
		return image;
	}

	public DataFlavor[] getTransferDataFlavors() {
		// A copy, so callers cannot change the shared static array.
		return FLAVORS.clone();
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return DataFlavor.imageFlavor.equals(flavor);
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (!isDataFlavorSupported(flavor)) {
			throw new UnsupportedFlavorException(flavor);
		}
		// The same image every time. It is taken at construction, so later changes to the
		// component do not show.
		return image;
	}

	/**
	 * Nothing is held that needs releasing.
	 */
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
	}
}

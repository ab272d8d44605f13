package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.ui.components.ImageResource;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * One report section in the template's page layout: a panel showing the
 * section's picture, named by its image file (for example "GenomeView.png"),
 * that the user drags to reorder the sections. The panel is itself the data it
 * transfers.
 */
class DraggablePanel extends JPanel implements Transferable {

	private static final long serialVersionUID = 1L;

	DraggablePanel(String imageName) {
		super(new BorderLayout());
		// The image file name is kept as the component name, so the section stays identifiable
		// when its picture is missing.
		setName(imageName);
		JLabel label;
		URL url = ImageResource.class.getResource(imageName);
		if (url != null) {
			label = new JLabel(new ImageIcon(url));
		} else {
			// Without the picture the section is shown by its name.
			String text = imageName;
			// Only a dot after the first character counts, so ".png" keeps its text.
			// "Genome_View.png" is shown as "Genome View".
			int dot = text.lastIndexOf('.');
			if (dot > 0) {
				text = text.substring(0, dot);
			}
			label = new JLabel(text.replace('_', ' '), JLabel.CENTER);
			label.setBorder(BorderFactory.createEmptyBorder(8, 20, 8, 20));
		}
		add(label, BorderLayout.CENTER);
		setBorder(BorderFactory.createEtchedBorder());
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		// The transfer handler and mouse listener together let a press on the panel start a drag.
		setTransferHandler(new DragAndDropTransferHandler());
		addMouseListener(new DraggableMouseListener());
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		DataFlavor[] flavors = new DataFlavor[1];
		try {
			// If the flavor cannot be got, no flavors are offered, and getTransferData then always
			// throws.
			flavors[0] = CytoReportTemplatePart4.getDragAndDropPanelDataFlavor();
		} catch (Exception e) {
			return new DataFlavor[0];
		}
		return flavors;
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		DataFlavor[] flavors = getTransferDataFlavors();
		for (int i = 0; i < flavors.length; i++) {
			if (flavors[i].equals(flavor)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (isDataFlavorSupported(flavor)) {
			// The panel itself is handed over, not a copy.
			return this;
		}
		throw new UnsupportedFlavorException(flavor);
	}
}

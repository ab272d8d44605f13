package com.telvizo.cgh.ui.components;

/**
 * Anchor for the program's images: icons, splash and logos are looked up
 * relative to this class (ImageResource.class.getResource("jideIcons/...")),
 * so they stand beside it in the package folder com/telvizo/cgh/ui/components.
 */
public class ImageResource {

	/**
	 * Never instantiated; the class only anchors resource lookups.
	 */
	private ImageResource() {
	}
}

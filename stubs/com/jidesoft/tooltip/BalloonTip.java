/*
 * Stand-in for JIDE (com.jidesoft.tooltip): shows a component in a popup
 * balloon (a rounded, bordered panel) next to a spot of another component.
 * The balloon shape's position says on which side of the spot it shows and
 * its vertex position where along its edge the spot lies. The popup is a
 * JidePopup (jide-oss) that customizePopup may set up further; it closes when
 * the user clicks elsewhere.
 */
package com.jidesoft.tooltip;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import com.jidesoft.popup.JidePopup;
import com.jidesoft.tooltip.shadows.DropShadow;
import com.jidesoft.tooltip.shapes.RoundedRectangularBalloonShape;

public class BalloonTip extends JComponent {

	private static final long serialVersionUID = 1L;

	private final JComponent content;
	private final ShadowSettings shadowSettings = new ShadowSettings();
	private RoundedRectangularBalloonShape balloonShape = new RoundedRectangularBalloonShape();
	private DropShadow shadowStyle;
	private JidePopup popup;

	public BalloonTip(JComponent content) {
		this.content = content;
	}

	public JComponent getContent() {
		return content;
	}

	public ShadowSettings getShadowSettings() {
		return shadowSettings;
	}

	public RoundedRectangularBalloonShape getBalloonShape() {
		return balloonShape;
	}

	public void setBalloonShape(RoundedRectangularBalloonShape balloonShape) {
		if (balloonShape != null) {
			this.balloonShape = balloonShape;
		}
	}

	public DropShadow getShadowStyle() {
		return shadowStyle;
	}

	public void setShadowStyle(DropShadow shadowStyle) {
		this.shadowStyle = shadowStyle;
	}

	/** Sets up the popup before it shows; subclasses add to it. */
	protected void customizePopup(JidePopup popup) {
		popup.setMovable(false);
		popup.setAttachable(true);
		popup.setTransient(true);
	}

	/** Shows the balloon at the spot (x, y) of the component. */
	public void show(Component owner, int x, int y) {
		hide();
		popup = new JidePopup();
		popup.getContentPane().setLayout(new BorderLayout());
		popup.getContentPane().add(new Balloon(), BorderLayout.CENTER);
		popup.setOwner(owner);
		customizePopup(popup);
		Dimension size = popup.getPreferredSize();
		Point p = new Point(x, y);
		if (owner != null && owner.isShowing()) {
			SwingUtilities.convertPointToScreen(p, owner);
		}
		double vertex = balloonShape.getVertexPosition();
		switch (balloonShape.getPosition()) {
		case SwingConstants.TOP:
			p.translate(-(int) (size.width * vertex), -size.height - 4);
			break;
		case SwingConstants.LEFT:
			p.translate(-size.width - 4, -(int) (size.height * vertex));
			break;
		case SwingConstants.RIGHT:
			p.translate(4, -(int) (size.height * vertex));
			break;
		default:
			p.translate(-(int) (size.width * vertex), 4);
			break;
		}
		popup.showPopup(p.x, p.y, owner);
	}

	/** Hides the balloon. */
	@Override
	@SuppressWarnings("deprecation")
	public void hide() {
		if (popup != null) {
			popup.hidePopupImmediately();
			popup = null;
		}
	}

	@Override
	public boolean isShowing() {
		return popup != null && popup.isPopupVisible();
	}

	/** The rounded panel that holds the content. */
	private final class Balloon extends JPanel {
		private static final long serialVersionUID = 1L;

		Balloon() {
			super(new BorderLayout());
			setOpaque(false);
			int corner = balloonShape.getCornerSize();
			int pad = Math.max(4, corner / 2);
			setBorder(BorderFactory.createEmptyBorder(pad, pad, pad, pad));
			add(content, BorderLayout.CENTER);
		}

		private Color fill() {
			if (content.isOpaque() && content.getBackground() != null) {
				return content.getBackground();
			}
			Color fg = content.getForeground();
			if (fg != null && (fg.getRed() + fg.getGreen() + fg.getBlue()) > 600) {
				return new Color(70, 70, 70);
			}
			Color c = UIManager.getColor("ToolTip.background");
			return c != null ? c : new Color(255, 255, 225);
		}

		/**
		 * Only a filled rounded box with a one-pixel outline is painted here, with no pointer
		 * toward the spot and no drop shadow (the shadow style is stored but never used), unlike
		 * JIDE's BalloonTip, which draws both.
		 */
		@Override
		protected void paintComponent(Graphics g) {
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			int corner = balloonShape.getCornerSize();
			g2.setColor(fill());
			g2.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, corner, corner);
			Color shadow = shadowSettings.getColor() != null ? shadowSettings.getColor() : Color.BLACK;
			g2.setColor(new Color(shadow.getRed(), shadow.getGreen(), shadow.getBlue(),
					Math.round(255 * Math.max(0.3f, Math.min(1f, shadowSettings.getOpacity() * 2)))));
			g2.setStroke(new BasicStroke(1f));
			g2.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, corner, corner);
			g2.dispose();
		}
	}
}

/*
 * Shows a JIDE balloon tooltip with white text next to a given component. News-and-updates tips
 * also get a close icon and a "More Details" button. The popup is overridden so a news tip ignores
 * ordinary hide requests and closes only through those two controls, which set hidePopup first.
 * The balloon is held in a static field, so popupBalloonTipBox does nothing while any instance's
 * tip is showing.
 */
package com.telvizo.cgh.ui;

import com.telvizo.cgh.ui.components.ImageResource;
import com.jidesoft.popup.JidePopup;
import com.jidesoft.tooltip.BalloonTip;
import com.jidesoft.tooltip.ShadowSettings;
import com.jidesoft.tooltip.shadows.DropShadow;
import com.jidesoft.tooltip.shadows.RightBottomDrop;
import com.jidesoft.tooltip.shapes.RoundedRectangularBalloonShape;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class BalloonTipBox {
	private JComponent parentComp;
	private JPanel balloonTipContentPanel;
	/**
	 * Static, so shared by every instance; the close controls hide it and set it to null.
	 */
	private static BalloonTip balloonTip;
	
	/**
	 * Set true by the close icon or More Details; the overridden hidePopupImmediately reads it to
	 * allow a news tip to close.
	 */
	private boolean hidePopup = false;
    private boolean isTooltipForNewsAndUpdates = false;
	
	public BalloonTipBox(JComponent comp, String contentText, boolean isTooltipForNewsAndUpdates) {
		setParentComp(comp);
		setBalloonTipContentPanel(createBalloonTipContentPanel(contentText, isTooltipForNewsAndUpdates));
	}

	private JPanel createBalloonTipContentPanel(String contentText, boolean isTooltipForNewsAndUpdates) {
		// Stored in a field because the popup override in popupBalloonTipBox reads it.
		this.isTooltipForNewsAndUpdates = isTooltipForNewsAndUpdates;
		JPanel contentPanel = new JPanel(new GridBagLayout());
		contentPanel.setOpaque(false);

		JLabel contentLabel = new JLabel(contentText);
		contentLabel.setForeground(Color.WHITE);
		contentLabel.setFont(new Font("Calibri", Font.BOLD, 14));
		
		JButton moreDetailsBtn = new JButton("More Details");
        moreDetailsBtn.setPreferredSize(new Dimension(105, 35));
        // Closes the balloon before opening the news and updates view.
        moreDetailsBtn.addActionListener(e->{
        	hidePopup = true;
			balloonTip.hide();
			balloonTip = null;
        	MainMenuTabs.showNewsAndUpdatesInformation();
        });
		
		contentPanel.add(contentLabel,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						new Insets(15, 0, 0, 0), 0, 0));

		// Only news tips get the close icon and button; other tips hold just the label.
		if (isTooltipForNewsAndUpdates) {
			URL closeIcon = com.telvizo.cgh.ui.components.ImageResource.class
					.getResource("jideIcons/close_16x16.png");
			JLabel closeLabel = new JLabel();
			closeLabel.setIcon(new ImageIcon(closeIcon)); // Icon Creation
			closeLabel.setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
			closeLabel.addMouseListener(new java.awt.event.MouseAdapter() { 
				public void mousePressed(java.awt.event.MouseEvent evt) {
					hidePopup = true;
					balloonTip.hide();
					balloonTip = null;
				}
			});
			// A gridwidth and gridheight of 0 equal GridBagConstraints.REMAINDER, so the icon
			// takes the rest of its row and column.
			contentPanel.add(closeLabel,
					new GridBagConstraints(1, 0, 0, 0, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
							new Insets(0, 0, 0, 0), 0, 0));
			
			contentPanel.add(moreDetailsBtn,
					new GridBagConstraints(0, 2, 2, 1, 1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE,
							new Insets(20, 5, 0, 5), 0, 0));
		}
		
		return contentPanel;
	}
	
	public void popupBalloonTipBox(int position) {
		
		if(balloonTip != null && balloonTip.isShowing() == true)
			return;
			
		JidePopup popup = new JidePopup() {
			public void hidePopupImmediately(boolean canceled) {
				// A non-news tip hides on any request. A news tip hides only after hidePopup is
				// set, and it always passes true as canceled.
				if(hidePopup == true || isTooltipForNewsAndUpdates == false) {
					super.hidePopupImmediately(true);		
				}
			}
		};
		balloonTip = new BalloonTip(balloonTipContentPanel) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void customizePopup(JidePopup popup) {
				super.customizePopup(popup);
				// The content panel is excluded, so clicks on the close icon or button inside the
				// balloon do not count as outside clicks.
				popup.addExcludedComponent(BalloonTipBox.this.balloonTipContentPanel);
			}

			protected JidePopup createPopup() {
				return popup;
			}
		};

		ShadowSettings shadowSettings = balloonTip.getShadowSettings();
		shadowSettings.setColor(Color.black);
		shadowSettings.setOpacity(0.25f);

		RoundedRectangularBalloonShape EASTSHAPE_2 = new RoundedRectangularBalloonShape();
		EASTSHAPE_2.setArrowLeftRatio(0.47);
		EASTSHAPE_2.setArrowRightRatio(0.35);
		EASTSHAPE_2.setVertexPosition(.24);
		EASTSHAPE_2.setBalloonSizeRatio(0.76);
		EASTSHAPE_2.setCornerSize(8);
		// Puts the balloon's arrow at the side the caller passes in.
		EASTSHAPE_2.setPosition(position);
		balloonTip.setBalloonShape(EASTSHAPE_2);

		DropShadow RIGHTBOTTOM = new RightBottomDrop();
		RIGHTBOTTOM.setXOffset(10);
		RIGHTBOTTOM.setYOffset(14);
		RIGHTBOTTOM.setScale(1);
		balloonTip.setShadowStyle(RIGHTBOTTOM);
		// Anchors at the parent's left edge and halfway down; for example, a parent 40 pixels high
		// gives y = 20.
		balloonTip.show(parentComp, 0, parentComp.getHeight() / 2);
	}

	public JComponent getParentComp() {
		return parentComp;
	}

	public void setParentComp(JComponent parentComp) {
		this.parentComp = parentComp;
	}

	public void setBalloonTipContentPanel(JPanel balloonTipContentPanel) {
		this.balloonTipContentPanel = balloonTipContentPanel;
	}

 	public JPanel getBalloonTipContentPanel() {
		return this.balloonTipContentPanel;
	}
}

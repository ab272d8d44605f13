/*
 * Builds a bevelled home-tab panel that shows the license state as a lock icon and has a button
 * for registering a new license. The static label is shared by createLicenseView and setLabelIcon,
 * so setLabelIcon does nothing until a view has been built. The button handler calls it again
 * after the license dialog is constructed, so the icon is refreshed afterwards. Each call to
 * createLicenseView replaces the shared label with the one for the new view.
 */
package com.telvizo.cgh.util;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.ui.components.ImageResource;
import com.telvizo.cgh.ui.components.UIProperties;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.border.BevelBorder;

public class LicensePanelForHomeTab
{

    /**
     * Label showing the license state icon
     */
    private static JLabel labelLicenseState;

    /**
     * @return home.
     */
    public static CGHPanel createLicenseView()
    {
        CGHPanel home = CGHPanel.createNewPanel();
        home.setLayout(new GridBagLayout());

        // register license button text
        JButton newLicenseButton = new JButton(CGHMessages.getMessage(81213));
        newLicenseButton.setPreferredSize(new Dimension(130, 30));
        UIProperties.setProperties(newLicenseButton, true);
        // When the license is about to expire, the global expired flag is set before the dialog is
        // opened; any exception is only printed.
        newLicenseButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event)
            {
                try {
                    if (CGHUIManager.getInstance().checkisLicenseAboutToExpire()) {
                        CGHUIManager.isLicenseExpired = true;
                    }
                    new NewLicenseDialog(true);
                    // Runs after the dialog constructor returns, so the icon follows whatever
                    // license state the dialog left behind.
                    setLabelIcon();
                } catch (Exception e) {

                    e.printStackTrace();
                }

            }
        });

        labelLicenseState = new JLabel(CGHMessages.getMessage(81210));
        labelLicenseState.setToolTipText(CGHMessages.getMessage(81211));
        // The icon is set when the label is created, so the new view shows the license state as it
        // stands at build time.
        setLabelIcon();

        labelLicenseState.setIconTextGap(10);
        UIProperties.setProperties(labelLicenseState, UIProperties.LABELSTYLE.HEADER1);

        String labelText = CGHMessages.getMessage(81212);
        JLabel lblCartageniaLicense = new JLabel(labelText);

        UIProperties.setProperties(lblCartageniaLicense, UIProperties.LABELSTYLE.PLAIN);

        // The state label spans rows 0-1 of column 0; the description in row 2 gets 0.75 of the
        // extra width, and the button sits beside it in column 1.
        home.add(labelLicenseState, new GridBagConstraints(0, 0, 1, 2, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(1, 10, 1, 1), 0, 0));

        home.add(lblCartageniaLicense, new GridBagConstraints(0, 2, 1, 1, 0.75, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(1, 15, 1, 1), 0, 0));

        home.add(newLicenseButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 15), 0, 0));

        setCommonProperties(home);
        return home;

    }

    public static void setLabelIcon()
    {
        // Guards calls made before any view exists, such as from the button handler of a panel
        // that was never built.
        if (labelLicenseState != null) {
            if (CGHLicenseUtil.isValidLicense()) {
                labelLicenseState.setIcon(
                        new ImageIcon(ImageResource.class.getResource("jideIcons/LockUnlocked-32x32.png")));
            } else {
                labelLicenseState
                        .setIcon(new ImageIcon(ImageResource.class.getResource("jideIcons/Lock-32x32.png")));
            }

        }
    }

    private static void setCommonProperties(final CGHPanel panel)
    {
        panel.setBorder(new BevelBorder(BevelBorder.LOWERED));
    }
}

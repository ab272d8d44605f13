/*
 * Gives a parameter panel that declares no fields of its own a localized algorithm name and a
 * description panel, both taken from numbered message entries on each call.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.chip.ui.components.dialogs.EmptyParamPanel;

import javax.swing.JPanel;

public class CartageniaUploadSettingParamPanel extends EmptyParamPanel {

    @Override
	public String getAlgorithmName() {
        return CGHMessages.getMessage(80431);
    }
    
    
    @Override
	public JPanel getPanelDescription() {
        return CGHUtil.createDescriptionPanel(CGHMessages.getMessage(80432)+" ");
    }


}

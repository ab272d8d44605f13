package com.telvizo.cgh.stacked.menus;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.ui.CGHMessages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.LinkedHashSet;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Popup menu of the secondary analyses over the records of the triage view:
 * interval penetrance and differential aberration.
 */
public class MO_Menu_Secondary implements IMenuObjects {

	JMenuItem mi_interval_penetrance;
	JMenuItem mi_differential_aberration;

	public MO_Menu_Secondary() {
		mi_interval_penetrance = new JMenuItem(CGHMessages.getMessage(CYTOMessageKeys.INTERVAL_PENETRANCE));
		mi_differential_aberration = new JMenuItem("Differential Aberration");

		ActionListener al = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				JMenuItem mi = (JMenuItem) e.getSource();
				// Both analyses run on the arrays of the triage window's CGH records and on their designs.
				StackedMediator mediator = StackedTriageView.getInstance().getStackedMediator();
				WorkSpace.getInstance().setSelectedArrays(mediator.getSelectedArrays());
				WorkSpace.getInstance().setSelectedDesignIds(new LinkedHashSet<String>(Arrays.asList(mediator.getCGHTypeDesignIds())).toArray(new String[0]));
				if (mi.equals(mi_interval_penetrance)) {
					CGHUIManager.getInstance().perform("INTERVAL_PENETRANCE", null);
				} else if (mi.equals(mi_differential_aberration)) {
					CGHUIManager.getInstance().perform("MAKE_SET_FOR_DIFFERENTIAL_ABERRATION", null);
				}
			}
		};

		mi_interval_penetrance.addActionListener(al);
		mi_differential_aberration.addActionListener(al);
	}

	@Override
	public void fillMenuItemsToPopup(JPopupMenu popupMenu) {
		popupMenu.removeAll();

		popupMenu.add(mi_interval_penetrance);
		popupMenu.add(mi_differential_aberration);
	}

	@Override
	public void refreshMenuItemStatus(StackedMediator mediator, JPopupMenu popupMenu) {
		popupMenu.revalidate();
	}
}

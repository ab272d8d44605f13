/*
 * Contract for filling a Swing popup menu with items and later refreshing their state from a
 * mediator.
 */
package com.telvizo.cgh.stacked.menus;

import com.telvizo.cgh.stacked.data.StackedMediator;

import javax.swing.JPopupMenu;

public interface IMenuObjects {

	public void fillMenuItemsToPopup(JPopupMenu pm) ;
	public void refreshMenuItemStatus(StackedMediator stackedMediator, JPopupMenu pm) ;

}

/*
 * Draws the header of one record tab: a small colour square button followed by the record name in
 * a styled label. Clicking the square on a deselected record selects it again straight away. On an
 * active record the click opens a popup to change its colour, deselect it, deselect the others, or
 * select all. Selection state is the deselected-ID list kept by the StackedMediator. After each
 * change the tab titles are refreshed through the StackedTriageView singleton and the views are
 * rebuilt with action_reOrganize3Views. A colour change is stored under the record ID in two
 * workspace maps.
 */
package com.telvizo.cgh.stacked.views;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.ImageResource;
import com.jidesoft.combobox.ColorChooserPanel;
import com.jidesoft.swing.StyleRange;
import com.jidesoft.swing.StyledLabel;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.plaf.basic.BasicButtonUI;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 *
 * Class that renders the each record tab information
 */
public class RecordTabComponent extends JPanel{
	private static final long serialVersionUID = 1L;
	protected static final String JComponent = null;
	/**
	 * One shared render context, with an identity transform, antialiasing and fractional metrics,
	 * is used to measure the tab name in setRecordTabSelected.
	 */
	private static FontRenderContext frc = new FontRenderContext(
			new AffineTransform(), true, true);
	StyleRange styleSelected = new StyleRange(1, Color.BLACK, 8, Color.BLACK); //different font for selected record
	StyleRange styleNotSelected = new StyleRange(0, Color.gray); //different font for not-selected record, if any
	/**
	 * Loaded once in the static block below. It stays null if reading the image fails.
	 */
	public static BufferedImage deselectedImage = null;
	
	static{
		try {
			deselectedImage = ImageIO.read(ImageResource.class.getResource("jideIcons/Deselected.png"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private String recordTabName;
	private String recordID;
	private Color recordColor;
	private StackedMediator sMed;
	private ColorButton colorButton;
	private StyledLabel nameLabel;
	
	/**
	 * Constructor
	 * 
	 * @param recordName
	 * @param recordID
	 * @param recordColor
	 * @param sMed
	 * @param b
	 */
	public RecordTabComponent(String recordName, String recordID, Color recordColor,
							  StackedMediator sMed, boolean b) {
		super();
		this.recordTabName = recordName;
		this.recordID = recordID;
		this.recordColor = recordColor;
		this.sMed = sMed;
		this.setOpaque(false);
		FlowLayout fl = new FlowLayout(FlowLayout.LEFT,3,7);
		setLayout(fl);
		colorButton = new ColorButton();
		nameLabel = new StyledLabel(recordName);
		nameLabel.setBorder(BorderFactory.createEmptyBorder(1, 2, 2, 0));
		// This must follow the creation of nameLabel, because it styles and measures the label. It
		// also fixes the panel size before the children are added.
		setRecordTabSelected(b);
		add(colorButton);
		add(nameLabel);
		this.requestFocus();
	}
	
	/**
	 * Method to set the name for record tab
	 * @param text
	 */
	public void setNameLabel(String text){
		// Only the shown text changes. The tab width in setRecordTabSelected is still measured
		// from recordTabName.
		nameLabel.setText(text);
	}
	
	/**
	 * Applies the selected or not-selected style and size to the tab
	 */
	public void setRecordTabSelected(boolean b){
		nameLabel.clearStyleRanges();
		nameLabel.addStyleRange(b? styleSelected: styleNotSelected);
		// The width comes from recordTabName. A name 100 px wide gives a 170x30 tab when selected
		// and a 135x30 tab when not. Preferred, minimum and maximum sizes are all set to that
		// value, so the tab keeps a fixed size.
		int w = (int)nameLabel.getFont().getStringBounds(recordTabName, frc).getWidth() ;
		int pref = b ? w + 70 : w + 35;
		Dimension dim = new Dimension(pref, 30);
		this.setPreferredSize(dim);
		this.setMinimumSize(dim); 
		this.setMaximumSize(dim);
	}
	
	/**
	 * Method to set record color
	 * @param color
	 */
	public void setRecordColor(Color color){
		// Only the field changes. The button shows the new colour on its next repaint.
		this.recordColor = color;
	}
	
	/**
	 * Method to create and add popup menu for record tab
	 * 
	 * @param e
	 */
	private void createPopupMenu(MouseEvent e) {
		// Clicking a deselected record does not open a menu. It removes the record from the
		// deselected list, restores its colour in the tab title and rebuilds the views.
		if(sMed.isRecordDeselected(recordID)){
			sMed.removeRecordFromDeSelectedList(recordID);
			colorButton.setEnabled(true);
			StackedTriageView.getInstance().refreshTabPaneTitle(recordTabName, recordColor);//update the tab to non-italics format
			sMed.action_reOrganize3Views();
			return;
		}
		
		final JMenuItem deSelect = new JMenuItem(CGHMessages.getMessage(CYTOMessageKeys.UNSELECT_RECORD_IN_MULTI_SAMPLE_TRIAGE));
		final JMenuItem deSelectOthers = new JMenuItem(CGHMessages.getMessage(CYTOMessageKeys.UNSELECT_ALL_RECORDS_IN_MULTI_SAMPLE_TRIAGE));
		final JMenuItem selectAllInTriage = new JMenuItem(CGHMessages.getMessage(CYTOMessageKeys.SELECT_ALL_RECORDS_IN_MULTI_SAMPLE_TRIAGE));
		final JMenuItem changeColor = new JMenuItem(CGHMessages.getMessage(80495));
		ActionListener actionListener = new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				if(event.getSource().equals(deSelect)) action_DeselectRecord();
				else if(event.getSource().equals(deSelectOthers)) action_DeselectOtherRecords();
				else if(event.getSource().equals(selectAllInTriage)) action_SelectAllRecords();
				else if(event.getSource().equals(changeColor)) action_ChangeColor();
			}
        };
        
		deSelect.addActionListener(actionListener);
		deSelectOthers.addActionListener(actionListener);
		selectAllInTriage.addActionListener(actionListener);
		changeColor.addActionListener(actionListener);
		
		// Deselection needs at least two active records. For example, with three records of which
		// two are deselected, one is active, so both deselect items are disabled.
		if (sMed.getRecords().size() == 1
				|| (sMed.getRecords().size() - sMed.getRecordsDeSelected()
						.size()) <= 1) { // For only one record in screening
			deSelect.setEnabled(false);
			deSelectOthers.setEnabled(false);
			selectAllInTriage.setEnabled(false);
		} else {
			deSelect.setEnabled(true);
			deSelectOthers.setEnabled(true);
		}
		
		// This overrides the earlier setting for select all. It is enabled whenever any record is
		// deselected, including in the three-records, two-deselected case above.
		if(sMed.getRecordsDeSelected().size() == 0) selectAllInTriage.setEnabled(false);
		else  selectAllInTriage.setEnabled(true);
		
		JPopupMenu popupMenu = new JPopupMenu();
		popupMenu.add(changeColor);
		popupMenu.add(deSelect);
		popupMenu.add(deSelectOthers);
		popupMenu.add(selectAllInTriage);
		// The popup opens at the click point, relative to the colour button that fired the event.
		popupMenu.show((JComponent) e.getSource(), e.getX(), e.getY());
	}
	
	/**
	 * Method to change the colour of the record
	 */
	private void action_ChangeColor() {
		// A null result is treated as no choice. The title is still refreshed below with the
		// unchanged colour.
		final Color color = ColorChooserPanel.showColorChooserDialog(sMed.getTriageInstance().getFrameInstance(), "Select Color",recordColor);
		if(color != null){
			// The chosen RGB is kept and the alpha is forced to 150 of 255, so the record colour
			// is partly transparent.
			recordColor = new Color(color.getRed(), color.getGreen(), color.getBlue(), 150);//new Color with opacity
			
			WorkSpace wsInstance = WorkSpace.getInstance();
			Map<String, Color> colorMap_SingleTriage =null;
			// Each map is created if absent. Putting the same record ID again replaces the earlier
			// colour.
			Object mapObj = wsInstance.get(CytoWorkspaceKeys.MULTISAMPLE_RECORD_COLORS);
			if(mapObj == null ){
				colorMap_SingleTriage = new HashMap<String,Color>();
			}else{
				colorMap_SingleTriage = (HashMap<String,Color>)mapObj;
			}
			colorMap_SingleTriage.put(recordID, recordColor);
			wsInstance.set(CytoWorkspaceKeys.MULTISAMPLE_RECORD_COLORS, colorMap_SingleTriage);

			
			Map<String, Color> colorMap_MultiSample =null;
			Object mapObj1 = wsInstance.get(CytoWorkspaceKeys.MULTISAMPLE_USER_CHOICE_RECORD_COLORS);
			if(mapObj1 == null ){
				colorMap_MultiSample = new HashMap<String,Color>();
			}else{
				colorMap_MultiSample = (HashMap<String,Color>)mapObj1;
			}
			// The same colour is written to the second map, so both workspace maps agree for this
			// record.
			colorMap_MultiSample.put(recordID, recordColor);
			wsInstance.set(CytoWorkspaceKeys.MULTISAMPLE_USER_CHOICE_RECORD_COLORS, colorMap_MultiSample);

			
			sMed.updateViews();
		}
		colorButton.validate();
		this.repaint();
		StackedTriageView.getInstance().refreshTabPaneTitle(recordTabName, recordColor);//update the tab with new color
	}

	/**
	 * De-selects current selected record and selects next record.
	 */
	private void action_DeselectRecord() {
		// A record that is already deselected is ignored, so it is never added twice.
		if (sMed.isRecordDeselected(recordID)) 
			return;
		else sMed.addRecordToDeSelectedList(recordID);
		// A null colour puts the tab title into its deselected look.
		StackedTriageView.getInstance().refreshTabPaneTitle(recordTabName, null);
		colorButton.setEnabled(false);
		colorButton.validate();
		this.repaint();
		// If the deselected record was the one on display, the first record in mediator order that
		// is not deselected becomes selected. For example, with records A, B and C and A
		// deselected, B is selected and the tab pane moves to B's index.
		if(Objects.equals(sMed.getSelectedRecord().getRecordId(), recordID)){
			int recordToBeSelected = 0;
			Record recordDisplay = null;
			List<String> deselectedList = sMed.getRecordsDeSelected();
			ArrayList<Record> recordList = sMed.getRecords();
			for(int i = 0; i < recordList.size(); i++) {
				Record rec = recordList.get(i);
				if (!deselectedList.contains(rec.getRecordId())) {
					recordDisplay = rec;
					break;
				}
			}
			
			String recordID_ToBeSelected = recordDisplay.getRecordId();
			recordToBeSelected = sMed.getRecordIndex(recordID_ToBeSelected);
			
			sMed.setSelectedRecord(recordDisplay);//setSelectedRecord in Triage View
			StackedTriageView.getInstance().changeTabIndex(recordToBeSelected);
		}
		sMed.action_reOrganize3Views();
	}
	
	/**
	 * Method to deselect all the other records
	 */
	private void action_DeselectOtherRecords() {
		List<Record> recordList = sMed.getRecords();
		for( int i = 0; i < recordList.size(); i++){
			Record rec = recordList.get(i);
			String recordId = rec.getRecordId();
			// This record and any record already deselected are skipped, so only newly deselected
			// tabs get their titles refreshed.
			if( !recordId.equals( recordID ) && !sMed.isRecordDeselected(recordId)){
				sMed.addRecordToDeSelectedList(recordId);
				StackedTriageView.getInstance().refreshTabPaneTitle(sMed.getRecordNameByRecordId(recordId), null);
			}
		}
		RecordTabComponent.this.revalidate();
		sMed.action_reOrganize3Views();
	}	

	/**
	 * Method to select all records
	 */
	private void action_SelectAllRecords() {
		// The mediator's own list is cleared through its getter, which makes every record active
		// again.
		sMed.getRecordsDeSelected().clear();
		List<Record> recordList = sMed.getRecords();
		for( int i = 0; i < recordList.size(); i++){
			Record rec = recordList.get(i);
			String recordId = rec.getRecordId();
			// Titles are restored with MSTUtil's colour for each record ID, not with the
			// recordColor field of this tab.
			StackedTriageView.getInstance().refreshTabPaneTitle(sMed.getRecordNameByRecordId(recordId), MSTUtil.getColorForDiffRecords(recordId, "Record") );			
		}
		RecordTabComponent.this.revalidate();
		sMed.action_reOrganize3Views();
	}
	
	/**
	 * A 17x17 square with no filled content area. Its etched border shows only while the mouse is
	 * over it.
	 */
	private class ColorButton extends JButton implements MouseListener {
		private static final long serialVersionUID = 1L;
		
		public ColorButton() {
			setPreferredSize(new Dimension(17, 17));
			setUI(new BasicButtonUI());
			setContentAreaFilled(false);
			setFocusable(false);
			setBorder(BorderFactory.createEtchedBorder());
			setBorderPainted(false);
			setRolloverEnabled(true);
			addMouseListener(this);
			setToolTipText("Click to select/deselect record or change record color.");
		}
		
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			Graphics2D g2 = (Graphics2D) g.create();
			// An active record gets an outline and then a fill in recordColor, 3 px smaller than
			// the button. A deselected record shows the loaded image instead.
			if(!sMed.isRecordDeselected(recordID)){
				g2.draw(new Rectangle2D.Double(0, 0, getWidth() - 3, getHeight() - 3));
				g2.setColor(recordColor);
				g2.fill(new Rectangle2D.Double(0, 0, getWidth() - 3, getHeight() - 3));
			} else {
				try{
					g2.drawImage(deselectedImage, 0, 0, null);
				} catch(Exception e) { e.printStackTrace(); }
			}
			// The copy made by create is disposed, so changes to its colour do not reach the
			// caller's Graphics.
			g2.dispose();			
		}
		
		/**
		 * A click goes to createPopupMenu, which either selects the record again or shows the
		 * menu. Press and release do nothing.
		 */
		public void mouseClicked(MouseEvent e) { createPopupMenu(e); }
		public void mouseEntered(MouseEvent e) { setBorderPainted(true); setCursor(Cursor
				.getPredefinedCursor(Cursor.HAND_CURSOR)); }
		public void mouseExited(MouseEvent e) { setBorderPainted(false); setCursor(Cursor.getDefaultCursor()); }
		public void mousePressed(MouseEvent e) { }
		public void mouseReleased(MouseEvent e) { }
	}
	
}

/*
 * Shows the stored cyto report templates in a five-column table whose last column holds per-row
 * view/edit, delete and optional export buttons, with an import button below. createUI builds the
 * table, a card panel that shows either the table or an empty-state label depending on row count,
 * and the buttons; showDataInDialog saves the workspace's selected F1 panel and resets the model,
 * and dialogClosed restores that panel. The cell renderer and editor draw the same button panel,
 * and the editor's actionPerformed reads the clicked row's template id from the model list and
 * then opens the wizard, deletes the template or marshals it to XML. Import parses an XML file
 * through a restricted SAX reader, checks its version, renames a duplicate name and persists it.
 * The column-drag fields are shared between a column-model listener and a header mouse listener,
 * and the name-to-id map is filled by getTemplateMappings just before the delete check reads it.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.LiteCytoReportTemplate;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.ui.components.dialogs.wizard.CytoReportTemplateWizardCreator;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.HeaderRenderer;
import com.telvizo.cgh.util.UserPrivilegesUtil;

import de.centigrade.bizlaf.BizLafControl;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.UnmarshalException;
import jakarta.xml.bind.Unmarshaller;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.apache.log4j.Logger;
import org.xml.sax.InputSource;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
* Create Edit Dialog for Cyto Reports.
*/
public class CreateEditTemplateDialog extends CGHDialog
{
	protected static Logger					objLogger				= Logger.getLogger(CreateEditTemplateDialog.class.getName());
	private JTable							methodsTable;
	private JScrollPane						scrollPane;
	private JLabel							noMethods;
	private CGHPanel						tablePane;
	/**
	 * Table-model index where the current header drag started, or -1 when no drag is in progress;
	 * cleared on mouse release.
	 */
	private int								columnValue				= -1;
	/**
	 * Latest target index reported during the current header drag, or -1 when idle.
	 */
	private int								columnNewValue			= -1;
	private CGHPanel						switchPane;
	private CardLayout						switchLayout;

	/**
	 * Card names; they must match the names used both when adding to switchPane and in every
	 * switchLayout.show call.
	 */
	static final String						TABLE_PANEL				= "TABLE_PANEL";
	static final String						NO_METHODS_PANEL		= "NO_METHODS_PANEL";

	int										itsRow					= 0;
	int										itsColumn;
	/**
	 * Read once per dialog instance, defaulting to true; controls whether the Import button is
	 * added, whether Export buttons are shown, and whether the view/edit button is 90 or 180
	 * pixels wide.
	 */
	private boolean							showImportExportTemplate=CGHUtil.getProperty("SHOW_IMPORT_EXPORT_CYTO_REPORT_TEMPLATE", true);
	/**
	 * Template id to name, as returned by the persistence layer in getTemplateMappings; stays null
	 * until that method first succeeds.
	 */
	Map<String,String> 						cytoIdNameTemplateMap = null;
	/**
	 * Inverse of the id-to-name map, used by delete to find a template id from its trimmed name;
	 * if two ids share a name, the one put last wins.
	 */
	Map<String,String> 						cytoNameIdTemplateMap = null;
	
	boolean									isMouseEnter			= false;

	public JTable getMethodsTable()
	{
		return methodsTable;
	}

	@Override
	public boolean closeOnSuccess()
	{
		return false;
	}

	@Override
	public void dialogClosed() {
		// Puts back the panel value that showDataInDialog saved before it overwrote the key.
		WorkSpace.getInstance().set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, WorkSpace.getInstance().get(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));
	}

	@Override
  public void dialogClosing()
	{

  }

	@Override
  public Dimension getDialogSize() {
	  // Initial size only; createUI makes the dialog resizable.
	  return new Dimension(900, 300);
  }


	@Override
	public void setDataInWorkSpace(WorkSpace space)
	{

	}

	@Override
	public String setDialogTitle()
	{
		return "Template";
	}

	@Override
	public void showDataInDialog(WorkSpace space)
	{
		// Saves the current value before the next statement overwrites it, so dialogClosed can
		// restore it; swapping these two steps would save the new value instead.
		space.set(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL, space
				.get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));

		space.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, "Configure|Sub_Reports|CreateTemplate");

		MethodTableModel model = (MethodTableModel) methodsTable.getModel();

		// Resets the model and fires a data-changed event so the table and the card choice reflect
		// current data each time the dialog is shown.
		model.setTemplateList(null);
		model.fireTableDataChanged();
		// Selects the card directly from the row count after the reset.
		changeStatus();

	}

	/**
	 * @param pnlContent
	 *            : Content panel of the dialog
	 */
	@Override
	public void createUI(JPanel pnlContent)
	{
			pnlContent.setLayout(new BorderLayout());
			BizLafControl.get().setStyle(pnlContent, CGHPanel.TOOLBAR_SUB_PANEL);
			setUIManager(CGHUIManager.getInstance());

			// One model instance is shared by the table, the row-count listener and the import
			// action, which captures it.
			MethodTableModel model = new MethodTableModel();

			methodsTable = new JTable(model);
			methodsTable.setShowGrid(true);

			model.addTableModelListener(new TableModelListener() {

				@Override
		    public void tableChanged(TableModelEvent arg0) {
					// Runs on every model change, so an empty model always shows the no-templates
					// label and any rows show the table.
					if(model.getRowCount() == 0){
						switchLayout.show(switchPane, NO_METHODS_PANEL);
					}else{
						switchLayout.show(switchPane, TABLE_PANEL);
					}
		    }
				
			});


			//Change cell background color and disable edit
			TableColumnModel colModel =  methodsTable.getColumnModel();

			// Columns 0 and 4 get both a minimum and a maximum width; for columns 1 to 3 only the
			// minimum applies, because tableColumnModifier sets a maximum just for indexes 0 and
			// 4.
			tableColumnModifier(colModel, 0, model.getColumnName(0), new LabelCellRenderer(), null, 30, 20);
			tableColumnModifier(colModel, 1, model.getColumnName(1), new LabelCellRenderer(), null, 150, 200);
			tableColumnModifier(colModel, 2, model.getColumnName(2), new LabelCellRenderer(), null, 50, 80);
			tableColumnModifier(colModel, 3, model.getColumnName(3), new LabelCellRenderer(), null, 120, 150);
			// Only the action column gets an editor; its renderer draws the buttons and the editor
			// makes them clickable.
			tableColumnModifier(colModel, 4, model.getColumnName(4), new JTableButtonRenderer(), new ButtonEditor(methodsTable), 280, 300);

			scrollPane = new JScrollPane(methodsTable);

			methodsTable.getColumnModel().addColumnModelListener( new TableColumnModelListener() {


				/**
				 * @see javax.swing.event.TableColumnModelListener#columnAdded(javax.swing.event.TableColumnModelEvent)
				 * @param e
				 */
				@Override
				public void columnAdded(TableColumnModelEvent e)
				{

				}

				/**
				 * @see javax.swing.event.TableColumnModelListener#columnMarginChanged(javax.swing.event.ChangeEvent)
				 * @param e
				 */
				@Override
				public void columnMarginChanged(ChangeEvent e)
				{
					// If the table's preferred width fits the visible viewport width the columns
					// stretch to fill it, otherwise auto-resize is switched off so the scroll pane
					// scrolls horizontally.
					if(methodsTable.getPreferredSize().width <= scrollPane.getViewport().getExtentSize().width)
					{
						methodsTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
					}
					else
					{
						methodsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
					}
				}

				/**
				 * @see javax.swing.event.TableColumnModelListener#columnMoved(javax.swing.event.TableColumnModelEvent)
				 * @param e
				 */
				@Override
				public void columnMoved(TableColumnModelEvent e)
				{
					// columnMoved fires repeatedly while a column is dragged; keeping only the
					// first from-index means the pair holds the start and the latest target. For
					// example, dragging column 0 across two slots reports 0 to 1 then 1 to 2,
					// leaving 0 and 2.
					if(columnValue == -1)
						CreateEditTemplateDialog.this.columnValue = e.getFromIndex();

					columnNewValue = e.getToIndex();

				}

				/**
				 * @see javax.swing.event.TableColumnModelListener#columnRemoved(javax.swing.event.TableColumnModelEvent)
				 * @param e
				 */
				@Override
				public void columnRemoved(TableColumnModelEvent e)
				{

				}

				/**
				 * @see javax.swing.event.TableColumnModelListener#columnSelectionChanged(javax.swing.event.ListSelectionEvent)
				 * @param e
				 */
				@Override
				public void columnSelectionChanged(ListSelectionEvent e)
				{

				}

			});

			methodsTable.getTableHeader().addMouseListener(new MouseAdapter() {

				/**
				 * @see java.awt.event.MouseAdapter#mouseReleased(java.awt.event.MouseEvent)
				 * @param e
				 */
				@Override
				public void mouseReleased(MouseEvent e)
				{
					// If the drag started at or ended at position 0, the column is moved back, so
					// column 0 stays first. With 0 and 2 from the drag, moveColumn(2, 0) returns
					// it; dragging column 3 to 1 is left as is.
					if(CreateEditTemplateDialog.this.columnValue != -1){
						if(CreateEditTemplateDialog.this.columnValue == 0 || CreateEditTemplateDialog.this.columnNewValue == 0){
							methodsTable.moveColumn(CreateEditTemplateDialog.this.columnNewValue, CreateEditTemplateDialog.this.columnValue);
						}
					}

					// Resetting to -1 lets the next drag record a fresh start index.
					CreateEditTemplateDialog.this.columnValue = -1;
					CreateEditTemplateDialog.this.columnNewValue = -1;

				}
			});

			// 30-pixel rows leave room for the 20-pixel-high buttons in the action column.
			methodsTable.setRowHeight(30);
			methodsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			scrollPane.addComponentListener(new ComponentAdapter() {
				/**
				 * @see java.awt.event.ComponentAdapter#componentResized(java.awt.event.ComponentEvent)
				 * @param e
				 */
				@Override
				public void componentResized(ComponentEvent e)
				{
					if(methodsTable.getPreferredSize().width <= scrollPane.getViewport().getExtentSize().width)
					{
						methodsTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
					}
					else
					{
						methodsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
					}
				}
			});

			tablePane = CGHPanel.createNewPanel();
			tablePane.setLayout(new GridBagLayout());
			// Weights of 1.0 with BOTH fill make the scroll pane take all the space of the table
			// card.
			tablePane.add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 1, 2, 2), 0, 0));

			noMethods = new JLabel(CGHMessages.getMessage(80456));
			Font font = noMethods.getFont();
			noMethods.setFont(new Font(font.getName(), Font.BOLD, 12));

			CGHPanel noMethodsPane = CGHPanel.createNewPanel();
			noMethodsPane.add(noMethods);

			// CardLayout shows the first card added, so the no-templates label is visible until a
			// model change or changeStatus chooses otherwise.
			switchLayout = new CardLayout();
			switchPane = CGHPanel.createNewPanel();
			switchPane.setLayout(switchLayout);

			switchPane.add(noMethodsPane, NO_METHODS_PANEL);
			switchPane.add(tablePane, TABLE_PANEL);

			pnlContent.add(switchPane, BorderLayout.CENTER);

			JButton methodFilterButton = new JButton(CGHMessages.getMessage(80455));
			methodFilterButton.setMnemonic('T');

			methodFilterButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e)
				{
					// The template dialog opens only for users with the Configure Settings
					// privilege; others get an error message. Exceptions while building or showing
					// it are printed, not shown to the user.
					if(UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings"))
					{
						try
						{
							TemplateDialog dialog = new TemplateDialog(getDialogInstance());
							dialog.display();
						}
						catch (Exception eX)
						{
							eX.printStackTrace();
						}
					}

					// No privilege, just display message
					else
					{
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
								CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[] {"Configure Settings"}),
								CGHMessages.getMessage(CYTOMessageKeys.ERROR),JOptionPane.ERROR_MESSAGE);

					}
				}
			});

			CGHPanel butttonPanel = CGHPanel.createNewPanel();
			butttonPanel.setBizLafStyle(CGHPanel.BUTTON_PANEL);
			butttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
			butttonPanel.add(methodFilterButton);
			
			// The import button exists only when the import/export property is true.
			if(showImportExportTemplate){
				JButton importTemplate = new JButton(CGHMessages.getMessage(CYTOMessageKeys.IMPORT_TEMPLATE));
				importTemplate.setMnemonic('I');
				importTemplate.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						LiteCytoReportTemplate template = null;
						try{
							JFileChooser chooser = new JFileChooser();
							FileNameExtensionFilter filter = new FileNameExtensionFilter("xml files (*.xml)", "xml");
							chooser.setFileFilter(filter);
							int returnVal = chooser.showOpenDialog(dlg);
							// Cancelling the chooser skips everything below, so no wait cursor is
							// applied.
							if(returnVal == JFileChooser.APPROVE_OPTION){

								// Sets the wait cursor; every path after this point calls
								// removeGlassFrame, the normal end and both catch blocks.
								applyGlassFrame();
								File inputFile =  new File(chooser.getSelectedFile().getAbsolutePath());

								// The parser is namespace-aware, with external general and
								// parameter entities off, external DTD loading off and DOCTYPE
								// declarations rejected, so a file containing a DOCTYPE fails to
								// parse and ends in one of the catch blocks below.
								SAXParserFactory pf = SAXParserFactory.newInstance();
								pf.setNamespaceAware(true);
								pf.setFeature("http://xml.org/sax/features/external-general-entities", false);
								pf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
								pf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
								pf.setFeature("http://apache.org/xml/features/disallow-doctype-decl",true);
								pf.setXIncludeAware(false);
								javax.xml.parsers.SAXParser sp = pf.newSAXParser();
								SAXSource saxSource = new SAXSource(sp.getXMLReader(), new InputSource(new BufferedInputStream(new FileInputStream(inputFile))));
								
								
								// Unmarshalling from the SAXSource makes the reader configured
								// above do the parsing.
								JAXBContext cong =JAXBContext.newInstance(LiteCytoReportTemplate.class);
								Unmarshaller um=cong.createUnmarshaller();
								template = (LiteCytoReportTemplate)um.unmarshal(saxSource);

								template.setLastUpdatedDate(new Date());
								// The file's VERSION property must equal the cyto_version
								// property, default "5.3"; export writes that same value, so a
								// template exported under the same setting is accepted. A missing
								// VERSION gives null, fails equals, and only the other-version
								// message is shown.
								String cytoVersion = CGHUtil.getProperty("cyto_version", "5.3");
								if(cytoVersion != null && cytoVersion.equals(template.getProperties().get("VERSION"))){
									try{
										
										//Set new Id for the imported template
										template.setId(CGHUtil.getUniqueId(template));
										
										// On an exact name match in the current list, the name
										// gets a suffix one above the highest auto-rename count;
										// with a count of 2, "Template A" becomes "Template A_3".
										boolean isTemplateExists = checkTemplateExits(template.getName(), model.getTemplateList());
										if(isTemplateExists){
											String templateName = template.getName();
											int count = AbstractPersistenceType.getInstance().getNewHighestAutoRenameCount(templateName, false);
											count++;
											templateName += "_"+count;
											template.setName(templateName);
										}
										// The stored creator id is resolved to a user name; if
										// that yields null, empty or "GLOBAL", the current user
										// becomes the creator.
										String tempCreatedBy = (String) PersistenceManager.getReference().getValue("Users", template.getCreatedBy(), "GET_USERNAME_FROM_USERID",null);
										if(tempCreatedBy == null || tempCreatedBy.isEmpty() || tempCreatedBy.equals("GLOBAL")){
											template.setCreatedBy(CGHUtil.getCurrentUser());
										}
										// Persists under the Import action, then resets the model
										// so the new row appears.
										PersistenceManager.getReference().setValue("CytoReportTemplate", template.getId(), "cytoReportTemplate", template,"Import");
										model.setTemplateList(null);
										model.fireTableDataChanged();
									}
									catch (Exception e1) {
										objLogger.error(new CGHException(e1));
									}
									CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
											CGHMessages.getMessage(CYTOMessageKeys.TEMPLATE_IMPORTED_SUCCESSFULLY));
								}else{
									CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
											CGHMessages.getMessage(CYTOMessageKeys.OTHER_VERSIONS_TEMPLATE_ERROR));
								}
								 removeGlassFrame();
							}
						}
						catch (UnmarshalException e1) {
							objLogger.error(new CGHException(e1));
							removeGlassFrame();
							CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
									CGHMessages.getMessage(CYTOMessageKeys.OTHER_VERSIONS_TEMPLATE_ERROR),
									CGHMessages.getMessage(2005),JOptionPane.ERROR_MESSAGE);
						}
						catch (Exception e1) {
							objLogger.error(new CGHException(e1));
							removeGlassFrame();
							CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
									CGHMessages.getMessage(CYTOMessageKeys.NOT_A_VALID_FILE_ERROR),
									CGHMessages.getMessage(2005),JOptionPane.ERROR_MESSAGE);
						}
					}
				});
				butttonPanel.add(importTemplate);
			}
			
			pnlContent.add(butttonPanel, BorderLayout.SOUTH);

		dlg.setResizable(true);

		// Registers this table in the workspace; editTemplate registers it again before opening
		// the wizard.
		WorkSpace.getInstance().setCytoReportTemplateTable(getMethodsTable());
	}

	/**
	 * Applies header text, header renderer, cell renderer, editor and minimum width to one column;
	 * a null editor leaves the column without a custom editor. The maximum width is applied only
	 * to columns 0 and 4.
	 */
	private void tableColumnModifier(TableColumnModel colModel, int columnIndex, String name, TableCellRenderer renderer, TableCellEditor editor, int minwidth, int maxwidth){
		TableColumn column = null;

		column = colModel.getColumn(columnIndex);
		column.setHeaderValue(name);
		column.setHeaderRenderer(new HeaderRenderer());
		column.setCellRenderer(renderer);
		column.setCellEditor(editor);
		column.setMinWidth(minwidth);

		if(columnIndex == 0 || columnIndex == 4){
			column.setMaxWidth(maxwidth);
		}
	}

	/**
	 * Chooses the card by the same rule as the model listener: zero rows shows the no-templates
	 * label, otherwise the table.
	 */
	public void changeStatus(){
		MethodTableModel model = (MethodTableModel)methodsTable.getModel();
		if (model.getRowCount() == 0)
		{
			switchLayout.show(switchPane, NO_METHODS_PANEL);
		}
		else
		{
			switchLayout.show(switchPane, TABLE_PANEL);
		}

	}

	/**
	 * One panel with its buttons is reused for every row; Swing paints the returned component as a
	 * stamp, so only the state set in getTableCellRendererComponent counts for each row.
	 */
	public class JTableButtonRenderer extends JButton implements TableCellRenderer, ActionListener
	{
		private static final long serialVersionUID = 1L;
		JButton viewEditButton = new JButton();
		JPanel panel = new JPanel();
		JButton deleteButton = new JButton(CGHMessages.getMessage(5012));
		JButton exportButton = new JButton(CGHMessages.getMessage(30601));
		
		public JTableButtonRenderer()
		{
			setOpaque(true);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			// With import/export on, the row shows view/edit at 90 plus delete and export at 80
			// each, 250 pixels; with it off, view/edit at 180 plus delete at 80, 260 pixels. Both
			// fit the 280 to 300 pixel column.
			int viewEditbuttonWidth = 180;
			String deleteButtonPos = BorderLayout.AFTER_LINE_ENDS;
			if(showImportExportTemplate){
				viewEditbuttonWidth = 90;
				deleteButtonPos = BorderLayout.BEFORE_LINE_BEGINS;
			}
			
			viewEditButton.setText((value == null) ? "" : value.toString());
			viewEditButton.setPreferredSize(new Dimension(viewEditbuttonWidth, 20));
			deleteButton.setPreferredSize(new Dimension(80, 20));
			exportButton.setPreferredSize(new Dimension(80, 20));
			// Column 1 holds the template name; the three built-in names, matched exactly after
			// trimming, get a disabled delete button and a fixed view/edit label.
			String cellValue = (String) table.getModel().getValueAt(row, 1);
			if(cellValue != null && (cellValue.trim().equals("Default Cyto Report Template - CGH")
					|| cellValue.trim().equals("Default Cyto Report Template - CGH + SNP")
					|| cellValue.trim().equals("Single Cell Cyto Report Template - CGH v1"))){
				deleteButton.setEnabled(false);
				viewEditButton.setText(CGHMessages.getMessage(6206));
			}else{
				deleteButton.setEnabled(true);
			}
			
			viewEditButton.setFocusable(false);
			deleteButton.setFocusable(false);
			exportButton.setFocusable(false);
			// Re-adding the same buttons on every call moves them rather than duplicating them,
			// since a component can have only one parent.
			panel.add(viewEditButton, BorderLayout.BEFORE_LINE_BEGINS);
			panel.add(deleteButton, deleteButtonPos);
			
			if(showImportExportTemplate){
				panel.add(exportButton, BorderLayout.AFTER_LINE_ENDS);
			}else{
				exportButton.setVisible(false);				
			}
			
			panel.setBackground(Color.white);
			return panel;
		}
		
		 public boolean shouldSelectCell(EventObject anEvent) 
		 { 
			return false;
		 }

		/**
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 * @param e
		 */
		@Override
		public void actionPerformed(ActionEvent e)
		{
		}
	}

	/**
	 * Supplies the clickable copy of the button panel for the row being edited; one instance
	 * serves every row, and actionPerformed tells the buttons apart by event source.
	 */
	class ButtonEditor extends AbstractCellEditor implements TableCellEditor, ActionListener
	{
		private static final long serialVersionUID = 1L;
		JTable table;
		JButton viewEditButton = new JButton();
		JPanel panel = new JPanel();
		JButton deleteButton = new JButton(CGHMessages.getMessage(5012));
		JButton exportButton = new JButton(CGHMessages.getMessage(30601));
		/**
		 * With 1, a single mouse click starts editing, so the clicked button is live on the first
		 * click.
		 */
		int clickCountToStart = 1;
		
		
		/**
		 * Listeners are attached once here; getTableCellEditorComponent only re-adds the buttons,
		 * so no listener is registered twice.
		 */
		public ButtonEditor(JTable table)
		{
			this.table = table;
			createUI();
			viewEditButton.addActionListener(this);
			deleteButton.addActionListener(this);
			exportButton.addActionListener(this);
		}

		public void createUI()
		{
			panel.setBackground(Color.white);
			int viewEditbuttonWidth = 180;
			String deleteButtonPos = BorderLayout.AFTER_LINE_ENDS;
			if(showImportExportTemplate){
				viewEditbuttonWidth = 90;
				deleteButtonPos = BorderLayout.BEFORE_LINE_BEGINS;
			}
			viewEditButton.setPreferredSize(new Dimension(viewEditbuttonWidth, 20));
			deleteButton.setPreferredSize(new Dimension(80, 20));
			exportButton.setPreferredSize(new Dimension(80, 20));
			
			panel.add(viewEditButton,BorderLayout.BEFORE_LINE_BEGINS);
			panel.add(deleteButton,deleteButtonPos);
			panel.add(exportButton,BorderLayout.AFTER_LINE_ENDS);

			viewEditButton.setFocusable(false);
			deleteButton.setFocusable(false);
			if(showImportExportTemplate){
				exportButton.setFocusable(false);
			}else{
				exportButton.setVisible(false);			
			}
			
			
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Retrieve selected template id
			int selectedRow = table.getEditingRow();
			String selectedTemplateId = null;
			final MethodTableModel model = (MethodTableModel) table.getModel();
			List templateDataList = model.getTemplateList();
			CytoReportTableData data = null;

			// With no list, the id stays null and the chosen action runs with a null id.
			if (templateDataList != null)
			{
				data = (CytoReportTableData) templateDataList.get(selectedRow);
				selectedTemplateId = data.getTemplateId();
			}

			final String templateId = selectedTemplateId;


			// Editing is stopped only after the row has been read, because stopping clears the
			// table's editing row; stopping first lets the table leave edit mode before any dialog
			// opens.
			stopCellEditing();

			if (e.getSource().equals(viewEditButton))
			{
				editTemplate(templateId);
			}

			if (e.getSource().equals(deleteButton))
			{
				// Delete needs the Delete Entities privilege; without it only an error is shown.
				if(!UserPrivilegesUtil.isCurrentUserHasPrvlg("Delete Entities"))
				{
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
							CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[] {"Delete Entities"}),
							CGHMessages.getMessage(CYTOMessageKeys.ERROR),JOptionPane.ERROR_MESSAGE);
					
					return;
				}

				try
				{
					String templateName = ((String) model.getValueAt(selectedRow, 1)).trim();
					// getTemplateMappings refreshes the name-to-id map first; the template's id is
					// then looked up by name and compared against the values of the default
					// mappings, and a mapped template is not deleted.
					Map<String, String> templateMap = getTemplateMappings();
					if(templateMap.containsValue(cytoNameIdTemplateMap.get(templateName))) {
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
								CGHMessages.getMessage(CYTOMessageKeys.WARN_CANNOT_DELETE_MAPPED_TEMPLATE),
								CGHMessages.getMessage(CYTOMessageKeys.WARNING), JOptionPane.WARNING_MESSAGE);
						return;
					}
					
					// Only OK leads to deletion; any other answer leaves the template in place.
					int iOpt = CGHJOptionPane.showConfirmDialog(dlg, CGHMessages.getPattern(80646, new Object[] {templateName}),
							CGHMessages.getMessage(5157), JOptionPane.OK_OPTION);

					if (iOpt == JOptionPane.OK_OPTION)
					{
						// The deletion runs on a new thread, but join makes this handler wait
						// until it finishes. The stored template is deleted first, then its entity
						// references, then the row is removed from the model list and the table
						// refreshed.
						Thread t = new Thread()
						{
							@Override
							public void run()
							{
								try
								{
									PersistenceManager.getReference().delete("CytoReportTemplate", templateId);
									AbstractPersistenceType.getInstance().deleteCytoEntityReferences(templateId, null);
									model.getTemplateList().remove(selectedRow);
									scrollPane.repaint();
									table.revalidate();
									table.repaint();
									model.fireTableDataChanged();
								}
								catch (Exception eX)
								{
									objLogger.error("Error while deleting job:" + templateId + " " + eX);
									eX.printStackTrace();
								}
							}
						};

						t.start();
						try
						{
							t.join();
						}
						catch (InterruptedException e1)
						{
							e1.printStackTrace();
						}
					}
				}
				catch (Exception e2)
				{
					e2.printStackTrace();
				}
			}
			
			if (e.getSource().equals(exportButton))
			{
				// Wait cursors go on the main frame, the dialog and the glass pane; all three are
				// reset at the end of this branch whatever happens in between, because exceptions
				// are caught inside.
				CGHUIManager.frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				dlg.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));				
				applyGlassFrame();			
					if(templateDataList != null){					
						CytoReportTableData cytoReportTableData = (CytoReportTableData)templateDataList.get(selectedRow);
						LiteCytoReportTemplate template  = null;
						try {
							template = (LiteCytoReportTemplate) PersistenceManager.getReference().getValue("CytoReportTemplate", templateId, "", null);
							// Stamps the current cyto_version into VERSION, the same value the
							// import check compares against.
							template.getProperties().put("VERSION", CGHUtil.getProperty("cyto_version", "5.3"));
							String templateString="nothing";
							StringWriter sw = new StringWriter();
							// If marshalling fails the error is logged and templateString keeps
							// its initial value.
							try{
								JAXBContext context = JAXBContext.newInstance(template.getClass());
								Marshaller mar= context.createMarshaller();
								mar.marshal(template, sw);
								templateString = sw.toString();
							 } catch (JAXBException e2) {
									objLogger.error(new CGHException(e2));
								}
							
							JFileChooser chooser = new JFileChooser();
							FileNameExtensionFilter filter = new FileNameExtensionFilter("xml files (*.xml)", "xml");
							chooser.setDialogTitle(CGHMessages.getMessage("EXPORT"));			
							chooser.setFileFilter(filter);
							// The file name defaults to the template name plus ".xml"; a chosen
							// name without that ending gets it added, so "report" becomes
							// "report.xml".
							chooser.setSelectedFile(new File(template.getName()+".xml"));
							int returnVal = chooser.showDialog(dlg, CGHMessages.getMessage("EXPORT"));
							if(returnVal == JFileChooser.APPROVE_OPTION){
								String fileName = chooser.getSelectedFile().getAbsolutePath();
								if (!fileName.endsWith(".xml"))
									fileName += ".xml";
								File outputFile =  new File(fileName);
								FileWriter writer = new FileWriter(outputFile);
								writer.write(templateString);
								writer.flush();
								writer.close();
								CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
										CGHMessages.getMessage(CYTOMessageKeys.REPORT_TEMPLATE_EXPORTED));	
							}
						} catch (Exception e1) {
							objLogger.error(new CGHException(e1));
						}
						
					}
				removeGlassFrame();
				CGHUIManager.frame.setCursor(Cursor.getDefaultCursor());
				dlg.setCursor(Cursor.getDefaultCursor());
			}
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
		{
			// Repeats the renderer's sizing, built-in name check and button order, so the editor
			// panel looks like the rendered cell it covers.
			viewEditButton.setText(value.toString());
			exportButton.setText(CGHMessages.getMessage(30601));
			int viewEditbuttonWidth = 180;
			String deleteButtonPos = BorderLayout.AFTER_LINE_ENDS;
			if(showImportExportTemplate){
				viewEditbuttonWidth = 90;
				deleteButtonPos = BorderLayout.BEFORE_LINE_BEGINS;
			}
			viewEditButton.setPreferredSize(new Dimension(viewEditbuttonWidth, 20));
			deleteButton.setPreferredSize(new Dimension(80, 20));
			exportButton.setPreferredSize(new Dimension(80, 20));
			String cellValue = (String) table.getModel().getValueAt(row, 1);
			if(cellValue != null && (cellValue.trim().equals("Default Cyto Report Template - CGH")
					|| cellValue.trim().equals("Default Cyto Report Template - CGH + SNP")
					|| cellValue.trim().equals("Single Cell Cyto Report Template - CGH v1"))){
				deleteButton.setEnabled(false);
				viewEditButton.setText(CGHMessages.getMessage(6206));
			}else{
				deleteButton.setEnabled(true);
			}
			panel.add(viewEditButton,BorderLayout.BEFORE_LINE_BEGINS);
			panel.add(deleteButton,deleteButtonPos);
			if(showImportExportTemplate){
				panel.add(exportButton,BorderLayout.AFTER_LINE_ENDS);
			}else{
				exportButton.setVisible(false);				
			}
			panel.setBackground(Color.white);
			return panel;
		}

		@Override
		public Object getCellEditorValue()
		{
			// JTable passes this value to the model's setValueAt when editing stops.
			return viewEditButton.getText();
		}

		@Override
		public boolean isCellEditable(EventObject anEvent)
		{
			if (anEvent instanceof MouseEvent)
			{
				// Mouse events start editing once the click count reaches clickCountToStart; any
				// other event, such as a key press, always does.
				return ((MouseEvent) anEvent).getClickCount() >= clickCountToStart;
			}
			return true;
		}
		
		@Override
		 public boolean shouldSelectCell(EventObject anEvent) 
		 { 
			// Returning false keeps the table from changing row selection on the click that starts
			// editing.
			return false;
		 }

		@Override
		public boolean stopCellEditing()
		{
			return super.stopCellEditing();
		}

		@Override
		public void cancelCellEditing()
		{
			super.cancelCellEditing();
		}
	}

	/**
	 * Loads the template by id, registers this table in the workspace and opens the template
	 * wizard with two false flags; any failure is logged and no wizard appears.
	 */
	public void editTemplate(String templateId){
		LiteCytoReportTemplate template = null;
		try {
			template = (LiteCytoReportTemplate) PersistenceManager.getReference().getValue("CytoReportTemplate", templateId, templateId, null);
			WorkSpace.getInstance().setCytoReportTemplateTable(getMethodsTable());
			CytoReportTemplateWizardCreator.createWizard(template,false,false);
		} catch (Exception e) {
			objLogger.error(new CGHException(e));
		}
	}
	
	/**
	 * Makes the main frame's glass pane opaque and gives it and this dialog a wait cursor;
	 * removeGlassFrame reverses these steps and also hides the pane.
	 */
	private void applyGlassFrame(){
		((JComponent)CGHUIManager.frame.getGlassPane()).setOpaque(true);
		CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		dlg.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}
	
	private void removeGlassFrame(){
		JFrame frame = CGHUIManager.frame;
		frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		((JComponent)frame.getGlassPane()).setOpaque(false);
		frame.getGlassPane().setVisible(false);
		frame.getGlassPane().invalidate();
		dlg.setCursor(Cursor.getDefaultCursor());
	}
	
	/**
	 * Case-sensitive exact comparison against each row's name, stopping at the first hit; an empty
	 * list gives false.
	 */
	private boolean checkTemplateExits(String templateName, List<CytoReportTableData> templateDataList){
		boolean found = false;
		for (CytoReportTableData data : templateDataList) {
			if(templateName.equals(data.getTemplateName())){
				found = true;
				break;
			}
		}
		return found;
	}
	/**
	 * Fills both id and name maps as a side effect, then returns the default report mappings. If
	 * the fetch throws, the exception is printed and the maps keep their earlier contents.
	 */
	private Map<String,String> getTemplateMappings(){
		try {
			cytoIdNameTemplateMap = (Map<String,String>) PersistenceManager.getReference().getValue("CytoReportTemplate", "attributes", "attributes", null);
			cytoNameIdTemplateMap = new HashMap<>();
			cytoIdNameTemplateMap.forEach((k,v)-> cytoNameIdTemplateMap.put(v, k) );
		} catch (CGHException | IncompleteImportException e) {
			e.printStackTrace();
		}
		return AbstractPersistenceType.getInstance().getDefaultCytoReportMappings();
	}

	/**
	 * One table row's data: id, name, creator and creation date. The id starts as an empty string
	 * and the name as null until set.
	 */
	public static class CytoReportTableData {
		
		private String templateId = "";
		
		private String templateName = null;
		
		private String templateCreatedBy;
		
		private Date templateCreationDate;

		
		public String getTemplateId() {
			return templateId;
		}

		
		public void setTemplateId(String templateId) {
			this.templateId = templateId;
		}

		
		public String getTemplateName() {
			return templateName;
		}

		
		public void setTemplateName(String templateName) {
			this.templateName = templateName;
		}

		
		public String getTemplateCreatedBy() {
			return templateCreatedBy;
		}

		
		public void setTemplateCreatedBy(String templateCreatedBy) {
			this.templateCreatedBy = templateCreatedBy;
		}

		
		public Date getTemplateCreationDate() {
			return templateCreationDate;
		}

		
		public void setTemplateCreationDate(Date templateCreationDate) {
			this.templateCreationDate = templateCreationDate;
		}
		
		

	}
}

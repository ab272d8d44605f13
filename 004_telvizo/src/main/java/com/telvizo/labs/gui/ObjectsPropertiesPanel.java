/*
 * Shows an ObjectsPropertiesModel in a sortable JTable inside a scroll pane, and lets the user
 * hide or remove columns from a right-click menu on the table header. The constructor wraps the
 * model in a SuperTableSorter, gives the sorter the table header, and installs a header mouse
 * listener plus a color renderer and editor. The listener records the clicked header column in
 * popupModelColumn and popupViewColumn before it shows the menu. The two menu actions later read
 * that model column, so a menu choice acts on the column most recently right-clicked.
 * Serialization writes only the model, because every other field is transient.
 */
package com.telvizo.labs.gui;

import com.telvizo.labs.dataTypes.ObjectWithProperties;
import com.telvizo.labs.dataTypes.ObjectsPropertiesModel;
import com.telvizo.cgh.ui.components.dialogs.ColorRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public class ObjectsPropertiesPanel extends JPanel implements Serializable

{
     
    private static final long serialVersionUID = 1L;


private transient JPopupMenu popup;
    
    /**
     * Model index of the header column under the last popup trigger. PopupListener writes it and
     * both menu actions read it, so it keeps its old value until the next right-click.
     */
    private transient int popupModelColumn;
    /**
     * View position of that same column, which can differ from the model index once columns have
     * been dragged into a new order.
     */
    private transient int popupViewColumn;

    
    private transient JMenuItem menuItemHideColumn;
    private transient JMenuItem menuItemRemoveColumn;

    private transient MouseListener popupListener;

    
    /**
     * Same instance that the sorter wraps; the menu actions and getModel reach it directly rather
     * than going through the sorter.
     */
    private transient ObjectsPropertiesModel model;
    private transient SuperTableSorter sorter;
    private transient JTable table;
    private transient JScrollPane scrollPane;

    public ObjectsPropertiesPanel()
    {
        this(new ObjectsPropertiesModel());
    }
    
    public ObjectsPropertiesPanel(ObjectsPropertiesModel model)
    {

            // A 1x1 grid makes the single scroll pane fill the whole panel.
            super(new GridLayout(1, 1));
         this.model = model;
            sorter = new SuperTableSorter(model);
            table = new JTable(sorter);

         // Handing the sorter the table header lets clicks on the header drive sorting, as the
         // tooltip set next describes. It needs the table to exist first, since the header comes
         // from it.
         getSorter().setTableHeader(table.getTableHeader());
         
             getTable().getTableHeader().setToolTipText("Click to specify sorting; Control-Click to specify secondary sorting");
            
            menuItemHideColumn = new JMenuItem("Hide this column from view (data not removed)");
            menuItemHideColumn.addActionListener(new ActionListener()
                    {

                        public void actionPerformed(ActionEvent e)
                        {
                            // The model's hide and remove calls take an index one below the
                            // table's model column, so model column 1 becomes 0 here. Column 0
                            // never reaches them because the listener disables both items for it.
                            int column = getPopupModelColumn() - 1;
                            if (column >= 0)
                            {
                                model.hideColumn(column);
                            }
                        }
                    });

            /*
             * creates second menu item, assigns it an ActionListener, and adds
             * it to the pop-up menu
             */
            menuItemRemoveColumn = new JMenuItem("Hide column and remove data");
            menuItemRemoveColumn.addActionListener(new ActionListener()
                    {

                        public void actionPerformed(ActionEvent e)
                        {
                            int column = getPopupModelColumn() - 1;
                            if (column >= 0)
                            {
                                model.removeColumn(column);
                            }
                        }
                    });

            /*
             * assembles pop-up menu
             */
            popup = new JPopupMenu();
            popup.add(menuItemHideColumn);
            popup.add(menuItemRemoveColumn);

            scrollPane = new JScrollPane(getTable());
            
            popupListener = new PopupListener();
            // The listener goes on the header, not the table body, so the menu opens only over
            // column headings.
            getTable().getTableHeader().addMouseListener(popupListener);            
            // Cells whose column class is Color get this renderer and editor instead of the
            // default text handling.
            getTable().setDefaultRenderer(Color.class, new ColorRenderer(true));
            getTable().setDefaultEditor(Color.class, new ColorEditor());

        
            add(scrollPane);
        

    }
    /**
     * Custom serialization hook that writes the model alone; the table, sorter, menu and listener
     * fields are transient and are not written.
     */
    private void writeObject(ObjectOutputStream oos) throws IOException

    {

        oos.writeObject(model);
    }

    /**
     * Strips the package from the runtime class name. For java.lang.String, lastIndexOf finds the
     * dot at 9 and the result is String; a class with no package gives -1, so the whole name is
     * kept.
     */
    protected String getClassName(Object o)
    {
        String classString = o.getClass().getName();
        int dotIndex = classString.lastIndexOf(".");
        return classString.substring(dotIndex + 1);
    }


    /**
     * Declared as AbstractTableModel; main casts the result back to ObjectsPropertiesModel to add
     * rows and columns.
     */
    public AbstractTableModel getModel()
    {
        return model;
    }

    public JPopupMenu getPopup()
    {
        return popup;
    }

    public int getPopupModelColumn()
    {
        return popupModelColumn;
    }

    /**
     * Setting this by hand changes which column the next menu action targets.
     */
    public void setPopupModelColumn(int popupModelColumn)
    {
        this.popupModelColumn = popupModelColumn;
    }

    public int getPopupViewColumn()
    {
        return popupViewColumn;
    }

    public void setPopupViewColumn(int popupViewColumn)
    {
        this.popupViewColumn = popupViewColumn;
    }

    public SuperTableSorter getSorter()
    {
        return sorter;
    }

    public JTable getTable()
    {
        return table;
    }
    /**
     * A non-static inner class, so it can write the panel's popup column fields and toggle its
     * menu items directly.
     */
    private class PopupListener extends MouseAdapter  

    {

        private static final long serialVersionUID = 1L;

    public void mousePressed(MouseEvent e)

        {

            maybeShowPopup(e);

        }

        /**
         * Both press and release are checked because which of the two counts as the popup trigger
         * differs between platforms.
         */
        public void mouseReleased(MouseEvent e)

        {

            maybeShowPopup(e);

        }

        private void maybeShowPopup(MouseEvent e)

        {

            if (e.isPopupTrigger())

            {

                TableColumnModel columnModel = ((JTableHeader) e.getSource())

                        .getColumnModel();

                // getColumnIndexAtX gives the view position. Converting through getModelIndex
                // keeps the right target after columns have been reordered by dragging.
                popupViewColumn = columnModel.getColumnIndexAtX(e.getX());

                popupModelColumn = columnModel.getColumn(popupViewColumn)

                        .getModelIndex();

                // Model column 0 can be neither hidden nor removed, so both items are greyed out
                // for it. Any other column enables them again, because the items keep their
                // enabled state between clicks.
                if (popupModelColumn == 0)

                {

                    menuItemHideColumn.setEnabled(false);

                    menuItemRemoveColumn.setEnabled(false);

                }

                else

                {

                    menuItemHideColumn.setEnabled(true);

                    menuItemRemoveColumn.setEnabled(true);

                }

                // The menu appears at the click point, relative to the header component that fired
                // the event.
                popup.show(e.getComponent(), e.getX(), e.getY());

            }

        }

    }

    /**
     * Demo that builds two property objects with partly overlapping keys and a set of buttons that
     * add and remove rows and columns of the panel's model.
     */
    public static void main(String[] args)
    {
    	
        ObjectWithProperties o1 = new ObjectWithProperties();
        o1.getProperties().put("Name", "Alice");
        o1.getProperties().put("Height", 1.75f);
        o1.getProperties().put("IQ", 143);
        
        
        ObjectWithProperties o2 = new ObjectWithProperties();
        o2.getProperties().put("Name", "Carol");
        o2.getProperties().put("Last name", "Example");
        o2.getProperties().put("Height", 1.68f);
       
        
        
        final ObjectsPropertiesPanel panel = new ObjectsPropertiesPanel();
        // The local and anonymous handler classes below capture op, o1 and o2, so these must be
        // final or effectively final.
        final ObjectsPropertiesModel op = (ObjectsPropertiesModel) panel.getModel();
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(panel);
        
        
        JButton button1 = new JButton("add Alice");
        class button1handler implements ActionListener{
        public void actionPerformed(ActionEvent e) {
        	op.addRow(o1);
        }
        }
        button1.addActionListener(new button1handler());

        JButton button2 = new JButton("add Carol");
        class button2handler implements ActionListener{
            public void actionPerformed(ActionEvent e) {
            	op.addRow(o2);
            }
            }
            button2.addActionListener(new button2handler());

        JButton button3 = new JButton("remove lastRow");
        class button3handler implements ActionListener{
            public void actionPerformed(ActionEvent e) {
               // Guards against removing from an empty model; the last row index is rowCount - 1.
               if(op.getRowCount()>0)
            	   op.removeRow(op.getRowCount()-1);
            }
            }
            button3.addActionListener(new button3handler());
            
        JButton button4 = new JButton("add column");
            class button4handler implements ActionListener{
                public void actionPerformed(ActionEvent e) {
                   // A column is added only once there is at least one row. The new name counts
                   // the existing columns, so with 3 columns it becomes Col 3.
                   if(op.getRowCount()>0)
                	   op.addColumn("Col "+op.getColumnCount());
                }
                }
                button4.addActionListener(new button4handler());  
                
                JButton button5 = new JButton("remove last column");
                class button5handler implements ActionListener{
                    public void actionPerformed(ActionEvent e) {
                        // getKeys is indexed one below the table column, so the last table column,
                        // count - 1, maps to key count - 2. With 4 columns, key 2 is removed; a
                        // model with a single column is left alone.
                        if(op.getColumnCount()>1)
                     	   op.removeColumn(op.getKeys().get(op.getColumnCount()-2));
                     }
                     }
                     button5.addActionListener(new button5handler());     

                     JButton button6 = new JButton("add New Row");
                     class button6handler implements ActionListener{
                         public void actionPerformed(ActionEvent e) {
                        	 op.addRow(new ObjectWithProperties());
                         }
                         }
                     button6.addActionListener(new button6handler());                   
                      
                     JButton button7 = new JButton("add New Row");
                     button7.addActionListener(new ActionListener () {
                         public void actionPerformed(ActionEvent e) {
                        	 op.addRow(new ObjectWithProperties());
                         } 
                     } ); 
           
            JPanel buttonsPanel = new JPanel();
            buttonsPanel.add(button1);
            buttonsPanel.add(button2);
            buttonsPanel.add(button3);

            buttonsPanel.add(button4);
            buttonsPanel.add(button5);
            buttonsPanel.add(button6);
            // The buttons sit in the south region of the BorderLayout, below the table panel in
            // the centre.
            mainPanel.add(buttonsPanel,BorderLayout.SOUTH);
    	
    	JFrame frame  = new JFrame();
    	frame.add(mainPanel);
        
    	frame.pack();
    	frame.setVisible(true);
    }


   
    
    

}

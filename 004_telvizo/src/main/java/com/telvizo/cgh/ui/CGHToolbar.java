/*
 * Fills a Swing toolbar with components named in a JDOM configuration element, where each
 * Component child gives a class to instantiate and a varname. Each instance must be a
 * CGHComponent: it receives the UI manager, builds its UI, is registered in the shared
 * UIComponents registry under its varname, and its pane is added to the bar in configuration
 * order. After the components, a horizontal strut may be added depending on the Integer stored in
 * the WorkSpace under key 21185.
 */
package com.telvizo.cgh.ui;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.CommandHash;
import com.telvizo.cgh.application.framework.UIComponents;
import com.telvizo.cgh.application.framework.WorkSpace;

import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JToolBar;

import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.Element;

/**
 * Each component varname must be unique; a repeated varname raises an exception.
 */
public class CGHToolbar extends JToolBar {

    Vector vec;
    int strCounter=0;

    private Logger objLogger = Logger.getLogger(CGHToolbar.class.getName());

    CGHUIManager uiManager;
    UIComponents existingComponent;

    /**
     * Sole constructor.
     *
     * @param toolBarElement Element
     * @param existingComponent UIComponents
     * @param uiManager CGHUIManager
     * @param cmdHash CommandHash
     * @throws Exception
     */
    public CGHToolbar(Element toolBarElement, UIComponents existingComponent, CGHUIManager uiManager, CommandHash cmdHash) throws Exception {
        this.existingComponent = existingComponent;
        this.uiManager=uiManager;
        // All components are built during construction, so the registry and the manager must be
        // assigned before this call.
        addComponents(toolBarElement);
    }

    /**
     * Adds the components to the UI
     *
     * @param item Element
     * @throws Exception
     */
    private void addComponents(Element item)  throws Exception {
        List listbutton = item.getChildren("Component");
        if (listbutton.size() == 0)
            throw new Exception("Commands: There is no command define in the file ");
        for (int i = 0; i < listbutton.size(); i++) {
            Element bt = (Element) listbutton.get(i);
            Attribute classAttr = bt.getAttribute("Class");
            Attribute varnameAtt = bt.getAttribute("varname");
            // Class and varname must be present and non-blank after trimming; errors name the
            // component by position from zero, so the third child is reported as Component 2.
            if(classAttr==null || classAttr.getValue().trim().length()==0)
                throw new Exception("Component "+i+" class is not specified in config file.");
            if(varnameAtt==null|| varnameAtt.getValue().trim().length()==0)
                throw new Exception("Component "+i+" varname is not specified in config file.");
            String compoClass=classAttr.getValue().trim();
            try{
                // The class needs an accessible no-argument constructor; ClassNotFoundException
                // and instantiation failures are not caught here and propagate out of the
                // constructor.
                Object obj = Class.forName(compoClass).newInstance();
                if(obj!=null && obj instanceof CGHComponent){
                    CGHComponent cghCompo=(CGHComponent) obj;
                    cghCompo.setUIManager(uiManager);
                    // createUI and canCallCommmd run before the duplicate check, so a component
                    // with a repeated varname still builds its UI before the exception is thrown.
                    cghCompo.createUI();
                    cghCompo.canCallCommmd();
                    String improvisedVarName=varnameAtt.getValue();
                    // The registry is shared with views and the status bar, so the varname must be
                    // unique across all of them; the check and the registration use the untrimmed
                    // value.
                    if(this.existingComponent.varNameExists(improvisedVarName))
                        throw new Exception("varname "+improvisedVarName+" is used more then once in config file of Toolbar, views and statusbar");
                    this.existingComponent.addComponent(improvisedVarName,cghCompo);
                    this.add(cghCompo.getPane());
                }
                else
                    throw new Exception("Component  "+i+compoClass+" either not exist or it is not a CGHComponent");
            }catch(ClassCastException cce){
                // A ClassCastException only skips this component, and processing continues with
                // the next one.
                objLogger.warn(cce);
            }
        }

        //Extra horizontal space depending on the license mode
        if(((Integer)WorkSpace.getInstance().get(21185)).intValue()==6)
            add(Box.createHorizontalStrut(850));
        // Unboxing the WorkSpace value throws NullPointerException if it is absent; a value of 6
        // adds the 850-pixel strut above, 2 adds a 400-pixel one, and any other value adds none.
        if(((Integer)WorkSpace.getInstance().get(21185)).intValue()==2)
            add(Box.createHorizontalStrut(400));
    }
}

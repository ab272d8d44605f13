/*
 * Loads the UI description XML for an application context and keeps its JDOM root for workflow
 * lookups and lookups of a node across modes. The file is named under the context's upper-cased
 * key in config/ui.properties. A single path is parsed as it is. A comma-separated list is parsed
 * file by file and merged into one Root, whose sections are built by joining, grouping and
 * re-sorting the sections of the sources. Every element copied into the merged tree is cloned
 * first, so it can be attached to its new parent.
 */
package com.telvizo.cgh.util.xmlReader;

import com.telvizo.cgh.util.CGHUtil;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.jdom.Attribute;
import org.jdom.Element;

public class UIReader
{

	private Element rootelement;

	public static final String UIPROP = "config/ui.properties";

	private int contextID;
	private String xmlName;

	public UIReader(String contextName) throws Exception
	{
		this(CGHUtil.getApplicationContextNumber(contextName));
	}

	/**
	 * Works like the other readers: a missing key or an unreadable properties file leaves
	 * rootelement null after printing a message. Split paths are not trimmed.
	 */
	public UIReader(int contextID) throws Exception
	{
        this.contextID = contextID;
        String appContextName = CGHUtil.getApplicationContextName(contextID);
        
        xmlName = getXMLFileName(appContextName);
        if(xmlName != null) {
            String[] xmls = xmlName.split(",");
            if(xmls.length == 1) { 
                rootelement = new CGHXMLReader().getDomData(xmls[0]);
            } else {
                rootelement = getCombinedRootElement(xmls);
            }
        }
		else {
            System.err.println( "UI.xml for context was not found : " + appContextName );
        }
	}

    

    /**
     * Every source root must contain BeforeInit, Menubar, Views, AfterInit and BeforeClosing,
     * because the result of getChild is used directly for each; only Navigators may be absent. The
     * merged Root holds six sections in that order, and the new Tab-View goes inside Views, not at
     * the top level.
     */
    private Element getCombinedRootElement(String[] xmls) throws Exception {
        
        Element[] roots = new Element[ xmls.length ];
        for(int i = 0 ; i < roots.length ; i ++) {
            roots[i] = new CGHXMLReader().getDomData(xmls[i]);
        }
        
        Element ret = new Element( "Root" );
        
        Element beforeInit = new Element( "BeforeInit" );
        Element menubar = new Element( "Menubar" );
        Element views = new Element( "Views" ); 
        Element tab_view = new Element( "Tab-View" );
        Element afterInit = new Element( "AfterInit" );
        Element beforeClosing = new Element( "BeforeClosing" ); 
        Element navigators = new Element( "Navigators" );
        
        ret.addContent( beforeInit );
        ret.addContent( menubar );
        ret.addContent( views );
        ret.addContent( afterInit );
        ret.addContent( beforeClosing );
        ret.addContent( navigators );
        // In the merged tree, the Tab-View mode is fixed at 6.
        tab_view.setAttribute( "mode", "6");
        
        List children;
        List tempList = new ArrayList();
        
        // Class entries are joined in file order and then cloned, so the new parent can take them.
        for(int i=0;i<roots.length;i++){
            tempList.addAll( roots[i].getChild( "BeforeInit" ).getChildren("Class") );
        }
        
        for(int i = 0 ; i<tempList.size() ; i++) {
            beforeInit.addContent( (Element)((Element)tempList.get( i )).clone()  );
        }
        
        tempList.clear();
        for(int i=0;i<roots.length;i++){
            tempList.addAll( roots[i].getChild( "Menubar" ).getChildren("Menu") );
        }
        
        // Menus with the same name are folded into one, and each result keeps the attributes of
        // the first menu met, including its index.
        children = (List)combineMenus( tempList );
        
        // Top-level menus are sorted by their integer index attribute, so each one needs an index
        // that parses. For example, indices 3, 1, 2 give the order 1, 2, 3. Collections.sort is
        // stable, so menus with equal index keep their combined order.
        Collections.sort(children, new Comparator() {
                public int compare(Object o1, Object o2) {
                        String index1 = ((Element)o1).getAttributeValue( "index" );
                        String index2 = ((Element)o2).getAttributeValue( "index" );
                        
                        return Integer.parseInt( index1 ) - Integer.parseInt( index2 );
                    }
        });
        

        
        for(int i = 0 ; i<children.size() ; i++)
        {
            menubar.addContent( (Element)((Element)children.get( i )).clone()  );
        }

        // The list from combineMenus is reused here. Its menus were already cloned into menubar,
        // so clearing it loses nothing.
        children.clear();
        
        for( int i = 0 ; i < roots.length ; i++ ) {
            children.addAll( roots[i].getChild( "Views" ).getChildren() );
        }
        
        tempList = new ArrayList();
        
        // Only View and Tab-View children of each Views section are used. View elements are copied
        // directly, while the children of every Tab-View are pooled, so tabs from all the files
        // end up under one Tab-View.
        for( int i = 0 ; i < children.size() ; i++ ) {
            
            Element thisElement = ((Element)children.get( i ));
            
            if(thisElement.getName().equals( "View" )) {
                views.addContent( (Element)thisElement.clone() );
            } else if (thisElement.getName().equals( "Tab-View" )) {
                tempList.addAll( thisElement.getChildren() );
            }
        }
        
        // The pooled tabs are cloned before sorting, so the sorted copies can be attached to the
        // new Tab-View.
        if(tempList.size() > 0 ) {
            List sortedTempList = new ArrayList();
            for(int i = 0 ; i < tempList.size(); i++) {
                sortedTempList.add( (Element)((Element)tempList.get( i )).clone());
            }
            tab_view.addContent( tabSort(sortedTempList) );
        }
        
        // The Tab-View is added after all View elements, even when no source had tabs; in that
        // case it is empty.
        views.addContent( tab_view );

        children = null;
        tempList.clear();
        
        for(int i=0;i<roots.length;i++){
            tempList.addAll( roots[i].getChild( "AfterInit" ).getChildren("Class") );
        }
        
        for(int i = 0 ; i<tempList.size() ; i++) {
            afterInit.addContent( (Element)((Element)tempList.get( i )).clone()  );
        }

        tempList.clear();
        
        for(int i=0;i<roots.length;i++){
            tempList.addAll( roots[i].getChild( "BeforeClosing" ).getChildren("Class") );
        }
        
        for(int i = 0 ; i<tempList.size() ; i++) {
            beforeClosing.addContent( (Element)((Element)tempList.get( i )).clone()  );
        }

        tempList.clear();
        // Navigators is optional in each file, and all of its children are copied whatever their
        // element name.
        for( int i=0; i<roots.length; i++) {
            Element naviElem = roots[i].getChild("Navigators");
            
            if(naviElem != null) {
                tempList.addAll( naviElem.getChildren() );
            }
            
            
        }
        
        for(int i = 0 ; i<tempList.size(); i++) {
            navigators.addContent( (Element)((Element)tempList.get( i )).clone() );
        }
        
        tempList.clear();
        
        return ret;
    }
    
    /**
     * Sorts in place and returns the same list. Elements named Tab followed by digits are ordered
     * by that number, so Tab2 comes before Tab10, not after it as a text sort would place it. Any
     * pair where a name lacks the Tab prefix, or the rest of the name is not a number, counts as
     * equal.
     */
    private List tabSort(List children) {
        Collections.sort( children, new Comparator() {
            public int compare( Object o1, Object o2 ) {
                Element one = (Element)o1;
                Element two = (Element)o2;
                
                String name1 = one.getName();
                String name2 = two.getName();
                
                if(name1.startsWith( "Tab" ) && name2.startsWith( "Tab" )) {
                    try {
                        // replaceAll removes every occurrence of Tab; for example, Tab12 becomes
                        // 12.
                        int num1 = Integer.parseInt(name1.replaceAll("Tab", ""));
                        int num2 = Integer.parseInt(name2.replaceAll("Tab", ""));
                        
                        if(num1 > num2) {
                            return 1;
                        } else if (num1 < num2) {
                            return -1;
                        } else {
                            return 0;
                        }
                    } catch (Exception e) {
                        return 0;
                    }
                } else {
                    return 0;
                }
            }
        } );
        
        return children;
    }
    
    /**
     * Groups menus by their name attribute in the order names are first seen, since LinkedHashMap
     * keeps insertion order, and returns one new element per name. Menus without a name share the
     * null key and form one group.
     */
    private List combineMenus(List lstMenus) {
        List ret = new ArrayList();
        Map hshTemp = new LinkedHashMap();
        
        for(int i = 0 ; i < lstMenus.size() ; i ++) {
            Element menu = (Element)lstMenus.get( i );
            String name = menu.getAttributeValue( "name" );
            List menus = null;
            if(!hshTemp.containsKey( name )) {
                menus = new ArrayList();
                hshTemp.put( name, menus );
            } else {
                menus = (List)hshTemp.get( name );
            }
            menus.add( menu );
        }
        
        Iterator it = hshTemp.keySet().iterator();
        while(it.hasNext()) {
            String menuName = (String)it.next();
            List siblingMenus = (List)hshTemp.get( menuName );
            Element dupliElement = null;
            Element firstMenu = (Element)siblingMenus.get( 0 );
            //the same group
            if(siblingMenus.size() > 1) {
                // For a repeated name, the new menu copies the first menu's name and attributes.
                // The children of all same-named menus are merged and sorted by index. For
                // example, File menus with child indices 0, 1 and 1 become one File menu whose
                // children are renumbered 0, 1, 2.
                dupliElement = new Element( ((Element)siblingMenus.get( 0 )).getName() );
                List lstAttr = ((Element)siblingMenus.get( 0 )).getAttributes();
                for(int i = 0 ; i<lstAttr.size() ; i++) {
                    dupliElement.setAttribute( (Attribute)((Attribute)lstAttr.get( i )).clone() );
                }
                List allChildren = new ArrayList();
                for(int i = 0; i< siblingMenus.size() ;i++) {
                    allChildren.addAll( ((Element)siblingMenus.get( i )).getChildren() );
                }
                
                Collections.sort(allChildren, new Comparator() {
                        public int compare(Object o1, Object o2) {
                            Element first = (Element)o1,
                                    second = (Element)o2;
                            String index1 = first.getAttributeValue( "index" );
                            String index2 = second.getAttributeValue( "index" );
                            
                            // Children without an index sort ahead of indexed ones. An index that
                            // does not parse makes its side the smaller one, and the first element
                            // is checked before the second.
                            if(index1 == null && index2 == null) {
                                return 0;
                            } else if (index1 == null) {
                                return -1;
                            } else if(index2 == null) {
                                return 1;
                            } else {
                                int indInt1 = -1;
                                int indInt2 = 1;
                                try {
                                    indInt1 = Integer.parseInt( index1 );
                                } catch (Exception e) {
                                    return -1;
                                }
                                try {
                                    indInt2 = Integer.parseInt( index2 );
                                } catch (Exception e) {
                                    return 1;
                                }
                                return indInt1 - indInt2;
                            }
                        }
                    });
                
                // Indexed children are renumbered in a row from 0, in sorted order. Children
                // without an index get no index and do not use up a number.
                int count = 0;
                for(int i = 0 ; i<allChildren.size() ; i++) {
                    Element child = (Element)((Element)allChildren.get( i )).clone();
                    String index = child.getAttributeValue( "index" );
                    if(index != null) {
                        child.setAttribute( "index", (count ++) + ""  );
                    }
                    dupliElement.addContent( child );
                }
                
                ret.add( dupliElement );
                
            } else {
                // A menu seen only once is still copied into a new element, and its indexed
                // children are renumbered in document order without sorting; for example, indices
                // 5 and 9 become 0 and 1.
                int count = 0 ;
                dupliElement = new Element( firstMenu.getName() );
                List detailAttrs = firstMenu.getAttributes();
                for(int i = 0 ; i<detailAttrs.size() ; i++) {
                    dupliElement.setAttribute( (Attribute)((Attribute)detailAttrs.get( i )).clone() );
                }
                List children = firstMenu.getChildren();
                for(int i = 0 ; i<children.size() ; i++) {
                    Element child = (Element)((Element)children.get( i )).clone();
                    String index = child.getAttributeValue( "index" );
                    if(index != null) {
                        child.setAttribute( "index", (count ++) + ""  );
                    }
                    dupliElement.addContent( child );
                }
                ret.add( dupliElement );
            }
        }
        
        return ret;
    }

    private String getXMLFileName(String appContextName)
	{
		try
		{
			Properties UIProperties = null;
			
			UIProperties = new Properties();
			// The path is relative to the working directory. Any failure is caught, and the method
			// returns null.
			UIProperties.load(new FileInputStream(UIPROP));

            if(UIProperties != null && appContextName != null ){
                return UIProperties.getProperty( appContextName.toUpperCase() );
            }
		}
		catch(Exception e)
		{
			System.out.println("Properties file not loaded.");
		}
		return null;
	}

	public Element getRootelement()
	{
		return rootelement;
	}

	/**
	 * Looks up in two steps. The first root child whose numeric id equals contextID is taken as
	 * the context; then its first child whose id equals mode is returned, or null if none does.
	 * Each element checked along the way must have a numeric id attribute.
	 */
	public Element getWorkflow(int mode)
	{
        Element tempElem = null;
        Iterator itPrim = rootelement.getChildren().iterator();
        
        while(itPrim.hasNext()) {
            tempElem = (Element)itPrim.next();
            
            if(Integer.parseInt( tempElem.getAttribute( "id" ).getValue() ) == contextID) {
                break;
            }
        }
        
        Element retElem = null;
        
        List children = tempElem.getChildren();

        for(int i = 0; i < children.size(); i++)
        {
			retElem = (Element)children.get(i);
            if (Integer.parseInt(retElem.getAttribute("id").getValue()) == mode)
            {
                return retElem;
            }
        }
		return null;
	}

	/**
	 *
	 * @param targetNode The name of the node that we want to get
	 * @return Element[] which contains the requested node from all the modes.
	 */
	public Element[] getElementArray(String targetNode)
	{

		// The result has two slots, filled by the position of the root's children in document
		// order.
		Element[] v = new Element[2];

		Element tempElem = null;
        Element contextElem = null;
        
        List secondChildren = null;
		List children = rootelement.getChildren();

		Iterator ie = children.iterator();

        int index = 0;
		while (ie.hasNext())
		{
			contextElem = (Element) ie.next();
            
            // Within each context only Mode children are searched, and the first Mode with a
            // targetNode child supplies the value. If no Mode has one, that slot stays null.
            secondChildren = contextElem.getChildren("Mode");
            
            Iterator ie2 = secondChildren.iterator();
            
            while(ie2.hasNext()) {
                tempElem = null;
                tempElem = ((Element) ie2.next()).getChild(targetNode);
    
                if(tempElem != null) {
                    v[index] = tempElem;
                    break;
                }
            }
            
            // index moves on for every context, whether or not a match was found, so each slot
            // stays at the same position as its context child.
            index ++;
        }

		return v;

	}

	public int getContext()
	{
		return contextID;
	}
    
    public String getXmlName(){
        return xmlName;
    }
}

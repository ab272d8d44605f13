/*
 * Holds one workflow report: its name, selected flag, keyString, type, a list of key strings and a
 * list of AlgoParameter objects. A report can be built directly, with empty lists, or parsed from
 * a JDOM element. When parsing, each Parameter child is converted to a JDOM 2 element before
 * AlgoParameter reads it, and getParamByName later searches that list.
 */
package com.telvizo.dna.workflow.entity;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Element;

public class Report {
	private String name;
	private String reportKey;
	private String reportType;
	private boolean selected = false;
	private ArrayList <String> keyList;
	private ArrayList <AlgoParameter> paramList;
	
	public Report(String name){
		this(name, false);
	}
	
	public Report(String name, boolean selected){
		this(name, selected, null);
	}
	
	public Report(String name, String reportKey){
		this(name, false, reportKey);
	}
	
	public Report(String name, boolean selected, String reportKey){
		this.name = name;
		this.selected = selected;
		this.reportKey=reportKey;
		// Reports built directly start with empty lists that can be added to.
		this.keyList = new ArrayList();
		this.paramList = new ArrayList();
	}
	
	/**
	 * Unlike the other constructors, an early return here leaves keyList and paramList null. They
	 * also stay null when there are no Keys or Parameters children; addParameter creates paramList
	 * then.
	 */
	public Report(Element reportEl){
           if(reportEl==null) return;
		
		   Attribute nameAttr, selectedAttr, keyStringAttr, typeAttr;
		   
		   nameAttr=reportEl.getAttribute("name");
		   selectedAttr=reportEl.getAttribute("selected");
		   keyStringAttr=reportEl.getAttribute("keyString");
		   typeAttr=reportEl.getAttribute("type");
		       
		   if(nameAttr==null) return ;
		   
		   selected=false;
		   name=nameAttr.getValue();
		   if(selectedAttr!=null){
			   try{
				    // Only the text true, in any case, gives true; any other value leaves selected
				    // false.
				    selected=Boolean.valueOf(selectedAttr.getValue()).booleanValue();
			  }catch(Exception ex){
				
			  }
		   }
				
			
			if(keyStringAttr!=null){
				reportKey=keyStringAttr.getValue();
			}
			
			if(typeAttr!=null){
				reportType=typeAttr.getValue();
			}
			
			// Each Keys child adds its keyString attribute in document order. Keys children
			// without one are skipped, so once any Keys child exists keyList is non-null but may
			// be empty.
			List keys=reportEl.getChildren("Keys");
				
			if(keys!=null && keys.size()>0){
				keyList= new ArrayList();
				for(int i=0; i<keys.size(); i++){
					Element keyEl=(Element)keys.get(i);
					if(keyEl!=null){
						Attribute keyAttr=keyEl.getAttribute("keyString");
					    if(keyAttr!=null){
					    	this.keyList.add(keyAttr.getValue());
					    }
					}
				}
			}
				
			Element paramsElem=reportEl.getChild("Parameters");
				
			// Only the first Parameters child is read.
			if(paramsElem!=null){
				List paramelems=paramsElem.getChildren("Parameter");
				this.paramList= new ArrayList();
				for(int i=0; i<paramelems.size(); i++){
						Element paramElem=(Element)paramelems.get(i);
						if(paramElem!=null){
							// Parameters are kept in document order. getParamByName returns the
							// first one with a matching name.
							// AlgoParameter reads JDOM 2 elements; the element is carried over from JDOM 1.
							try {
								// The cloned element is put into a new JDOM 1 document, written
								// out as a W3C DOM and rebuilt with the JDOM 2 DOMBuilder. The
								// clone is needed because an element that already has a parent
								// cannot become a document's root. A failed conversion is printed,
								// and that parameter is left out.
								this.paramList.add(new AlgoParameter(new org.jdom2.input.DOMBuilder().build(
										new org.jdom.output.DOMOutputter().output(new org.jdom.Document(
												(Element) paramElem.clone()))).getRootElement(), true));
							} catch (org.jdom.JDOMException e) {
								e.printStackTrace();
							}
						}
				}
			}
			
				
	}
	
	
	public String getReportKey(){
		return reportKey;
	}
		
	public ArrayList<String> getKeyList(){
			return keyList;
	}
	
	public String getName(){
		return name;
	}
	
	public ArrayList<AlgoParameter> getParamList(){
		return paramList;
	}
	
	public boolean isSelected(){
		return selected;
	}
	
	public void addParameter (AlgoParameter param){
		if(paramList==null) paramList= new ArrayList();
		this.paramList.add(param);
	}
	
	/**
	 * Names are compared with equals, so case matters. Returns null when no parameter matches or
	 * the list is null or empty.
	 */
	public AlgoParameter getParamByName(String name){
		
		if(paramList!=null && paramList.size()>0){
			int size=paramList.size();
			for(int i=0; i<size; i++){
				AlgoParameter param=paramList.get(i);
				if(param.getName().equals(name)) return param;
			}
		}
	   return null;	
	}


	public String getReportType() {
		return reportType;
	}
}

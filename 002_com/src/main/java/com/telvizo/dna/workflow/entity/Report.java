/*
 * Describes one report entry: its name, key, type and selection state, a list of key strings, and
 * its AlgoParameter list. A report is built either from plain values or from a report XML element,
 * where Keys children give the key strings and Parameters/Parameter children give the parameters.
 * Parameters can be appended later and looked up by name.
 */
package com.telvizo.dna.workflow.entity;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Element;

public class Report {
	private String name;
	private String reportKey;
	private String reportType;
	private boolean selected=false;
	private ArrayList <String> keyList;
	/**
	 * Stays null after the Element constructor when there is no Parameters child, until
	 * addParameter is first called.
	 */
	private ArrayList <AlgoParameter> paramList = null;

	
	public Report(String name){
		this(name,false,null);
	}
	
	public Report(String name,boolean selected){
		this(name,selected,null);
	}	
	
	public Report(String name,String reportKey){
		this(name,false,reportKey);
	}
	
	public Report(String name,boolean selected, String reportKey){
		this.name=name;
		this.selected=selected;
		this.reportKey=reportKey;
		// Only these constructors create empty lists. The Element constructor leaves keyList and
		// paramList null when the XML has no Keys or Parameters; addParameter creates paramList then.
		this.keyList=new ArrayList();
		this.paramList=new ArrayList();
	}
	
	public Report (Element reportE){
		if (reportE!=null){
			Attribute nameAtt=reportE.getAttribute("name");
			Attribute selectedAtt=reportE.getAttribute("selected");
			Attribute keyAtt=reportE.getAttribute("keyString");
			Attribute typeAtt = reportE.getAttribute("type");
			// Without a name attribute the constructor stops here, so type, key, keys and
			// parameters are all left unset.
			if (nameAtt==null) return;
			this.selected=false;
			this.name=nameAtt.getValue();
			if (selectedAtt!=null){
				try{
					boolean b=Boolean.valueOf(selectedAtt.getValue());
					this.selected=b;
				}catch (Exception e){}
			}
			
			if (keyAtt!=null)
				this.reportKey=keyAtt.getValue();
			if (typeAtt!=null) this.reportType=typeAtt.getValue();
			// Each Keys child adds its keyString; Keys children without that attribute add nothing
			// but still cause an empty list to be created.
			List keyList = reportE.getChildren("Keys");
			if (keyList!=null&&keyList.size()>0){
				this.keyList=new ArrayList<String>();
				for (int i = 0; i < keyList.size(); i++) {
					Element eKey = (Element)keyList.get(i);
					if (eKey!=null){
						Attribute keyAtt1 = eKey.getAttribute("keyString");
						if (keyAtt1!=null){
							this.keyList.add(keyAtt1.getValue());
						}
					}
				}
				
			}
			
			//parameter
			Element params = reportE.getChild("Parameters");
			if (params!=null){
				List childrenlist = params.getChildren("Parameter");
				// Each Parameter child becomes an AlgoParameter built with the flag true; an empty
				// Parameters element gives an empty, non-null list.
				this.paramList=new ArrayList();
				for (int i = 0; i < childrenlist.size(); i++) {
					Element e = (Element)childrenlist.get(i);
					if (e!=null)
						this.paramList.add(new AlgoParameter(e,true));
				}
			}				
		}
	}

	public String getReportKey() {
		return this.reportKey;
	}

	public ArrayList<String> getKeyList() {
		return this.keyList;
	}
	
	public String getName(){
		return this.name;
	}
	
	public ArrayList<AlgoParameter> getParamList(){
		return this.paramList;
	}
	
	public boolean isSelected(){
		return this.selected;
	}
	
	public void addParameter(AlgoParameter param){
		if (this.paramList==null) this.paramList=new ArrayList<AlgoParameter>();
		this.paramList.add(param);
	}
	
	/**
	 * Returns the first parameter whose name equals the argument, in list order, or null when none
	 * matches or the list is null or empty.
	 */
	public AlgoParameter getParamByName(String name){
		if (this.paramList!=null&&this.paramList.size()>0){
			int sz=this.paramList.size();
			for (int i=0;i<sz;i++){
				AlgoParameter p=this.paramList.get(i);
				if (p.getName().equals(name)){
					return p;
				}
			}
		}
		return null;
		
	}

	public String getReportType() {
		return reportType;
	}	

}

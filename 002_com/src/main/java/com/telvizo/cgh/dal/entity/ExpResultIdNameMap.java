package com.telvizo.cgh.dal.entity;

import java.util.Objects;

public class ExpResultIdNameMap {
	String id;
	String name;
	//for abr result Id
	String abrResultIds[];
	
	public ExpResultIdNameMap(String resultid, String[] abrResIds,String resultname){
		this.id = resultid;
		this.abrResultIds = abrResIds;
		this.name = resultname;
	}
	
	public ExpResultIdNameMap(String resultid, String[] abrResIds ){
		this.id = resultid;
		this.abrResultIds = abrResIds;
	}
	
	/**
	  * If o == null or o is not a instance of ExpResultIdNameMap instance, the
	  * return 'false'.
	  * 
	  * @param o
	  *            Object to be compared
	  * 
	  * @return true if both have the same id.
	  */ 
	@Override
	public boolean equals(Object o) {
		// Equality and hash use only id; name and the ABR ids are ignored, and a null id in this
		// object throws on equals.
		if (o == null || !(o instanceof ExpResultIdNameMap)) {
			return false;
		} else {
			ExpResultIdNameMap expIdNameEntity = (ExpResultIdNameMap) o;
			return id.equals(expIdNameEntity.id);
		}
	}
	
	/**
	 * hash method.
	 * 
	 * @return int.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(id);
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	
	/**
	 * Joins the ids with "," and no trailing comma, e.g. {"a","b"} gives "a,b"; a null array gives
	 * an empty string.
	 */
	public String getAllAbrResultIds(){
		String AbrResultIds0 = "";
		String AbrResultIds1 []= getAbrResultIds();
		if(AbrResultIds1 != null){
			for(int h=0; h < AbrResultIds1.length; h++){
				AbrResultIds0= AbrResultIds0 + AbrResultIds1[h];
				if(h < AbrResultIds1.length -1){
					AbrResultIds0= AbrResultIds0+",";
				}
					
			}
		}			
		return AbrResultIds0;
	}
	
	public String[]  getAbrResultIds() {
		return abrResultIds;
	}
	public void setAbrResultIds( String[]  abrResIds) {
		this.abrResultIds = abrResIds;
	}
	
}

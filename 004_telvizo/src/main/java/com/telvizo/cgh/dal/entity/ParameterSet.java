/*
 * Holds named parameters keyed by their key string. Each one carries an id, a name, a type, a
 * typed value and an integer key, which is looked up by reflection from constant fields. addParam
 * turns the text value into an object of its type with CGHUtil.getObject, and setParamValue later
 * converts new text using the stored type. getCopyofParameterList builds new Parameter objects for
 * a separate map. compareParamSets matches two arrays of sets by position and compares parameters
 * by key with sameAs.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * ParameterSet is the class to hold a collection of parameters.
 */
public class ParameterSet 
implements Serializable
{
	
	public static class Parameter 
		implements Serializable{
		
		public int id;
		public String name;
		public Object value;
		public String type;
		public int key;
		public String keyString;
		
		public Parameter() {
			
		}
		
		public void setKeyString(String key) {
			this.keyString = key;
		}
			
		/**
		 * Reads the public static field with this name from CGHWorkspaceKeys, falling back to
		 * TEWorkspaceKeys loaded by class name. On any failure the stack trace is printed and the
		 * integer key keeps its old value, while keyString has already been set.
		 */
		public void setKey(String key) {
			try {
				this.keyString = key;
				try {
					this.key = (Integer) CGHWorkspaceKeys.class.getField(key).get(null);
				} catch (NoSuchFieldException e) {
					try {
						this.key = (Integer) Class.forName("com.telvizo.cgh.common.TEWorkspaceKeys").getField(key).get(null);
					} catch (Exception e1) {
						throw new NoSuchFieldException();
					} 
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
		
		public String getKeyString() {
			return keyString;
		}
		
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public int getKey() {
			return key;
		}
		
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public Object getValue() {
			return value;
		}
		public void setValue(Object value) {
			this.value = value;
		} 
		
		public void getCopyofPatameter(Parameter newobj) {
			this.setId(newobj.getId());
			this.setKeyString(newobj.getKeyString());
			// The integer key is resolved again from the key string rather than copied from
			// newobj.
			this.setKey(newobj.getKeyString());
			this.setName(newobj.getName());
			this.setType(newobj.getType());
			// The value object itself is shared by the original and the copy.
			this.setValue(newobj.getValue());
		}
		
		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj instanceof Parameter) {
				Parameter objParam = (Parameter) obj;
				// Equality looks only at the key string, ignoring case, so two parameters with
				// different values can still be equal.
				if(objParam.keyString.equalsIgnoreCase(this.getKeyString()))
					return true;
				else
					return false;
			} else {
				return false;
			}
		}
		
		public boolean sameAs(Parameter obj) {
			if (obj!= null) {			
				if (	(obj.getId() == this.getId()) &&
						(obj.getKey() == this.getKey()) && 
						(obj.getKeyString().equalsIgnoreCase(this.getKeyString())) &&
						(obj.getName().equalsIgnoreCase(this.getName())) &&
						(obj.getType().equalsIgnoreCase(this.getType()))
						) {

				// When both values are null the parameters match; when exactly one is null,
				// control falls through to the final return false.
				if (((obj.getValue()==null) && (getValue ()==null)) ) {
					return true;
				}
				else if((obj.getValue() != null) && (getValue () !=null ))
				{
					Object objValues = obj.getValue();
					if (objValues.equals(this.getValue())) {
						return true;
					} else {
						return false;
					}
				}
				
				} 
				else {
					return false;
				}
				
			} else {
				return false;
			}
			return false;
		}
		
	}
	
	private int id;
	private String type;
	private HashMap <String, Parameter> params;
	
	public ParameterSet() {
		this.params = new HashMap<String, ParameterSet.Parameter>();
	}
	
	public ParameterSet(int id, String type) {
		this.id = id;
		this.type = type;
		this.params = new HashMap <String, ParameterSet.Parameter>(); 
	}
	
	public HashMap <String, ParameterSet.Parameter> getParameterList() {
		return params;
	}
	
	public HashMap <String, ParameterSet.Parameter> getCopyofParameterList() {
		HashMap <String, ParameterSet.Parameter> tmpParams = null;
		tmpParams = new HashMap <String, ParameterSet.Parameter>();
		ParameterSet.Parameter tmpParam = null;
		for (Iterator iterator = params.keySet().iterator(); iterator.hasNext();) {
			String tmpKey = (String) iterator.next();
			// Each entry gets a new Parameter, so setters on the copy leave the original
			// untouched, apart from the shared value object.
			tmpParam = new ParameterSet.Parameter();
			Parameter objParam = params.get(tmpKey);
			tmpParam.getCopyofPatameter(objParam);
			tmpParams.put(tmpKey, tmpParam);
			tmpParam = null;
		}
		return tmpParams;
	}
	
	public Parameter getParameterBykey(String paramName){
		return params.get(paramName);
	}
	
	public Object getParamValueByKey(String paramName){
		Parameter p = params.get(paramName);
		if(p != null) {
			return p.getValue();
		}
		
		return null;
	}
	
	public void addParam(int key, String keyString, String name, String type, String value) {
		Parameter p = new Parameter();
		p.id = key;
		p.name = name;
		p.type = type;
		if (value != null) {
			p.value = CGHUtil.getObject(type, value);
		} else {
			p.value = null;
		}
		p.keyString = keyString;
		// setKey also assigns keyString, which makes the assignment just above repeat the same
		// value.
		p.setKey(keyString);
		addParameter(p);
	}
	
	public void setParameterList(HashMap<String, Parameter> params) {
	   this.params = params;
	}
	
	public void addParameter(Parameter param) {
		// Parameters are keyed by keyString, so adding a second one with the same key replaces the
		// first.
		params.put(param.keyString, param);
	}
	
	public int getId() {
		return id;
	}
	
	
	public void setId(int id) {
		this.id = id;
	}
	
	
	public String getType() {
		return type;
	}
	
	
	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * Compares the parameter sets pairwise by index.
	 * @param ps1
	 * @param ps2
	 * @return
	 */
	public static boolean compareParamSets(ParameterSet[] ps1, ParameterSet [] ps2) {
		// Arrays of different lengths or sets of different sizes are unequal; a key missing from
		// ps2 passes null to sameAs, which returns false.
		if( ps1 != null && ps2 != null) {
			// If either array is null, every check is skipped and the method returns true.
			if (ps1.length != ps2.length) {
				return false;
			}
			int length = ps1.length;
			for(int i =0; i < length; i++) {
				// Here p1 comes from ps2 and p2 from ps1, so the sameAs call below is made on the
				// ps1 parameter.
				ParameterSet p1 = ps2[i];
				ParameterSet p2 = ps1[i];
				// Comparing sizes first means that once every ps1 key is found in ps2, both sets
				// hold the same keys.
				if (p1.params.size() != p2.params.size()) {
					return false;
				}
				
				Set keys = p2.params.keySet();
				
				for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
					String keyString = (String) iterator.next();
					
					Parameter b = p1.params.get(keyString);
					Parameter a = p2.params.get(keyString);
					
					if (!a.sameAs(b)) {
							return false;
					}
					
				}	
				
			}
		}
		
		return true;
	}
	
	public boolean isParamPresent(String keyString) {
		return params.containsKey(keyString);
	}
	
	public void setParamValue(String keyString, String value) {
		// A key that is not present is ignored silently and no parameter is created.
		if (params.containsKey(keyString)) {
			Parameter p = params.get(keyString);
			// The text is converted using the type already stored on the parameter.
			p.setValue(CGHUtil.getObject(p.type, value));
		}
	}
	
	
}

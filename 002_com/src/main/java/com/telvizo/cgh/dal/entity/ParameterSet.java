/*
 * Holds parameters in a HashMap keyed by each Parameter's keyString, with values stored as objects
 * converted from strings by CGHUtil.getObject according to the parameter's type. setParamValue
 * converts into an existing entry or creates a new one through addParam and addParameter.
 * compareParamSets checks two arrays of sets position by position, using Parameter.sameAs for each
 * key. The nested Parameter also resolves its numeric key from a keyString by reading a static
 * field of CGHWorkspaceKeys or CytoWorkspaceKeys.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Holds a variable sized parameters list.
 */
public class ParameterSet implements Serializable
{
   private static Logger objLogger = Logger.getLogger(ParameterSet.class.getName());

   /**
    * WRITE_ONLY lets Jackson read this field from JSON but leaves it out of written JSON; getId
    * returns the string ids instead.
    */
   @JsonProperty(access=JsonProperty.Access.WRITE_ONLY)
   private int id;
   
   private String ids;

   private HashMap<String, Parameter> params = new HashMap<String, Parameter>();
   /*
    * return the complete parameter list
    */
   public HashMap<String, Parameter> getParameterList()
   {
      return params;
   }

   /*
    * It is a deep copy of the paramter set
    */
   public HashMap<String, Parameter> getCopyofParameterList()
   {

	   HashMap<String, Parameter> copyOfparams = null;
	   copyOfparams = new HashMap<String, Parameter>();

      Set keys =	 params.keySet();

      for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
		String key = (String) iterator.next();
		Parameter para = new Parameter();
		// Each Parameter is new, but its value is the same object reference as in the source, so a
		// mutable value stays shared.
		para.getCopyofPatameter (params.get(key));
		copyOfparams.put(key, para);
	}

      return copyOfparams;
   }

   /*
    * return the parameter corresponding to the key
    */
   public Parameter getParameterBykey(String key)
   {
      return params.get(key);
   }

   public Object getParamValueByKey(String key)
   {
      Parameter param = params.get(key);
      if (param != null)
         return param.value;
      else
         return null;
   }

   public String getParamValueAsStringByKey(String key)
   {
       Parameter param = params.get(key);
       if (param != null) {
           Object value = param.value;
           if (value != null) {
               return value.toString();
           }
       }
       return null;
   }

   public void addParam(int id, String keyString, String name, String type,
         String value)
   {
      Parameter p = new Parameter();
      p.id = id;
      p.name = name;
      p.type = type;
      // The type string selects how getObject converts the raw value; a null value is stored
      // without conversion.
      if (value != null)
         p.value = CGHUtil.getObject(type, value);
      else
         p.value = null;
      p.keyString = keyString;
      addParameter(p);

   }
   public void setParameterList(HashMap<String, Parameter> h)
   {
      this.params = h;
   }

   public void addParameter(Parameter p)
   {
      // A parameter whose keyString is already present replaces the old entry.
      params.put(p.keyString, p);
   }


   public String getId() {
		return ids;
	}

	public void setId(String ids) {
		this.ids = ids;
	}

	public void setId(int param) {
		this.id = param;
	}

	// --- members moved from the 004_telvizo copy, which its callers use ---
	private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

/**
 * This function can be used for compare two ParameterSets used for template.
 * @param paramSet1
 * @param paramSet2
 * @return
 */
	public static boolean compareParamSets(ParameterSet[] paramSet1,ParameterSet[] paramSet2)
	{
		// If either array is null the sets count as equal; otherwise sets are matched by index, so
		// [A,B] against [B,A] fails unless A and B match.
		if(paramSet1 == null || paramSet2 == null)
			return true;

		if(paramSet1.length != paramSet2.length)
			return false;

		int sizeOfParamSet = paramSet1.length;

		for(int i=0;i<sizeOfParamSet;i++)
		{
			ParameterSet set2 = paramSet2[i];
			ParameterSet set1 = paramSet1[i];
			if(set1.params.size() != set2.params.size())
				return false;

			Set<String> keys = set1.params.keySet();

			//for each parameters
			for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
				String key = (String) iterator.next();
				// Sizes are already equal, so a key of set1 missing from set2 gives null here and
				// sameAs returns false.
				Parameter p2 = set2.params.get(key);
				Parameter p1 = set1.params.get(key);
				if(p1.sameAs(p2))
					continue;
				else
					return false;
			}
		}

		return true;

	}

   /**
    * @param paramName
    * @return
    */
   public boolean isParamPresent(String paramName)
   {
      return params.containsKey(paramName);
   }
   /**
    * @param paramName
    * @param value
    */
   public void setParamValue(String paramName, String value)
   {
      boolean contains = params.containsKey(paramName);
      objLogger.debug("paramName:"+paramName+ ""+" contains: "+contains);
      if(contains)
      {
         Parameter p = params.get(paramName);
         // An existing parameter keeps its type, and the new string is converted with it.
         p.setValue(CGHUtil.getObject(p.type,value));
      }else
         //adding the parameter
      {
         // typed as boolean for true/false values, otherwise String
         String type = "String";
         // For example "TRUE" or "false" makes a boolean parameter, while "yes" or null stays
         // String.
         if (value != null)
            if ("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value))
               type = "boolean";
         objLogger.debug("adding parameter: "+paramName);
         
         // New parameters get id 1000 and use the key as their name.
         addParam(1000, paramName, paramName, type, value);
      }
      // The recursive call ends after one step because its key is not FE_SAMPLE_IMAGES.
      if ("FE_SAMPLE_IMAGES".equals(paramName)) {
          setParamValue("FE_EXTRACTION_PROCESS", value);
      }
   }
   
   public static class Parameter implements Serializable
   {

      public int id;

      public String  name;

      //converted object value of the varchar type;
      public Object value;

      public String type;

      public int key;
      
      public String keyString;

      

        public void setKeyString(String keyString) {
			this.keyString = keyString;
		}

        /**
         * Sets the key string and looks up its numeric key in
         * CGHWorkspaceKeys, falling back to CytoWorkspaceKeys.
         */
        public void setKey(String keyString) {
        	
        	// keyString is kept even when lookup fails; if neither keys class has a public field
        	// of that name, key keeps its earlier value.
        	try
			{
        		this.keyString = keyString;
        		Class c = CGHWorkspaceKeys.class;
	            // getField(...).get(null) reads a public static field, whose value is unboxed to
	            // the int key.
	            this.key = (Integer) c.getField(keyString).get(null);
			}
	        catch (SecurityException e)
			{
				e.printStackTrace();
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
	        catch (NoSuchFieldException e) 
	        {
	        	try
				{
	        		Class c = CytoWorkspaceKeys.class;
		            this.key = (Integer) c.getField(keyString).get(null);
				} 
	        	catch (IllegalArgumentException e1)
				{
					e1.printStackTrace();
				} catch (SecurityException e1)
				{
					e1.printStackTrace();
				} catch (IllegalAccessException e1)
				{
					e1.printStackTrace();
				} catch (NoSuchFieldException e1)
				{
					e1.getMessage();
				}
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

    /**
     * This annotation makes Jackson use the int overload for "key" rather than the String one.
     */
    @JsonSetter("key")
    public void setKey(int key) {
		this.key = key;
	}

	public void getCopyofPatameter(Parameter paramter) {

    	setId(paramter.getId());
    	setKeyString(paramter.getKeyString());
    	// The numeric key is copied from the source parameter as is.
    	setKey(paramter.getKey());
    	setName(paramter.getName());
    	setType(paramter.getType());
    	setValue(paramter.getValue());

    }

    @Override
    public boolean equals(Object anOtherObject)
    {
        if (this == anOtherObject)
          return true;

        if (anOtherObject instanceof Parameter) {
        	Parameter otherParameter = (Parameter) anOtherObject;
          // Equality rests only on keyString, ignoring case, so parameters differing only in value
          // are equal.
          return  otherParameter.keyString.equalsIgnoreCase(this.getKeyString());

        }
        return false;
    }


    /**
     * This function can be used for compare two Paramater
     * @param parameter
     * @return boolean
     *
     */
    public boolean sameAs(Parameter parameter) {

    	if (parameter == null)
        {
            return false;
        }

    	// Values must match by equals, so Integer 5 against Integer 5 passes while the String "5"
    	// against Integer 5 fails; ids and keys are boxed and compared the same way.
    	if (IsSame(parameter.getId(), this.getId())
           && IsSame(parameter.getKey(), this.getKey())
           && parameter.getKeyString().equalsIgnoreCase(this.getKeyString())
           && parameter.getName().equalsIgnoreCase(this.getName())
           && parameter.getType().equalsIgnoreCase(this.getType())
           && (((parameter.getValue() == null) && (this.getValue() == null))
              || IsSame(parameter.getValue(), this.getValue())))
            return true;
        return false;
    }

    private boolean IsSame(Object fv, Object sv)
    {
        // Any null argument gives false, so a pair of null values has to be accepted by the
        // caller, as sameAs does.
        if (fv == null || sv == null)
            return false;
        return (fv.equals(sv));
    }

   }
}

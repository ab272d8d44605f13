/*
 * Reads and deletes utility application data kept in files that SerializationUtil locates with
 * type code 12. Reading yields a value only for the app.xml attribute. The XML is parsed into the
 * application name and a map from type names to workflow arrays. That map comes from the XML
 * itself or, for a dynamic Types element, from an IRunUtility class named in a sibling properties
 * file. Deleting removes the directory that holds the object's files.
 */
package com.telvizo.sampleutility.dal.persistence;

import com.telvizo.cgh.dal.persistence.SerializationUtil;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.XMLHelper;
import com.telvizo.sampleutility.analysisplugin.IRunUtility;
import com.telvizo.sampleutility.common.FEConstants;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.jdom.Element;

public class SerializedUtilityApplicationDAO extends UtilityApplicationDAO
{
	private static final Logger logger = Logger.getLogger(SerializedUtilityApplicationDAO.class.getName());
	@Override
	public void delete(String lstrObjectId)
	{
		// The path is built with attribute "NONE" only to find the object's folder. The single
		// loop pass cuts off the last segment after '/', e.g. "a/b/c" becomes "a/b", and that
		// directory is deleted.
		String lstrFilePath = SerializationUtil.getBinaryFileName(12, lstrObjectId, "NONE");
		
		for (int i = 0; i < 1; i++)
		{
			lstrFilePath = lstrFilePath.substring(0,lstrFilePath.lastIndexOf('/'));
		}
		File loObjDir = new File(lstrFilePath);
		SerializationUtil.deleteDir(loObjDir);
		
	}

	@Override
	public Object getValue(String lstrObjectId, String lstrAttributeName,Object loContraint) throws CGHException
	{
		// Delegates with log level 0 and count -1.
		return getValue(lstrObjectId, lstrAttributeName, loContraint, 0, -1);
	}
	@Override
	public Object getValue(String lstrObjectId, String lstrAttributeName,Object loContraint, int lnLogLevel, int lnCount) throws CGHException
	{
		String lstrFilePath = SerializationUtil.getBinaryFileName(12, lstrObjectId, lstrAttributeName);
		// The attribute name is matched case-insensitively against "app.xml". Any other attribute
		// returns null, though the file path is built first.
		if (lstrAttributeName.equalsIgnoreCase(FEConstants.APPXML))
		{
			return (getReadXML(lstrObjectId,lstrFilePath));
		}
		else
		{
			return null;
		}
	}

	@Override
	public void setValue(String lstrObjectId, String lstrAttributeName,Object data, Object loSetStatement) throws CGHException
	{
	}
	private Object getReadXML(String lstrObjectId, String lstrFileName) throws CGHException
	{
		try
		{
			
			// Slot 0 holds the Name text. Slot 1 holds the type-to-workflows map, or stays null
			// when the root has no Types element.
			Object[] loValues = new Object[2];
			
			Element loRootElement = XMLHelper.getRootElement(lstrFileName);
			
			loValues[0] = loRootElement.getChild("Name").getText();
			
			Element loTypesE = loRootElement.getChild("Types");
			if( loTypesE != null )
			{
				Map loTypeWFMap = new HashMap();
				if( loTypesE.getAttributeValue("state").equalsIgnoreCase("dynamic"))
				{
					// The properties file sits beside the XML with its extension replaced, e.g.
					// "dir/app.xml" becomes "dir/app.properties".
					String lstrPropFile = lstrFileName.substring(0, lstrFileName.lastIndexOf(".") + 1);
					lstrPropFile = lstrPropFile + "properties";
					FileInputStream lFISPropertyFile=null;
					lFISPropertyFile = new FileInputStream(lstrPropFile);
					final Properties loConfigData = new Properties();
					loConfigData.load(lFISPropertyFile);
					// The Class property must name a class with a public constructor taking a
					// String, which receives the object id, and the class must implement
					// IRunUtility.
					String lstrClassName = loConfigData.getProperty("Class");
					// Reflection failures are only printed, so the name is still returned with an
					// empty or partial map. A class that is not an IRunUtility instead throws
					// ClassCastException, which the outer catch turns into a CGHException.
					try
					{
						Class loClass = Class.forName(lstrClassName); 
						Class[] loParamClass = {String.class};
						Constructor loConstruct = loClass.getConstructor(loParamClass);
						IRunUtility loRunUtility = (IRunUtility) loConstruct.newInstance(lstrObjectId);
						String[] lstrWFTypes =loRunUtility.getApplicationTyes();
						if((lstrWFTypes != null ) && (lstrWFTypes.length > 0))
						{
							String[] lstrWorkflows;
							for(int i = 0; i < lstrWFTypes.length; i++)
							{
								String lstrType = lstrWFTypes[i];
								lstrWorkflows = loRunUtility.getWorkflowListByType(lstrType);
								
								// Each type maps to whatever workflow array the utility returns
								// for it, null included.
								loTypeWFMap.put(lstrType,lstrWorkflows);
							}
						}
					}
					catch (ClassNotFoundException e)
					{
						e.printStackTrace();
					}
					catch (IllegalArgumentException e)
					{
						e.printStackTrace();
					}
					catch (SecurityException e)
					{
						e.printStackTrace();
					}
					catch (NoSuchMethodException e)
					{
						e.printStackTrace();
					}
					catch (InstantiationException e)
					{
						e.printStackTrace();
					}
					catch (IllegalAccessException e)
					{
						e.printStackTrace();
					}
					catch (InvocationTargetException e)
					{
						e.printStackTrace();
					}					
				}
				else
				{
					// Each Type child gives its Name text as the key and its Workflow texts, in
					// document order, as the value. A repeated type name replaces the earlier
					// entry.
					List loTypeElementList = loTypesE.getChildren("Type");
					for( int i = 0; i < loTypeElementList.size(); i++ )
					{
						Element loElement = (Element) loTypeElementList.get(i);
						String lstrType = loElement.getChild("Name").getText();
						List loWFE = loElement.getChildren("Workflow");
						String lstrWorkflow[] = new String[loWFE.size()];
						for( int j = 0; j < loWFE.size(); j++ )
						{
							lstrWorkflow[j] = ((Element) loWFE.get(j)).getText();
						}
						loTypeWFMap.put(lstrType, lstrWorkflow);
					}
				}
				loValues[1] = loTypeWFMap;
			}
			return loValues;
		}
		catch (Exception e)
		{
			// Other failures, such as a missing file, a missing Name child or a Types element
			// without a state attribute, surface as CGHException 1000.
			throw new CGHException(1000, e);
		}
	}
	
}

package com.telvizo.qccharttool.metricsevaluation;

import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * 
 * This class is used to store the extracted values from metric extraction engine.
 * Consists of a hashmap which stores multiple sets of extracted values.
 * HashMap key is the extraction name
 */
public class ExtractionSetData {
	
	/**
	 * Keyed by extraction name; storing an existing name replaces the earlier data.
	 */
	HashMap<String,ExtractionData> data;
	
	public ExtractionSetData()
	{
		data = new HashMap<String,ExtractionData>();
	}
	
	/**
	 * Returns the map object which contains multiple sets of extraction data
	 */		
	public HashMap<String,ExtractionData> getData() {
		return data;
	}
	
	/**
	 * Sets the map object which contains multiple sets of extraction data
	 */	
	public void setData(HashMap<String,ExtractionData> data) {
		this.data = data;
	}
	
	//This is a placeholder function. Currently not implemented
	public void loadDataFromXML()
	{
				
	}
	
	/**
	 * Adds one set of extraction data to the map 
	 * 
	 * @param name - name of the extraction
	 * @param exdata - ExtractionData object containing extracted values
	 */	
	public void addExtractionData(String name, ExtractionData exdata )
	{
		// The name is stamped onto the data before it is stored, so the object's own name always
		// matches its map key.
		exdata.setExtractionName(name);
		data.put(name,exdata);
	}
	

	/**
	 * Adds one set of extraction data to the map 
	 * 
	 * @param inputXML - XML string containing the extracted values as Stat elements
	 * @param extractionName - name under which the extraction data is stored
	 */	
	public void addExtractionDataFromXML(String inputXML, String extractionName)
	{
			   try {
				   DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				   // Do not resolve external entities or DTDs
				   dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				   dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				   dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				   dbf.setExpandEntityReferences(false);
				   DocumentBuilder db = dbf.newDocumentBuilder();
				   InputSource is = new InputSource();
				   is.setCharacterStream(new StringReader(inputXML));
				   ExtractionData extdata = new ExtractionData();
				
				   Document doc = db.parse(is);
				   // Stat elements are matched at any depth in the document, in document order.
				   NodeList nodes = doc.getElementsByTagName("Stat");			
				   for (int i = 0; i < nodes.getLength(); i++) 
				   {
					
					   	Element element = (Element) nodes.item(i);
					   	
					   	//Get the data to be inserted into the extraction value object
					   	DataValue data = new DataValue();
					   	
					   	// The type read here is overwritten below, so every stored value ends up
					   	// with the type "Double".
					   	String attrib = element.getAttribute("type");
					   	data.setValueType(attrib);
					   			
				   		attrib = element.getAttribute("value");
				   		try
				   		{
				   		    data.setValue(attrib);	
				   		    data.setValueType("Double");
				   		}
				   		catch(Exception ex) 
				   		{
				   			// If the value is rejected, the stat is kept with 0.0 rather than
				   			// dropped.
				   			data.setValue("0.0");
				   			data.setValueType("Double");
				   		}
					   	
					    attrib = element.getAttribute("name");					  			   					  					  					   
	   				    extdata.addNameValue(attrib, data);
					   				   				   				   				   				   				  					   				   				   				   				   				       		     
				  }
				  // The data is stored only when the whole document parsed. On any failure the
				  // stack trace is printed and nothing is added under extractionName.
				  this.data.put(extractionName,extdata);
			 }	
			catch (Exception Ex) 
			{      
			   	Ex.printStackTrace();    
			} 		 
	}
		
}

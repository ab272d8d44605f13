/*
 * Imports an analysis package zip: doJob reads the zip path from the workspace, unpacks it into a
 * new folder under temp, records that folder in the workspace and then parses the Mapping.xml
 * inside it. Parsing builds one list of EntityAssociation for each of three mapping sections. Each
 * entry pairs the entities named in the package with their unpacked file paths and flags whether
 * an entity of that name already exists in the workspace or in an external utility's list. The
 * three lists go into the workspace as one map under the keys declared below. outputLocation is
 * state shared with EntityInfoStore, which resolves every relative path against it, so it must be
 * set before parsing starts.
 */
package com.telvizo.cgh.apz;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WAPZFileReader extends Worker
{
	private static Logger objLogger  = Logger.getLogger(WAPZFileReader.class.getName());
	private WorkSpace workSpace = WorkSpace.getInstance();
	
	/**
	 * Keys of the map that parseMappingFile stores in the workspace, one per mapping section.
	 */
	public static final String KEY_DESIGN_AM = "DES_AM";
	public static final String KEY_REF_SAMPLE = "REF_SAMP";
	public static final String KEY_PROTOCOL_METRICSETS = "PROTOCOL_METSET";	
	
	/**
	 * Type codes stored in EntityInfoStore.type to tell which kind of entity an entry describes.
	 */
	public static int TYPE_DESIGN = 0;
	public static int TYPE_ANALYSIS_METHOD = 1;
	public static int TYPE_REFERENCE_SAMPLE = 2;
	public static int TYPE_GENOTYPE = 3;
	public static int TYPE_TRACK = 4;
	public static int TYPE_METRIC_SET = 5;
	public static int TYPE_PROTOCOL = 6;
	
	public static String SPECIES = "specie";
	public static String GENOMEBUILD = "genomebuild";
	public static String TRACK_COLOR = "color";

	/**
	 * Absolute path of the folder this job unpacked the zip into; stays null until doJob runs.
	 */
	private String outputLocation = null;
	
	@Override
	public boolean doJob()
	{
		boolean status =  false;
		
		// A null path skips all work and returns false without setting errorCode, whereas a path
		// to a missing file sets errorCode 32267.
		String zipFileWithPath = (String) workSpace.get(CGHWorkspaceKeys.CHR_VIEW_MOV_AVG_FLAG);
		CGHUtil.setProgressMessage("Parsing Analysis Package Zip");
		
		if(zipFileWithPath != null)
		{
			File f = new File(zipFileWithPath);
			
			if(f != null && f.exists())
			{
				// The millisecond timestamp gives each run its own folder under a relative temp
				// directory, made absolute against the working directory.
				outputLocation = new File("temp/"+System.currentTimeMillis()).getAbsolutePath();
				
				// Must succeed before outputLocation is used as the base for the entry paths built
				// while parsing.
				status = APZZipUtil.unzipFolder(f.getAbsolutePath(), outputLocation);
				
				if(status)
				{
					workSpace.set(CGHWorkspaceKeys.GENE_VIEW_MOV_AVG_FLAG, outputLocation);
					
					// A parse failure of any kind, including a rejected entry path, comes back as
					// false and sets errorCode 32269.
					status = parseMappingFile(outputLocation+File.separator+"Mapping.xml");
					
					if(!status)
						errorCode = 32269;
				}
				else
					errorCode = 32267;
			}
			else
				errorCode = 32267;
		}
		
		return status;
	}

	/**
	 * Returns true only when the whole file was read and the map was stored; every exception is
	 * logged and turns into false, so the workspace keeps its earlier value.
	 */
	private boolean parseMappingFile(String fileName)
	{
		boolean status = false;
		
		SAXBuilder saxBuilder = null;
		InputStream input = null;
		Document mappingXMLDocument = null;
			
		try
		{
			saxBuilder = new SAXBuilder();

			// These settings reject any DOCTYPE declaration and turn off external entities, so the
			// mapping file cannot pull in content from outside itself.
			saxBuilder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			saxBuilder.setExpandEntities(false);
			
			File file = new File(fileName);

			input = new FileInputStream(file);
			mappingXMLDocument = saxBuilder.build(input);
			// If the root has no Mappings child, ele is null and the first getMapping call throws
			// a NullPointerException, which the generic catch below logs.
			Element ele = mappingXMLDocument.getRootElement().getChild("Mappings");
			
			// Each section parser returns an empty list when its section or its entries are
			// absent, so all three keys are always present after a successful parse.
			ArrayList<EntityAssociation> listDesignNAnalysisMethod = getMappingForDesignNAnalysisMethod(ele);
			ArrayList<EntityAssociation> listReferenceSample = getMappingForReferenceSample(ele);
			ArrayList<EntityAssociation> listProtocolMetrucSets = getMappingForProtocolMetSet(ele);
				
			HashMap<String, ArrayList<EntityAssociation>> map = new HashMap<String, ArrayList<EntityAssociation>>();			
			map.put(KEY_DESIGN_AM, listDesignNAnalysisMethod);
			map.put(KEY_REF_SAMPLE, listReferenceSample);
			map.put(KEY_PROTOCOL_METRICSETS, listProtocolMetrucSets);
			
			workSpace.set(CGHWorkspaceKeys.OVERRIDE_MOV_AVG_COLOR, map);
			
			status = true;
		} 
		catch (JDOMException | IOException e)
		{
			objLogger.fatal(CGHUtil.getDebugMsg(1010, "JDOM Error in opening XML: " + e));
			CGHException ex = new CGHException(6016, e);
			objLogger.fatal(ex);
		} 
		catch (Exception ex)
		{
			objLogger.fatal(new CGHException(1000, ex));
		}
		
		return status;
	}	

	/**
	 * Each Protocol_MetSet entry yields a two-element association, with the protocol at index 0
	 * and the metric set at index 1; all entries may be toggled by the user.
	 */
	private ArrayList<EntityAssociation> getMappingForProtocolMetSet(Element ele)
	{
		ArrayList<EntityAssociation> listProtocolMetrucSets = new ArrayList<EntityAssociation>();
		
		Element listProtocolMetrucSetsEle = ele.getChild("Map_Protocol_MetricSets");
		
		if(listProtocolMetrucSetsEle != null)
		{
			List<Element> listprotocolMetSets = listProtocolMetrucSetsEle.getChildren("Protocol_MetSet");
			
			if(listprotocolMetSets != null && listprotocolMetSets.size() > 0)
			{
				// The two external lists are fetched once for the whole section, not once per
				// entry, and only when at least one entry exists.
				ArrayList<String> listAvailableProtocols = getProtocol_getMetricSets_From_FE(true);
				ArrayList<String> listAvailableMetricSets = getProtocol_getMetricSets_From_FE(false);
				
				for (Element obj_Protocpl_MetricSets : listprotocolMetSets)
				{
					Attribute designNameAttr = obj_Protocpl_MetricSets.getAttribute("protocol_name");
					// A missing attribute becomes an empty name, which is then looked up in the
					// lists like any other name.
					String protocolName = (designNameAttr != null) ? designNameAttr.getValue().trim() : "";
					
					designNameAttr = obj_Protocpl_MetricSets.getAttribute("metricset_name");
					String metricSetName = designNameAttr != null ? designNameAttr.getValue().trim() : "";	
					
					boolean isProtocolExists = listAvailableProtocols.contains(protocolName);
					boolean isMetricSetExists = listAvailableMetricSets.contains(metricSetName);
					
					EntityInfoStore designArr[] = new EntityInfoStore[2];
					
					String sProtocolRelPath = obj_Protocpl_MetricSets.getChildText("FE_Protocol");
					String sMetricSetRelPath = obj_Protocpl_MetricSets.getChildText("FE_MetricSet");
					
					designArr[0] = new EntityInfoStore(protocolName,WAPZFileReader.TYPE_PROTOCOL,sProtocolRelPath, isProtocolExists,null);						
					designArr[1]= new EntityInfoStore(metricSetName,WAPZFileReader.TYPE_METRIC_SET,sMetricSetRelPath, isMetricSetExists,null);
				
					EntityAssociation obj_AmDesignAssociation = new EntityAssociation(true, designArr);
					listProtocolMetrucSets.add(obj_AmDesignAssociation);					
				}
			}
		}
		
		return listProtocolMetrucSets;
	}
	
	/**
	 * Calls the named method of an external utility class by reflection-style name, with true
	 * asking for protocols and false for metric sets; the result is cast unchecked to a list of
	 * strings.
	 */
	private ArrayList<String> getProtocol_getMetricSets_From_FE(boolean bProtoocls) 
	{
		return (ArrayList<String>) CGHUtil.runExternalUtil("com.telvizo.sampleutility.application.utility.UtilityUtil",bProtoocls ? "getProtocolList": "getMetricSetList");
	}
	
	/**
	 * Each ReferenceSample entry yields a three-element association: index 0 is the reference
	 * sample, which has no package path, index 1 the track and index 2 the genotype reference.
	 */
	private ArrayList<EntityAssociation> getMappingForReferenceSample(Element ele)
	{
		ArrayList<EntityAssociation> listReferenceSample = new ArrayList<EntityAssociation>();
		
		Element AMDesignsEle = ele.getChild("Map_ReferenceSamples");
		
		if(AMDesignsEle != null)
		{
			List<Element> listAMDesignsEle = AMDesignsEle.getChildren("ReferenceSample");
			
			if(listAMDesignsEle != null && listAMDesignsEle.size() > 0)
			{
				for (Element obj_AM_Design : listAMDesignsEle)
				{
					Attribute designNameAttr = obj_AM_Design.getAttribute("reference_sample_name");
					String refSampleName = (designNameAttr != null) ? designNameAttr.getValue().trim() : "";
					
					designNameAttr = obj_AM_Design.getAttribute("genotype_name");
					String genotypeReferenceName = designNameAttr != null ? designNameAttr.getValue().trim() : "";	
					
					designNameAttr = obj_AM_Design.getAttribute("track_name");
					String trackName = designNameAttr != null ? designNameAttr.getValue().trim() : "";	
					
					// Existence is checked against three different workspace collections, each
					// through its own lookup method.
					boolean isReferenceSampleExists = workSpace.getReferenceSamples().isExistWithThisName(refSampleName);
					
					boolean isTrackExists = workSpace.getTracks().isExistWithTHisName(trackName);
					boolean isGenotypeExists = workSpace.getGenotypeReferences().isValidGenotypeReference(genotypeReferenceName);
					
					EntityInfoStore designArr[] = new EntityInfoStore[3];
					
					String sTrackRelativePath = obj_AM_Design.getChildText("Track");
					String sGenRefRelPath = obj_AM_Design.getChildText("GenotypeReference");
					
					designArr[0] = new EntityInfoStore(refSampleName, TYPE_REFERENCE_SAMPLE, null, isReferenceSampleExists, null);						
					// The attributes of the Track and GenotypeReference child elements travel with
					// the entry as a name-to-value map, for example a color attribute under
					// TRACK_COLOR.
					designArr[1]= new EntityInfoStore(trackName, TYPE_TRACK, sTrackRelativePath, isTrackExists, getAttributesOfChildElement(obj_AM_Design.getChild("Track")));
					designArr[2]= new EntityInfoStore(genotypeReferenceName, TYPE_GENOTYPE, sGenRefRelPath, isGenotypeExists, getAttributesOfChildElement(obj_AM_Design.getChild("GenotypeReference")));
					
					// an already existing reference sample cannot be re-imported
					EntityAssociation obj_AmDesignAssociation = new EntityAssociation(isReferenceSampleExists ? false : true, designArr);
					listReferenceSample.add(obj_AmDesignAssociation);
				}
			}
		}
		
		return listReferenceSample;
	}

	/**
	 * Copies every attribute of the element into a new map; a null element gives an empty map, and
	 * for a repeated name the later value wins.
	 */
	private HashMap<String, String> getAttributesOfChildElement(Element child)
	{
		HashMap<String, String> map = new HashMap<String, String>();
		
		if(child != null)
		{
			List atributes = child.getAttributes();
		
			if(atributes != null)
			{
				for (int i = 0; i < atributes.size(); i++)
				{
					Attribute attribute = (Attribute) atributes.get(i);
					map.put(attribute.getName(), attribute.getValue());
				}
			}
		}
		
		return map;
	}

	/**
	 * Each AM_Design entry yields a two-element association, with the design at index 0 and the
	 * analysis method at index 1, both carrying their child element's attributes.
	 */
	private ArrayList<EntityAssociation> getMappingForDesignNAnalysisMethod(Element ele)
	{
		ArrayList<EntityAssociation> listAM_Designs = new ArrayList<EntityAssociation>();
		
		Element AMDesignsEle = ele.getChild("Map_AM_Designs");
		
		if(AMDesignsEle != null)
		{
			List<Element> listAMDesignsEle = AMDesignsEle.getChildren("AM_Design");
			
			if(listAMDesignsEle != null && listAMDesignsEle.size() > 0)
			{
				for (Element obj_AM_Design : listAMDesignsEle)
				{
					Attribute designNameAttr = obj_AM_Design.getAttribute("design_name");
					String designName = (designNameAttr != null) ? designNameAttr.getValue().trim() : "";
					
					designNameAttr = obj_AM_Design.getAttribute("analysis_method_name");
					String analysisMethodName = designNameAttr != null ? designNameAttr.getValue().trim() : "";	
					
					boolean isDesignAvailable = workSpace.getDesigns().isDesignAvailable(designName);
					// The analysis method counts as existing when a workflow of that name is
					// found.
					boolean isWorkflowExists = workSpace.getWorkflows().getWorkflowByName(analysisMethodName) != null;
					
					EntityInfoStore designArr[] = new EntityInfoStore[2];
					
					String sDesignRelativePath = obj_AM_Design.getChildText("Design");
					String sAnalisisMethodRelPath = obj_AM_Design.getChildText("AnalysisMethod");
					
					designArr[0] = new EntityInfoStore(designName, TYPE_DESIGN, sDesignRelativePath, isDesignAvailable, getAttributesOfChildElement(obj_AM_Design.getChild("Design")));						
					designArr[1]= new EntityInfoStore(analysisMethodName, TYPE_ANALYSIS_METHOD, sAnalisisMethodRelPath, isWorkflowExists, getAttributesOfChildElement(obj_AM_Design.getChild("AnalysisMethod")));
					
					// Unlike reference samples, design and analysis-method pairs are always
					// importable, whether or not they already exist.
					EntityAssociation obj_AmDesignAssociation = new EntityAssociation(true, designArr);
					listAM_Designs.add(obj_AmDesignAssociation);
				}
			}
		}
		
		return listAM_Designs;
	}
	
	/**
	 * Groups entities that are imported together and holds the user's choice whether to import
	 * them.
	 */
	public class EntityAssociation
	{
		private boolean tobeImported = true;
		private boolean canChangeImportFlag = true;
		private EntityInfoStore[] entityStore = null;
		
		/**
		 * The one flag sets both the initial import choice and whether it may be changed, so a
		 * locked association starts out not imported.
		 */
		public EntityAssociation(boolean canIncludeflag, EntityInfoStore[] entityStore)
		{
			this.canChangeImportFlag = canIncludeflag;
			this.tobeImported = canIncludeflag;
			this.entityStore = entityStore;
		}
		
		public boolean isTobeImported()
		{
			return tobeImported;
		}
		public void setTobeImported(boolean tobeImported)
		{
			this.tobeImported = tobeImported;
		}
		public boolean isCanChangeImportFlag()
		{
			return canChangeImportFlag;
		}
		/**
		 * Index follows the per-section order above; an index past the end returns null instead of
		 * throwing.
		 */
		public EntityInfoStore getEntityInfoStore(int entInt)
		{
			if(entInt >= entityStore.length)
				return null;
			
			return entityStore[entInt];
		}
	}
	
	/**
	 * One entity named in the package, holding its name, type code, resolved path, whether it
	 * already exists and the attributes of its mapping element.
	 */
	public class EntityInfoStore
	{
		private String name;
		private String path;
		private int type;
		private boolean exists;
		private HashMap<String, String> otherAttributes;
		
		/**
		 * Throws IllegalArgumentException from the path check, which parseMappingFile catches as a
		 * general exception.
		 */
		public EntityInfoStore(String name, int entityType, String sRelativePath, boolean isExistsInWS, HashMap<String, String> attributes)
		{
			this.name = name;
			this.type = entityType;
			this.path = resolvePackagePath(sRelativePath);
			this.exists = isExistsInWS;
			this.otherAttributes = attributes;
		}

		/**
		 * Builds the absolute path of an entry inside the unpacked folder and rejects any relative
		 * path that would lead outside it.
		 */
		private String resolvePackagePath(String sRelativePath)
		{
			String joinedPath = outputLocation+File.separator+sRelativePath;
			
			// A missing child element gives a null relative path, which skips the containment
			// check; only the joined string is returned.
			if(sRelativePath == null)
				return joinedPath;
			
			try
			{
				// Canonical forms resolve ".." parts and symbolic links before comparing. For
				// example, base /w/temp/123 with "../x.xml" gives /w/temp/x.xml, which does not
				// start with the base and is rejected.
				File base = new File(outputLocation).getCanonicalFile();
				File target = new File(joinedPath).getCanonicalFile();
				
				// Path.startsWith compares whole name elements, so /w/temp/1234 is not inside
				// /w/temp/123.
				if(!target.toPath().startsWith(base.toPath()))
					throw new IllegalArgumentException("Entry path outside of package folder: " + sRelativePath);
			}
			catch (IOException e)
			{
				throw new IllegalArgumentException("Invalid entry path: " + sRelativePath, e);
			}
			
			return joinedPath;
		}

		/**
		 * Returns null both when no attribute map was supplied and when the key is absent.
		 */
		public String getOtherAttributesValue(String key)
		{
			if(otherAttributes != null)
				return otherAttributes.get(key);
			
			return null;
		}

		public String getName()
		{
			return name;
		}
		public void setName(String name)
		{
			this.name = name;
		}
		public String getPath()
		{
			return path;
		}
		public void setPath(String path)
		{
			this.path = path;
		}
		public boolean isExists()
		{
			return exists;
		}
		public void setExists(boolean exists)
		{
			this.exists = exists;
		}

		public int getType()
		{
			return type;
		}

		public void setType(int type)
		{
			this.type = type;
		}

		public HashMap<String, String> getOtherAttributes()
		{
			return otherAttributes;
		}

		public void setOtherAttributes(HashMap<String, String> otherAttributes)
		{
			this.otherAttributes = otherAttributes;
		}
	}
}

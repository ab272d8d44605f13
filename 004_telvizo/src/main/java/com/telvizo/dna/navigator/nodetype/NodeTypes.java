/*
 * Loads node type definitions from XML into two static maps keyed by integer id. A global map is
 * filled once, from the global node types file, when the singleton is built. A context map is
 * rebuilt on every getInstance call from the reader for the current workspace mode. getNodeType
 * checks the context map first and falls back to the global map, so a context entry overrides a
 * global one with the same id. Each nodeType element becomes a NodeType built from that element.
 */
package com.telvizo.dna.navigator.nodetype;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.xmlReader.CGHXMLReader;
import com.telvizo.cgh.util.xmlReader.NodeTypeReader;

import java.util.HashMap;
import java.util.Iterator;

import org.jdom.Element;

/**
 * Class NodeTypes.
 */
public class NodeTypes {

   /** The global node tye map. */
   private static HashMap<Integer, NodeType> globalNodeTyeMap;

   /** The context node tye map. */
   private static HashMap<Integer, NodeType> contextNodeTyeMap;

   /** The root node. */
   private static Element rootNode;
   
   
   /**
    * Singleton holder; the maps themselves are static and are created by the constructor, so
    * getNodeType needs getInstance to have run at least once.
    */
   private static NodeTypes nodeTypes;

   /**
    * To get the NodeTypes instance
    * 
    * @return the NodeTypes, or null if the context node types could not be loaded
    */
   public static NodeTypes getInstance(){
      WorkSpace workSpace = WorkSpace.getInstance();
      if(nodeTypes == null){
         nodeTypes = new NodeTypes();
      }
      try{
         int mode = ((Integer)workSpace.get(21185)).intValue();
         NodeTypeReader reader = new NodeTypeReader(mode);
         Element contextGlobalNodes = reader.getContextGlobalNodeTypes();
         Element contextNodes = reader.getNodeTypes((Integer)workSpace.get(21186));
         // Cleared before rebuilding so types from a previous mode or context do not survive;
         // global context types are added first and the specific context types second, so a later
         // entry with the same id replaces the earlier one.
         contextNodeTyeMap.clear();
         if(contextGlobalNodes != null){
            createContextNodeTypesMap(contextGlobalNodes);
         }
         if(contextNodes != null){
            createContextNodeTypesMap(contextNodes);
         }
         return nodeTypes;
      }catch(Exception exception){
         // Any failure while reading returns null, yet the singleton and whatever was already put
         // into the context map before the failure remain.
         exception.printStackTrace();
         return null;
      }
   }   
   
   private NodeTypes() {
      globalNodeTyeMap = new HashMap<Integer, NodeType>();
      contextNodeTyeMap = new HashMap<Integer, NodeType>();
      String folderName = null;
      folderName = CGHUtil.getProperty("GLOBAL_NODE_TYPES",
            "config/GlobalNodeTypes.xml");
      try {
         rootNode = new CGHXMLReader().getDomData(folderName);
         Element globalNodeTypesNode = rootNode.getChild("globalNodeTyes");
         if (globalNodeTypesNode != null) {
            createGlobalNodeTypesMap(globalNodeTypesNode);
         }
      } catch (Exception ex) {
         // If the global file cannot be read, the error is printed and the global map stays empty.
         ex.printStackTrace();
      }
   }  
   
   /**
    * Creates the global node types map.
    * 
    * @param globalNodeTypesNode
    *           the global node types node
    */
   private void createGlobalNodeTypesMap(Element globalNodeTypesNode) {
      if (globalNodeTypesNode == null) {
         return;
      }
      Element nodeTypesNode = globalNodeTypesNode.getChild("nodeTypes");
      if (nodeTypesNode != null) {
         createAndSetNodeType(nodeTypesNode,globalNodeTyeMap); 
      }
   }

   /**
    * Creates the context node types map.
    * 
    * @param workflowNode
    *           the workflow node
    */
   private static void createContextNodeTypesMap(Element workflowNode) {
      if (workflowNode == null) {
         return;
      }
      Element nodeTypesNode = workflowNode.getChild("nodeTypes");
      if (nodeTypesNode != null) {
         createAndSetNodeType(nodeTypesNode,contextNodeTyeMap);
      }
   }
   
   private static void createAndSetNodeType(Element nodeTypesNode,HashMap<Integer, NodeType> nodeTypeMap)
   {
      Iterator itr = nodeTypesNode.getChildren("nodeType").iterator();
      Element nodeTypeNode;
      NodeType nodeType;
      String id;
      while (itr.hasNext()) {
         nodeTypeNode = ((Element) itr.next());
         if (nodeTypeNode != null) {
            id = nodeTypeNode.getAttributeValue("id");
            nodeType = new NodeType(nodeTypeNode);            
            // The id attribute must parse as an integer or a NumberFormatException escapes; a
            // repeated id replaces the earlier NodeType.
            nodeTypeMap.put(new Integer(id), nodeType);
         }
      }      
   }

   /**
    * Gets the node type.
    * 
    * @param nodeTypeId
    *           the node type id
    * @return the node type
    */
   public static NodeType getNodeType(int nodeTypeId) {
      Integer nodeId = new Integer(nodeTypeId);
      if (contextNodeTyeMap.containsKey(nodeId)) {
         return (NodeType) contextNodeTyeMap.get(nodeId);
      } else if (globalNodeTyeMap.containsKey(nodeId)) {
         return (NodeType) globalNodeTyeMap.get(nodeId);
      }
      return null;
   }
}

/*
 * Creates the chromosome data pane for the current application context, choosing its class at run
 * time from an XML mapping. Each getInstance overload reads the context number from the WorkSpace
 * and turns it into a context name with CGHUtil. It then asks the nested CHRXMLParser for the
 * mapped class name and calls that class's public constructor whose parameter list matches the
 * overload's arguments. The overloads differ only in that constructor signature. When reflection
 * fails with one of the caught exceptions, the failure is logged at debug level and null is
 * returned, so callers must check the result.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.XMLHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Element;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Factory to provide the different ChromosomeDataPane objects
 *
 *
 */
public class ChromosomeDataFactory {

    /**
     * To log exceptions
     */
    private static Logger objLogger = Logger.getLogger(ChromosomeDataFactory.class.getName());

    /**
     * For singleSelectionInclOverlappedRegion and doubleSelectionInclOverlappedRegion of annotation
     * @param annotId annotId of the ChromosomeDataPane
     * @param yAxisLabel yAxisLable of the ChromosomeDataPane
     * @param singleSelectionInclOverlappedRegion true/false
     * @return ChromosomeDataPane, or null if it could not be created
     */
    public static ChromosomeDataPane getInstance(String annotId, String yAxisLabel, boolean singleSelectionInclOverlappedRegion) {

        // get context and class name
        String contextName = CGHUtil.getApplicationContextName(((Integer)WorkSpace.getInstance().get(CGHWorkspaceKeys.APPLICATION_CONTEXT)).intValue());

        // The XML mapping file is read again on each call, so a change to it takes effect on the
        // next pane that is created.
        String className = CHRXMLParser.getClassName(contextName);

        try {
            // The mapping must hold a fully qualified class name, because Class.forName resolves
            // names that way.
            Class chrDataPane = Class.forName(className);
            // getConstructor finds only public constructors whose parameter types match exactly.
            // boolean.class asks for the primitive parameter, so a constructor taking Boolean
            // would not match. ChromosomeDataPaneCGH declares a public constructor with this
            // (String, String, boolean) shape.
            Constructor cnstr = chrDataPane.getConstructor(new Class[] {String.class, String.class, boolean.class});
            // The boolean argument is boxed into the Object array, and Constructor.newInstance
            // unboxes it for the primitive parameter.
            return (ChromosomeDataPane)cnstr.newInstance(new Object[] {annotId, yAxisLabel, singleSelectionInclOverlappedRegion});
        }
        catch (ClassNotFoundException e) {
            objLogger.debug("Unable to load: " + className + "->" + e.getMessage());
        }
        catch (SecurityException e) {
            objLogger.debug("Unable to load: " + className + "->" + e.getMessage());
        }
        catch (NoSuchMethodException e) {
            objLogger.debug("Unable to load: " + className + "->" + e.getMessage());
        }
        catch (IllegalArgumentException e) {
            objLogger.debug("Unable to load: " + className + "->" + e.getMessage());
        }
        catch (InstantiationException e) {
            objLogger.debug("Unable to load: " + className + "->" + e.getMessage());
        }
        catch (InvocationTargetException e) {
            // The constructor itself threw; ChromosomeDataPaneCGH constructors, for example,
            // declare CGHException and IncompleteImportException, which arrive here wrapped.
            objLogger.debug("Unable to load: " + className + "->" + e.getMessage());
        }
        catch (IllegalAccessException e) {
            objLogger.debug("Unable to load: " + className + "->" + e.getMessage());
        }

        // Reached only after one of the caught reflective exceptions has been logged.
        return null;
    }

    /**
     * For normal track
     * @param annotId annotId of ChromosomeDataPane
     * @param yAxisLabel yAxisLabel of ChromosomeDataPane
     * @return ChromosomeDataPane
     */
    public static ChromosomeDataPane getInstance(String annotId, String yAxisLabel) {

        // get context and class name
        String contextName = CGHUtil.getApplicationContextName(((Integer)WorkSpace.getInstance().get(CGHWorkspaceKeys.APPLICATION_CONTEXT)).intValue());

        String className = CHRXMLParser.getClassName(contextName);

        try {
            Class chrDataPane = Class.forName(className);
            // The same lookup as above, but it asks for the two-String constructor used for a
            // normal track.
            Constructor cnstr = chrDataPane.getConstructor(new Class[] {String.class, String.class});
            return (ChromosomeDataPane)cnstr.newInstance(new Object[] {annotId, yAxisLabel});
        }
        catch (ClassNotFoundException e) {
            objLogger.debug("Unable to load: " + className + "->" + e.getMessage());
        }
        catch (SecurityException e) {
            objLogger.debug("Unable to load: " + className + "->" + e.getMessage());
        }
        catch (NoSuchMethodException e) {
            objLogger.debug("Unable to load: " + className + "->" + e.getMessage());
        }
        catch (IllegalArgumentException e) {
            objLogger.debug("Unable to load: " + className + "->" + e.getMessage());
        }
        catch (InstantiationException e) {
            objLogger.debug("Unable to load: " + className + "->" + e.getMessage());
        }
        catch (InvocationTargetException e) {
            objLogger.debug("Unable to load: " + className + "->" + e.getMessage());
        }
        catch (IllegalAccessException e) {
            objLogger.debug("Unable to load: " + className + "->" + e.getMessage());
        }

        return null;
    }

    /**
     * For time Series track
     * @param annotId for ChromosomeDataPane
     * @param yAxisLabel for ChromosomeDataPane
     * @param experimentName for ChromosomeDataPane
     * @return ChromosomeDataPane
     */
    public static ChromosomeDataPane getInstance(String annotId, String yAxisLabel, String experimentName) {

        // get context and class name
        String contextName = CGHUtil.getApplicationContextName(((Integer)WorkSpace.getInstance().get(CGHWorkspaceKeys.APPLICATION_CONTEXT)).intValue());

        String className = CHRXMLParser.getClassName(contextName);

        try {
            Class chrDataPane = Class.forName(className);
            // Three Strings form a different signature from the (String, String, boolean) one. A
            // mapped class that lacks this shape fails here with NoSuchMethodException, even if
            // the other overloads work.
            Constructor cnstr = chrDataPane.getConstructor(new Class[] {String.class, String.class, String.class});
            return (ChromosomeDataPane)cnstr.newInstance(new Object[] {annotId, yAxisLabel, experimentName});
        }
        catch (ClassNotFoundException e) {
            objLogger.debug("Unable to load: " + className + "->" + e.getMessage());
        }
        catch (SecurityException e) {
            objLogger.debug("Unable to load: " + className + "->" + e.getMessage());
        }
        catch (NoSuchMethodException e) {
            objLogger.debug("Unable to load: " + className + "->" + e.getMessage());
        }
        catch (IllegalArgumentException e) {
            objLogger.debug("Unable to load: " + className + "->" + e.getMessage());
        }
        catch (InstantiationException e) {
            objLogger.debug("Unable to load: " + className + "->" + e.getMessage());
        }
        catch (InvocationTargetException e) {
            objLogger.debug("Unable to load: " + className + "->" + e.getMessage());
        }
        catch (IllegalAccessException e) {
            objLogger.debug("Unable to load: " + className + "->" + e.getMessage());
        }

        return null;
    }

    /**
     * Data class to parse the XML file containing the context - class mapping
     *
     */
    private static class CHRXMLParser {
        /**
         * Returns the class attribute of the first Context element whose name attribute matches
         * inputContext, ignoring case. For example, with inputContext "cgh", an element named
         * "CGH" matches. The path comes from CGHUtil.getProperty under the key CHR_FACTORY, and
         * the file is parsed by XMLHelper on each call.
         */
        static String getClassName(String inputContext) {

            String path = CGHUtil.getProperty("CHR_FACTORY", "config/chr-factory.xml");
            Element root = XMLHelper.getRootElement(path);
            List<Element> contexts;

            // Skips the scan when the root has no Context child at all.
            if(root.getChild("Context")!=null) {
                contexts = root.getChildren("Context");
                for (Iterator<Element> iter = contexts.iterator(); iter.hasNext();) {
                    Element elementExp = iter.next();
                    String context = elementExp.getAttributeValue("name").toString();

                    // If several Context elements share a name, the one that comes first in
                    // document order wins.
                    if(context.equalsIgnoreCase(inputContext)) {
                        return elementExp.getAttributeValue("class").toString();
                    }
                }
            }
            // Null when no Context element matches, and also when there are none.
            return null;
        }

    }// end of CHRXMLParser - inner class


}

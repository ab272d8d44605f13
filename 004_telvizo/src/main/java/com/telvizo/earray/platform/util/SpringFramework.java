/*
 * Caches Spring bean factory references by factory name in a synchronized map and looks up beans
 * through them, using a settable default key. getBeanFactoryReference asks the
 * ContextSingletonBeanFactoryLocator for a reference only when the name is not cached yet.
 * destroyReferences releases and clears every cached reference.
 */
package com.telvizo.earray.platform.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.springframework.beans.factory.access.BeanFactoryLocator;
import org.springframework.beans.factory.access.BeanFactoryReference;
import org.springframework.context.access.ContextSingletonBeanFactoryLocator;

public class SpringFramework {
    
    private static String FACTORY_KEY = "earray-context";

    private static Map<String,BeanFactoryReference> references = Collections.synchronizedMap(new HashMap<String,BeanFactoryReference>());

    public static Object getBean(String beanRef) {
        return getBean(FACTORY_KEY, beanRef);
    }

    public static Object getBean(String factoryName, String beanRef) {
        return getBeanFactoryReference(factoryName).getFactory().getBean(beanRef);
    }

    public static BeanFactoryReference getBeanFactoryReference(String factoryName) {
        BeanFactoryLocator locator = ContextSingletonBeanFactoryLocator.getInstance();
        BeanFactoryReference bfr = references.get(factoryName);
        if (bfr == null) {
            // Two threads can both miss and both acquire a reference; put hands back the one
            // stored earlier, which is released so only the stored reference stays held.
            bfr = locator.useBeanFactory(factoryName);
            BeanFactoryReference prevRef = references.put(factoryName, bfr);
            if (prevRef != null && prevRef != bfr) {
                prevRef.release();
            }
        }
        return bfr;
    }


    public static void destroyReferences() {
        Iterator<BeanFactoryReference> bfrItr = references.values().iterator();
        while (bfrItr.hasNext()) {
            bfrItr.next().release();
            // Removing through the iterator drops each entry after its release, so a later lookup
            // acquires a fresh reference.
            bfrItr.remove();
        }
    }

    public static void setFactoryKey(String factoryKey) {
        FACTORY_KEY = factoryKey;
    }
}

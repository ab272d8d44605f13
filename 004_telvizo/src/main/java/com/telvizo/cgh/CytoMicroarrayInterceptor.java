/*
 * Routes method calls made on a CytoMicroarray: its own id, microarray and display-colour
 * accessors run on it directly, and every other method is invoked reflectively on the wrapped
 * IMicroArray.
 */
package com.telvizo.cgh;

import com.telvizo.cgh.dal.entity.CytoMicroarray;
import com.telvizo.cgh.dal.entity.IMicroArray;

import java.io.Serializable;
import java.lang.reflect.Method;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

public class CytoMicroarrayInterceptor implements MethodInterceptor,
        Serializable { 

    private static final long serialVersionUID = 6683893585269696495L;

    public Object invoke(MethodInvocation invocation) throws Throwable {
        Object target = invocation.getThis();
        Method method = invocation.getMethod();
        Object result = null;
        // Names match ignoring case, so for example getID or SETID also run on the wrapper itself.
        if (method.getName().equalsIgnoreCase("setId")
                || method.getName().equalsIgnoreCase("getId")
                || method.getName().equalsIgnoreCase("setMicroArray")
                || method.getName().equalsIgnoreCase("getMicroArray")
                || method.getName().equalsIgnoreCase("setDisplayColor")
                || method.getName().equalsIgnoreCase("getDisplayColor")) {
            result = invocation.proceed();
        } else {
            IMicroArray microArray = ((CytoMicroarray) target).getMicroArray();
            // With no wrapped microarray the delegated call is skipped and null is returned.
            if (microArray != null) {
                // method.invoke needs microArray to be an instance of the method's declaring type.
                result = method.invoke(microArray, invocation.getArguments());
            }
        }
        return result;
    }

}

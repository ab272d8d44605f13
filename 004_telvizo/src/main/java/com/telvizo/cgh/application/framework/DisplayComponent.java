/*
 * Contract for components that render themselves through display, which may throw any exception.
 */
package com.telvizo.cgh.application.framework;

public interface DisplayComponent {
    public void display() throws Exception;
}

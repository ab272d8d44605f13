/*
 * Empty marker type, extended by both the menu and popup creator interfaces.
 */
package com.telvizo.cgh.application.framework;

public interface ICreator {

}

package com.telvizo.cgh.application.framework;

/*
 * An interface meant to be implemented by a class that provides data i.e. implements getData()
 * or a UI that can provide data i.e. extends JComponent
 * and implement isDataValid
 * The Panel/Dialog should implement getData to return composite of all component's input

 */
public interface DataGenerator {
  /**
   * Validates the input in the dialog or panel based on implementation of the method
   * in the panel
   */
    public boolean isDataValid();
    /**
     * Returns the combined input of the panel or dialog; callers should check isDataValid first.
     */
    public Object getData();
}

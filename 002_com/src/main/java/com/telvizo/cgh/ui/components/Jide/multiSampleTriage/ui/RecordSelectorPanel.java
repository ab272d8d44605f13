/*
 * Declares an empty class with no fields or methods.
 */
package com.telvizo.cgh.ui.components.Jide.multiSampleTriage.ui;

public class RecordSelectorPanel {
}

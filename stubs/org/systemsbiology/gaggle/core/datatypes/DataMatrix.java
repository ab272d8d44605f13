package org.systemsbiology.gaggle.core.datatypes;

public class DataMatrix  {
}

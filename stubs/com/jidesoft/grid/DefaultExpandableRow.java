package com.jidesoft.grid;

public class DefaultExpandableRow  {
}

package com.jidesoft.grid;

public class TableColumnGroup  {
}

package com.jidesoft.grid;

public class AutoFilterTableHeader extends NestedTableHeader {
}

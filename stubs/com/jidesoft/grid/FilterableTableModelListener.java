package com.jidesoft.grid;

public interface FilterableTableModelListener extends java.util.EventListener {
}

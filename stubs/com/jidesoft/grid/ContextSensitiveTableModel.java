package com.jidesoft.grid;

public interface ContextSensitiveTableModel  {
}

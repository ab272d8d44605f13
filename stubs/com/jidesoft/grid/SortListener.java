package com.jidesoft.grid;

public interface SortListener extends java.util.EventListener {
}

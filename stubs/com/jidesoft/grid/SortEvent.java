package com.jidesoft.grid;

public class SortEvent extends java.util.EventObject {
}

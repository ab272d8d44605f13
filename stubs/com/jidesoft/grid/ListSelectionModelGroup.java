package com.jidesoft.grid;

public class ListSelectionModelGroup  {
}

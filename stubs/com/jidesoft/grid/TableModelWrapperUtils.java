package com.jidesoft.grid;

public class TableModelWrapperUtils  {
}

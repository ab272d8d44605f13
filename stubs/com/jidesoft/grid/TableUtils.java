package com.jidesoft.grid;

public class TableUtils  {
}

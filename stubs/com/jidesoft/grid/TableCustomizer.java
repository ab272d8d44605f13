package com.jidesoft.grid;

public interface TableCustomizer  {
}

package com.jidesoft.combobox;

public class ListExComboBoxSearchable  {
}

package com.jidesoft.grid;

public class EditorContext  {
}

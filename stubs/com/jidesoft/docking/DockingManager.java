package com.jidesoft.docking;

public interface DockingManager  {
}

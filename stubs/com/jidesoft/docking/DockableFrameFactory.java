package com.jidesoft.docking;

public interface DockableFrameFactory  {
}

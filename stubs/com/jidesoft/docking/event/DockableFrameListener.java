package com.jidesoft.docking.event;

public interface DockableFrameListener extends java.util.EventListener {
}

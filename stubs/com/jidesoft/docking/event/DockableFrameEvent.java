package com.jidesoft.docking.event;

public class DockableFrameEvent extends java.awt.AWTEvent {
}

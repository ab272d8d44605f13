package com.jidesoft.tooltip.shadows;

public class LeftBottomDrop extends DropShadow {
}

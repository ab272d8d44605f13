package com.jidesoft.tooltip.shadows;

public class RightBottomDrop extends DropShadow {
}

package com.jidesoft.tooltip.shadows;

public class DropShadow  {
}

package com.jidesoft.tooltip;

public class ShadowSettings  {
}

package com.jidesoft.tooltip.shapes;

public class RoundedRectangularBalloonShape  {
}

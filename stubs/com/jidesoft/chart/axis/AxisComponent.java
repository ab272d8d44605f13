// Stand-in for JIDE Charts (com.jidesoft.chart), not served by any registry: skeleton
package com.jidesoft.chart.axis;

public class AxisComponent {

}

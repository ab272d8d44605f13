/*
 * Mutable holder of a start–stop range with stain and label text.
 */
package com.telvizo.cgh.util;

public class BandInfo {
	public double start;
	public double stop;
	public String stain;
	public String label;
}

package com.telvizo.math;

/**
 * A complex number, real part re and imaginary part im.
 */
public class Complex {

	public final double re;
	public final double im;

	public Complex(double re, double im) {
		this.re = re;
		this.im = im;
	}

	public double re() {
		return re;
	}

	public double im() {
		return im;
	}

	@Override
	public String toString() {
		// A zero imaginary part prints as the real number alone, e.g. "2.0". Otherwise the result
		// reads like "2.0 - 1.5i".
		if (im == 0) {
			return String.valueOf(re);
		}
		return re + (im < 0 ? " - " : " + ") + Math.abs(im) + "i";
	}
}

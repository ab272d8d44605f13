/*
 * Holds seven pattern strings, one each for scatter plot, moving average, aberration, green
 * intensity, red intensity, ascn and loh, read and written through plain getters and setters. The
 * green and red intensity getters return the default "+ sign" while their field is null. The other
 * getters return null until a value is set.
 */
package com.telvizo.cgh.util;

public class RenderingPattern {
	private String scatterPlotPattern;
	private String movingAveragePattern;
	private String aberrationPattern;
	private String greenIntensityPattern;
	private String redIntensityPattern;
	private String ascnPattern;
	private String lohPattern;

	public String getAberrationPattern() {
		return aberrationPattern;
	}

	public void setAberrationPattern(String aberrationPattern) {
		this.aberrationPattern = aberrationPattern;
	}

	public String getMovingAveragePattern() {
		return movingAveragePattern;
	}

	public void setMovingAveragePattern(String movingAveragePattern) {
		this.movingAveragePattern = movingAveragePattern;
	}

	public String getScatterPlotPattern() {
		return scatterPlotPattern;
	}

	public void setScatterPlotPattern(String scatterPlotPattern) {
		this.scatterPlotPattern = scatterPlotPattern;
	}

	public String getGreenIntensityPattern() {
		// The default is returned but not stored, so the field stays null until the setter is
		// called.
		if (greenIntensityPattern == null) {
			return "+ sign";
		}
		return greenIntensityPattern;
	}

	public void setGreenIntensityPattern(String greenIntensityPattern) {
		this.greenIntensityPattern = greenIntensityPattern;
	}

	public String getRedIntensityPattern() {
		if (redIntensityPattern == null) {
			return "+ sign";
		}
		return redIntensityPattern;
	}

	public void setRedIntensityPattern(String redIntensityPattern) {
		this.redIntensityPattern = redIntensityPattern;
	}

	public String getAscnPattern() {
		return ascnPattern;
	}

	public void setAscnPattern(String ascnPattern) {
		this.ascnPattern = ascnPattern;
	}

	public String getLohPattern() {
		return lohPattern;
	}

	public void setLohPattern(String lohPattern) {
		this.lohPattern = lohPattern;
	}
}

package com.obnorio.questionwizard.entities;

/**
 * One number picker of a ChoicePickerQuestion: its unit, range and starting value in metric and
 * in imperial units, and the value picked.
 */
public class Options {

	private String[] unit;
	private int[] from;
	private int[] to;
	private int[] start;
	private String selectedValue;

	/**
	 * Each array holds the metric value first, then the imperial one.
	 */
	public Options(String[] unit, int[] from, int[] to, int[] start) {
		this.unit = unit;
		this.from = from;
		this.to = to;
		this.start = start;
	}

	private int system(boolean metric) {
		return metric ? 0 : 1;
	}

	public String getUnit(boolean metric) {
		return unit[system(metric)];
	}

	public int getFrom(boolean metric) {
		return from[system(metric)];
	}

	public int getTo(boolean metric) {
		return to[system(metric)];
	}

	public int getStart(boolean metric) {
		return start[system(metric)];
	}

	public String getSelectedValue() {
		return selectedValue;
	}

	public void setSelectedValue(String selectedValue) {
		this.selectedValue = selectedValue;
	}
}

package com.obnorio.questionwizard.entities;

/**
 * One answer of a ChoiceQuestion: the value that the results read and the literal key of its
 * text.
 */
public class Choice {

	private String value;
	private String text;

	public Choice(String value, String text) {
		this.value = value;
		this.text = text;
	}

	public String getValue() {
		return value;
	}

	public String getText() {
		return text;
	}
}

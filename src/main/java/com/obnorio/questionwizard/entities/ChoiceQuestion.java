package com.obnorio.questionwizard.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * A question answered by tapping one of its choices; it has no answer until one is tapped.
 */
public class ChoiceQuestion extends Question {

	private List<Choice> choices = new ArrayList<Choice>();
	private Choice selectedValue;

	public ChoiceQuestion(String key, String title) {
		super(key, title);
	}

	public List<Choice> getChoices() {
		return choices;
	}

	public Choice getSelectedValue() {
		return selectedValue;
	}

	public void setSelectedValue(Choice selectedValue) {
		this.selectedValue = selectedValue;
	}

	@Override
	public boolean isAnswered() {
		return selectedValue != null;
	}
}

package com.obnorio.questionwizard.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * A question answered with one or more number pickers, such as metres and centimetres.
 */
public class ChoicePickerQuestion extends Question {

	private List<Options> options = new ArrayList<Options>();

	public ChoicePickerQuestion(String key, String title) {
		super(key, title);
	}

	public List<Options> getOptions() {
		return options;
	}

	@Override
	public boolean isAnswered() {
		for (Options option : options) {
			if (option.getSelectedValue() == null) {
				return false;
			}
		}
		return true;
	}
}

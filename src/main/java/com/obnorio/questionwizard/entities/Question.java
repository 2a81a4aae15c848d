package com.obnorio.questionwizard.entities;

/**
 * A question of the wizard, as appconfig gives it. Its key names it in the custom usage data, its
 * title is a key of the literals.
 */
public abstract class Question {

	private String key;
	private String title;

	public Question(String key, String title) {
		this.key = key;
		this.title = title;
	}

	public String getKey() {
		return key;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * @return true once the question has an answer, so that Next may move on.
	 */
	public abstract boolean isAnswered();
}

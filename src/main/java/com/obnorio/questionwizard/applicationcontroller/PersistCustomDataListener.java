package com.obnorio.questionwizard.applicationcontroller;

/**
 * Made by the wizard on each Next, while the answered question is still the actual one, so that
 * the app can record the answer in the usage session.
 */
public interface PersistCustomDataListener {

	void persistCustomData();
}

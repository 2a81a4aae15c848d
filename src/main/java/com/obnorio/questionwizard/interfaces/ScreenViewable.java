package com.obnorio.questionwizard.interfaces;

/**
 * A view that the wizard shows as a page of its own, such as the app's results view.
 */
public interface ScreenViewable {

	void initializeControls();
}

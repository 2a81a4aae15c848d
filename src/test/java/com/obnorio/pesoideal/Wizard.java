package com.obnorio.pesoideal;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obnorio.adsservice.client.AdsManager;
import com.obnorio.questionwizard.applicationcontroller.ApplicationController;
import com.obnorio.questionwizard.views.R;

import java.util.ArrayList;
import java.util.List;

/** Drives the wizard's pages as a person would, for the tests. */
public class Wizard {

	/** Robolectric keeps static fields from test to test: each test starts with new singletons. */
	public static void resetSingletons() throws Exception {
		for (Class<?> type : new Class<?>[] { ApplicationController.class, AdsManager.class }) {
			java.lang.reflect.Field instance = type.getDeclaredField("INSTANCE");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	public static <T extends View> List<T> find(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(find(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Answers the actual question: a choice by its text, or each picker's value; then Next. */
	public static void answer(Activity activity, Object... answers) {
		View question = activity.findViewById(R.id.viewGroupContainer);
		if (answers[0] instanceof String) {
			for (RadioButton choice : find(question, RadioButton.class)) {
				if (choice.getText().equals(answers[0])) {
					choice.performClick();
				}
			}
		} else {
			List<NumberPicker> pickers = find(question, NumberPicker.class);
			for (int i = 0; i < answers.length; i++) {
				pickers.get(i).setValue((Integer) answers[i]);
			}
		}
		click(activity, R.id.btnTestPageNext);
	}

	/** From the main page: the four questions, then the results page's texts. */
	public static List<String> idealWeight(Activity activity, String sex, int[] height, int[] weight, int age) {
		click(activity, R.id.btnMainPageStart);
		answer(activity, sex);
		answer(activity, height[0], height[1]);
		answer(activity, weight[0], weight[1]);
		answer(activity, age);
		List<String> texts = new ArrayList<String>();
		for (TextView text : find(activity.findViewById(R.id.viewResultPageGroupContainer), TextView.class)) {
			texts.add(text.getText().toString());
		}
		return texts;
	}
}

package com.obnorio.questionwizard.views;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obnorio.adsservice.client.BannerViewer;
import com.obnorio.questionwizard.applicationcontroller.ApplicationController;
import com.obnorio.questionwizard.entities.Choice;
import com.obnorio.questionwizard.entities.ChoicePickerQuestion;
import com.obnorio.questionwizard.entities.ChoiceQuestion;
import com.obnorio.questionwizard.entities.Options;
import com.obnorio.questionwizard.entities.Question;

import java.util.ArrayList;
import java.util.List;

/**
 * The wizard's activity: the main page, the settings, one question at a time on the test page,
 * then the app's results view. It also joins the usage tracking to its lifecycle and shows the
 * main page's banner.
 */
public class MainPage extends Activity implements View.OnClickListener {

	protected ApplicationController ac = ApplicationController.getInstance();
	private View mainPageView;
	private BannerViewer bannerViewer;
	/** The actual question's pickers; each one's tag is the Options it answers. */
	private List<NumberPicker> pickers = new ArrayList<NumberPicker>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainPageView = getLayoutInflater().inflate(R.layout.mainpage, null);
		setContentView(mainPageView);
		mainPageView.findViewById(R.id.btnMainPageStart).setOnClickListener(this);
		mainPageView.findViewById(R.id.btnSettings).setOnClickListener(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The app initializes the controller after super.onCreate, so the banner slot that
		// appconfig gives is known only here.
		Integer bannerSlotId = ac.getBannerSlotId("mainPageAdLayout");
		if (bannerSlotId != null) {
			bannerViewer = new BannerViewer(this, bannerSlotId, this);
			((ViewGroup) mainPageView.findViewById(R.id.mainPageAdLayout)).addView(bannerViewer);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A period in front that starts anew, first or after a stop, reloads the saved totals so
		// that they add up; after a pause the session and its custom data go on.
		if (!ac.getUsageClient().isRunning()) {
			ac.getUsageClient().initialize(getApplicationContext(), ac.getSku());
		}
		ac.getUsageClient().enableTracking(getApplicationContext());
	}

	@Override
	protected void onPause() {
		super.onPause();
		ac.getUsageClient().pauseTracking();
	}

	@Override
	protected void onStop() {
		super.onStop();
		ac.getUsageClient().detecHomeButtonPressed(getApplicationContext());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bannerViewer != null) {
			bannerViewer.stopTimer();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnMainPageStart:
			ac.startQuestions();
			showPage(R.layout.test, R.id.btnTestPageNext);
			showActualQuestion();
			break;
		case R.id.btnSettings:
			showPage(R.layout.settings, R.id.btnMetric, R.id.btnImperial, R.id.btnReturnSettings);
			showUnits();
			break;
		case R.id.btnMetric:
		case R.id.btnImperial:
			ac.setMetric(v.getId() == R.id.btnMetric);
			showUnits();
			break;
		case R.id.btnReturnSettings:
			setContentView(mainPageView);
			break;
		case R.id.btnTestPageNext:
			for (NumberPicker picker : pickers) {
				((Options) picker.getTag()).setSelectedValue(String.valueOf(picker.getValue()));
			}
			if (!ac.getActualQuestion().isAnswered()) {
				break;
			}
			if (ac.nextQuestion()) {
				showActualQuestion();
			} else {
				showPage(R.layout.results);
				((ViewGroup) findViewById(R.id.viewResultPageGroupContainer)).addView(createResultView());
			}
			break;
		}
	}

	private void showPage(int layout, int... buttons) {
		setContentView(layout);
		for (int button : buttons) {
			findViewById(button).setOnClickListener(this);
		}
	}

	/** The chosen units' button is disabled, so it shows which ones are in use. */
	private void showUnits() {
		findViewById(R.id.btnMetric).setEnabled(!ac.isMetric());
		findViewById(R.id.btnImperial).setEnabled(ac.isMetric());
	}

	private void showActualQuestion() {
		ViewGroup container = findViewById(R.id.viewGroupContainer);
		container.removeAllViews();
		container.addView(createQuestionView(ac.getActualQuestion()));
	}

	/** Builds the question's view with no answer chosen and each picker on its starting value. */
	private View createQuestionView(Question question) {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText(ac.getLiteralsValueByKey(question.getTitle()));
		layout.addView(title);
		pickers.clear();
		if (question instanceof ChoiceQuestion) {
			final ChoiceQuestion choiceQuestion = (ChoiceQuestion) question;
			choiceQuestion.setSelectedValue(null);
			RadioGroup group = new RadioGroup(this);
			for (final Choice choice : choiceQuestion.getChoices()) {
				RadioButton button = new RadioButton(this);
				button.setText(ac.getLiteralsValueByKey(choice.getText()));
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						choiceQuestion.setSelectedValue(choice);
					}
				});
				group.addView(button);
			}
			layout.addView(group);
		} else {
			LinearLayout row = new LinearLayout(this);
			for (Options options : ((ChoicePickerQuestion) question).getOptions()) {
				NumberPicker picker = new NumberPicker(this);
				picker.setMinValue(options.getFrom(ac.isMetric()));
				picker.setMaxValue(options.getTo(ac.isMetric()));
				picker.setValue(options.getStart(ac.isMetric()));
				picker.setTag(options);
				pickers.add(picker);
				TextView unit = new TextView(this);
				unit.setText(options.getUnit(ac.isMetric()));
				row.addView(picker);
				row.addView(unit);
			}
			layout.addView(row);
		}
		return layout;
	}

	/** The app's results view, named by setResultClasName and made with its Context constructor. */
	private View createResultView() {
		try {
			return (View) Class.forName(ac.getResultClasName()).getConstructor(Context.class).newInstance(this);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}

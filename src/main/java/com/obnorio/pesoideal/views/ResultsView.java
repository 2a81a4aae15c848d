/*
 * Builds the results screen of the weight questionnaire: it reads the answers held by the
 * ApplicationController, turns them into height in metres and weight in kilograms, and derives the
 * body-mass index, a sex-specific healthy weight range and a formula-based desired weight.
 * calculateResults fills the shared fields first, and loadResultView then formats them as metric
 * or pound-and-ounce text in five stacked, centred TextViews. The range text is also handed back
 * to the controller through setTmpVariableForResult.
 */
package com.obnorio.pesoideal.views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnorio.questionwizard.applicationcontroller.ApplicationController;
import com.obnorio.questionwizard.entities.ChoicePickerQuestion;
import com.obnorio.questionwizard.entities.ChoiceQuestion;
import com.obnorio.questionwizard.entities.Question;
import com.obnorio.questionwizard.interfaces.ScreenViewable;
import com.obnorio.tools.HelperUtils;

import java.util.Iterator;
import java.util.List;

public class ResultsView extends LinearLayout implements View.OnClickListener,ScreenViewable {
	
	/**
	 * Field initializers, including ac, run before this body, so the controller is available when
	 * loadResultView is called.
	 */
	public ResultsView(Context ctx){
		super(ctx);
		loadResultView(ctx);
	}
	
	private ApplicationController ac = ApplicationController.getInstance();
	
	/**
	 * Holds the parsed sex answer, compared against MUJER and HOMBRE; altura and peso hold metres
	 * and kilograms once calculateResults has run.
	 */
	private int hombre = 0;
	private float altura1 = 0;
	private float altura2 = 0;
	private float peso1 = 0;
	private float peso2 = 0;
	private float altura = 0;
	private float peso = 0;
	private int edad;
	private float currentBMI;
	private float desiredWeight;
	private float medicWeightFrom;
	private float medicWeightTo;
	
	private final static int MUJER = 0;
	private final static int HOMBRE = 1;
	
	/**
	 * Healthy BMI bounds per sex; each is multiplied by height squared to give the kilogram limits
	 * of the weight range.
	 */
	private final static float IMC_MEN_FROM = 20.7f;
	private final static float IMC_MEN_TO = 26.4f;
	private final static float IMC_WOMEN_FROM = 19.1f;
	private final static float IMC_WOMEN_TO = 25.8f;
	
	/**
	 * Imperial conversion factors; ounces-to-kilos is used in reverse to split kilograms into
	 * pounds and ounces.
	 */
	private final static float kFeetToMeters = 0.3048f;  
	private final static float kPoundsToKilos = 0.45359236f;
	private final static float kOuncesToKilos = 0.0283495230f;

	private void loadResultView(Context ctx) {


		// Must run before any text is set, because every value shown below is read from fields
		// this call fills.
		calculateResults();
		
		this.setGravity(Gravity.CENTER);
		this.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
				                        						LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(lp);
		
		String bmiByDoctors = ac.getLiteralsValueByKey("bmiByDoctors");
		String bmiByPeople = ac.getLiteralsValueByKey("bmiByPeople");

		TextView currentWeightTv = new TextView(getContext());
		TextView bmiByDoctorsTitleTv = new TextView(getContext());
		TextView bmiByDoctorsResultTv = new TextView(getContext());
		TextView bmiByPeopleTitleTv = new TextView(getContext());
		TextView bmiByPeopleResultTv = new TextView(getContext());
		
		currentWeightTv.setGravity(Gravity.CENTER);
		bmiByDoctorsTitleTv.setGravity(Gravity.CENTER);
		bmiByDoctorsResultTv.setGravity(Gravity.CENTER);
		bmiByPeopleTitleTv.setGravity(Gravity.CENTER);
		bmiByPeopleResultTv.setGravity(Gravity.CENTER);
		
	
		bmiByDoctorsTitleTv.setText(bmiByDoctors);
		bmiByPeopleTitleTv.setText(bmiByPeople);
		
		String doctorsPossibleWeightRange;
		if (ac.isMetric()) {
			
			// Prints the raw float without rounding, unlike the two-decimal range and desired
			// weight.
			currentWeightTv.setText(peso + " Kg");
			
			doctorsPossibleWeightRange =  String.format("%.2f", medicWeightFrom) + 
			" Kg - " + String.format("%.2f", medicWeightTo) + " Kg";

			bmiByPeopleResultTv.setText(String.format("%.2f", desiredWeight) + " Kg"); 
			
			//Estilos
			currentWeightTv.setTextAppearance(ctx, HelperUtils.getStyleResource("currentWeightResultMetric", ctx));
			bmiByDoctorsResultTv.setTextAppearance(ctx, HelperUtils.getStyleResource("resultNumbersMetric", ctx));
			bmiByPeopleResultTv.setTextAppearance(ctx, HelperUtils.getStyleResource("resultNumbersMetric", ctx));
			
		} else {

			// Each amount is split by two calls to getImperialWeight, one for whole pounds and one
			// for leftover ounces.
			currentWeightTv.setText(((int)getImperialWeight(peso, 0))  + " lb " +  
														((int)getImperialWeight(peso, 1)) + " oz");
			
			doctorsPossibleWeightRange = ((int)getImperialWeight(medicWeightFrom, 0)) +
										" lb " + ((int)getImperialWeight(medicWeightFrom, 1)) + " oz" +
										" - " + ((int)getImperialWeight(medicWeightTo, 0))
										+ " lb " + ((int)getImperialWeight(medicWeightTo, 1)) + " oz";

			bmiByPeopleResultTv.setText(((int)getImperialWeight(desiredWeight, 0))  + " lb " +
													((int)getImperialWeight(desiredWeight, 1)) + " oz");
			
			//Estilos
			currentWeightTv.setTextAppearance(ctx, HelperUtils.getStyleResource(
																"currentWeightResultImperial", ctx));
			bmiByDoctorsResultTv.setTextAppearance(ctx, 
									HelperUtils.getStyleResource("resultNumbersImperial", ctx));
			bmiByPeopleResultTv.setTextAppearance(ctx, 
										HelperUtils.getStyleResource("resultNumbersImperial", ctx));

		}
		
		bmiByDoctorsResultTv.setText(doctorsPossibleWeightRange);
		// The same range string shown on screen is stored in the controller for use outside this
		// view.
		ac.setTmpVariableForResult(doctorsPossibleWeightRange);
		
        //Paddings
		switch (ac.getDpi()) {
		    // Paddings are raw pixel values chosen per screen density; a density with no case here
		    // keeps the TextViews' default padding.
		    case DisplayMetrics.DENSITY_LOW:
		    	currentWeightTv.setPadding(50, 60, 50, 0);
		    	bmiByDoctorsTitleTv.setPadding(5, 30, 5, 0);
		    	bmiByDoctorsResultTv.setPadding(0, 0, 0, 0);
		    	bmiByPeopleTitleTv.setPadding(10, 15, 10, 0);
		    	bmiByPeopleResultTv.setPadding(0, 0, 0, 0);
		        break;
		    case DisplayMetrics.DENSITY_MEDIUM:
		    	currentWeightTv.setPadding(50, 65, 50, 0);
		    	bmiByDoctorsTitleTv.setPadding(5, 35, 5, 0);
		    	bmiByDoctorsResultTv.setPadding(0, 0, 0, 0);
		    	bmiByPeopleTitleTv.setPadding(10, 10, 10, 0);
		    	bmiByPeopleResultTv.setPadding(0, 0, 0, 0);
		        break;
		    case DisplayMetrics.DENSITY_HIGH:
		    	currentWeightTv.setPadding(50, 115, 50, 0);
		    	bmiByDoctorsTitleTv.setPadding(15, 75, 15, 0);
		    	bmiByDoctorsResultTv.setPadding(0, 0, 0, 0);
		    	bmiByPeopleTitleTv.setPadding(15, 30, 15, 0);
		    	bmiByPeopleResultTv.setPadding(0, 0, 0, 0);
		        break;
		    case DisplayMetrics.DENSITY_XHIGH:
		    	currentWeightTv.setPadding(50, 195, 50, 0);
		    	bmiByDoctorsTitleTv.setPadding(15, 75, 15, 0);
		    	bmiByDoctorsResultTv.setPadding(0, 0, 0, 0);
		    	bmiByPeopleTitleTv.setPadding(15, 30, 15, 0);
		    	bmiByPeopleResultTv.setPadding(0, 0, 0, 0);
		        break;
		}

		//Estilos
		bmiByDoctorsTitleTv.setTextAppearance(ctx, 
								HelperUtils.getStyleResource("resultText", ctx));
		bmiByPeopleTitleTv.setTextAppearance(ctx, 
								HelperUtils.getStyleResource("resultText", ctx));

		// Children are added in display order: current weight, range title, range, desired-weight
		// title, desired weight.
		this.addView(currentWeightTv, LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		this.addView(bmiByDoctorsTitleTv, LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		this.addView(bmiByDoctorsResultTv, LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		this.addView(bmiByPeopleTitleTv, LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		this.addView(bmiByPeopleResultTv, LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		
		ac.setImagePerCategory(false);
		
	}

	@Override
	public void initializeControls() {
		
	}

	@Override
	public void onClick(View v) {
		
	}

	/**
	 * BMI is kilograms over metres squared, e.g. 70.5 / (1.75 × 1.75) ≈ 23.02.
	 */
	private float getIMC() {
		return peso/(altura*altura);
	}
	
	/**
	 * Public, but calling it again only updates the fields; the TextViews keep the text set when
	 * the view was built.
	 */
	public void calculateResults() {
		float ibmFrom = 0;
		float ibmTo = 0;
		List<Question> questionList = ac.getQuestions();
		// Questions come in a fixed order: sex, height, weight, age
		Iterator<Question> iterator = questionList.iterator();
		// Fewer than four questions makes next() throw NoSuchElementException, a question of
		// another type makes the cast throw ClassCastException, and a non-numeric answer makes
		// parseInt throw NumberFormatException.
		ChoiceQuestion chq = (ChoiceQuestion)iterator.next();
		hombre = Integer.parseInt(chq.getSelectedValue().getValue());
		ChoicePickerQuestion chq1 = (ChoicePickerQuestion)iterator.next();
		// Each picker's first option is the whole unit and its second option is the fraction.
		altura1 = Integer.parseInt(chq1.getOptions().get(0).getSelectedValue());
		altura2 = Integer.parseInt(chq1.getOptions().get(1).getSelectedValue());
		ChoicePickerQuestion chq2 = (ChoicePickerQuestion)iterator.next();
		peso1 = Integer.parseInt(chq2.getOptions().get(0).getSelectedValue());
		peso2 = Integer.parseInt(chq2.getOptions().get(1).getSelectedValue());
		ChoicePickerQuestion chq3 = (ChoicePickerQuestion)iterator.next();
		edad = Integer.parseInt(chq3.getOptions().get(0).getSelectedValue());
		
		if (ac.isMetric()) {

			// Metric pickers give whole units plus hundredths of a metre and thousandths of a
			// kilo, e.g. 1 and 75 give 1.75 m, and 70 and 500 give 70.5 kg.
			altura = altura1 + altura2/100;
			peso = peso1 + peso2/1000;

		} else {
			
			// Feet plus inches over 12, then converted to metres, e.g. 5 ft 9 in gives 5.75 ×
			// 0.3048 ≈ 1.7526 m; pounds plus ounces over 16 become kilograms the same way.
			altura = altura1 + altura2/12;
			altura = altura * kFeetToMeters;
			
			peso = peso1 + peso2/16;
			peso = peso * kPoundsToKilos;
			
		}
		
		currentBMI = getIMC();

		
		// A sex value other than 0 or 1 matches no case, so ibmFrom and ibmTo stay 0 and
		// desiredWeight keeps its previous value.
		switch (hombre) {
		
		case HOMBRE:
			ibmFrom = IMC_MEN_FROM;
			ibmTo = IMC_MEN_TO;
			// Example for a man at 1.75 m and BMI 23.02: (11.51 + 11.5) × 3.0625 ≈ 70.47 kg.
			desiredWeight = (0.5f * currentBMI + 11.5f) *altura*altura;
			break;

		case MUJER:
			ibmFrom = IMC_WOMEN_FROM;
			ibmTo = IMC_WOMEN_TO;
			// Only this case uses age, adding 0.03 BMI points per year.
			desiredWeight = (0.4f * currentBMI + 0.03f * edad + 11) *altura*altura;
			break;
		}

		// Example for a man at 1.75 m: 3.0625 × 20.7 ≈ 63.39 kg to 3.0625 × 26.4 ≈ 80.85 kg.
		medicWeightFrom = altura*altura*ibmFrom;
		medicWeightTo = altura*altura*ibmTo;

	}

	/**
	 * 
	 * @param weight float
	 * @param select int: 0 for pounds,  1 for ounces
	 * @return the pounds or ounces part of the weight, 0 for any other select
	 */
	private float getImperialWeight(float weight, int select) {
		
		float weightLbs = 0.0f;
		float weightOnz = 0.0f;
		float weightInOunces = 0.0f;
		float result = 0.0f;
		
		// Example: 70 kg / 0.028349523 ≈ 2469.18 oz; floor of /16 gives 154 lb, and 2469.18 − 2464
		// floors to 5 oz.
		weightInOunces = weight / kOuncesToKilos;
		weightLbs = (float)Math.floor(weightInOunces / 16);
		// Ounces are floored rather than rounded, so the result never reaches 16 and both parts
		// together never exceed the input weight.
		weightOnz = (float)Math.floor(weightInOunces - weightLbs * 16);
		
		switch (select) {
		
			case 0:
				result = weightLbs;
				break;
			case 1: 
				result = weightOnz;
				break;
		}
		
		
		return result;
	}
	
}

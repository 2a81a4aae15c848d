/*
 * Records the answer to the current wizard question as a usage-tracking custom data item, but only
 * when that question is the age or gender one. It reads the question from the shared controller
 * singleton and appends the item to the last session in the tracking data.
 */
package com.obnorio.pesoideal;

import com.obnorio.questionwizard.applicationcontroller.ApplicationController;
import com.obnorio.questionwizard.applicationcontroller.PersistCustomDataListener;
import com.obnorio.questionwizard.entities.ChoicePickerQuestion;
import com.obnorio.questionwizard.entities.ChoiceQuestion;
import com.evsatix.usagetrackingclient.UserCustomDataItem;

import java.util.Locale;

public class PesoIdealPersistCustomData implements PersistCustomDataListener {
	private static final String GENDER_KEY 	= "Gender";
	private static final String AGE_KEY 	= "Age";
	protected ApplicationController ac = ApplicationController.getInstance();
	
	@Override
	public void persistCustomData() {
		String selValue = null;
		
		if(ac.getActualQuestion().getKey().equals(AGE_KEY)) {
			ChoicePickerQuestion pickerQuestion = (ChoicePickerQuestion)ac.getActualQuestion();
			// The age answer is the selected value of the picker's first option, stored as is.
			selValue = pickerQuestion.getOptions().get(0).getSelectedValue();
		}else if(ac.getActualQuestion().getKey().equals(GENDER_KEY)){
			ChoiceQuestion choiceQuestion = (ChoiceQuestion)ac.getActualQuestion();
			// The gender answer is parsed as an integer: 0 maps to female, 1 to male, and any
			// other number leaves selValue null so nothing is recorded.
			switch(Integer.valueOf(choiceQuestion.getSelectedValue().getValue())) {
			case 0:
				selValue = "female"; 
				break;
			case 1:
				selValue = "male"; 
				break;
			}
		}
		
		if(selValue!=null) {
			// The last session in the list is the one that receives the item.
			int index = ac.getUsageClient().getUsageTrackingData().getSessionsData().size()-1;
			// The key is the question key in lower case, for example "Age" becomes "age".
			UserCustomDataItem ucdi = new UserCustomDataItem(ac.getActualQuestion().getKey().toLowerCase(Locale.getDefault()),selValue);
			ac.getUsageClient().getUsageTrackingData().getSessionsData().get(index).getUserCustomData().add(ucdi);
		}
	}

}

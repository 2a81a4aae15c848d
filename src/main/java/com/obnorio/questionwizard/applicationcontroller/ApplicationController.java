/*
 * Holds the wizard's state in a single lazily created instance. initializeParameters must run
 * first: it reads appconfig into banner slots and questions, reads the literals into properties,
 * and starts the ads download. The views then walk through the questions with startQuestions,
 * getActualQuestion and nextQuestion. nextQuestion creates the app's listener class before each
 * move, so setPersistCustomDataClass must have been called before the first Next.
 */
package com.obnorio.questionwizard.applicationcontroller;

import android.content.Context;
import android.content.res.Resources;

import com.evsatix.usagetrackingclient.UsageClient;
import com.evsatix.usagetrackingclient.helper.UsageTrackingHelper;
import com.obnorio.adsservice.client.AdsManager;
import com.obnorio.questionwizard.entities.Choice;
import com.obnorio.questionwizard.entities.ChoicePickerQuestion;
import com.obnorio.questionwizard.entities.ChoiceQuestion;
import com.obnorio.questionwizard.entities.Options;
import com.obnorio.questionwizard.entities.Question;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Holds the wizard's state for the whole app: the questions and literals read from the app's raw
 * resources, the units chosen, the actual question and the usage client.
 */
public class ApplicationController {

	private static ApplicationController INSTANCE = null;

	private Context context;
	private String sku;
	private List<Question> questions = new ArrayList<Question>();
	/**
	 * Index into questions. It is valid for getActualQuestion only while it is below
	 * questions.size().
	 */
	private int actualQuestion = 0;
	private Properties literals = new Properties();
	/**
	 * Maps an appconfig page's adLayout attribute to its banner slot. A later page with the same
	 * adLayout overwrites the earlier entry.
	 */
	private HashMap<String, Integer> bannerSlots = new HashMap<String, Integer>();
	/**
	 * Created together with the controller, so the client and its session outlive any one
	 * activity.
	 */
	private UsageClient usageClient = new UsageClient();
	/**
	 * true means metric and false means imperial. The flag selects index 0 or 1 of each Options
	 * array.
	 */
	private boolean metric = true;
	private int dpi;
	private String resultClasName;
	private Class<?> persistCustomDataClass;
	private String tmpVariableForResult;
	private boolean imagePerCategory;

	private ApplicationController() {}

	public static ApplicationController getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new ApplicationController();
		}
		return INSTANCE;
	}

	/**
	 * Reads the app's raw resources appconfig and literals, found by name since the library can't
	 * see the app's R, and starts loading the ads.
	 */
	public void initializeParameters(Context context, String sku) {
		this.context = context;
		this.sku = sku;
		Resources rs = context.getResources();
		dpi = rs.getDisplayMetrics().densityDpi;
		try {
			// getIdentifier returns 0 for a missing resource, and openRawResource then throws.
			// That exception is caught below like any parse failure.
			loadAppConfig(rs.openRawResource(rs.getIdentifier("appconfig", "raw", context.getPackageName())));
			// A fresh Properties object, so keys from an earlier call aren't kept.
			literals = new Properties();
			literals.load(new InputStreamReader(rs.openRawResource(
					rs.getIdentifier("literals", "raw", context.getPackageName())), "UTF-8"));
		} catch (Exception e) {
			// Any failure, whether a missing resource, malformed XML or a bad number, becomes
			// unchecked, so the app fails at start-up rather than running without questions.
			throw new IllegalStateException("appconfig or literals can't be read", e);
		}
		AdsManager am = AdsManager.getInstance();
		am.setContext(context);
		// The ads request is started only after the config has been read, and it is tagged with
		// the app version, language, OS name and device id.
		am.loadXML(sku, UsageTrackingHelper.getApplicationVersion(context),
				UsageTrackingHelper.getDeviceLanguage(), UsageTrackingHelper.getOSVersionName(),
				UsageTrackingHelper.getDeviceId(context));
	}

	private void loadAppConfig(InputStream in) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		in.close();
		NodeList pages = root.getElementsByTagName("page");
		for (int i = 0; i < pages.getLength(); i++) {
			Element page = (Element) pages.item(i);
			// A page without bannerSlotId gives Integer.valueOf("") and a NumberFormatException,
			// which aborts initializeParameters.
			bannerSlots.put(page.getAttribute("adLayout"), Integer.valueOf(page.getAttribute("bannerSlotId")));
		}
		questions = new ArrayList<Question>();
		NodeList nlQuestions = root.getElementsByTagName("question");
		for (int i = 0; i < nlQuestions.getLength(); i++) {
			Element q = (Element) nlQuestions.item(i);
			// Only type "choice" makes a ChoiceQuestion. Any other type, including a missing
			// attribute, makes a picker question.
			if (q.getAttribute("type").equals("choice")) {
				ChoiceQuestion question = new ChoiceQuestion(q.getAttribute("key"), q.getAttribute("title"));
				// getElementsByTagName searches all descendants in document order, so the choices
				// keep their order in appconfig.
				NodeList choices = q.getElementsByTagName("choice");
				for (int j = 0; j < choices.getLength(); j++) {
					Element c = (Element) choices.item(j);
					question.getChoices().add(new Choice(c.getAttribute("value"), c.getAttribute("text")));
				}
				questions.add(question);
			} else {
				ChoicePickerQuestion question = new ChoicePickerQuestion(q.getAttribute("key"), q.getAttribute("title"));
				NodeList pickers = q.getElementsByTagName("picker");
				for (int j = 0; j < pickers.getLength(); j++) {
					Element p = (Element) pickers.item(j);
					// Each attribute holds a "metric,imperial" pair. For example, unit="cm,in"
					// gives {"cm","in"}.
					question.getOptions().add(new Options(p.getAttribute("unit").split(","),
							metricAndImperial(p, "from"), metricAndImperial(p, "to"), metricAndImperial(p, "start")));
				}
				questions.add(question);
			}
		}
	}

	/**
	 * A value such as "100,39" becomes {100, 39}. Fewer than two values throws
	 * ArrayIndexOutOfBoundsException, and values past the second are ignored.
	 */
	private int[] metricAndImperial(Element picker, String attribute) {
		String[] values = picker.getAttribute(attribute).split(",");
		return new int[] { Integer.parseInt(values[0]), Integer.parseInt(values[1]) };
	}

	/**
	 * Starts the questions over from the first.
	 */
	public void startQuestions() {
		// Only the index is reset. Answers stored on the questions stay until MainPage rebuilds
		// each question's view.
		actualQuestion = 0;
	}

	/**
	 * Lets the app record the actual question's answer, then moves on to the next question.
	 * 
	 * @return false when the answered question was the last one
	 */
	public boolean nextQuestion() {
		// A new listener instance is made on each call through its no-argument constructor. It
		// runs before the index moves, so it still sees the answered question as the actual one.
		// If it fails, the index stays where it was.
		try {
			((PersistCustomDataListener) persistCustomDataClass.getDeclaredConstructor().newInstance())
					.persistCustomData();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		actualQuestion++;
		// With three questions, answering index 2 makes the index 3 and returns false.
		// getActualQuestion would then throw, so the caller shows the results instead.
		return actualQuestion < questions.size();
	}

	public Question getActualQuestion() {
		return questions.get(actualQuestion);
	}

	public List<Question> getQuestions() {
		return questions;
	}

	/**
	 * @return the banner slot that appconfig gives the ad layout, or null for a page without ads
	 */
	public Integer getBannerSlotId(String adLayout) {
		// Null for a layout that no appconfig page names.
		return bannerSlots.get(adLayout);
	}

	public UsageClient getUsageClient() {
		return usageClient;
	}

	public String getSku() {
		return sku;
	}

	public boolean isMetric() {
		return metric;
	}

	public void setMetric(boolean metric) {
		this.metric = metric;
	}

	public String getLiteralsValueByKey(String key) {
		// Null when the key isn't among the literals.
		return literals.getProperty(key);
	}

	public int getDpi() {
		return dpi;
	}

	public String getResultClasName() {
		return resultClasName;
	}

	public void setResultClasName(String resultClasName) {
		this.resultClasName = resultClasName;
	}

	public void setPersistCustomDataClass(Class<?> persistCustomDataClass) {
		this.persistCustomDataClass = persistCustomDataClass;
	}

	public void setTmpVariableForResult(String tmpVariableForResult) {
		this.tmpVariableForResult = tmpVariableForResult;
	}

	public void setImagePerCategory(boolean imagePerCategory) {
		this.imagePerCategory = imagePerCategory;
	}
}

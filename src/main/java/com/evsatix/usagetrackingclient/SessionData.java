/*
 * Holds the counters and custom items for one app session. UsageClient appends a new instance to
 * the session list of UsageTrackingData, and saveSharedPreferences fills in the run counts of the
 * last one. Instances travel inside that object when it is cached and posted.
 */
package com.evsatix.usagetrackingclient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SessionData implements Serializable {

	/**
	 * Declared double but filled from an int sum in UsageClient.saveSharedPreferences, so it only
	 * holds whole values.
	 */
	double AccumulatedRunTimeCount;
	int FeaturesPurchased;
	int RunCount;
	/**
	 * Defaults to the moment the object is built, which is when UsageClient appends a new session
	 * in initialize or after a post completes.
	 */
	Date RunDate = new Date();
	int RunTimeCount;
	/**
	 * Starts as an empty list, so it is never null unless the setter passes null.
	 */
	List<UserCustomDataItem> UserCustomData = new ArrayList<UserCustomDataItem>();
	
	public SessionData()
	{
	}
	
	public double getAccumulatedRunTimeCount() {
		return AccumulatedRunTimeCount;
	}
	public void setAccumulatedRunTimeCount(double accumulatedRunTimeCount) {
		AccumulatedRunTimeCount = accumulatedRunTimeCount;
	}
	
	public int getRunCount() {
		return RunCount;
	}
	public void setRunCount(int runCount) {
		RunCount = runCount;
	}
	public Date getRunDate() {
		return RunDate;
	}
	public void setRunDate(Date runDate) {
		RunDate = runDate;
	}
	public int getRunTimeCount() {
		return RunTimeCount;
	}
	public void setRunTimeCount(int runTimeCount) {
		RunTimeCount = runTimeCount;
	}
	public List<UserCustomDataItem> getUserCustomData() {
		return UserCustomData;
	}
	public void setUserCustomData(List<UserCustomDataItem> userCustomData) {
		UserCustomData = userCustomData;
	}
}

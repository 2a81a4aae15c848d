package com.evsatix.usagetrackingclient;

import java.io.Serializable;

/**
 * One key and value of the app's own data, kept in a session and posted with it.
 */
public class UserCustomDataItem implements Serializable {

	String Key;
	String Value;

	public UserCustomDataItem(String key, String value) {
		Key = key;
		Value = value;
	}
}

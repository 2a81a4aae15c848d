/*
 * Holds the app and device description together with the list of sessions that UsageClient caches
 * to a file and turns into the XML body of its tracking post. UsageClient sets the string fields
 * in initialize and adds or clears sessions through the list returned by getSessionsData.
 */
package com.evsatix.usagetrackingclient;

import java.io.Serializable;
import java.util.List;

public class UsageTrackingData implements Serializable {
	
	String BundleVersion;
	String ConnectionType;
	String Language;
	String Model;
	String Region;
	String Sku; 
	String SystemName;
	String SystemVersion;
	String Udid;

	/**
	 * Null on a new instance. getSessionsData returns this same list, so UsageClient's add and
	 * removeAll change this object directly.
	 */
	List<SessionData> SessionsData;

	public UsageTrackingData() 
	{
	}
	
	public String getBundleVersion() {
		return BundleVersion;
	}
	public void setBundleVersion(String bundleVersion) {
		BundleVersion = bundleVersion;
	}
	public String getConnectionType() {
		return ConnectionType;
	}
	public void setConnectionType(String connectionType) {
		ConnectionType = connectionType;
	}
	public String getLanguage() {
		return Language;
	}
	public void setLanguage(String language) {
		Language = language;
	}
	public String getModel() {
		return Model;
	}
	public void setModel(String model) {
		Model = model;
	}
	public String getRegion() {
		return Region;
	}
	public void setRegion(String region) {
		Region = region;
	}
	public String getSku() {
		return Sku;
	}
	public void setSku(String sku) {
		Sku = sku;
	}
	public String getSystemName() {
		return SystemName;
	}
	public void setSystemName(String systemName) {
		SystemName = systemName;
	}
	public String getSystemVersion() {
		return SystemVersion;
	}
	public void setSystemVersion(String systemVersion) {
		SystemVersion = systemVersion;
	}
	public String getUdid() {
		return Udid;
	}
	public void setUdid(String udid) {
		Udid = udid;
	}
	
	public List<SessionData> getSessionsData() {
		return SessionsData;
	}
	public void setSessionsData(List<SessionData> listSessionData) {
		this.SessionsData = listSessionData;
	}
}

/*
 * Holds one ad's text fields and its numeric Weight. getPropertyByName pulls a single value out of
 * the Properties string, and hashCode and equals compare all eight fields by value.
 */
package com.obnorio.adsservice.client;

import java.util.StringTokenizer;

public class Ad {
	
	private String ActionType;
	private String ClickThroughUrl;
	private String Content;
	private String DestinationUrl;
	private String ImpressionTrackingUrl;
	/**
	 * Holds "name:value" pairs joined by "|", for example "w:300|h:250", which getPropertyByName
	 * searches.
	 */
	private String Properties;
	private String Type;
	private double Weight;

	public String getActionType() {
		return ActionType;
	}

	public void setActionType(String actionType) {
		ActionType = actionType;
	}

	public String getClickThroughUrl() {
		return ClickThroughUrl;
	}

	public void setClickThroughUrl(String clickThroughUrl) {
		ClickThroughUrl = clickThroughUrl;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getDestinationUrl() {
		return DestinationUrl;
	}

	public void setDestinationUrl(String destinationUrl) {
		DestinationUrl = destinationUrl;
	}

	public String getImpressionTrackingUrl() {
		return ImpressionTrackingUrl;
	}

	public void setImpressionTrackingUrl(String impressionTrackingUrl) {
		ImpressionTrackingUrl = impressionTrackingUrl;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getProperties() {
		return Properties;
	}

	public void setProperties(String properties) {
		Properties = properties;
	}

	public double getWeight() {
		return Weight;
	}

	public void setWeight(double weight) {
		Weight = weight;
	}
	
	/**
	 * Get Ad property by name.
	 * 
	 * @param propertyName Name of property
	 * @return property value (or null if property is not found)
	 */
	public String getPropertyByName(String propertyName) {
		
		String result = null;
		boolean propertyNotFound = true;
		
		// Properties must be set before this call, because StringTokenizer cannot be built over a
		// null string. Consecutive "|" delimiters produce no empty pairs.
		StringTokenizer st = new StringTokenizer(getProperties(), "|");
		
		while(propertyNotFound && st.hasMoreTokens()) {
			
			StringTokenizer st2 = new StringTokenizer(st.nextToken(), ":");
			
			// Every token of a pair is tested as a name, not just the first one. A name with no
			// value after it, such as "w" or "w:", is not a match, and the search goes on. Setting
			// propertyNotFound ends both loops, so the first match wins. Example: for
			// "w:300|h:250" and "H", the first pair fails, then "h" matches case-insensitively and
			// "250" is returned.
			while(st2.hasMoreTokens() && propertyNotFound) {
				if (st2.nextToken().equalsIgnoreCase(propertyName) && st2.hasMoreTokens()) {
					// The next token is the value
					propertyNotFound = false;
					result = st2.nextToken();
				}
			}
			
		}
		
		return result;
		
	}

	/**
	 * Uses the 31-multiplier scheme over the same eight fields that equals compares, with a null
	 * field counting as 0. Weight is folded from its IEEE bits as high word XOR low word. This
	 * keeps the hash consistent with equals, which also compares those bits.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((ActionType == null) ? 0 : ActionType.hashCode());
		result = prime * result
				+ ((ClickThroughUrl == null) ? 0 : ClickThroughUrl.hashCode());
		result = prime * result + ((Content == null) ? 0 : Content.hashCode());
		result = prime
				* result
				+ ((DestinationUrl == null) ? 0 : DestinationUrl.hashCode());
		result = prime
				* result
				+ ((ImpressionTrackingUrl == null) ? 0
						: ImpressionTrackingUrl.hashCode());
		result = prime * result
				+ ((Properties == null) ? 0 : Properties.hashCode());
		result = prime * result + ((Type == null) ? 0 : Type.hashCode());
		long temp;
		temp = Double.doubleToLongBits(Weight);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	/**
	 * Because of the getClass check, an Ad never equals an AdBanner. Weight is compared by raw
	 * bits, so NaN equals NaN while 0.0 and -0.0 differ, matching hashCode.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Ad other = (Ad) obj;
		if (ActionType == null) {
			if (other.ActionType != null)
				return false;
		} else if (!ActionType.equals(other.ActionType))
			return false;
		if (ClickThroughUrl == null) {
			if (other.ClickThroughUrl != null)
				return false;
		} else if (!ClickThroughUrl.equals(other.ClickThroughUrl))
			return false;
		if (Content == null) {
			if (other.Content != null)
				return false;
		} else if (!Content.equals(other.Content))
			return false;
		if (DestinationUrl == null) {
			if (other.DestinationUrl != null)
				return false;
		} else if (!DestinationUrl.equals(other.DestinationUrl))
			return false;
		if (ImpressionTrackingUrl == null) {
			if (other.ImpressionTrackingUrl != null)
				return false;
		} else if (!ImpressionTrackingUrl.equals(other.ImpressionTrackingUrl))
			return false;
		if (Properties == null) {
			if (other.Properties != null)
				return false;
		} else if (!Properties.equals(other.Properties))
			return false;
		if (Type == null) {
			if (other.Type != null)
				return false;
		} else if (!Type.equals(other.Type))
			return false;
		if (Double.doubleToLongBits(Weight) != Double
				.doubleToLongBits(other.Weight))
			return false;
		return true;
	}
	
	
}

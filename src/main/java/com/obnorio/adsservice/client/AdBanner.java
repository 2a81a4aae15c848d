/*
 * Adds an expected value to Ad and a field-by-field copy. The parser uses that copy to give each
 * banner slot its own instance with its own weight.
 */
package com.obnorio.adsservice.client;

public class AdBanner extends Ad implements Cloneable {
	
	private double expValue; // Expected value.

	public double getExpValue() {
		return expValue;
	}

	public void setExpValue(double expValue) {
		this.expValue = expValue;
	}

	@Override
	public AdBanner clone() {
		try {
			// Since the class implements Cloneable, this cannot throw. The catch only satisfies
			// the checked exception.
			return (AdBanner) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		long temp;
		temp = Double.doubleToLongBits(expValue);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		AdBanner other = (AdBanner) obj;
		if (Double.doubleToLongBits(expValue) != Double
				.doubleToLongBits(other.expValue))
			return false;
		return true;
	}


}

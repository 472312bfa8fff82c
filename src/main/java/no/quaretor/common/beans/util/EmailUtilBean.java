package no.quaretor.common.beans.util;

import java.io.Serializable;

/**
 * Bean with various utility methods for working with emails.
 */
public class EmailUtilBean implements Serializable {
	
	private static final long	serialVersionUID	= 1000000L;

	/**
	 * Check the syntax of the given address in a VERY lax way, just checking that
	 * there is a '.' and an '@' in it, that there is an '@' only once, and that
	 * it contains neither "@." nor "..".
	 * @param address An email-address.
	 * @return True if <code>address</code> passes these checks (it may still be incorrect), false if it's bad (5 chars minimum).
	 */
	public boolean isEmailSyntaxValid(String address) {
		if(address == null || address.length() < 5) {
			return false;
		}
		
		// Requires text before the '@' and a '.' after it, with text on both sides of that dot.
		if(!address.matches(".+@.+\\..+")) {
			return false;
		}
		
		if(address.indexOf("@") != address.lastIndexOf("@")) {
			return false;
		}
		
		if(address.contains("@.") || address.contains("..")) {
			return false;
		}		
		
		return true;
	}
}

/*
 * Checks the email syntax check of EmailUtilBean: two well-formed addresses must pass, while null
 * and five malformed addresses must fail.
 */
package no.quaretor.common.beans.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EmailUtilBeanTest {

	private final EmailUtilBean bean = new EmailUtilBean();

	@Test
	public void acceptsGoodAddresses() {
		assertTrue(bean.isEmailSyntaxValid("a@b.c"));
		assertTrue(bean.isEmailSyntaxValid("first.last@mail.example.com"));
	}

	@Test
	public void rejectsWhatItsRulesReject() {
		for (String address : new String[] { null, "a@bc", "a.b@cd", "a@b@c.d", "ab@.c.d", "a..b@c.d" }) {
			// Passing the address as the message makes a failure name its case.
			assertFalse(address, bean.isEmailSyntaxValid(address));
		}
	}
}

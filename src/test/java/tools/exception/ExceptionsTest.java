/*
 * Checks how the exception types build their messages: a cause's message is appended in brackets
 * after any given text, and an error code becomes its configured message with the arguments filled
 * in, or stays as the bare code when no message exists.
 */
package tools.exception;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ExceptionsTest {

	@Test
	public void wrappedExceptionMessage() {
		Exception cause = new IllegalStateException("boom");
		assertEquals("[boom]", new ComException(cause).getMessage());
		assertEquals("Save failed[boom]", new ComException("Save failed", cause).getMessage());
	}

	@Test
	public void errorCodeBecomesItsMessageOrStaysTheCode() {
		assertEquals("Value 7 is not between 1 and 5",
				new ComRuntimeException("err.range", "7", "5").getMessage());
		assertEquals("err.unknown", new ComRuntimeException("err.unknown", "7").getMessage());
	}
}

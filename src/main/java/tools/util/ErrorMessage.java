package tools.util;

import java.text.MessageFormat;

/**
 * Turns an error code into the message stored under it in Config's
 * properties.
 */
public class ErrorMessage {

	/**
	 * @return the message for code with {0}, {1}... filled from args, or null
	 *         when the code has no message or Config can't be read
	 */
	public static String getErrorMessage(String code, String[] args) {
		String message;
		try {
			message = Config.getInstance().getProperty(code, null);
		} catch (Exception e) {
			return null;
		}
		if (message == null || args == null) {
			return message;
		}
		return MessageFormat.format(message, (Object[]) args);
	}
}

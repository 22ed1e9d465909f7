/*
 * Unchecked exception that keeps an error code and optional message arguments. The code is turned
 * into text only when getMessage runs, by passing it to ErrorMessage.getErrorMessage.
 */
package tools.exception;

import tools.util.ErrorMessage;

public class ComRuntimeException extends RuntimeException {
	private String errorCode;
	private String[] strMsgs = null;
	public ComRuntimeException(String strErrorCode) {
		super(strErrorCode);
		errorCode = strErrorCode;
	}
	public ComRuntimeException(String strErrorCode, String msg) {
		super(strErrorCode);
		errorCode = strErrorCode;
		// The one- and two-argument forms pack their strings into an array of that length; the
		// single-argument form keeps strMsgs null.
		strMsgs = new String[1];
		strMsgs[0] = msg;
		
	}
	public ComRuntimeException(String strErrorCode, String msg1, String msg2) {
		super(strErrorCode);
		errorCode = strErrorCode;
		strMsgs = new String[2];
		strMsgs[0] = msg1;
		strMsgs[1] = msg2;
	}
	public ComRuntimeException(String strErrorCode, String[] msgs) {
		super(strErrorCode);
		errorCode = strErrorCode;
		strMsgs = msgs;
	}
	
	public String getMessage(){
		// When the lookup returns null, the raw error code is the message.
		String strMessage = ErrorMessage.getErrorMessage(errorCode, strMsgs);
		if (strMessage == null)
			return errorCode;
		return strMessage;
	}
	
	/**
	 * getMessage reads errorCode on each call, so a later change alters the message.
	 */
	public void setErrorCode(String strErrorCode){
		errorCode = strErrorCode;
	}
	
	public String getErrorCode(){
		return errorCode;
	}
}

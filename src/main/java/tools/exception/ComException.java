/*
 * Checked exception that carries either a message, a wrapped exception, or both. getMessage joins
 * the wrapped exception's message onto its own, and printStackTrace prints the wrapped trace in
 * place of its own.
 */
package tools.exception;

public class ComException extends Exception {    
  /**   
  * 包装的异常   
  */     
  private String strErrorMsg;
  private Exception orgException;     
     
  /**   
  * 构造函数。   
  *@param str 异常信息。   
  */     
  public ComException(String str) {     
     super(str);   
     // strErrorMsg is set only by this constructor.
     strErrorMsg = str;
  }     
     
  /**   
  * 构造函数。   
  *@param ex 要包装的异常。   
  */     
  public ComException(Exception ex) {  
	 // No message goes to super, so getMessage starts from an empty string: wrapping an exception
	 // whose message is "x" gives "[x]".
	 this.orgException = ex;   
  }     

  /**   
  * 构造函数。   
  *@param str 异常信息。   
  *@param ex 要包装的异常。   
  */     
  public ComException(String str, Exception ex) {    
    super(str);  
    orgException = ex;  
  }     

  /**   
  * @return 返回异常信息。   
  */     
  public String getMessage() {     
     String strMessage = super.getMessage();
     if(orgException != null){
         // With message "load" and wrapped message "x" the result is "load[x]".
         strMessage = (strMessage == null ? "" : strMessage) + "[" + orgException.getMessage() + "]";     
     }
     return strMessage;     
  }     
     
  /**   
  * 输出Stack Trace信息。如果是子异常的Stack Trace信息，就输出子异常的Stack Trace 信息。   
  */     
  public void printStackTrace() {     
     if(orgException != null){   
   	  orgException.printStackTrace();     
     }else{   
   	  super.printStackTrace();   
     }   
  }
  /**
   * Returns the wrapped exception, or null when only a message was given.
   */
  public Exception getOrganException(){
	  return orgException;
  }
}

/*
 * Logging contract with levels from debug to fatal; error accepts a string, an exception or any
 * object.
 */
package tools.log;

public interface Log {

  public void debug(String strMsg);

  public void debug(Exception e);

  public void info(String strMsg);

  public void warn(String strMsg);

  public void error(String strMsg);

  public void error(Exception e);

  public void error(Object o);

  public void fatal(String strMsg);
}

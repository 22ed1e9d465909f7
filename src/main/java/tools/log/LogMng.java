package tools.log;

public class LogMng implements Log{

  Log logger = null;

  /**
   * Constructor:LogMng
   */
  public LogMng(String ClassName) {
    this.logger = new LogImpl(ClassName);
  }
  public LogMng(Class pClass) {
    this.logger = new LogMng(pClass.getName());
  }

  /**
   * Method:debug
   * @param logstr
   */
  public void debug(String logstr){
    this.logger.debug(logstr);
  }
  /**
   * Method:debug
   * @param logex
   */
  public void debug(Exception logex){
      this.logger.debug(logex);
  }
  /**
   * Method:info
   * @param logstr
   */
  public void info(String logstr){
    this.logger.info(logstr);
  }

  /**
   * Method:warn
   * @param logstr
   */
  public void warn(String logstr){
    this.logger.warn(logstr);
  }

  /**
   * Method:error
   * @param logstr
   */
  public void error(String logstr){
    this.logger.error(logstr);
  }
  /**
   * Method:error
   * @param exceptionLog
   */
  public void error(Exception exceptionLog){
      this.logger.error(exceptionLog);
    }

  /**
   * Method:error
   * @param objLog
   */
  public void error(Object objLog){
      this.logger.error(objLog);
  }
  /**
   * Method:fatal
   * @param logstr
   */
  public void fatal(String logstr){
    this.logger.fatal(logstr);
  }

}

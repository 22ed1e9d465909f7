package tools.log;

class LogImpl implements Log {

  private Log4j log = null;

  /**
   * Constructor:LogImpl
   * @param ClassName
   */
  public LogImpl(String ClassName) {
    this.log = new Log4j(ClassName);
  }

  /**
   * Method:debug
   * @param logstr
   */
  public void debug(String logstr){
    this.log.debug(logstr);
  }
  /**
   * Method:debug
   * @param logex
   */
  public void debug(Exception logex){
      this.log.debug(logex);
  }
  /**
   * Method:info
   * @param logstr
   */
  public void info(String logstr){
    this.log.info(logstr);
  }

  /**
   * Method:warn
   * @param logstr
   */
  public void warn(String logstr){
    this.log.warn(logstr);
  }

  /**
   * Method:error
   * @param logstr
   */
  public void error(String logstr){
    this.log.error(logstr);
  }
  /**
   * Method:error
   * @param exceptionLog
   */
  public void error(Exception exceptionLog){
      this.log.error(exceptionLog);
    }

  /**
   * Method:error
   * @param objLog
   */
  public void error(Object objLog){
      this.log.error(objLog);
  }
  /**
   * Method:fatal
   * @param logstr
   */
  public void fatal(String logstr){
    this.log.fatal( logstr);
  }

}

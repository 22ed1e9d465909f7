/*
 * Plain holder for one node of a tree: its id, parent id, leaf flag, name, url, addurlid and
 * domainid, filled in through the constructors or the setters. The constructors differ only in
 * which fields they fill, and every field they skip stays null.
 */
package tools.bean;

public class TreeBean {   
  private String  nodeid;  
  private String  parentnodeid;  
  private String  nodeleafflag;  
  private String  nodename;  
  private String url;  
  private String addurlid;
  private String domainid;
  
  /**
   * Leaves every field null until the setters are called.
   */
  public TreeBean(){
  }
  
  /**
   * Sets all fields except domainid, which stays null.
   */
  public TreeBean(String nodeid,String parentnodeid,String nodeleafflag,String nodename,String url,
                  String addurlid){
    this.nodeid = nodeid;
    this.parentnodeid = parentnodeid;
    this.nodeleafflag = nodeleafflag;
    this.nodename = nodename;
    this.url = url;
    this.addurlid = addurlid;
  }

  /**
   * The only constructor that fills all seven fields.
   */
  public TreeBean(String nodeid,String parentnodeid,String nodeleafflag,String nodename,String url,
          String addurlid,String domainid){
  this.nodeid = nodeid;
  this.parentnodeid = parentnodeid;
  this.nodeleafflag = nodeleafflag;
  this.nodename = nodename;
  this.url = url;
  this.addurlid = addurlid;
  this.domainid = domainid;
}
  
  /**
   * Leaves parentnodeid, url and domainid null, so a node built this way carries no parent link.
   */
  public TreeBean(String nodeid,String nodeleafflag,String nodename,String addurlid){
    this.nodeid = nodeid;
    this.nodeleafflag = nodeleafflag;
    this.nodename = nodename;
    this.addurlid = addurlid;
  }

  /**
   * Same as the four-argument form plus domainid; parentnodeid and url stay null.
   */
  public TreeBean(String nodeid,String nodeleafflag,String nodename,String addurlid,String domainid){
	    this.nodeid = nodeid;
	    this.nodeleafflag = nodeleafflag;
	    this.nodename = nodename;
	    this.addurlid = addurlid;
	    this.domainid = domainid;
	  }
  
  /**
   * Fills only id, leaf flag and name; parentnodeid, url, addurlid and domainid all stay null.
   */
  public TreeBean(String nodeid,String nodeleafflag,String nodename){
    this.nodeid = nodeid;
    this.nodeleafflag = nodeleafflag;
    this.nodename = nodename;
  }  
  
  public void setNodeid(String nodeid){  
    this.nodeid = nodeid;  
  }  
  
 public String getNodeid(){  
   return nodeid;  
 }  
  
 public void setNodeleafflag(String nodeleafflag){  
   this.nodeleafflag = nodeleafflag;  
 }  
  
 public String getNodeleafflag(){  
   return nodeleafflag;  
 }  
  
 public void setNodename(String nodename){  
   this.nodename = nodename;  
 }  
  
 public String getNodename(){  
   return nodename;  
 }  
  
 public void setParentnodeid(String parentnodeid){  
   this.parentnodeid = parentnodeid;  
 }  
  
 public String getParentnodeid(){  
   return parentnodeid;  
 }  

 public void setUrl(String url){  
   this.url = url;  
 }  
  
 public String getUrl(){  
   return url;  
 }  

 public void setAddurlid(String addurlid){  
   this.addurlid = addurlid;  
 }  


 public String getAddurlid(){  
   return addurlid;  
 }
 
 public void setDomainid(String domainid){
	 this.domainid = domainid;
 }
 
public String getDomainid() {
	return domainid;
}	
}

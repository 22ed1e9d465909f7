/*
 * Renders paging controls for a list page as HTML written straight to the JSP output. The record
 * collection is looked up by name and scope, and only its first element, a Record, supplies the
 * total row count, rows per page and current page. doStartTag turns these into hidden form fields,
 * a navigation table in one of two layouts, and a script block whose functions set the page number
 * field and submit the named form. The markup is built up in the shared sbPage buffer through
 * newLine and cleared after each write.
 */
package tools.tag;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.struts.util.RequestUtils;

import tools.bean.Record;

/**
 * Tag handler configured through its bean setters (name, property, scope, url, info, system,
 * urlJava) before doStartTag runs; it never processes a body.
 */
public final class PageTag extends BodyTagSupport
{

	/**
	 * Name of the form the paging controls submit.
	 */
	private String name = null;
	
	/**
	 * <p>The name of the bean holding the record collection.</p>
	 */
	private String property = null;
	
	/**
	 * <p>The scope to search for the specified property name.</p>
	 */
	private String scope = null;
	
	/**
	 * Form action path relative to the context path; used only when urlJava is null or renders as
	 * an empty string.
	 */
	private String url = null;
	
	/**
	 * Optional prefix for the hidden field names, so "x" gives fields such as "x.pageNo" that can
	 * bind to a nested bean.
	 */
	private String info = null;
	
	/**
	 * Only the exact string "true" selects the layout with first and last page links; any other
	 * value, including null, selects the bordered-image layout.
	 */
	private String system = null;
	/**
	 * Held as an Object and read through toString, so any value whose text is non-empty can supply
	 * the action path.
	 */
	private Object urlJava = null;
	
	/**
	 * Per-instance output buffer that every newLine call appends to; it must be emptied after each
	 * write, or a reused handler would output the previous page again.
	 */
	private StringBuffer sbPage = new StringBuffer();
	
	
		
    /**
     * Always returns SKIP_BODY, so the tag's body is never evaluated.
     */
    public int doStartTag() throws JspException
    {
    	// Look up the record collection and render the paging controls
    	
		HttpServletRequest request =	(HttpServletRequest)pageContext.getRequest();
 		// The property attribute is used as the attribute name to look up, searched in the given
 		// scope; the result is cast to Collection, so any other type fails here with a
 		// ClassCastException.
 		Collection collection = (Collection)RequestUtils.lookup(pageContext, property, scope); 		 		
 		
 		String host = request.getContextPath();
 		// A null collection falls through to the fixed zero-record table below, whereas a non-null
 		// but empty collection writes nothing at all.
 		if (collection !=null){
 			Iterator it = collection.iterator();
 			if (it.hasNext()){
 				// Only the first element carries the paging data; the remaining elements are never
 				// read.
 				Record record  = (Record)it.next();
 					// A zero rows-per-page value is rejected here, before the divisions below
 					// could throw ArithmeticException.
 					if(record.getPageRowNum()==0) throw new JspException("翻页配置有问题！");
 					// A non-empty urlJava replaces the url attribute as the form action path. The
 					// attribute itself is left as set, so a reused handler prefixes it only once.
 					String action = url;
 					if(urlJava!=null &&  !urlJava.toString().equals("")) action =urlJava.toString(); 
 					if (action!=null && action.length()>0) action =host +action;
 					
 					// On entry pageCount holds the total record count; it is saved here because
 					// the lines below overwrite it with the number of pages.
 					int iRecordCount = record.getPageCount(); //页面总条数
 					// Ceiling division: 45 records at 10 per page gives 45/10 = 4 with remainder
 					// 5, so iCount becomes 5; 40 records give exactly 4.
 					int iCount = record.getPageCount()/record.getPageRowNum();
 					if((record.getPageCount()%record.getPageRowNum())!=0) iCount++;					
 					// Mutates the shared Record, so anything that reads getPageCount after this
 					// tag sees the page count, not the record count.
 					record.setPageCount(iCount);	
 					String  strPageCount = "pageCount",strPageNo="pageNo",strPageRowNum = "pageRowNum";
 					if (info!=null && info.length()>0){
 						strPageCount = info+"."+strPageCount; strPageNo = info+"."+strPageNo; strPageRowNum = info+"."+strPageRowNum; 
 					}
			      	// These three hidden fields carry the paging state back on submit, and the
			      	// script functions below locate the page number field by the same possibly
			      	// prefixed name.
			      	newLine("<input type=\"hidden\" name=\""+strPageCount+"\" value=\""+record.getPageCount()+"\">");
 					newLine("<input type=\"hidden\" name=\""+strPageNo+"\" value=\""+record.getPageNo()+"\">");
 					newLine("<input type=\"hidden\" name=\""+strPageRowNum+"\" value=\""+record.getPageRowNum()+"\">");
 					
 					if(system!=null && system.equals("true")){ 								 					
			      
			      	 newLine("<table width=\"96%\" cellspacing=\"0\" cellpadding=\"0\" bordercolor=\"#FFFFFF\">");
					      newLine("  <tr>");
					      newLine("    <td width=\"10%\" height=\"24\" align=\"right\">");
					      newLine("       <image src='../images/page_search.gif'>&nbsp;共<font color=\"#FF0000\">"+iRecordCount+"</font>条记录&nbsp;&nbsp;");
					      newLine("       第<font color=\"#FF0000\">"+record.getPageNo()+"/"+iCount+"</font>页&nbsp;");
					      // On the first page the back links are plain text; on the last page
					      // (iCount equal to pageNo) the forward links are too, so a single page
					      // shows no active links.
					      if (record.getPageNo()==1){
					      	newLine("       <image src='../images/page_up.gif' border=0>&nbsp;首页&nbsp");
					        newLine("       上一页 ");
					      }else{
					      	newLine("       <a href=\"JavaScript:page_frist()\"><image src='../images/page_up.gif' border=0 style='cursor:hand'>&nbsp;首页</a>&nbsp;");
					  		newLine("       <a href=\"JavaScript:page_previous()\">上一页</a> ");
					      }					      
					      if(iCount == record.getPageNo()){
					      	newLine("       下一页&nbsp;");
					      	newLine("       尾页&nbsp;<image src='../images/page_down.gif' border=0>&nbsp;&nbsp;&nbsp;");    
					  		
					      }else{
					      	newLine("       <a href=\"JavaScript:page_next()\">下一页</a>&nbsp;");
					      	newLine("       <a href=\"JavaScript:page_end()\">尾页</a>&nbsp;<a href=\"JavaScript:page_next()\"><image src='../images/page_down.gif' border=0 style='cursor:hand'></a>&nbsp;&nbsp;&nbsp;"); 
					      }					      
					      newLine("       跳转到第<select name='pageSelect' onchange='page_jump()'>");
					      
					       for(int i=1;i<=iCount;i++){
					      	 	newLine("<option value=\""+i+"\"");
					      	 	// Appended without a trailing newline so " selected" lands inside
					      	 	// the open option tag before newLine closes it with ">".
					      	 	if(i==record.getPageNo()) sbPage.append(" selected");
					      	 	newLine(">"+i+"</option>");  
					      }
					      newLine("       </select>页");        
					      newLine("    </td>");
					      newLine("  </tr>");
				      	  newLine("</table>");
 			
			      }else{
			      	newLine("<table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\">");
			      	newLine("  <tr>");
				     newLine("    <td width=\"10%\" height=\"35\" background=\""+host+"/images/common/bg_page.gif\">");
				     newLine("      <img src=\""+host+"/images/common/bg_page_left.gif\" width=\"19\" height=\"35\">");
				     newLine("    </td>");
				     newLine("    <td width=\"80%\" align=\"right\" background=\""+host+"/images/common/bg_page.gif\">");
				     newLine("       <image src='../images/page_search.gif'>&nbsp;共<font color=\"#FF0000\">"+iRecordCount+"</font>条记录&nbsp;&nbsp;");
				     newLine("       第<font color=\"#FF0000\">"+record.getPageNo()+"/"+iCount+"</font>页&nbsp;");
				     if (record.getPageNo()==1) {
							newLine("       上一页 ");
						}else{
							newLine("       <a href=\"#\" onclick=\"page_previous();\">上一页</a> ");
				      }	
					
					if(iCount == record.getPageNo()){
					newLine("       下一页&nbsp;");
				    }else{
				    	newLine("       <a href=\"#\" onclick=\"page_next();\">下一页</a>&nbsp;");
				    } 
				
				    newLine("       跳转到第<select name='pageSelect' onchange='page_jump()'>");				   
				    for(int i=1;i<=iCount;i++){
				    	newLine("<option value=\""+i+"\"");
				    	if(i==record.getPageNo()) sbPage.append(" selected");
				      	newLine(">"+i+"</option>");  
				    }
				    newLine("       </select>页");
				    newLine("    </td>");
				    newLine("    <td width=\"10%\" align=\"right\" valign=\"top\" background=\""+host+"/images/common/bg_page.gif\"><img src=\""+host+"/images/common/bg_page_right.gif\" width=\"19\" height=\"35\"></td>");
				    newLine("  </tr>");
				    newLine("</table>");			      
			      }	
		      	  newLine("<SCRIPT LANGUAGE=\"JavaScript\">");
				  // The form is located by the name attribute; the generated script expects a form
				  // with that name and a field named by strPageNo to exist on the page.
				  newLine("var page_form = document.forms[\""+name+"\"];");
				  newLine("var page_elems = page_form.elements;");
				
				  newLine("function page_frist() {");
				  newLine("    page_elems[\""+strPageNo+"\"].value = 1");
				  newLine("    page_go();");
				  newLine("}");	
				  				  
				  newLine("function page_end() {");
				  newLine("    page_elems[\""+strPageNo+"\"].value = "+iCount);
				  newLine("    page_go();");
				  newLine("}");				   
				  newLine("function page_next() {");
				  // The field value is a string, so parseInt is needed; without it, adding 1 would
				  // concatenate "3" into "31" instead of giving 4.
				  newLine("    page_elems[\""+strPageNo+"\"].value = parseInt(page_elems[\""+strPageNo+"\"].value) + 1;");
				  newLine("    page_go();");
				  newLine("}");	
				  			  
				  newLine("function page_previous() {");
				  newLine("    page_elems[\""+strPageNo+"\"].value = parseInt(page_elems[\""+strPageNo+"\"].value) - 1;");
				  newLine("    page_go();");
				  newLine("}");
				  				  
				  newLine("function page_jump() {");
				  // Copies the chosen option value, which ranges from 1 to iCount, into the page
				  // number field.
				  newLine("    page_elems[\""+strPageNo+"\"].value = page_form.pageSelect.value;");
				  newLine("    page_go();");
				  newLine("}");
				  newLine("function page_go() {");
					  // The action is overridden only when url or urlJava is non-empty; otherwise
					  // the form keeps its own action.
					  if (action!=null && action.length()>0)
					  newLine("   page_form.action = '"+action+"'");		
					  newLine("       page_form.submit();");
				  newLine("}");
				  newLine("</SCRIPT>");
 					
 					try{	
			       	  pageContext.getOut().write(sbPage.toString());
			       	}catch(IOException ioe){
			       		ioe.printStackTrace();
			       	}finally{
			       	  // The buffer is cleared even when writing fails, so the next use of this
			       	  // instance starts empty. An IOException is printed, not rethrown.
			       	  sbPage.setLength(0);
			       	}		      				 			
 				}   
 			}else{
 					// Fixed placeholder showing zero records and page 0/0 with no active links and
 					// no script, since there is no Record to read.
 					newLine("<table width=\"96%\" cellspacing=\"0\" cellpadding=\"0\" bordercolor=\"#FFFFFF\">");
				      newLine("<tr>");
				      newLine("<td width=\"10%\" height=\"24\" align=\"right\">");
				      newLine("<image src='../images/page_search.gif'>&nbsp;共<font color=\"#FF0000\">0</font>条记录&nbsp;&nbsp;");
				      newLine("第<font color=\"#FF0000\">0/0</font>页&nbsp;");
				      newLine("<image src='../images/page_up.gif' border=0>&nbsp;首页&nbsp;");
				      newLine("上一页");				     
				      newLine("下一页&nbsp;");				        
				      newLine("尾页&nbsp;<image src='../images/page_down.gif' border=0>&nbsp;&nbsp;&nbsp;");    
				      newLine("跳转到第<select name='pageSelect'>");
				      newLine("<option value=\"0\" selected>0</option>");	
				      newLine("</select>页");        
				      newLine("</td>");
				      newLine("</tr>");
				      newLine("</table>");
				      try{	
			       	  pageContext.getOut().write(sbPage.toString());
		       		}catch(IOException ioe){
		       			ioe.printStackTrace();
		       		}finally{
			       	  sbPage.setLength(0);
		       		}
 			}

  		// SKIP_BODY is returned on both paths; the only exit by exception is the zero
  		// rows-per-page check.
  		return SKIP_BODY;

    }

	/**
	 * Adds a newline after each fragment so the generated HTML and script keep one statement per
	 * line.
	 */
	private void newLine(String str){
		sbPage.append(str+"\n");
	}	 
    /**
     * Return the name of the form the paging controls submit.
     */
    public String getName() {
        return (this.name);
    }

    public void setName(String name) {
        this.name = name;
    }
    
    public String getProperty() {
        return (this.property);
    }

    public void setProperty(String property) {
        this.property = property;
    }
		
    public String getScope() {
        return (this.scope);
    }

    public void setScope(String scope) {
         this.scope = scope;
    }
		
   public String getUrl() {
        return (this.url);
    }

    public void setUrl(String url) {
         this.url = url;
    }
    
    public String getInfo() {
        return (this.info);
    }

    public void setInfo(String info) {
         this.info = info;
    }
    
    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
         this.system= system;
    }
        
    public Object getUrlJava(){
    	return urlJava;
    }
    
    public void setUrlJava(Object value){
    	urlJava = value;
    }

	
}

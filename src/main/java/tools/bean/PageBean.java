/*
 * Holds paging state for a scrollable ResultSet: doPage works out the current page and the page
 * count from strPage and intPageSize, then moves the cursor onto the first row of that page. Call
 * setPageSize and setPage before doPage.
 */
package tools.bean;

import java.sql.ResultSet;
import java.sql.SQLException;

public class PageBean {

	public int intPageSize ;
	public int intRowCount ;
	public int intPageCount;
	public int intPage ;
	public String strPage ;
	public int point;

	/**
	 * A non-numeric strPage throws NumberFormatException.
	 */
	public void doPage(ResultSet rs) throws SQLException{
		if(strPage == null || strPage.equals("")){
			intPage = 1;
		}else{
			intPage = Integer.parseInt(strPage);
			if(intPage<1) intPage=1;
		}
		rs.last();
		intRowCount = rs.getRow();
		// Ceiling division: 23 rows with a page size of 10 gives (23+9)/10 = 3 pages, and page 3
		// then starts at absolute row 21.
		intPageCount = (intRowCount+intPageSize-1)/intPageSize;
		if(intPage>intPageCount) intPage=intPageCount;
		rs.absolute((intPage-1)*intPageSize+1);
		point = 0;
	}

	public int getPageNum(){
		return intPage;
	}

	public int getPageCount(){
		return intPageCount;
	}

	public void setPageSize(int PageSize){
		this.intPageSize = PageSize;
	}

	public int getRowCount(){
		return intRowCount;
	}

	public void setPage(String value){
		strPage = value;
	}
}

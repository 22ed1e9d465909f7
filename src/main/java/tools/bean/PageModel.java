package tools.bean;

/**
 * Paging state shared by the paged queries and the page control tag.
 * The queries read nextPageNo and afreshQuery and fill in the rest.
 */
public class PageModel {
	private int pageNo;
	private int pageCount;
	private int rowCount;
	private int pageSize;
	private int nextPageNo;
	private String afreshQuery;

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getNextPageNo() {
		return nextPageNo;
	}

	public void setNextPageNo(int nextPageNo) {
		this.nextPageNo = nextPageNo;
	}

	public String getAfreshQuery() {
		return afreshQuery;
	}

	public void setAfreshQuery(String afreshQuery) {
		this.afreshQuery = afreshQuery;
	}
}

package tools.bean;

/**
 * Base of the row beans read by the page tag: the first row carries the
 * record total (pageCount), the page number and the rows per page.
 */
public class Record {
	private int pageCount;
	private int pageNo;
	private int pageRowNum;

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageRowNum() {
		return pageRowNum;
	}

	public void setPageRowNum(int pageRowNum) {
		this.pageRowNum = pageRowNum;
	}
}

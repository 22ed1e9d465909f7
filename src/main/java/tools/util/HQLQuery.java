package tools.util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tools.bean.PageModel;
import tools.exception.ComException;

/**
 * <br>类名  : HQLQuery
 * <br>描述  : HQL查询工具类
 */
public class HQLQuery {
	private Connection conn = null;

	private Statement stmt_query = null;

	private Statement stmt_count = null;

	private ResultSet query = null;

	private ResultSet countResult = null;

	private String countHql = null;

	private int firstResult = 0;

	private int pageSize = 1;

	private int rowCount = 0;

	private int pageCount = 0;

	private int pageNo = 0;

	private PageModel model = null;

	/**
	 * Reads one page of rows from a query and fills a PageModel with the page totals. list()
	 * closes all resources, so each instance serves a single list() call.
	 */
	public HQLQuery(Connection conn, PageModel model, int pageSize) {
		this.conn = conn;
		this.model = model;
		this.pageSize = pageSize;

		if (StringTools.equals(this.model.getAfreshQuery(), "true")) {
			pageNo = this.model.getNextPageNo();
		} else {
			pageNo = 1;
		}
		// pageSize must be positive, because list() divides by it. Page 3 with size 10 gives
		// firstResult 20.
		firstResult = (pageNo - 1) * pageSize;
	}
	
	/**
	 * <br>方法说明: 构造统计sql
	 * <br>输入参数: countHql - 统计的sql
	 * <br>返 回 值: HQLQuery
	 */
	public HQLQuery putCountHql(String countHql) {
		this.countHql = countHql;
		return this;
	}

	public HQLQuery createQuery(String hql) throws Exception {
		asunderCountHql(hql);
		try {
			// A failing count query is printed and thrown, before the page query runs.
			pageCountQuery();
		} catch (ComException e) {
			e.printStackTrace();
			throw e;
		}
		// A scrollable cursor is required for absolute() in list().
		stmt_query = conn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,
				ResultSet.CONCUR_READ_ONLY);
		query = stmt_query.executeQuery(hql);
		return this;
	}

	public List list() throws Exception {
		List list = new ArrayList();
		rowCount = getRowCount(countResult);
		// absolute() is 1-based, so firstResult 20 positions on row 21. A page past the last row
		// stays empty.
		if (rowCount > 0 && query.absolute(firstResult + 1)) {
			ResultSetMetaData data = query.getMetaData();
			int columnCount = data.getColumnCount();
			Map map = null;

			String columnName = null;

			// Each pass stores the current row and then advances. A page therefore ends after
			// pageSize rows or at the last row.
			for (int i = 1; i <= pageSize; i++) {
				map = new HashMap();
				for (int j = 1; j <= columnCount; j++) {
					// Map keys are lower-cased column labels.
					columnName = data.getColumnLabel(j);
					if (data.getColumnType(j) == Types.DATE) {
						map.put(columnName.toLowerCase(), query
								.getDate(columnName));
					} else if (data.getColumnType(j) == Types.BLOB) {
						map.put(columnName.toLowerCase(), query
								.getBlob(columnName));
					} else if (data.getColumnType(j) == Types.CLOB) {
						map.put(columnName.toLowerCase(), query
								.getClob(columnName));
					} else {
						map.put(columnName.toLowerCase(), query
								.getString(columnName));
					}
				}
				list.add(map);
				if (!query.next()) {
					break;
				}
			}
		}
		// Rounds up. 25 rows with size 10 gives 3 pages.
		pageCount = rowCount / pageSize;
		if (rowCount > 0) {
			if (rowCount % pageSize > 0)
				pageCount++;
		}
		if (pageCount <= 0)
			pageNo = 0;
		setPageModel(model);
		if (query != null) {
			query.close();
		}
		if (countResult != null) {
			countResult.close();
		}
		if (stmt_query != null) {
			stmt_query.close();
		}
		if (stmt_count != null) {
			stmt_count.close();
		}
		return list;
	}

	/**
	 * <br>方法说明: sql转化为统计sql
	 * <br>输入参数: sql - 原始sql
	 * <br>返 回 值: void
	 */
	private void asunderCountHql(String hql) {
		if (!StringTools.notNull(countHql)) {
			if(StringTools.notNull(hql)){
				// The count query keeps everything from the first word "from" (case-insensitive)
				// and drops the text from the first "order by" on.
				Matcher from = Pattern.compile("\\bfrom\\b", Pattern.CASE_INSENSITIVE).matcher(hql);
				int index = from.find() ? from.start() : -1;
				countHql = new StringBuffer("select count(*) as count ")
						.append(hql.substring(index)).toString();
				Matcher order = Pattern.compile("\\border\\s+by\\b", Pattern.CASE_INSENSITIVE).matcher(countHql);
				index = order.find() ? order.start() : -1;
				if (index != -1) {
					countHql = countHql.substring(0, index);
				}
			}
		}
	}

	/**
	 * <br>方法说明: 执行sql统计，获取统计结果
	 * <br>输入参数: 
	 * <br>返 回 值: void
	 */
	private void pageCountQuery() throws ComException {
		if (StringTools.notNull(countHql)) {
			try {
				stmt_count = conn.createStatement();
				countResult = stmt_count.executeQuery(countHql);
			} catch (Exception e) {
				e.printStackTrace();
				throw new ComException(e);
			}
		}
	}

	/**
	 * <br>方法说明: 从统计结果里获取总记录数
	 * <br>输入参数: rs - 统计结果
	 * <br>返 回 值: int
	 */
	private int getRowCount(ResultSet rs) throws ComException {
		int count = 0;
		try {
			if (rs.next()) {
				// The count column must be named count, including in a query given through
				// putCountHql.
				count = rs.getInt("count");
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw new ComException(e);
		}
		return count;
	}

	/**
	 * <br>方法说明: 设置pageModel实体
	 * <br>输入参数: model - pageModel实体
	 * <br>返 回 值: void
	 */
	private void setPageModel(PageModel model) {
		if (model != null) {
			if (rowCount == 0) {
				model.setPageNo(0);
			} else {
				model.setPageNo(pageNo);
			}

			model.setPageCount(pageCount);
			model.setRowCount(rowCount);
			model.setPageSize(pageSize);
		}
	}
}

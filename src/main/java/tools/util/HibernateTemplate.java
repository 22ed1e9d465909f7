package tools.util;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

/**
 * JDBC template working on the connection of a Hibernate session.
 */
public class HibernateTemplate extends JDBCTemplate {

	public HibernateTemplate(Session session) throws HibernateException {
		super(session.connection());
	}
}

package tools.util;

import java.lang.reflect.Method;

/**
 * Reflection helpers that fill beans from result set columns.
 */
public class BeanTools {

	/**
	 * @return the public one-argument method named "set" + column, ignoring
	 *         case, or null when the class has none
	 */
	public static Method getColumnMethod(Class cl, String column) {
		Method[] methods = cl.getMethods();
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getParameterTypes().length == 1
					&& methods[i].getName().equalsIgnoreCase("set" + column)) {
				return methods[i];
			}
		}
		return null;
	}
}

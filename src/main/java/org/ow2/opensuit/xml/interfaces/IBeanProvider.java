package org.ow2.opensuit.xml.interfaces;

import java.lang.reflect.Type;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * An element that offers contextual beans, by name, to the expressions below it.
 */
public interface IBeanProvider
{
	/**
	 * Thrown when the type of a bean is not known.
	 */
	public static class UnresolvedBeanError extends Exception
	{
		/**
		 * Serialization version
		 */
		private static final long serialVersionUID=1L;
	}
	
	/**
	 * The class of the named bean
	 */
	Class<?> getBeanType(String iName) throws UnresolvedBeanError;
	
	/**
	 * The generic type of the named bean
	 */
	Type getBeanGenericType(String iName) throws UnresolvedBeanError;
	
	/**
	 * The value of the named bean for the request
	 */
	Object getBeanValue(HttpServletRequest iRequest, String iName) throws Exception;
	
	/**
	 * The names of the beans offered
	 */
	List<String> getBeanNames();
	
	/**
	 * The reference text of the named bean, in HTML
	 */
	String getBeanDescription(String iName);
}

package org.ow2.opensuit.core.session;

import javax.servlet.http.HttpServletRequest;

/**
 * Gives the request that the current thread serves.
 */
public class OpenSuitSession
{
	/**
	 * Request of each thread
	 */
	private static final ThreadLocal<HttpServletRequest> currentRequest=new ThreadLocal<HttpServletRequest>();
	
	/**
	 * The request that the current thread serves, or null
	 */
	public static HttpServletRequest getCurrentRequest()
	{
		return currentRequest.get();
	}
	
	/**
	 * Sets the request that the current thread serves; null clears it.
	 */
	public static void setCurrentRequest(HttpServletRequest iRequest)
	{
		currentRequest.set(iRequest);
	}
}

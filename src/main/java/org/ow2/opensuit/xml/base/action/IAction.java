package org.ow2.opensuit.xml.base.action;

import javax.servlet.http.HttpServletRequest;

/**
 * An action that a click on the page performs.
 */
public interface IAction
{
	/**
	 * The URL that the action goes to, HTML-escaped when the flag is set.
	 */
	String getURL(HttpServletRequest iRequest, boolean iHtmlEscaped) throws Exception;
}

/*
 * Gives the link target of a click by evaluating the Url child expression for the request,
 * coercing the result to a String and HTML-escaping it when the caller asks.
 */
package org.ow2.opensuit.xml.base.action;

import javax.servlet.http.HttpServletRequest;

import org.jfree.chart.imagemap.ImageMapUtilities;
import org.ow2.opensuit.xml.base.binding.Expression;
import org.ow2.opensuit.xmlmap.annotations.XmlChild;
import org.ow2.opensuit.xmlmap.annotations.XmlDoc;
import org.ow2.opensuit.xmlmap.annotations.XmlElement;

/**
 * Action that goes to a URL.
 */
@XmlElement
public class GoToUrl implements IAction
{
	/**
	 * Expression for the URL
	 */
	@XmlDoc("Gives the URL to go to.<br>Supported contextual beans: those of the enclosing element.")
	@XmlChild(name="Url")
	protected Expression url;
	
	@Override
	public String getURL(HttpServletRequest iRequest, boolean iHtmlEscaped) throws Exception
	{
		// The EL factory does the coercion, so a number or other non-String result becomes its
		// text; evaluation errors propagate to the caller.
		String url=(String)this.url.invoke(iRequest, String.class);
		return iHtmlEscaped ? ImageMapUtilities.htmlEscape(url) : url;
	}
}

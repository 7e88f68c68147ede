package org.ow2.opensuit.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jfree.chart.imagemap.ImageMapUtilities;
import org.ow2.opensuit.core.session.OpenSuitSession;
import org.ow2.opensuit.xml.base.action.GoToUrl;
import org.ow2.opensuit.xml.chart.BaseChart;
import org.ow2.opensuit.xml.chart.CategoryChart;
import org.ow2.opensuit.xmlmap.XmlLoader;
import org.ow2.opensuit.xmlmap.annotations.XmlAttribute;
import org.ow2.opensuit.xmlmap.annotations.XmlChild;
import org.ow2.opensuit.xmlmap.annotations.XmlDoc;

/**
 * Serves the page with the chart that the XML file named by the init-param "chart" declares, its
 * validation messages when it has some, and its reference with the parameter "doc".
 */
public class ChartServlet extends HttpServlet
{
	/**
	 * Serialization version
	 */
	private static final long serialVersionUID=1L;
	
	/**
	 * Logger
	 */
	private static final Log logger=LogFactory.getLog(ChartServlet.class);
	
	/**
	 * The loaded chart
	 */
	private BaseChart chart;
	
	/**
	 * Validation messages of the chart file
	 */
	private List<String> messages;
	
	/**
	 * Loads and initializes the chart file.
	 */
	@Override
	public void init() throws ServletException
	{
		XmlLoader loader=new XmlLoader(CategoryChart.class, GoToUrl.class);
		try (InputStream in=getServletContext().getResourceAsStream(getInitParameter("chart")))
		{
			chart=(BaseChart)loader.load(in);
		}
		catch (Exception e)
		{
			throw new ServletException(e);
		}
		messages=loader.getMessages();
	}
	
	/**
	 * Answers the messages, the reference or the page.
	 */
	@Override
	protected void doGet(HttpServletRequest iRequest, HttpServletResponse iResponse) throws IOException
	{
		StringWriter page=new StringWriter();
		page.write("<!DOCTYPE html>\n<html><body>\n");
		if (!messages.isEmpty())
		{
			iResponse.setStatus(500);
			page.write("<ul>\n");
			for (String message: messages)
				page.write("<li>"+ImageMapUtilities.htmlEscape(message)+"</li>\n");
			page.write("</ul>\n");
		}
		else if (iRequest.getParameter("doc")!=null)
			writeDoc(page);
		else
			try
			{
				OpenSuitSession.setCurrentRequest(iRequest);
				chart.render(iRequest, page);
			}
			catch (Exception e)
			{
				logger.error("Error while drawing the chart.", e);
				iResponse.sendError(500);
				return;
			}
			finally
			{
				OpenSuitSession.setCurrentRequest(null);
			}
		page.write("</body></html>\n");
		iResponse.setContentType("text/html;charset=UTF-8");
		iResponse.getWriter().write(page.toString());
	}
	
	/**
	 * Writes the attributes and children of the chart's element with their docs, then its beans.
	 */
	private void writeDoc(StringWriter iOut)
	{
		iOut.write("<h1>&lt;"+chart.getClass().getSimpleName()+"&gt;</h1>\n<ul>\n");
		for (Class<?> type=chart.getClass(); type!=null; type=type.getSuperclass())
			for (Field field: type.getDeclaredFields())
			{
				XmlAttribute attribute=field.getAnnotation(XmlAttribute.class);
				XmlChild child=field.getAnnotation(XmlChild.class);
				if (attribute==null && child==null)
					continue;
				iOut.write("<li><b>"+(attribute!=null ? attribute.name() : "&lt;"+child.name()+"&gt;")+"</b> ("+
						((attribute!=null ? attribute.required() : child.required()) ? "required" : "optional")+"): "+
						getDoc(field)+"\n");
				if (field.getType().isEnum())
				{
					iOut.write("<ul>\n");
					for (Field constant: field.getType().getFields())
						if (constant.isEnumConstant())
							iOut.write("<li><b>"+constant.getName()+"</b>: "+getDoc(constant)+"</li>\n");
					iOut.write("</ul>\n");
				}
				iOut.write("</li>\n");
			}
		iOut.write("</ul>\n<h2>Contextual beans</h2>\n<ul>\n");
		for (String name: chart.getBeanNames())
			iOut.write("<li><b>"+name+"</b>: "+chart.getBeanDescription(name)+"</li>\n");
		iOut.write("</ul>\n");
	}
	
	/**
	 * The XmlDoc text of a field, or nothing
	 */
	private static String getDoc(Field iField)
	{
		XmlDoc doc=iField.getAnnotation(XmlDoc.class);
		return doc==null ? "" : doc.value();
	}
}

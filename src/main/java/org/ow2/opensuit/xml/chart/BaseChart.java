package org.ow2.opensuit.xml.chart;

import java.awt.image.BufferedImage;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.StandardEntityCollection;
import org.jfree.chart.plot.Plot;
import org.ow2.opensuit.xml.interfaces.IBeanProvider;
import org.ow2.opensuit.xmlmap.interfaces.IInitializable;
import org.ow2.opensuit.xmlmap.interfaces.IInitializationSupport;
import org.ow2.opensuit.xmlmap.interfaces.IInstantiationContext;

/**
 * Base of the chart elements: draws the plot that a subclass makes into the page, as a PNG image
 * with its image map of tooltips and links.
 */
public abstract class BaseChart implements IBeanProvider, IInitializable
{
	/**
	 * Chart width in pixels
	 */
	public static final int WIDTH=600;
	
	/**
	 * Chart height in pixels
	 */
	public static final int HEIGHT=400;
	
	/**
	 * Logger
	 */
	protected Log logger=LogFactory.getLog(getClass());
	
	/**
	 * Nothing of its own to check.
	 */
	@Override
	public void initialize(IInitializationSupport initSupport, IInstantiationContext instContext)
	{
	}
	
	/**
	 * Builds the plot for the request, or null for no chart.
	 */
	public abstract Plot makePlot(HttpServletRequest iRequest) throws Exception;
	
	/**
	 * Writes the chart as an image with its image map; nothing when there is no plot.
	 */
	public void render(HttpServletRequest iRequest, Writer iOut) throws Exception
	{
		Plot plot=makePlot(iRequest);
		if (plot==null)
			return;
		ChartRenderingInfo info=new ChartRenderingInfo(new StandardEntityCollection());
		BufferedImage image=new JFreeChart(plot).createBufferedImage(WIDTH, HEIGHT, info);
		iOut.write("<img src=\"data:image/png;base64,"+
				Base64.getEncoder().encodeToString(ChartUtilities.encodeAsPNG(image))+
				"\" usemap=\"#chart\">\n");
		iOut.write(ChartUtilities.getImageMap("chart", info));
	}
	
	@Override
	public Class<?> getBeanType(String iName) throws UnresolvedBeanError
	{
		throw new UnresolvedBeanError();
	}
	
	@Override
	public Type getBeanGenericType(String iName) throws UnresolvedBeanError
	{
		throw new UnresolvedBeanError();
	}
	
	@Override
	public Object getBeanValue(HttpServletRequest iRequest, String iName) throws Exception
	{
		return null;
	}
	
	/**
	 * A new list at each call, for subclasses to add their beans to.
	 */
	@Override
	public List<String> getBeanNames()
	{
		return new ArrayList<String>();
	}
	
	@Override
	public String getBeanDescription(String iName)
	{
		return null;
	}
}

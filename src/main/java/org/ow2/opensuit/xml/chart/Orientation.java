/*
 * Maps the two XML-selectable orientations onto JFreeChart's PlotOrientation; getPlotOrientation
 * returns VERTICAL for any value other than Horizontal, and CategoryChart passes that straight to
 * its plot.
 */
package org.ow2.opensuit.xml.chart;

import org.jfree.chart.plot.PlotOrientation;
import org.ow2.opensuit.xmlmap.annotations.XmlDoc;
import org.ow2.opensuit.xmlmap.annotations.XmlEnumeration;

@XmlEnumeration
public enum Orientation 
{
	@XmlDoc("Horizontal orientation")
	Horizontal,
	
	@XmlDoc("Vertical orientation")
	Vertical;
	
	/**
	 * Gets JFreeChart plot orientation
	 */
	public final PlotOrientation getPlotOrientation()
	{
		if (this==Horizontal)
			return PlotOrientation.HORIZONTAL;
		else
			return PlotOrientation.VERTICAL;
	}
}

/*
 * Lists the chart styles selectable from XML; CategoryChart.makePlot chooses its axes and renderer
 * from these, with Waterfall taken by its final else branch.
 */
package org.ow2.opensuit.xml.chart;

import org.ow2.opensuit.xmlmap.annotations.XmlDoc;
import org.ow2.opensuit.xmlmap.annotations.XmlEnumeration;

@XmlEnumeration
public enum CategoryChartStyle 
{
	@XmlDoc("Area chart")
	Area,
	
	@XmlDoc("Bar graph chart")
	Bar,
	
	@XmlDoc("3D Bar graph chart")
	Bar3D,
	
	@XmlDoc("Line graph")
	Line,
	
	@XmlDoc("3D Line graph")
	Line3D,
	
	@XmlDoc("Stacked Bar chart")
	StackedBar,
	
	@XmlDoc("3D Stacked Bar chart")
	StackedBar3D,
	
	@XmlDoc("Waterfall chart")
	Waterfall
}

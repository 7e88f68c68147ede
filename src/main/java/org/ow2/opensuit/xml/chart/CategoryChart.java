/*
 * Builds a JFreeChart CategoryPlot from XML-configured expressions. Categories and Series are
 * evaluated to collections, and each item is wrapped in a Key that CategoryName or SerieName
 * labels. Value is then evaluated for every category and series pair into a
 * DefaultCategoryDataset. While evaluating, the current category, series and value are published
 * as request attributes under the configurable variable names, which the IBeanProvider methods
 * read back and type. initialize must run before the bean type methods, because it records the
 * element classes and generic types they report. Style selects the axes and renderer. The inner
 * generators evaluate the tooltip and the click action per item at render time, using the same
 * request attributes.
 */
package org.ow2.opensuit.xml.chart;

import java.awt.Color;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryAxis3D;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberAxis3D;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.CategoryToolTipGenerator;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.labels.StandardCategoryToolTipGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.Marker;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.renderer.category.AreaRenderer;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.BarRenderer3D;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.chart.renderer.category.LineRenderer3D;
import org.jfree.chart.renderer.category.StackedBarRenderer;
import org.jfree.chart.renderer.category.StackedBarRenderer3D;
import org.jfree.chart.renderer.category.WaterfallBarRenderer;
import org.jfree.chart.urls.CategoryURLGenerator;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.ui.Layer;
import org.jfree.ui.TextAnchor;
import org.jfree.util.SortOrder;
import org.ow2.opensuit.core.session.OpenSuitSession;
import org.ow2.opensuit.core.util.ReflectionHelper;
import org.ow2.opensuit.xml.base.action.IAction;
import org.ow2.opensuit.xml.base.binding.Expression;
import org.ow2.opensuit.xml.interfaces.IBeanProvider;
import org.ow2.opensuit.xmlmap.annotations.XmlAttribute;
import org.ow2.opensuit.xmlmap.annotations.XmlChild;
import org.ow2.opensuit.xmlmap.annotations.XmlDoc;
import org.ow2.opensuit.xmlmap.annotations.XmlElement;
import org.ow2.opensuit.xmlmap.interfaces.IInitializationSupport;
import org.ow2.opensuit.xmlmap.interfaces.IInstantiationContext;

/**
 * Exposes three contextual beans whose names default to $category, $serie and $value. If two of
 * these names are configured alike, the bean methods below resolve that name by whichever check
 * comes first: category, then series, then value.
 */
@XmlElement
public class CategoryChart extends BaseChart implements IBeanProvider
{
	/**
	 * Name of category contextual bean
	 */
	@XmlDoc("The name of the category contextual bean.<br>"+
			"This bean is available at render-time only.<br>"+
			"Default: $category.")
	@XmlAttribute(name="CategoryVar", required=false)
	private String categoryVar="$category";
	
	/**
	 * Name(s) of serie contextual bean
	 */
	@XmlDoc("The name of the serie contextual bean.<br>"+
			"This bean is available at render-time only.<br>"+
			"Default: $serie.")
	@XmlAttribute(name="SerieVar", required=false)
	private String serieVar="$serie";
	
	/**
	 * Name of value contextual bean
	 */
	@XmlDoc("The name of the value contextual bean.<br>"+
			"This bean is available at render-time only.<br>"+
			"Default: $value.")
	@XmlAttribute(name="ValueVar", required=false)
	private String valueVar="$value";
	
	/**
	 * Chart orientation
	 */
	@XmlDoc("Determines the chart orientation.<br>Default: horizontal.")
	@XmlAttribute(name="Orientation", required=false)
	private Orientation orientation=Orientation.Horizontal;
	
	/**
	 * Chart style
	 */
	@XmlDoc("Determines the chart style.<br>Default: Bar.")
	@XmlAttribute(name="Style", required=false)
	private CategoryChartStyle style=CategoryChartStyle.Bar;
	
	/**
	 * Expression for category axis label
	 */
	@XmlDoc("Defines the category axis label.")
	@XmlChild(name="CategoryAxisLabel")
	protected Expression categoryAxisLabel;
	
	/**
	 * Expression for value axis label
	 */
	@XmlDoc("Defines the value axis label.")
	@XmlChild(name="ValueAxisLabel")
	protected Expression valueAxisLabel;

	/**
	 * Expression for categories
	 */
	@XmlDoc("Gives a vector of items representing the categories.")
	@XmlChild(name="Categories")
	protected Expression categories;

	/**
	 * Expression for a category
	 */
	@XmlDoc("Gives a single category name.<br>Supported contextual beans: $category")
	@XmlChild(name="CategoryName")
	protected Expression categoryName;
	
	/**
	 * Expression for series
	 */
	@XmlDoc("Gives a vector of items representing the series.")
	@XmlChild(name="Series")
	protected Expression series;
	
	/**
	 * Expression for a serie
	 */
	@XmlDoc("Gives a single serie name.<br>Supported contextual beans: $serie")
	@XmlChild(name="SerieName")
	protected Expression serieName;
	
	/**
	 * Expression for chart values
	 */
	@XmlDoc("Gives a value for a given category and a serie.<br>Supported contextual beans: $category, $serie")
	@XmlChild(name="Value")
	protected Expression value;
	
	/**
	 * Expression for tooltip
	 */
	@XmlDoc("Defines the tooltip for a given chart value.<br>Supported contextual beans: $category, $serie, $value")
	@XmlChild(name="ValueTooltip", required=false)
	protected Expression valueTooltip;
	
	/**
	 * On click action
	 */
	@XmlDoc("Defines the action to perform when a given chart value is clicked.<br>Supported contextual beans: $category, $serie, $value")
	@XmlChild(name="OnClickValue", required=false)
	protected IAction onClickValue;
	
	/**
	 * Evaluated expression type
	 */
	private Type categoryType;
	
	/**
	 * Evaluated expression class
	 */
	private Class<?> categoryClass;
	
	/**
	 * Evaluated expression type
	 */
	private Type serieType;
	
	/**
	 * Evaluated expression class
	 */
	private Class<?> serieClass;

	/**
	 * Evaluated expression type
	 */
	private Type valueType;
	
	/**
	 * Evaluated expression class
	 */
	private Class<?> valueClass;
	
	/**
	 * Chart key
	 */
	private static class Key implements Comparable<Key>
	{
		/**
		 * Order index
		 */
		private int index;
		
		/**
		 * Key name
		 */
		private String name;
		
		/**
		 * Represented object
		 */
		private Object item;
		
		/**
		 * A Key wraps one category or series item: equality comes from the item, ordering from
		 * index, and displayed text from name. Indices are non-negative list positions, so this
		 * subtraction cannot overflow.
		 */
		@Override
		public int compareTo(Key o)
		{
			return index-o.index;
		}
		
		/**
		 * JFreeChart renders category axis labels and series legend entries from the key's
		 * toString, so the evaluated name is what is shown, not the item itself.
		 */
		@Override
		public String toString() 
		{
			return name;
		}
		
		/**
		 * Equality ignores name and index, so two keys wrapping equal items count as one row or
		 * column. Duplicate items in Categories or Series therefore collapse, and a later setValue
		 * for that pair replaces the earlier value. The item must be non-null, since both this
		 * method and hashCode dereference it.
		 */
		@Override
		public boolean equals(Object obj)
		{
			if (obj!=null && obj instanceof Key)
				return item.equals(((Key)obj).item);
			else
				return false;
		}
		
		/**
		 * Hashes the item only, which keeps it consistent with equals.
		 */
		@Override
		public int hashCode()
		{
			return item.hashCode();
		}
	}

	/**
	 * Each block runs only when initSupport.initialize accepts the expression. If it is rejected,
	 * or a validation message is added, the matching class and type fields stay null. getBeanType
	 * and getBeanGenericType then throw UnresolvedBeanError for that bean.
	 */
	@Override
	public void initialize(IInitializationSupport initSupport, IInstantiationContext instContext) 
	{
		super.initialize(initSupport, instContext);

		// Evaluate categories expression
		if (initSupport.initialize(categories))
		{
			// Categories must evaluate to vector data; a null element class means it does not, and
			// the type lookup is skipped.
			categoryClass=ReflectionHelper.getVectorElementClass(categories.getGenericType());
			if (categoryClass==null)
			{
				initSupport.addValidationMessage(this, "Categories", 1, 
						"Expression 'Categories' must return vector data.");
			}
			else
				categoryType=ReflectionHelper.getVectorElementType(categories.getGenericType());
		}
		
		// Evaluate series expression
		if (initSupport.initialize(series))
		{
			// Same rule as for Categories, applied to the series bean.
			serieClass=ReflectionHelper.getVectorElementClass(series.getGenericType());
			if (serieClass==null)
			{
				initSupport.addValidationMessage(this, "Series", 1, 
						"Expression 'Series' must return vector data.");
			}
			else
				serieType=ReflectionHelper.getVectorElementType(series.getGenericType());
		}
		
		// Evaluate value expression
		if (initSupport.initialize(value))
		{
			// Once the expression is known to convert to Number, the value bean records the
			// expression's own declared class and generic type, not Number itself.
			if (!value.isConvertible(Number.class))
			{
				initSupport.addValidationMessage(this, "Value", 1, 
						"Expression 'Value' must return a Number.");
			}
			else
			{
				valueClass=value.getType();
				valueType=value.getGenericType();
			}
		}
	}

	public CategoryChart()
	{
		super();
	}
	
	/**
	 * Tooltip generator for chart items
	 */
	private class TooltipGenerator implements CategoryToolTipGenerator
	{
		/**
		 * Called per data item. series indexes a dataset row and category a column, matching the
		 * setValue(val, serKey, catKey) layout in makePlot, which is why both keys cast to Key.
		 */
		@Override
		public String generateToolTip(CategoryDataset dataset,
				      int series,
				      int category)
		{
			// The request is looked up at call time. The three attributes are overwritten for
			// every item, so the tooltip expression only sees the item being rendered.
			HttpServletRequest request=OpenSuitSession.getCurrentRequest();
			
			// Get key instances
			Key catKey=(Key)dataset.getColumnKey(category);
			Key serieKey=(Key)dataset.getRowKey(series);
			
			// Get value
			Number value=dataset.getValue(series, category);

			request.setAttribute(categoryVar, catKey.item);
			request.setAttribute(serieVar, serieKey.item);
			// The value comes back from the dataset, so it is the Number that makePlot stored for
			// this pair.
			request.setAttribute(valueVar, value);
			
			// Any evaluation failure is logged and gives a null tooltip, so rendering carries on.
			try
			{
				return (String)CategoryChart.this.valueTooltip.invoke(request, String.class);
			}
			catch (Exception e) 
			{
				CategoryChart.this.logger.error("Error while evaluating item tooltip.", e);
				return null;
			}
		}
		
		/**
		 * Any two instances compare equal, whichever chart encloses them, since the generator
		 * keeps no fields of its own.
		 */
		@Override
		public boolean equals(Object obj)
		{
			logger.debug("TooltipGenerator.equals()");
			return (obj!=null && obj instanceof TooltipGenerator);
		}
	}
	
	/**
	 * URL generator for item links 
	 */
	private class URLGenerator implements CategoryURLGenerator
	{

		/**
		 * Mirrors TooltipGenerator: it publishes the same three attributes, then asks the
		 * OnClickValue action for its URL. A failure is logged and gives a null URL.
		 */
		@Override
		public String generateURL(CategoryDataset dataset,
								  int series,
								  int category)
		{
			HttpServletRequest request=OpenSuitSession.getCurrentRequest();
			
			// Get key instances
			Key catKey=(Key)dataset.getColumnKey(category);
			Key serieKey=(Key)dataset.getRowKey(series);
			
			// Get value
			Number value=dataset.getValue(series, category);

			request.setAttribute(categoryVar, catKey.item);
			request.setAttribute(serieVar, serieKey.item);
			request.setAttribute(valueVar, value);
			
			try
			{
				return onClickValue.getURL(request, true);
			}
			catch (Exception e) 
			{
				CategoryChart.this.logger.error("Error while evaluating onclick action.", e);
				return null;
			}
		}

		/**
		 * As in TooltipGenerator, all instances compare equal.
		 */
		public boolean equals(Object obj)
		{
			logger.debug("URLGenerator.equals()");
			return (obj!=null && obj instanceof URLGenerator);
		}
	}
	
	/**
	 * Evaluates every expression against the given request. It returns null, so no plot is built,
	 * when obj2Collection yields null for Categories or Series. After it returns, the category and
	 * series attributes are left holding the last items iterated.
	 */
	@SuppressWarnings("deprecation")
	public Plot makePlot(HttpServletRequest request)
	throws Exception
	{
		// Init categories
		Collection<?> categoriesObjs=ReflectionHelper.obj2Collection(categories.invoke(request));
		// Series is not evaluated at all when categories are null.
		if (categoriesObjs==null)
			return null;
		
		// Init series
		Collection<?> seriesObjs=ReflectionHelper.obj2Collection(series.invoke(request));
		if (seriesObjs==null)
			return null;
		
		// Init axis
		String categoryAxisLabel=(String)this.categoryAxisLabel.invoke(request, String.class);
		// The local axis labels shadow the fields of the same name, hence the this. prefix on the
		// expressions.
		String valueAxisLabel=(String)this.valueAxisLabel.invoke(request, String.class);
		
		// Init orientation
		PlotOrientation orientation=this.orientation.getPlotOrientation();
				
		// Init category keys
		List<Key> categoryKeys=new ArrayList<Key>();
		// The index records the collection's iteration order, which Key.compareTo uses.
		int i=0;
		for (Object category:categoriesObjs)
		{
			// CategoryName is evaluated with the category variable bound to the current item, so
			// each name is derived from its own item. For example, categories [q1, q2] give keys
			// with index 0 and 1.
			request.setAttribute(categoryVar, category);
			
			Key catKey=new Key();
			catKey.item=category;
			catKey.name=(String)this.categoryName.invoke(request, String.class);
			catKey.index=i++;
			categoryKeys.add(catKey);
		}
		
		// Init serie keys
		List<Key> serieKeys=new ArrayList<Key>();
		// The counter is reset, so series indices also start at 0.
		i=0;
		for (Object serie:seriesObjs)
		{
			request.setAttribute(serieVar, serie);
			
			Key serKey=new Key();
			serKey.item=serie;
			serKey.name=(String)this.serieName.invoke(request, String.class);
			serKey.index=i++;
			serieKeys.add(serKey);
		}
		
		// Init values
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		for (Key catKey: categoryKeys)
		{
			request.setAttribute(categoryVar, catKey.item);
			
			for (Key serKey: serieKeys)
			{
				request.setAttribute(serieVar, serKey.item);
				
				// Both variables are set before this call, so Value sees the current pair. The
				// result is stored with the series as row key and the category as column key.
				Number val=(Number)value.invoke(request, Number.class);
				dataset.setValue(val, serKey, catKey);
			}
		}
		
		// Create plot
		CategoryPlot plot=null;
		// Each branch builds the axes and renderer for one style. The final else handles
		// Waterfall, the only style not matched earlier.
		if (style==CategoryChartStyle.Area)
		{
			CategoryAxis categoryAxis = new CategoryAxis(categoryAxisLabel);
	        // A zero category margin lets the areas of neighbouring categories meet without gaps.
	        categoryAxis.setCategoryMargin(0.0);
	        ValueAxis valueAxis = new NumberAxis(valueAxisLabel);
	        AreaRenderer renderer = new AreaRenderer();
	        plot = new CategoryPlot(dataset, categoryAxis, valueAxis, renderer);
	        plot.setOrientation(orientation);
		}
		else if (style==CategoryChartStyle.Bar)
		{
			CategoryAxis categoryAxis = new CategoryAxis(categoryAxisLabel);
	        ValueAxis valueAxis = new NumberAxis(valueAxisLabel);
	        
            BarRenderer renderer = new BarRenderer();
            // Label anchors follow clock positions. Horizontal bars put positive labels past the
            // right end (3 o'clock) and negative ones past the left end (9 o'clock); vertical bars
            // use 12 and 6 o'clock. Only positions are set here; label visibility is left at the
            // renderer's defaults.
            if (orientation==PlotOrientation.HORIZONTAL)
            {
            	// Positive labels
        		ItemLabelPosition positivePosition=new ItemLabelPosition(
        				ItemLabelAnchor.OUTSIDE3, 
        				TextAnchor.CENTER_LEFT);
            	renderer.setBasePositiveItemLabelPosition(positivePosition);
            	
            	// Negative labels
        		ItemLabelPosition negativePosition=new ItemLabelPosition(
        				ItemLabelAnchor.OUTSIDE9, 
        				TextAnchor.CENTER_RIGHT);
            	renderer.setBaseNegativeItemLabelPosition(negativePosition);
            }
            else if (orientation==PlotOrientation.VERTICAL)
            {
            	// Positive labels
        		ItemLabelPosition positivePosition=new ItemLabelPosition(
        				ItemLabelAnchor.OUTSIDE12, 
        				TextAnchor.BOTTOM_CENTER);
            	renderer.setBasePositiveItemLabelPosition(positivePosition);
            	
            	// Negative labels
        		ItemLabelPosition negativePosition=new ItemLabelPosition(
        				ItemLabelAnchor.OUTSIDE6, 
        				TextAnchor.TOP_CENTER);
            	renderer.setBaseNegativeItemLabelPosition(negativePosition);
            }
	        
	        plot = new CategoryPlot(dataset, categoryAxis, valueAxis, renderer);
	        plot.setOrientation(orientation);
		}
		else if (style==CategoryChartStyle.Bar3D)
		{
			CategoryAxis categoryAxis = new CategoryAxis3D(categoryAxisLabel);
	        ValueAxis valueAxis = new NumberAxis3D(valueAxisLabel);
	        
	        BarRenderer3D renderer = new BarRenderer3D();
	        plot = new CategoryPlot(dataset, categoryAxis, valueAxis, renderer);
	        plot.setOrientation(orientation);
	        
	        // Horizontal 3D bars draw rows and columns in descending order, reversing the dataset
	        // order.
	        if (orientation==PlotOrientation.HORIZONTAL)
	        {
	        	plot.setRowRenderingOrder(SortOrder.DESCENDING);
	        	plot.setColumnRenderingOrder(SortOrder.DESCENDING);
	        }
	        	
	        // A foreground alpha of 0.75 draws the bars 75% opaque.
	        plot.setForegroundAlpha(0.75f);
		}
		else if (style==CategoryChartStyle.Line)
		{
			CategoryAxis categoryAxis = new CategoryAxis(categoryAxisLabel);
	        ValueAxis valueAxis = new NumberAxis(valueAxisLabel);
	        
	        // The two flags turn lines on and shapes off, so only connecting lines are drawn.
	        LineAndShapeRenderer renderer=new LineAndShapeRenderer(true, false);
	        plot = new CategoryPlot(dataset, categoryAxis, valueAxis, renderer);
	        plot.setOrientation(orientation);
		}
		else if (style==CategoryChartStyle.Line3D)
		{
			CategoryAxis categoryAxis = new CategoryAxis3D(categoryAxisLabel);
	        ValueAxis valueAxis = new NumberAxis3D(valueAxisLabel);
	        
	        LineRenderer3D renderer = new LineRenderer3D();
	        plot = new CategoryPlot(dataset, categoryAxis, valueAxis, renderer);
	        plot.setOrientation(orientation);
		}
		else if (style==CategoryChartStyle.StackedBar)
		{
			CategoryAxis categoryAxis = new CategoryAxis(categoryAxisLabel);
	        ValueAxis valueAxis = new NumberAxis(valueAxisLabel);
	        
	        StackedBarRenderer renderer = new StackedBarRenderer();
	        plot = new CategoryPlot(dataset, categoryAxis, valueAxis, renderer);
	        plot.setOrientation(orientation);
		}
		else if (style==CategoryChartStyle.StackedBar3D)
		{
			CategoryAxis categoryAxis = new CategoryAxis3D(categoryAxisLabel);
	        ValueAxis valueAxis = new NumberAxis3D(valueAxisLabel);
	        
	        CategoryItemRenderer renderer= new StackedBarRenderer3D();
			plot = new CategoryPlot(dataset, categoryAxis, valueAxis,renderer);
			plot.setOrientation(orientation);
			
			// Unlike Bar3D, only the column rendering order is reversed here.
			if (orientation==PlotOrientation.HORIZONTAL) 
				plot.setColumnRenderingOrder(SortOrder.DESCENDING);
		}
		else // WaterFall
		{
			CategoryAxis categoryAxis = new CategoryAxis(categoryAxisLabel);
	        // Zero category margin, as for Area, so the bars of adjacent categories sit side by
	        // side.
	        categoryAxis.setCategoryMargin(0.0);
	        ValueAxis valueAxis = new NumberAxis(valueAxisLabel);
	        
	        WaterfallBarRenderer renderer = new WaterfallBarRenderer();
            // Labels are centred on each bar, rotated by PI/2 radians (90 degrees) when horizontal
            // and by 0 when vertical. Positive and negative items share the same position.
            if (orientation==PlotOrientation.HORIZONTAL)
            {
            	// Label position
        		ItemLabelPosition position= new ItemLabelPosition(
        				ItemLabelAnchor.CENTER, 
        				TextAnchor.CENTER, 
        				TextAnchor.CENTER, 
        				Math.PI/2);
            	
                // Set positions
                renderer.setBasePositiveItemLabelPosition(position);
                renderer.setBaseNegativeItemLabelPosition(position);
            }
            else if (orientation==PlotOrientation.VERTICAL)
            {
            	// Label position
        		ItemLabelPosition position= new ItemLabelPosition(
        				ItemLabelAnchor.CENTER, 
        				TextAnchor.CENTER, 
        				TextAnchor.CENTER, 
        				0);
            	
                // Set positions
                renderer.setBasePositiveItemLabelPosition(position);
                renderer.setBaseNegativeItemLabelPosition(position);
            }
	        
	        plot = new CategoryPlot(dataset, categoryAxis, valueAxis, renderer);
	        // Existing range markers are cleared first, so the black zero line added below is the
	        // only one. It is drawn in the foreground layer, over the bars.
	        plot.clearRangeMarkers();
	        final Marker baseline = new ValueMarker(0.0);
	        baseline.setPaint(Color.black);
	        plot.addRangeMarker(baseline, Layer.FOREGROUND);
	        plot.setOrientation(orientation);
		}
		
		// Set up tooltip generator
		if (valueTooltip!=null)
			plot.getRenderer().setBaseToolTipGenerator(new TooltipGenerator());
		else
			plot.getRenderer().setBaseToolTipGenerator(new  StandardCategoryToolTipGenerator());
		
		// Set up onclick URL generator
		if (onClickValue!=null)
			plot.getRenderer().setBaseItemURLGenerator(new URLGenerator());
		
		// The renderer uses TooltipGenerator when ValueTooltip is configured, otherwise
		// JFreeChart's StandardCategoryToolTipGenerator. A URL generator is attached only when
		// OnClickValue is set, so items are clickable only then.
		return plot;
	}

	/**
	 * Names are checked in the order category, series, value before delegating to the superclass.
	 * A matching name whose class is still null (initialize not run, or validation failed) raises
	 * UnresolvedBeanError instead of falling through.
	 */
	@Override
	public Class<?> getBeanType(String iName) throws UnresolvedBeanError 
	{
		if (categoryVar.equals(iName))
		{
			if (categoryClass==null)
				throw new UnresolvedBeanError();
			else
				return categoryClass;
		}
		else if (serieVar.equals(iName))
		{
			if (serieClass==null)
				throw new UnresolvedBeanError();
			else
				return serieClass;
		}
		else if (valueVar.equals(iName))
		{
			if (valueClass==null)
				throw new UnresolvedBeanError();
			else
				return valueClass;
		}
		else
			return super.getBeanType(iName);
	}

	/**
	 * Same resolution order as getBeanType, but it returns the generic types recorded in
	 * initialize.
	 */
	@Override
	public Type getBeanGenericType(String iName) throws UnresolvedBeanError 
	{
		if (categoryVar.equals(iName))
		{
			if (categoryType==null)
				throw new UnresolvedBeanError();
			else
				return categoryType;
		}
		else if (serieVar.equals(iName))
		{
			if (serieType==null)
				throw new UnresolvedBeanError();
			else
				return serieType;
		}
		else if (valueVar.equals(iName))
		{
			if (valueType==null)
				throw new UnresolvedBeanError();
			else
				return valueType;
		}
		else
			return super.getBeanGenericType(iName);
	}

	/**
	 * Reads the attribute that makePlot or a generator last stored on the request. The servlet API
	 * returns null when no such attribute has been set.
	 */
	@Override
	public Object getBeanValue(HttpServletRequest iRequest, String iName)
			throws Exception 
	{
		if (categoryVar.equals(iName))
			return iRequest.getAttribute(iName);
		else if (serieVar.equals(iName))
			return iRequest.getAttribute(iName);
		else if (valueVar.equals(iName))
			return iRequest.getAttribute(iName);
		else
			return super.getBeanValue(iRequest, iName);
	}

	/**
	 * Appends the three variable names after the inherited ones, in the same order the other bean
	 * methods check them.
	 */
	@Override
	public List<String> getBeanNames() 
	{
		List<String> names=super.getBeanNames();
		
		names.add(categoryVar);
		names.add(serieVar);
		names.add(valueVar);
		
		return names;
	}

	/**
	 * Describes each bean with its resolved class name, or with unresolved! when initialize left
	 * the class null.
	 */
	@Override
	public String getBeanDescription(String name) {
		if (categoryVar.equals(name))
			return "The &lt;CategoryChart&gt; category contextual bean.<br>"+
				   "This bean is available at render-time only.<br>"+
				   "Class: "+(categoryClass==null ? "unresolved!" : categoryClass.getName());
		else if (serieVar.equals(name))
			return "The &lt;CategoryChart&gt; series contextual bean.<br>"+
			   "This bean is available at render-time only.<br>"+
			   "Class: "+(serieClass==null ? "unresolved!" : serieClass.getName());
		else if (valueVar.equals(name))
			return "The &lt;CategoryChart&gt; value contextual bean.<br>"+
			   "This bean is available at render-time only.<br>"+
			   "Class: "+(valueClass==null ? "unresolved!" : valueClass.getName());
		else
			return super.getBeanDescription(name);
	}
}

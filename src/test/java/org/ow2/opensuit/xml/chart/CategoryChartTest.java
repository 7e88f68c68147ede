package org.ow2.opensuit.xml.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.AreaRenderer;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.BarRenderer3D;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.chart.renderer.category.LineRenderer3D;
import org.jfree.chart.renderer.category.StackedBarRenderer;
import org.jfree.chart.renderer.category.StackedBarRenderer3D;
import org.jfree.chart.renderer.category.WaterfallBarRenderer;
import org.jfree.data.category.CategoryDataset;
import org.junit.Test;
import org.ow2.opensuit.core.ChartServlet;
import org.ow2.opensuit.core.session.OpenSuitSession;
import org.ow2.opensuit.core.util.ReflectionHelper;
import org.ow2.opensuit.xml.base.action.GoToUrl;
import org.ow2.opensuit.xml.interfaces.IBeanProvider.UnresolvedBeanError;
import org.ow2.opensuit.xmlmap.XmlLoader;

/**
 * Tests the chart element as the page servlet and the XML loader join it.
 */
public class CategoryChartTest
{
	/**
	 * A chart over categories c, a, b and series N, S, where S values 2 and N 1
	 */
	private static final String CHART="<CategoryChart %s><CategoryAxisLabel>C</CategoryAxisLabel>"+
			"<ValueAxisLabel>V</ValueAxisLabel><Categories>${['c','a','b']}</Categories>"+
			"<CategoryName>${$category}</CategoryName><Series>${['N','S']}</Series><SerieName>${$serie}</SerieName>"+
			"<Value>${$serie == 'S' ? 2 : 1}</Value>%s</CategoryChart>";
	
	/**
	 * Renderer class of each style, in declaration order
	 */
	private static final Class<?>[] RENDERERS={AreaRenderer.class, BarRenderer.class, BarRenderer3D.class,
			LineAndShapeRenderer.class, LineRenderer3D.class, StackedBarRenderer.class,
			StackedBarRenderer3D.class, WaterfallBarRenderer.class};
	
	/**
	 * Loader of the last chart
	 */
	private XmlLoader loader=new XmlLoader(CategoryChart.class, GoToUrl.class);
	
	/**
	 * A proxy of an interface over a state map: setX(v) and setX(k, v) store under "X" and
	 * "X:k", getX() and getX(k) read them.
	 */
	@SuppressWarnings("unchecked")
	static <T> T proxy(Class<T> iInterface, Map<String, Object> iState)
	{
		return (T)Proxy.newProxyInstance(iInterface.getClassLoader(), new Class<?>[]{iInterface}, (proxy, method, args) ->
		{
			String key=method.getName().substring(3)+(args!=null && args.length>1 || method.getName().startsWith("get") && args!=null ? ":"+args[0] : "");
			if (method.getName().startsWith("set"))
				iState.put(key, args[args.length-1]);
			return iState.get(key);
		});
	}
	
	/**
	 * Serves one GET of the servlet loaded from the chart XML; returns the status set and the page.
	 */
	private static String serve(InputStream iXml, String iDoc) throws Exception
	{
		Map<String, Object> context=new HashMap<String, Object>(), config=new HashMap<String, Object>();
		Map<String, Object> request=new HashMap<String, Object>(), response=new HashMap<String, Object>();
		context.put("ResourceAsStream:/chart.xml", iXml);
		config.put("ServletContext", proxy(ServletContext.class, context));
		config.put("InitParameter:chart", "/chart.xml");
		request.put("Method", "GET");
		request.put("Parameter:doc", iDoc);
		StringWriter page=new StringWriter();
		response.put("Writer", new PrintWriter(page));
		ChartServlet servlet=new ChartServlet();
		servlet.init(proxy(ServletConfig.class, config));
		servlet.service(proxy(HttpServletRequest.class, request), proxy(HttpServletResponse.class, response));
		return response.get("Status")+" "+page;
	}
	
	/**
	 * Loads a chart from XML text.
	 */
	private CategoryChart load(String iXml) throws Exception
	{
		return (CategoryChart)loader.load(new ByteArrayInputStream(iXml.getBytes("UTF-8")));
	}
	
	/**
	 * Renders a chart with a new request, as the servlet does.
	 */
	private static String render(BaseChart iChart) throws Exception
	{
		HttpServletRequest request=proxy(HttpServletRequest.class, new HashMap<String, Object>());
		OpenSuitSession.setCurrentRequest(request);
		StringWriter page=new StringWriter();
		iChart.render(request, page);
		OpenSuitSession.setCurrentRequest(null);
		return page.toString();
	}
	
	/**
	 * Counts the matches of a pattern.
	 */
	private static int count(String iRegex, String iText)
	{
		int count=0;
		for (Matcher matcher=Pattern.compile(iRegex).matcher(iText); matcher.find(); count++);
		return count;
	}
	
	/**
	 * The shipped chart.xml served: a PNG at the chart size, an area per value with its tooltip and escaped link
	 */
	@Test
	public void shippedChartPageHasImageAndOneAreaPerValue() throws Exception
	{
		String page=serve(new FileInputStream("src/main/webapp/WEB-INF/chart.xml"), null);
		assertTrue(page.startsWith("null "));
		Matcher png=Pattern.compile("<img src=\"data:image/png;base64,([^\"]+)\" usemap=\"#chart\">").matcher(page);
		assertTrue(png.find());
		BufferedImage image=ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(png.group(1))));
		assertEquals(BaseChart.WIDTH+"x"+BaseChart.HEIGHT, image.getWidth()+"x"+image.getHeight());
		assertEquals(8, count("<area ", page));
		assertEquals(8, count("title=\"(\\w+) in (Q\\d): \\d+\" alt=\"\" href=\"\\?quarter=\\2&amp;region=\\1\"", page));
		assertTrue(page.contains("title=\"North in Q1: 12\""));
	}
	
	/**
	 * Each style in each orientation: orientation, renderer, series as rows and categories as columns in source order
	 */
	@Test
	public void everyStyleAndOrientationBuildsItsPlotInSourceOrder() throws Exception
	{
		for (CategoryChartStyle style: CategoryChartStyle.values())
			for (Orientation orientation: Orientation.values())
			{
				CategoryChart chart=load(String.format(CHART, "Style=\""+style+"\" Orientation=\""+orientation+"\"", ""));
				CategoryPlot plot=(CategoryPlot)chart.makePlot(proxy(HttpServletRequest.class, new HashMap<String, Object>()));
				String name=style+" "+orientation;
				assertEquals(name, orientation==Orientation.Horizontal ? PlotOrientation.HORIZONTAL : PlotOrientation.VERTICAL, plot.getOrientation());
				assertEquals(name, RENDERERS[style.ordinal()], plot.getRenderer().getClass());
				CategoryDataset dataset=plot.getDataset();
				assertEquals(name, "[N, S] [c, a, b] 2", dataset.getRowKeys()+" "+dataset.getColumnKeys()+" "+dataset.getValue(1, 0));
				assertTrue(name, render(chart).contains("<img "));
			}
		assertEquals("[]", loader.getMessages().toString());
	}
	
	/**
	 * Each validation problem gives its message, the bean stays unresolved, and the page answers 500
	 */
	@Test
	public void validationReportsEachProblemAndAnswers500() throws Exception
	{
		String xml="<CategoryChart Style=\"Pie\"><ValueAxisLabel>V</ValueAxisLabel><Categories>${'abc'}</Categories>"+
				"<CategoryName>${$category}</CategoryName><Series>${2}</Series><SerieName>${$serie}</SerieName>"+
				"<Value>${'x'}</Value><ValueTooltip>${1 +}</ValueTooltip><OnClickValue><Foo/></OnClickValue></CategoryChart>";
		CategoryChart chart=load(xml);
		String messages=loader.getMessages().toString();
		for (String message: new String[]{"CategoryChart Style: Unknown value 'Pie'", "CategoryAxisLabel: Required child is missing",
				"Categories: Expression 'Categories' must return vector data", "Series: Expression 'Series' must return vector data",
				"Value: Expression 'Value' must return a Number", "CategoryChart/ValueTooltip ${1 +}: Expression does not parse",
				"CategoryChart Foo: Unknown element"})
			assertTrue(message, messages.contains(message));
		try
		{
			chart.getBeanType("$category");
			fail();
		}
		catch (UnresolvedBeanError e)
		{
		}
		String page=serve(new ByteArrayInputStream(xml.getBytes("UTF-8")), null);
		assertTrue(page, page.startsWith("500 ") && page.contains("<li>CategoryChart Style: Unknown value &#39;Pie&#39;.</li>"));
	}
	
	/**
	 * Renamed contextual beans reach the nested expressions
	 */
	@Test
	public void renamedBeansReachNestedExpressions() throws Exception
	{
		String xml=String.format(CHART, "CategoryVar=\"$c\" SerieVar=\"$s\" ValueVar=\"$v\"",
				"<ValueTooltip>${$c}/${$s}/${$v}</ValueTooltip>").replace("$category", "$c").replace("$serie", "$s");
		String page=render(load(xml));
		assertEquals("[]", loader.getMessages().toString());
		assertTrue(page, page.contains("title=\"a/S/2\""));
	}
	
	/**
	 * Categories evaluating to null give no plot and no chart
	 */
	@Test
	public void nullCategoriesGiveNoChart() throws Exception
	{
		CategoryChart chart=load(String.format(CHART, "", "").replace("['c','a','b']", "null"));
		assertNull(chart.makePlot(proxy(HttpServletRequest.class, new HashMap<String, Object>())));
		assertEquals("", render(chart));
	}
	
	/**
	 * A failing tooltip or URL expression loses only that tooltip or link
	 */
	@Test
	public void failingExpressionLosesOnlyItsTooltipOrLink() throws Exception
	{
		String page=render(load(String.format(CHART, "", "<ValueTooltip>${$category == 'b' ? $category.foo : 'ok'}</ValueTooltip>"+
				"<OnClickValue><GoToUrl><Url>${$category == 'c' ? $category.foo : 'x'}</Url></GoToUrl></OnClickValue>")));
		assertEquals(6, count("<area ", page));
		assertEquals(4, count("title=\"ok\"", page));
		assertEquals(4, count("href=\"x\"", page));
	}
	
	/**
	 * The reference lists the XmlDoc texts of attributes, children and enum constants, and the beans
	 */
	@Test
	public void docListsXmlDocsAndBeans() throws Exception
	{
		String page=serve(new FileInputStream("src/main/webapp/WEB-INF/chart.xml"), "");
		for (String text: new String[]{"<b>Style</b> (optional): Determines the chart style.", "<b>Line3D</b>: 3D Line graph",
				"<b>&lt;Categories&gt;</b> (required): Gives a vector of items", "<b>$value</b>: The &lt;CategoryChart&gt; value contextual bean"})
			assertTrue(text, page.contains(text));
	}
	
	/**
	 * Field whose generic type is a List of String
	 */
	List<String> strings;
	
	/**
	 * Vector element classes and collections of vector data
	 */
	@Test
	@SuppressWarnings("rawtypes")
	public void vectorRules() throws Exception
	{
		assertEquals(String.class, ReflectionHelper.getVectorElementClass(String[].class));
		assertEquals(String.class, ReflectionHelper.getVectorElementClass(getClass().getDeclaredField("strings").getGenericType()));
		assertEquals(Object.class, ReflectionHelper.getVectorElementClass(List.class));
		assertEquals(Object.class, ReflectionHelper.getVectorElementClass(Object.class));
		assertNull(ReflectionHelper.getVectorElementClass(String.class));
		assertEquals(Arrays.asList(1, 2), (List)ReflectionHelper.obj2Collection(new int[]{1, 2}));
		assertNull(ReflectionHelper.obj2Collection("x"));
	}
}

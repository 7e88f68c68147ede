package org.ow2.opensuit.xml.base.binding;

import java.beans.FeatureDescriptor;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.el.ELContext;
import javax.el.ELException;
import javax.el.ELResolver;
import javax.el.ExpressionFactory;
import javax.el.StandardELContext;
import javax.el.ValueExpression;
import javax.servlet.http.HttpServletRequest;

import org.ow2.opensuit.xml.interfaces.IBeanProvider;
import org.ow2.opensuit.xml.interfaces.IBeanProvider.UnresolvedBeanError;
import org.ow2.opensuit.xmlmap.interfaces.IInitializable;
import org.ow2.opensuit.xmlmap.interfaces.IInitializationSupport;
import org.ow2.opensuit.xmlmap.interfaces.IInstantiationContext;

/**
 * The text of an XML child, evaluated at render time as a Java EL 3.0 expression: plain text,
 * ${...}, or both. A name such as $category is a contextual bean of the nearest bean provider
 * above the expression that lists it.
 */
public class Expression implements IInitializable
{
	/**
	 * Parses, evaluates and coerces expressions
	 */
	private static final ExpressionFactory FACTORY=ExpressionFactory.newInstance();
	
	/**
	 * Matches an expression that is one bean name
	 */
	private static final Pattern BEAN=Pattern.compile("\\$\\{\\s*([\\w$]+)\\s*\\}");
	
	/**
	 * Expression text
	 */
	private final String text;
	
	/**
	 * Bean providers above this expression, nearest first
	 */
	private final List<IBeanProvider> providers=new ArrayList<IBeanProvider>();
	
	/**
	 * Parsed expression
	 */
	private ValueExpression expression;
	
	/**
	 * Static class of the result; Object when known at render time only
	 */
	private Class<?> type=Object.class;
	
	/**
	 * Static type of the result
	 */
	private Type genericType=Object.class;
	
	/**
	 * Builds the expression from its XML text.
	 */
	public Expression(String iText)
	{
		text=iText;
	}
	
	/**
	 * Parses the text and works out the static type of the result.
	 */
	@Override
	public void initialize(IInitializationSupport iInitSupport, IInstantiationContext iInstContext)
	{
		for (Object parent: iInstContext.getParents())
			if (parent instanceof IBeanProvider)
				providers.add((IBeanProvider)parent);
		try
		{
			expression=FACTORY.createValueExpression(context(null), text, Object.class);
		}
		catch (ELException e)
		{
			iInitSupport.addValidationMessage(this, text, 1, "Expression does not parse: "+e.getMessage());
			return;
		}
		try
		{
			Class<?> clazz=expression.getType(context(null));
			if (clazz!=null)
				type=clazz;
		}
		catch (RuntimeException e)
		{
			// Known at render time only
		}
		genericType=type;
		Matcher bean=BEAN.matcher(text);
		IBeanProvider provider=bean.matches() ? getProvider(bean.group(1)) : null;
		try
		{
			if (provider!=null)
				genericType=provider.getBeanGenericType(bean.group(1));
		}
		catch (UnresolvedBeanError e)
		{
			// Keeps the class
		}
	}
	
	/**
	 * The nearest provider that lists the bean, or null
	 */
	private IBeanProvider getProvider(Object iName)
	{
		for (IBeanProvider provider: providers)
			if (provider.getBeanNames().contains(iName))
				return provider;
		return null;
	}
	
	/**
	 * An EL context whose beans take their values from the request; null before render time.
	 */
	private ELContext context(final HttpServletRequest iRequest)
	{
		StandardELContext context=new StandardELContext(FACTORY);
		context.addELResolver(new ELResolver()
		{
			@Override
			public Object getValue(ELContext iContext, Object iBase, Object iProperty)
			{
				IBeanProvider provider=iBase==null ? getProvider(iProperty) : null;
				if (provider==null)
					return null;
				iContext.setPropertyResolved(true);
				try
				{
					if (iRequest==null)
						throw new ELException(iProperty+" is available at render-time only.");
					return provider.getBeanValue(iRequest, (String)iProperty);
				}
				catch (Exception e)
				{
					throw new ELException(e);
				}
			}
			
			@Override
			public Class<?> getType(ELContext iContext, Object iBase, Object iProperty)
			{
				IBeanProvider provider=iBase==null ? getProvider(iProperty) : null;
				if (provider==null)
					return null;
				iContext.setPropertyResolved(true);
				try
				{
					return provider.getBeanType((String)iProperty);
				}
				catch (UnresolvedBeanError e)
				{
					throw new ELException(e);
				}
			}
			
			@Override
			public void setValue(ELContext iContext, Object iBase, Object iProperty, Object iValue)
			{
			}
			
			@Override
			public boolean isReadOnly(ELContext iContext, Object iBase, Object iProperty)
			{
				return true;
			}
			
			@Override
			public Iterator<FeatureDescriptor> getFeatureDescriptors(ELContext iContext, Object iBase)
			{
				return null;
			}
			
			@Override
			public Class<?> getCommonPropertyType(ELContext iContext, Object iBase)
			{
				return null;
			}
		});
		return context;
	}
	
	/**
	 * The static class of the result
	 */
	public Class<?> getType()
	{
		return type;
	}
	
	/**
	 * The static type of the result: the bean's generic type when the expression is one bean
	 */
	public Type getGenericType()
	{
		return genericType;
	}
	
	/**
	 * Whether the result can be coerced to the class
	 */
	public boolean isConvertible(Class<?> iClass)
	{
		return iClass.isAssignableFrom(type) || type==Object.class || iClass==String.class;
	}
	
	/**
	 * Evaluates the expression for the request.
	 */
	public Object invoke(HttpServletRequest iRequest)
	{
		return expression.getValue(context(iRequest));
	}
	
	/**
	 * Evaluates the expression for the request and coerces the result to the class.
	 */
	public Object invoke(HttpServletRequest iRequest, Class<?> iClass)
	{
		return FACTORY.coerceToType(invoke(iRequest), iClass);
	}
}

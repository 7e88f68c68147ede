package org.ow2.opensuit.xmlmap;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ow2.opensuit.xmlmap.annotations.XmlAttribute;
import org.ow2.opensuit.xmlmap.annotations.XmlChild;
import org.ow2.opensuit.xmlmap.annotations.XmlElement;
import org.ow2.opensuit.xmlmap.interfaces.IInitializable;
import org.ow2.opensuit.xmlmap.interfaces.IInitializationSupport;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Loads an XML document onto the element classes that it knows, then initializes the tree and
 * keeps its validation messages.
 */
public class XmlLoader implements IInitializationSupport
{
	/**
	 * Known element classes by simple name
	 */
	private final Map<String, Class<?>> elementClasses=new HashMap<String, Class<?>>();
	
	/**
	 * Parent of each loaded object, in load order
	 */
	private final Map<Object, Object> parents=new LinkedHashMap<Object, Object>();
	
	/**
	 * Path of each loaded object in the document, for messages
	 */
	private final Map<Object, String> paths=new HashMap<Object, String>();
	
	/**
	 * Objects already initialized
	 */
	private final Set<Object> initialized=new HashSet<Object>();
	
	/**
	 * Validation messages
	 */
	private final List<String> messages=new ArrayList<String>();
	
	/**
	 * Builds a loader that knows the given element classes.
	 */
	public XmlLoader(Class<?>... iClasses)
	{
		for (Class<?> clazz: iClasses)
			if (clazz.isAnnotationPresent(XmlElement.class))
				elementClasses.put(clazz.getSimpleName(), clazz);
	}
	
	/**
	 * Loads and initializes a document; returns its root object, null when it is unknown.
	 */
	public Object load(InputStream iIn) throws Exception
	{
		Element root=DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(iIn).getDocumentElement();
		Object object=map(root, null, root.getTagName());
		initialize(object);
		return object;
	}
	
	/**
	 * The validation messages, as text
	 */
	public List<String> getMessages()
	{
		return messages;
	}
	
	/**
	 * Maps an element, its attributes and children onto a new object of its class.
	 */
	private Object map(Element iElement, Object iParent, String iPath) throws Exception
	{
		Class<?> clazz=elementClasses.get(iElement.getTagName());
		if (clazz==null)
		{
			addValidationMessage(iParent, iElement.getTagName(), 1, "Unknown element.");
			return null;
		}
		Object object=clazz.newInstance();
		paths.put(object, iPath);
		for (Class<?> type=clazz; type!=null; type=type.getSuperclass())
			for (Field field: type.getDeclaredFields())
			{
				field.setAccessible(true);
				XmlAttribute attribute=field.getAnnotation(XmlAttribute.class);
				XmlChild child=field.getAnnotation(XmlChild.class);
				if (attribute!=null && iElement.hasAttribute(attribute.name()))
					setAttribute(object, field, attribute.name(), iElement.getAttribute(attribute.name()));
				else if (attribute!=null && attribute.required())
					addValidationMessage(object, attribute.name(), 1, "Required attribute is missing.");
				else if (child!=null)
					setChild(object, field, child, iElement, iPath+"/"+child.name());
			}
		return object;
	}
	
	/**
	 * Sets a field from an attribute value: a String as it is, an enum by constant name.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private void setAttribute(Object iObject, Field iField, String iName, String iValue) throws Exception
	{
		if (!iField.getType().isEnum())
			iField.set(iObject, iValue);
		else
			try
			{
				iField.set(iObject, Enum.valueOf((Class)iField.getType(), iValue));
			}
			catch (IllegalArgumentException e)
			{
				addValidationMessage(iObject, iName, 1, "Unknown value '"+iValue+"'.");
			}
	}
	
	/**
	 * Sets a field from a child: the element that it holds, or else an object built from its text.
	 */
	private void setChild(Object iObject, Field iField, XmlChild iChild, Element iElement, String iPath) throws Exception
	{
		Element child=getElement(iElement, iChild.name());
		if (child==null)
		{
			if (iChild.required())
				addValidationMessage(iObject, iChild.name(), 1, "Required child is missing.");
			return;
		}
		Element held=getElement(child, null);
		Object value=held!=null ? map(held, iObject, iPath+"/"+held.getTagName()) :
			iField.getType().getConstructor(String.class).newInstance(child.getTextContent().trim());
		if (value!=null && !iField.getType().isInstance(value))
			addValidationMessage(iObject, iChild.name(), 1, "Element <"+held.getTagName()+"> does not fit here.");
		else if (value!=null)
		{
			iField.set(iObject, value);
			parents.put(value, iObject);
			paths.putIfAbsent(value, iPath);
		}
	}
	
	/**
	 * The first child element of the given name, of any name when null
	 */
	private static Element getElement(Element iElement, String iName)
	{
		for (Node node=iElement.getFirstChild(); node!=null; node=node.getNextSibling())
			if (node instanceof Element && (iName==null || iName.equals(node.getNodeName())))
				return (Element)node;
		return null;
	}
	
	@Override
	public boolean initialize(Object iObject)
	{
		if (iObject==null)
			return false;
		int count=messages.size();
		if (initialized.add(iObject))
		{
			if (iObject instanceof IInitializable)
				((IInitializable)iObject).initialize(this, () -> getParents(iObject));
			for (Map.Entry<Object, Object> entry: parents.entrySet())
				if (entry.getValue()==iObject)
					initialize(entry.getKey());
		}
		return messages.size()==count;
	}
	
	/**
	 * The objects above the given one, nearest first
	 */
	private List<Object> getParents(Object iObject)
	{
		List<Object> list=new ArrayList<Object>();
		for (Object parent=parents.get(iObject); parent!=null; parent=parents.get(parent))
			list.add(parent);
		return list;
	}
	
	@Override
	public void addValidationMessage(Object iSource, String iName, int iLevel, String iMessage)
	{
		String path=iSource==null ? "document" : paths.get(iSource);
		messages.add(path+" "+iName+": "+iMessage);
	}
}

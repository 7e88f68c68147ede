package org.ow2.opensuit.core.util;

import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Reflection utilities for vector data: arrays and collections.
 */
public class ReflectionHelper
{
	/**
	 * The element type of a vector type: the component of an array, the type argument of a
	 * Collection (Object when raw), Object for Object (known at render time), null for any other.
	 */
	public static Type getVectorElementType(Type iType)
	{
		if (iType instanceof ParameterizedType)
		{
			ParameterizedType type=(ParameterizedType)iType;
			if (getVectorElementType(type.getRawType())==null)
				return null;
			return type.getActualTypeArguments()[0];
		}
		if (!(iType instanceof Class))
			return null;
		Class<?> clazz=(Class<?>)iType;
		if (clazz.isArray())
			return clazz.getComponentType();
		if (clazz==Object.class || Collection.class.isAssignableFrom(clazz))
			return Object.class;
		return null;
	}
	
	/**
	 * The element class of a vector type, Object where the element type is not a class, null
	 * for a type that is not a vector.
	 */
	public static Class<?> getVectorElementClass(Type iType)
	{
		Type type=getVectorElementType(iType);
		if (type==null)
			return null;
		return type instanceof Class ? (Class<?>)type : Object.class;
	}
	
	/**
	 * A collection over vector data: null for null or for an object that is not a vector.
	 */
	public static Collection<?> obj2Collection(Object iObject)
	{
		if (iObject==null || iObject instanceof Collection)
			return (Collection<?>)iObject;
		if (!iObject.getClass().isArray())
			return null;
		List<Object> list=new ArrayList<Object>();
		for (int i=0; i<Array.getLength(iObject); i++)
			list.add(Array.get(iObject, i));
		return list;
	}
}

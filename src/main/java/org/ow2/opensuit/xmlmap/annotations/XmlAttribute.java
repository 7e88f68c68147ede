package org.ow2.opensuit.xmlmap.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Maps a field onto an XML attribute of the element.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface XmlAttribute
{
	/**
	 * The XML attribute name
	 */
	String name();
	
	/**
	 * Whether the attribute must be present
	 */
	boolean required() default true;
}

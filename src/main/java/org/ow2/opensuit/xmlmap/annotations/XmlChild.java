package org.ow2.opensuit.xmlmap.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Maps a field onto an XML child of the element.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface XmlChild
{
	/**
	 * The XML child name
	 */
	String name();
	
	/**
	 * Whether the child must be present
	 */
	boolean required() default true;
}

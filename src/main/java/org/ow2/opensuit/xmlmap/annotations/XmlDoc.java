package org.ow2.opensuit.xmlmap.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Documents a type, an XML attribute or child, or an enum constant on the reference page.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface XmlDoc
{
	/**
	 * The documentation text, in HTML
	 */
	String value();
}

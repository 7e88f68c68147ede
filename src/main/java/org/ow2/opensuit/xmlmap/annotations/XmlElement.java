package org.ow2.opensuit.xmlmap.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a class as an XML element: the loader maps an element of the class's simple name onto it.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface XmlElement
{
}

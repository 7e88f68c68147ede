package org.ow2.opensuit.xmlmap.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an enum whose constants an XML attribute takes by name.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface XmlEnumeration
{
}

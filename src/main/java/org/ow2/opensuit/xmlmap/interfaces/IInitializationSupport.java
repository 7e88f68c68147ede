package org.ow2.opensuit.xmlmap.interfaces;

/**
 * What the loader offers to an object of the loaded tree while it initializes.
 */
public interface IInitializationSupport
{
	/**
	 * Initializes an object of the tree, once, with the objects below it.
	 * @return false when the object is null or when a validation message was added meanwhile
	 */
	boolean initialize(Object iObject);
	
	/**
	 * Reports a problem of the source object with its named attribute or child.
	 */
	void addValidationMessage(Object iSource, String iName, int iLevel, String iMessage);
}

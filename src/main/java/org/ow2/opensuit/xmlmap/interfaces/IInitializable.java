package org.ow2.opensuit.xmlmap.interfaces;

/**
 * An object of the loaded tree that checks itself when the loader initializes it.
 */
public interface IInitializable
{
	/**
	 * Checks and prepares this object, reporting problems to the initialization support.
	 */
	void initialize(IInitializationSupport iInitSupport, IInstantiationContext iInstContext);
}

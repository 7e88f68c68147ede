package org.ow2.opensuit.xmlmap.interfaces;

import java.util.List;

/**
 * Where an initializing object stands in the loaded tree.
 */
public interface IInstantiationContext
{
	/**
	 * The objects above the initializing one, nearest first
	 */
	List<Object> getParents();
}

/*
 * Serializable marker for model services, each identified by a name.
 */
package com.torberel.utilities.analyzer.interfaces;

import java.io.Serializable;

public interface IAnalyzerModelService extends Serializable
{
	public String name();    
}

/*
 * Serializable service of the analyzer model whose only declared method returns its name.
 */
package com.sap.jpe.engine.api.common;

import java.io.Serializable;

public interface IAnalyzerModelService extends Serializable{
	
	public String name();
	
}

/*
 * Lets an implementer receive a Map of parameters. The key constant's value is the same as its own
 * name.
 */
package com.sap.jpe.engine.api.plugins;

import java.util.Map;

public interface IParameterizable {

	public static final String PARAMETER_STRING_PLUGIN_TREE_PATH = "PARAMETER_STRING_PLUGIN_TREE_PATH";

	public void parameterize(Map params);

}

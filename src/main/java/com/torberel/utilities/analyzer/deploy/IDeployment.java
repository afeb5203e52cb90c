package com.torberel.utilities.analyzer.deploy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores plugin packages by name together with a serialized property map.
 */
public interface IDeployment 
{
	/**
	 * Property key under which the text of META-INF/plugins.xml is kept.
	 */
	public static final String XML = "XML";
	public static final String PLUGINS_LIST = "PLUGINS_LIST";
	public static final String DEPLOY_TIME = "DEPLOY_TIME";

	public List getDeployedPackages();
	
	/**
	 * Replaces any package already stored under the same name.
	 */
	public boolean deployPackage(String packageName, byte[] binaryPackageContent, Map properties);

	/**
	 * Reads META-INF/plugins.xml from the content and stores it as the XML property.
	 */
	public boolean deployPackage(String packageName, byte[] binaryPackageContent);

	/**
	 * Undeploy package with name specified. 
	 * 
	 * @param packageName
	 * @return true if the package was successfully undeployed.
	 */
	public boolean undeployPackage(String packageName);
	
	/**
	 * Get the binary file of the package from the storage. 
	 * 
	 * @param packageName
	 * @return binary file of the package if exists in the storage.
	 */
	public byte[] getBinaryPackageContent(String packageName);

	/**
	 * Get the map with properties saved for the package from the storage. 
	 * 
	 * @param packageName
	 * @return map with properties if the package if exists in the storage.
	 */
	public HashMap getPackageProperties(String packageName);

	/**
	 * Set/change the package properties. 
	 * 
	 * @param packageName
	 * @return true if the properties are successfully saved to the storage.
	 */
	public boolean setPackageProperties(String packageName, Map properties);	
}

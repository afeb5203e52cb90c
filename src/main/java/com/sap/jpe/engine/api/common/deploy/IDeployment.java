/*
 * Manages deployable packages stored as raw bytes under a name. A package can be listed, deployed
 * with or without a property map, read back, undeployed, and have its properties read or replaced.
 */
package com.sap.jpe.engine.api.common.deploy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface IDeployment {
	public List getDeployedPackages();
	public boolean deployPackage(String _name, byte[] _byteContent, Map properties);
	public boolean deployPackage(String _name, byte[] _byteContent);	
	public boolean undeployPackage(String _name);	
	public byte[] getBinaryPackageContent(String _packageName);
	public HashMap getPackageProperties (String packageName);	
	public boolean setPackageProperties (String packageName, Map props);
	
  /**
   * The String constants XML, PLUGINS_LIST and DEPLOY_TIME each hold their own name as their
   * value.
   */
  public static final String XML = "XML";
  public static final String PLUGINS_LIST = "PLUGINS_LIST";
  public static final String DEPLOY_TIME = "DEPLOY_TIME";

}

// Stand-in for an application server service type (not the real server): see README.
package com.sap.engine.services.deploy;

public class DeployService {
}

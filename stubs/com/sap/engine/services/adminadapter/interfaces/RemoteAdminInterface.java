// Stand-in for an application server service type (not the real server): see README.
package com.sap.engine.services.adminadapter.interfaces;

import java.rmi.RemoteException;

public class RemoteAdminInterface {

    public ClusterAdministrator getClusterAdministrator() throws RemoteException {
        return new ClusterAdministrator();
    }

    public ConvenienceEngineAdministrator getConvenienceEngineAdministrator() throws RemoteException {
        return new ConvenienceEngineAdministrator();
    }
}

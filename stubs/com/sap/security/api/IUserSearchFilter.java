// Stand-in for the application server's user management API (not the real server): see README.
package com.sap.security.api;

public interface IUserSearchFilter {

    void setUniqueName(String uniqueName, int mode, boolean caseSensitive);

    void clear();
}

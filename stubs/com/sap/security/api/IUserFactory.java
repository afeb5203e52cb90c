// Stand-in for the application server's user management API (not the real server): see README.
package com.sap.security.api;

public interface IUserFactory {

    IUserSearchFilter getUserSearchFilter();

    ISearchResult searchUsers(IUserSearchFilter filter) throws UMException;

    /**
     * @throws UMException when no user has that unique name
     */
    IUser getUserByUniqueName(String uniqueName) throws UMException;
}

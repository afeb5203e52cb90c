/*
 * Looks up user-management users through the factory from UMFactory and caches two of them in
 * public static fields. One is a default user found by searching for the unique name
 * Administrator, then J2EE_ADMIN. The other is the Administrator user, fetched directly. Each
 * getter fills its field on first use by calling its setter. A failed lookup is logged and leaves
 * the field null, so the next getter call tries again.
 */
package com.torberel.utilities.analyzer.plugin.helpers;

import com.sap.security.api.IPrincipal;
import com.sap.security.api.ISearchResult;
import com.sap.security.api.IUser;
import com.sap.security.api.IUserFactory;
import com.sap.security.api.IUserSearchFilter;
import com.sap.security.api.UMException;
import com.sap.security.api.UMFactory;
import com.torberel.utilities.analyzer.AnalyzerLogger;
import com.torberel.utilities.analyzer.Util;

public class UserHelper {
    public static IUser _iUser = null;
    public static IUser _iUserAdministrator = null;

    public static void setIUser() {
        AnalyzerLogger.debug("Entering: UserHelper.setIUser()");

        // The search runs only while the field is empty; once a user is cached, later calls return
        // it without asking the factory again.
        if (_iUser == null) {
            IUserFactory iUserFactory = UMFactory.getUserFactory();
            // Prefer Administrator, fall back to J2EE_ADMIN
            try {
                IUserSearchFilter iUserSearchFilter = iUserFactory.getUserSearchFilter();
                iUserSearchFilter.setUniqueName("Administrator",
                                                0,
                                                true);
                // The matches are counted first, and that count decides which unique name is
                // fetched. A system without Administrator therefore falls through to J2EE_ADMIN.
                ISearchResult iSearchResult = iUserFactory.searchUsers(iUserSearchFilter);
                AnalyzerLogger.debug("The num of users who match unique name Administrator: " + iSearchResult.size());
                if (iSearchResult.size() > 0) {
                    _iUser = iUserFactory.getUserByUniqueName("Administrator");
                } else {
                    //now search for J2EE_ADMIN:
                    iUserSearchFilter.clear();
                    iUserSearchFilter.setUniqueName("J2EE_ADMIN",
                                                    0,
                                                    true);
                    iSearchResult = iUserFactory.searchUsers(iUserSearchFilter);
                    AnalyzerLogger.debug("The num of users who match unique name J2EE_ADMIN: " + iSearchResult.size());
                    if (iSearchResult.size() > 0) {
                        _iUser = iUserFactory.getUserByUniqueName("J2EE_ADMIN");
                    } else {
                        // When neither user exists, _iUser stays null and getIUser repeats both
                        // searches on its next call.
                        AnalyzerLogger.err("Did not find the user Administrator or J2EE_ADMIN");
                    }
                }
            } catch (UMException e) {
                AnalyzerLogger.err("Problem in setIUser");
                AnalyzerLogger.err(Util.getStackTrace(e));
            } catch (Exception e) {
                AnalyzerLogger.err("Exception in setIUser");
                AnalyzerLogger.err(Util.getStackTrace(e));
            }
        }

        if (_iUser != null) {
            AnalyzerLogger.debug("getDisplayName: " + ((IPrincipal) _iUser).getDisplayName());
        }
        AnalyzerLogger.debug("Exiting: UserHelper.setIUser()");
    }

    public static IUser getIUser() {
        if (_iUser == null) {
            setIUser();
        }
        return _iUser;
    }

    public static void setIUserAdministrator() {
        // Unlike setIUser, this does no search and has no fallback name; if the fetch throws, the
        // error is logged and the field stays null.
        if (_iUserAdministrator == null) {
            IUserFactory iUserFactory = UMFactory.getUserFactory();
            try {
                _iUserAdministrator = iUserFactory.getUserByUniqueName("Administrator");
            } catch (UMException e) {
                AnalyzerLogger.err("Problem in setIUser");
                AnalyzerLogger.err(Util.getStackTrace(e));
            } catch (Exception e) {
                AnalyzerLogger.err("Exception in setIUser");
                AnalyzerLogger.err(Util.getStackTrace(e));
            }
        }
        if (_iUserAdministrator != null) {
            AnalyzerLogger.out("getDisplayName: " + ((IPrincipal) _iUserAdministrator).getDisplayName());
        }
    }

    public static IUser getAdministratorIUser() {
        if (_iUserAdministrator == null) {
            setIUserAdministrator();
        }
        return _iUserAdministrator;
    }

    /**
     * Every call asks the user factory again and nothing is cached. Null is returned when the
     * lookup throws. ContextHelper.createContext(String) passes this result straight into its
     * InitialContext environment as the security principal.
     */
    public static IUser getIUserByName(String iUserName) {
        IUser iUser = null;
        IUserFactory iUserFactory = UMFactory.getUserFactory();
        try {
            iUser = iUserFactory.getUserByUniqueName(iUserName);
        } catch (UMException e) {
            AnalyzerLogger.err("Problem in setIUser");
            AnalyzerLogger.err(Util.getStackTrace(e));
        } catch (Exception e) {
            AnalyzerLogger.err("Exception in setIUser");
            AnalyzerLogger.err(Util.getStackTrace(e));
        }
        if (iUser != null) {
            AnalyzerLogger.out("getDisplayName: " + ((IPrincipal) iUser).getDisplayName());
        }
        return iUser;
    }
}

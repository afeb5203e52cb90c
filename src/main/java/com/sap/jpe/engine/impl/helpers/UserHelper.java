/*
 * Looks up user accounts through the user management factory and caches two of them in static
 * fields shared by the whole process. getIUser and getAdministratorIUser fill their cache on first
 * use by calling the matching setter, while getIUserByName looks a user up on every call. Every
 * lookup catches and logs its exceptions, so a failure shows up as a null result rather than a
 * thrown error.
 */
package com.sap.jpe.engine.impl.helpers;

import com.sap.jpe.engine.impl.common.AnalyzerLogger;
import com.sap.jpe.engine.impl.common.Util;
import com.sap.security.api.IPrincipal;
import com.sap.security.api.ISearchResult;
import com.sap.security.api.IUser;
import com.sap.security.api.IUserFactory;
import com.sap.security.api.IUserSearchFilter;
import com.sap.security.api.UMException;
import com.sap.security.api.UMFactory;

/** 
 * This class is used to get user
 * 
 */
public class UserHelper {

	/**
	 * Set by setIUser to the Administrator account or, failing that, to J2EE_ADMIN. It stays null
	 * when neither is found, so the next getIUser call searches again.
	 */
	public static IUser _iUser = null;
	/**
	 * Set only by setIUserAdministrator, with no fallback to another account.
	 */
	public static IUser _iUserAdministrator = null;

	public static void setIUser() {
		AnalyzerLogger.debug("Entering: UserHelper.setIUser()");
		// The search is skipped once a user is cached, so calls after the first success do no
		// lookup.
		if( _iUser == null ) {
			IUserFactory iUserFactory = UMFactory.getUserFactory();
			try{
				IUserSearchFilter iUserSearchFilter = iUserFactory.getUserSearchFilter();
				iUserSearchFilter.setUniqueName("Administrator", 0, true);
				ISearchResult iSearchResult = iUserFactory.searchUsers(iUserSearchFilter);
				AnalyzerLogger.debug("The num of users who match unique name Administrator: "+iSearchResult.size());
				// The search runs first so that getUserByUniqueName is only called for a name
				// known to match at least one user.
				if(iSearchResult.size() > 0){
					_iUser = iUserFactory.getUserByUniqueName("Administrator"); 
				} else {
					// Clears the Administrator criterion before the same filter is reused for the
					// second name.
					iUserSearchFilter.clear();
					iUserSearchFilter.setUniqueName("J2EE_ADMIN", 0, true);
					iSearchResult = iUserFactory.searchUsers(iUserSearchFilter);
					AnalyzerLogger.debug("The num of users who match unique name J2EE_ADMIN: "+iSearchResult.size());
					if(iSearchResult.size() > 0){
						_iUser = iUserFactory.getUserByUniqueName("J2EE_ADMIN"); 
					} else {
						AnalyzerLogger.err("Did not find the user Administrator or J2EE_ADMIN");			
					}
				}
			} catch(UMException e){
				AnalyzerLogger.err("Problem in setIUser");
				AnalyzerLogger.err(Util.getStackTrace(e));
			} catch(Exception e){
				AnalyzerLogger.err("Exception in setIUser");
				AnalyzerLogger.err(Util.getStackTrace(e));
			} 
		}      
		if(_iUser != null)
			AnalyzerLogger.debug("getDisplayName: " + ((IPrincipal)_iUser).getDisplayName());
		AnalyzerLogger.debug("Exiting: UserHelper.setIUser()");
	}

	public static IUser getIUser() {
		// If the earlier attempt found nobody, every call repeats the whole search.
		if(_iUser == null) setIUser();
		return _iUser;
	}

    public static void setIUserAdministrator() {
        if (_iUserAdministrator == null){
            IUserFactory iUserFactory = UMFactory.getUserFactory();
              try{
                 _iUserAdministrator = iUserFactory.getUserByUniqueName("Administrator");
             }catch(UMException e){
                 AnalyzerLogger.err("Problem in setIUser");
                 AnalyzerLogger.err(Util.getStackTrace(e));
             }catch(Exception e){
                 AnalyzerLogger.err("Exception in setIUser");
                 AnalyzerLogger.err(Util.getStackTrace(e));
             }
        }
        if (_iUserAdministrator != null)
            AnalyzerLogger.out("getDisplayName: "+((IPrincipal)_iUserAdministrator).getDisplayName());
    }

    public static IUser getAdministratorIUser() {
        if (_iUserAdministrator==null)
            setIUserAdministrator();

        return _iUserAdministrator;
    }
    
    /**
     * Unlike the two cached getters, each call queries the factory again and the result is not
     * stored.
     */
    public static IUser getIUserByName(String iUserName) {
    	IUser iUser = null;
        IUserFactory iUserFactory = UMFactory.getUserFactory();
          try{
        	  iUser = iUserFactory.getUserByUniqueName(iUserName);
         }catch(UMException e){
             AnalyzerLogger.err("Problem in setIUser");
             AnalyzerLogger.err(Util.getStackTrace(e));
         }catch(Exception e){
             AnalyzerLogger.err("Exception in setIUser");
             AnalyzerLogger.err(Util.getStackTrace(e));
         }
        if(iUser!=null)
        	AnalyzerLogger.out("getDisplayName: "+((IPrincipal)iUser).getDisplayName());
        return iUser;
    }
}

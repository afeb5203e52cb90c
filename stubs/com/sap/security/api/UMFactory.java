// Stand-in for the application server's user management (not the real server): see README.
// Its users and passwords come from the system property sp.users ("name=password,name=password");
// no user is built in.
package com.sap.security.api;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Rebuilds the user store from sp.users at each call, keeping entries with a name before their
 * first =; searches only count matching names, and lookups of absent names throw UMException.
 */
public class UMFactory {

    /**
     * The user store: unique name to password, read from sp.users at each call.
     */
    public static Map users() {
        Map users = new LinkedHashMap();
        String setting = System.getProperty("sp.users", "");
        String[] entries = setting.split(",");
        for (int i = 0; i < entries.length; i++) {
            int eq = entries[i].indexOf('=');
            if (eq > 0) {
                users.put(entries[i].substring(0, eq).trim(), entries[i].substring(eq + 1));
            }
        }
        return users;
    }

    public static IUserFactory getUserFactory() {
        return new UserFactory();
    }

    private static class User implements IUser {
        private final String mm_name;

        User(String name) {
            mm_name = name;
        }

        public String getDisplayName() {
            return mm_name;
        }
    }

    private static class Filter implements IUserSearchFilter {
        private String mm_uniqueName = null;
        private boolean mm_caseSensitive = true;

        /**
         * This stub ignores mode, so matching is always whole-name equality, whereas the server's
         * mode selects the comparison operator.
         */
        public void setUniqueName(String uniqueName, int mode, boolean caseSensitive) {
            mm_uniqueName = uniqueName;
            mm_caseSensitive = caseSensitive;
        }

        public void clear() {
            mm_uniqueName = null;
        }

        boolean matches(String name) {
            if (mm_uniqueName == null) {
                return true;
            }
            return mm_caseSensitive ? mm_uniqueName.equals(name) : mm_uniqueName.equalsIgnoreCase(name);
        }
    }

    private static class UserFactory implements IUserFactory {

        public IUserSearchFilter getUserSearchFilter() {
            return new Filter();
        }

        public ISearchResult searchUsers(IUserSearchFilter filter) throws UMException {
            int found = 0;
            for (Iterator it = users().keySet().iterator(); it.hasNext();) {
                if (((Filter) filter).matches((String) it.next())) {
                    found++;
                }
            }
            final int size = found;
            return new ISearchResult() {
                public int size() {
                    return size;
                }
            };
        }

        public IUser getUserByUniqueName(String uniqueName) throws UMException {
            if (!users().containsKey(uniqueName)) {
                throw new UMException("No user with the unique name " + uniqueName);
            }
            return new User(uniqueName);
        }
    }
}

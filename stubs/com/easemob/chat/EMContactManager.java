// Stand-in for the Easemob chat SDK's EMContactManager (a chat server; small working replacement): keeps each user's
// black list on the device; EMChatManager.deliverMessage drops messages from users on it.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMContactManager {

    private static EMContactManager instance;

    // user name -> blocked user names
    private final Map<String, List<String>> blackLists = new HashMap<String, List<String>>();

    private EMContactManager() {
    }

    public static synchronized EMContactManager getInstance() {
        if (instance == null) {
            instance = new EMContactManager();
        }
        return instance;
    }

    /**
     * Blocks the user for the logged-in user. both: block in both directions; here only incoming delivery is blocked,
     * so both values act the same.
     */
    public synchronized void addUserToBlackList(String username, boolean both) throws EaseMobException {
        List<String> blackList = blackListOfCurrentUser();
        if (!blackList.contains(username)) {
            blackList.add(username);
        }
    }

    public synchronized void deleteUserFromBlackList(String username) throws EaseMobException {
        blackListOfCurrentUser().remove(username);
    }

    /**
     * A copy of the logged-in user's black list (empty when nobody is logged in).
     */
    public synchronized List<String> getBlackListUsernames() {
        List<String> blackList = blackLists.get(EMChatManager.getInstance().getCurrentUser());
        return blackList == null ? new ArrayList<String>() : new ArrayList<String>(blackList);
    }

    private List<String> blackListOfCurrentUser() throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user == null) {
            throw new EaseMobException("no user is logged in");
        }
        List<String> blackList = blackLists.get(user);
        if (blackList == null) {
            blackList = new ArrayList<String>();
            blackLists.put(user, blackList);
        }
        return blackList;
    }
}

/*
 * Stands in for the app's server's database: users, tokens and the synced rows, kept in memory and saved
 * as state.json in the server's state dir.
 */
package server;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

final class State {

    /** An issued access token: whose it is and until when (seconds). */
    static final class Grant {
        int userId;
        long expires;
    }

    int nextUserId = 1;
    /** By user id: the profile fields as /user/info gives them, plus password_hash. */
    Map<Integer, JsonObject> users = new LinkedHashMap<>();
    Map<String, Grant> access = new HashMap<>();
    /** Refresh token to user id. */
    Map<String, Integer> refresh = new HashMap<>();
    /** Access tokens replaced by a refresh or a new password. */
    Set<String> revoked = new HashSet<>();
    /** Owner ("<user id>", or "device:<device key>" for a guest) to table to row key to row. */
    Map<String, Map<String, Map<String, JsonObject>>> rows = new HashMap<>();
}

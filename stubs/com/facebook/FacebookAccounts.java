package com.facebook;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Facebook itself (the social service cannot be had here): the accounts that exist,
 * in Graph's JSON, and the posts on their walls. The host registers accounts as they exist on
 * Facebook; Graph requests and shares are answered from them.
 */
public class FacebookAccounts {

    private static final Map<String, JSONObject> accounts = new HashMap<>();
    private static final Map<String, JSONArray> walls = new HashMap<>();
    private static int postCount;

    /**
     * @param graphUser the user as Graph gives it, with at least its "id"
     */
    public static synchronized void register(JSONObject graphUser) throws JSONException {
        accounts.put(graphUser.getString("id"), graphUser);
    }

    /**
     * Answers GET path (Graph's "me", "{id}", "me/feed" or "{id}/feed") for the token's user,
     * with only the requested fields of a user.
     */
    static synchronized GraphResponse get(AccessToken token, String path, String fields) {
        if (token == null) {
            return error("An active access token must be used to query information about the current user.");
        }
        String[] parts = path.replaceFirst("^/", "").split("/");
        String userId = "me".equals(parts[0]) ? token.getUserId() : parts[0];
        JSONObject account = accounts.get(userId);
        if (account == null) {
            return error("Unsupported get request. Object with ID '" + userId + "' does not exist.");
        }
        try {
            if (parts.length > 1 && "feed".equals(parts[1])) {
                JSONArray wall = walls.get(userId);
                return new GraphResponse(new JSONObject().put("data", wall == null ? new JSONArray() : wall).toString(), null);
            }
            JSONObject answer = new JSONObject().put("id", userId);
            if (fields != null) {
                for (String field : fields.split(",")) {
                    if (account.has(field)) {
                        answer.put(field, account.get(field));
                    }
                }
            }
            return new GraphResponse(answer.toString(), null);
        } catch (JSONException e) {
            return error(e.getMessage());
        }
    }

    /**
     * Posts a link to the wall of the token's user.
     *
     * @return the new post's id
     */
    public static synchronized String post(AccessToken token, String link, String title, String message) throws JSONException {
        if (token == null || !accounts.containsKey(token.getUserId())) {
            throw new FacebookException("No signed-in Facebook user to share as");
        }
        String postId = token.getUserId() + "_" + (++postCount);
        JSONArray wall = walls.get(token.getUserId());
        if (wall == null) {
            wall = new JSONArray();
            walls.put(token.getUserId(), wall);
        }
        wall.put(new JSONObject().put("id", postId).put("link", link).put("name", title).put("message", message));
        return postId;
    }

    private static GraphResponse error(String message) {
        return new GraphResponse(null, new FacebookRequestError(message));
    }
}

/*
 * Response carrying a leaderboard page: users is parsed from the JSON "content" field, while
 * filterType has no @Key, so callers set it themselves through the chaining setter.
 */
package com.galsatia.moments.android.backend.model.response;

import com.google.api.client.util.Key;
import com.galsatia.moments.android.backend.model.User;

import io.lanbevio.sdk.api.json.Response;

import java.util.List;

public class LeaderBoardResponse extends Response {


	@Key("content")
	private List<User> users;

	private String filterType;

	public List<User> getUsers() {
		return users;
	}

	public String getFilterType() {
		return filterType;
	}

	public LeaderBoardResponse setFilterType(String filterType) {
		this.filterType = filterType;
		return this;
	}
}

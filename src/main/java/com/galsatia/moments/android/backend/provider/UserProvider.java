/*
 * Handles user account calls: sign-up goes through a Retrofit IUserApi call, while leaderboard,
 * logout and profile lookups use the inherited getAsync and postAsync helpers with
 * ServerApiConstants.User URLs. A successful sign-up writes the returned User into ProfileManager.
 * A failed sign-up or a successful logout clears it through logOut. Sign-up callbacks reach the
 * caller only while isListening() returns true.
 */
package com.galsatia.moments.android.backend.provider;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.api.client.http.json.JsonHttpContent;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.galsatia.moments.android.backend.ProfileManager;
import com.galsatia.moments.android.backend.model.User;
import com.galsatia.moments.android.backend.model.request.LoginFbUserRequest;
import com.galsatia.moments.android.backend.model.response.LeaderBoardResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class UserProvider extends BaseNetworkProvider implements IUserProvider {

	private static final String TAG = UserProvider.class.getSimpleName();

	private ProfileManager profileManager = ProfileManager.getInstance();

	@Override
	public void createNewUser( LoginFbUserRequest createUserRequest, OnProviderResult<User> onProviderResult, OnError onError ) {

		// The map keys are the JSON field names sent to the server; the token is read through its
		// holder, so a null holder throws NullPointerException.
		HashMap<String, Object> json = new HashMap<>();
		json.put( "facebookID", createUserRequest.getFacebookID() );
		json.put( "account_type", createUserRequest.getAccountType() );
		json.put( "firstName", createUserRequest.getFirstName() );
		json.put( "userName", createUserRequest.getUserName() );
		json.put( "gender", createUserRequest.getGender() );
		json.put( "email", createUserRequest.getEmail() );
		json.put( "token", createUserRequest.getToken().getToken() );
		json.put( "lastName", createUserRequest.getLastName() );
		json.put( "pushNotificationID", createUserRequest.getPushNotificationId() );

		Map<String, Object> deviceHashmap = new HashMap<>();
		// Device details go in their own nested object under "device".
		deviceHashmap.put( "deviceType", 2 );
		json.put("device", deviceHashmap);

		// A new factory and API instance are made on each call.
		IUserApi userApi = new NetworkProviderFactory().provideUserApi();

		Call<User> call = userApi.createNewUser( json );


		call.enqueue( new Callback<User>() {
			@Override
			public void onResponse( Call<User> call, Response<User> response ) {
				// Retrofit calls onResponse for HTTP error statuses too, and then body() is null:
				// those are handled as failures.
				if ( !response.isSuccessful() ) {
					// Routing HTTP errors through onFailure means they also log the profile out; a
					// 409 status, for example, arrives as IOException "HTTP 409 " plus the
					// message.
					onFailure( call, new IOException( "HTTP " + response.code() + " " + response.message() ) );
					return;
				}
				// Only reached for successful responses.
				User user = response.body();

				//fill in user profile
				ProfileManager.getInstance().updateUserProfile(user);

				// The profile is updated even when nothing is listening; only the callback is
				// skipped.
				if ( isListening() ) {
					onProviderResult.onResult( user );
				}
			}

			// Network failures and non-successful responses both end here, and each clears the
			// profile before reporting.
			@Override
			public void onFailure( Call<User> call, Throwable t ) {
				//saving new profile failed
				profileManager.logOut();

				if ( isListening() ) {
					onError.onError( new Exception( t ) );
				}
			}
		} );


	}

	@Override
	public Future getLeaderBoard(final int pageSize, final int pageNumber, final String filterType, final OnProviderResult<LeaderBoardResponse> onResult, final OnError onError ) {
		Uri.Builder uriBuilder = new Uri.Builder();
		// Size is sent only when positive; for example, size 20, page 0 and no filter give
		// "?size=20&page=0".
		if (pageSize > 0) {
			uriBuilder.appendQueryParameter("size", String.valueOf(pageSize));
		}

		// Page 0 is sent, so only a negative page number leaves the parameter out.
		if (pageNumber >= 0) {
			uriBuilder.appendQueryParameter("page", String.valueOf(pageNumber));
		}


		if (!TextUtils.isEmpty(filterType)) {
			uriBuilder.appendQueryParameter("filter", filterType);
		}

		return getAsync(
				ServerApiConstants.User.URL_LEADER_BOARD + uriBuilder.toString(),
				LeaderBoardResponse.class,
				result -> {
					// Copies the requested filterType onto the result before forwarding it.
					result.setFilterType(filterType);
					onResult.onResult(result);
				},
				onError
		);

	}

	@Override
	public void logoutUser(final OnProviderResult<io.lanbevio.sdk.api.json.Response> onResult, final OnError onError) {
		Map<String, Object> json = new HashMap<>();
		JsonHttpContent content = new JsonHttpContent(new JacksonFactory(), json);
		// Sends an empty JSON body; the local profile is cleared only on a successful reply, and
		// onResult may be null.
		postAsync(ServerApiConstants.User.URL_LOGOUT_USER, content,
			io.lanbevio.sdk.api.json.Response.class, result ->{
				Log.d(TAG, "Logout successful");
				profileManager.logOut();
				if (onResult != null) {
					onResult.onResult(result);
				}
			},
			onError);

	}

	@Override
	public void  getUserProfile(final String userId, final OnProviderResult<User> onResult, final OnError onError) {
		getAsync(
				String.format(ServerApiConstants.User.MASK_URL_USER_PROFILE, userId),
				User.class, onResult, onError
		);
	}
}

/*
 * Retrofit interface whose one call POSTs the given map as the JSON body to users/signin.
 */
package com.galsatia.moments.android.backend.provider;

import com.galsatia.moments.android.backend.model.User;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IUserApi {
    @POST("users/signin")
    Call<User> createNewUser(@Body HashMap<String, Object> params);
}

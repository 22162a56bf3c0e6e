/*
 * Creates the stream, sharing, user and friends providers, giving each caller a new instance. It
 * also builds the Retrofit stack behind IUserApi. provideUserApi builds an HTTP client, gets the
 * shared Retrofit instance and creates the API proxy from it.
 */
package com.galsatia.moments.android.backend.provider;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galsatia.moments.android.backend.Constants;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Prepares network providers.
 *
 */
public class NetworkProviderFactory {

    /**
     * Static, so one Retrofit is shared across all factory instances once it has been built.
     */
    private static Retrofit retrofit;

    /**
     * @return Stream provider.
     */
    public IStreamProvider getStreamProvider() {
        return new StreamProvider();
    }

    /**
     * @return Sharing provider.
     */
    public ISharingProvider getSharingProvider() {
        return new SharingProvider();
    }

    /**
     * @return User provider.
     */
    public IUserProvider getUserProvider() {
        return new UserProvider();
    }

    /**
     * @return Friends provider.
     */
    public IFriendsProvider getFriendsProvider() {
        return new FriendsProvider();
    }

    OkHttpClient provideHttpClient() {
        // Sets only the connect timeout to 30 seconds; read and write timeouts keep OkHttp
        // defaults.
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder()
                .connectTimeout(30, TimeUnit.SECONDS);
        return builder.build();
    }

    Retrofit provideRetrofit(OkHttpClient okHttpClient){
        // Built lazily on first use. Later calls return the cached instance and ignore the
        // OkHttpClient they pass in.
        if(retrofit == null){
            ObjectMapper objectMapper = new ObjectMapper();
            // Null fields are left out of request bodies.
            objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
            // Response properties with no matching model field are ignored instead of failing
            // deserialization.
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            // The trailing "/" lets relative paths such as "users/signin" resolve under the
            // no-auth endpoint.
            retrofit = new Retrofit.Builder().baseUrl(Constants.SERVER_NOAUTH_API_ENDPOINT + "/")
                    .addConverterFactory(JacksonConverterFactory.create(objectMapper))
                    .client(okHttpClient).build();
        }
        return retrofit;
    }

    /**
     * Builds a fresh OkHttpClient on every call, but it is used only if Retrofit has not been
     * built yet.
     */
    IUserApi provideUserApi(){
        OkHttpClient okHttpClient = provideHttpClient();
        Retrofit retrofit = provideRetrofit(okHttpClient);
        return retrofit.create(IUserApi.class);
    }
}

/*
 * Base for HTTP providers: each *Async method hands a GET, POST, PUT or DELETE to a shared cached
 * thread pool. There the matching private verb method builds a request with a Jackson JSON parser
 * and passes it to execute. execute adds basic auth from the current profile for paths containing
 * "/auth/", sends the request, parses the body into the caller's Response subclass and posts the
 * result or error through the Handler. Callbacks reach callers only between listen() and
 * stopListening(), because isListening is checked before posting and again when the posted task
 * runs.
 */
package com.galsatia.moments.android.backend.provider;

import android.os.Handler;
import android.util.Log;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonObjectParser;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.galsatia.moments.android.backend.ProfileManager;

import io.lanbevio.sdk.api.json.Response;
import io.lanbevio.sdk.exception.LanbevioException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Provides base functionality for HTTP calls
 */
public class BaseNetworkProvider implements INetworkProvider{

    private static final String TAG = BaseNetworkProvider.class.getSimpleName();

    private ProfileManager profileManager;

    private HttpRequestFactory requestFactory;

    /**
     * Static, so every provider instance shares one cached pool; idle threads are reused and new
     * ones are created when all are busy.
     */
    protected static ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Written by listen/stopListening and read on pool threads and the handler thread, hence
     * volatile; it starts false, so nothing is delivered until listen() is called.
     */
    private volatile boolean isListening;

    /**
     * A no-argument Handler binds to the Looper of the thread running the constructor, so
     * callbacks run on that thread and the provider must be built on a thread that has a Looper.
     */
    private Handler handler;

    BaseNetworkProvider() {
        profileManager  = ProfileManager.getInstance();
        handler = new Handler();
        NetHttpTransport mHttpTransport = new NetHttpTransport.Builder().build();
        requestFactory = mHttpTransport.createRequestFactory();
    }

    protected boolean isListening() {
        return isListening;
    }

    /**
     * Will execute GET-request to given endpoint asynchronously.
     * Using own request thread(from thread pool).
     * Callbacks are posted through the provider's handler.
     */
    protected <T extends Response> Future getAsync(final String endpoint,
                                                   final Class<T> responseClass,
                                                   final OnProviderResult<T> onResult,
                                                   final OnError onError) {
        // The returned Future lets a caller cancel a pending GET; the other async methods return
        // nothing.
        return executor.submit(() -> get(endpoint, responseClass, onResult, onError));
    }

    /**
     * Will execute DELETE-request to given endpoint asynchronously.
     * Using own request thread(from thread pool).
     * Callbacks are posted through the provider's handler.
     */
    protected <T extends Response> void deleteAsync(final String endpoint,
                                                    final Class<T> responseClass,
                                                    final OnProviderResult<T> onResult,
                                                    final OnError onError) {
        executor.execute(() -> delete(endpoint, responseClass, onResult, onError));
    }

    /**
     * Will execute POST-request to given endpoint asynchronously.
     * Using own request thread(from thread pool).
     * Callbacks are posted through the provider's handler.
     */
    protected <T extends Response> void postAsync(final String endpoint,
                                                  final HttpContent content,
                                                  final Class<T> responseClass,
                                                  final OnProviderResult<T> onResult,
                                                  final OnError onError) {
        executor.execute(() -> post(endpoint, content, responseClass, onResult, onError));
    }

    protected  <T extends Response> void putAsync(final String endpoint,
                                                 final HttpContent content,
                                                 final Class<T> responseClass,
                                                 final OnProviderResult<T> onResult,
                                                 final OnError onError) {
        executor.execute(() -> put(endpoint, content, responseClass, onResult, onError));
    }

    /**
     * Any exception while building or sending is wrapped in a LanbevioException with code 0 and
     * passed to onError straight away on the pool thread, not through the handler or the
     * isListening check.
     */
    private  <T extends Response> void put(final String endpoint, final HttpContent body, final Class<T> responseClass,
                                           final OnProviderResult<T> onResult, final OnError onError) {
        try {
            HttpRequest request = requestFactory.buildPutRequest(new GenericUrl(endpoint), body).setParser(getJsonObjectParser());
            execute(request, responseClass, onResult, onError);
        } catch (Exception e) {
            e.printStackTrace();
            onError.onError(new LanbevioException(e.getMessage(), 0));
        }
    }

    private  <T extends Response> void post(final String endpoint, final HttpContent content, final Class<T> responseClass,
                                            final OnProviderResult<T> onResult, final OnError onError) {

        try {
            // Errors from building the request go to onError directly on the pool thread; errors
            // during sending are handled inside execute and posted through the handler.
            HttpRequest request = requestFactory.buildPostRequest(new GenericUrl(endpoint), content).setParser(getJsonObjectParser());
            execute(request, responseClass, onResult, onError);
        } catch (IOException e) {
            e.printStackTrace();
            onError.onError(e);
        }
    }

    protected <T extends Response> void get(final String endpoint, final Class<T> responseClass,
                                            final OnProviderResult<T> onResult, final OnError onError) {
        try {
            HttpRequest request = requestFactory.buildGetRequest(new GenericUrl(endpoint)).setParser(getJsonObjectParser());
            execute(request, responseClass, onResult, onError);
        } catch (IOException e) {
            e.printStackTrace();
            onError.onError(e);
        }
    }

    private <T extends Response> void delete(final String endpoint, final Class<T> responseClass,
                                            final OnProviderResult<T> onResult, final OnError onError) {
        try {
            HttpRequest request = requestFactory.buildDeleteRequest(new GenericUrl(endpoint)).setParser(getJsonObjectParser());
            execute(request, responseClass, onResult, onError);
        } catch (IOException e) {
            e.printStackTrace();
            onError.onError(e);
        }
    }

    @Override
    public void listen() {
        isListening = true;
    }

    @Override
    public void stopListening() {
        isListening = false;
        // Passing null removes every pending callback and message of this handler, so results
        // already queued but not yet run are dropped as well.
        handler.removeCallbacksAndMessages(null);

    }

    private <T extends Response> void execute(HttpRequest request, Class<T> responseClass,
                                              final OnProviderResult<T> onResult, final OnError onError) {
        try {
            // Auth is chosen purely by path, e.g. "/api/auth/streams" gets credentials while
            // "/api/streams" does not.
            boolean authenticated = isAuthorizedUrl(request.getUrl().getRawPath());

            if (authenticated) {
                if (profileManager.getProfile() == null ) {
                    Log.e(TAG, "Calling authenticated service with NO authenticated user!!!");
                    // The error is posted and the profile logged out, but the method still
                    // continues and sends the request, without an Authorization header.
                    postExceptionToCallback(onError, new IllegalStateException("can't retrieve token"));
                    profileManager.logOut();
                } else {
                    String userUuid = profileManager.getProfile().getServerId();
                    // The user ID doubles as the basic auth credential, so it is not logged
                    Log.i(TAG, "Calling authenticated service with authenticated user");
                    request.getHeaders().setBasicAuthentication(userUuid, userUuid);
                }
            }
            Log.d(TAG, request.getRequestMethod() + ": " + request.getUrl().toString());
            if (request.getContent() != null) {
                request.getContent().writeTo(System.out);
            }
            HttpResponse response = request.execute();
            Log.d(TAG, request.getRequestMethod() + ": " + request.getUrl().toString() + " - " + response.getStatusCode() + " " +
                    response.getStatusMessage());
            // The whole body is read as a string before the status is checked so it can be logged
            // even for a failed call; it is then parsed again from these bytes.
            String resp = response.parseAsString();
            Log.d(TAG, resp);
            if (!response.isSuccessStatusCode()) {
                // Thrown here so that non-2xx responses fall into the HttpResponseException
                // handler below, which logs the status and reports the error.
                throw new HttpResponseException(response);
            }

            T responseObject = null;
            try {
                ByteArrayInputStream buf = new ByteArrayInputStream(resp.getBytes());
                responseObject = request.getParser().parseAndClose(buf, response.getContentCharset(), responseClass);
            } catch (Exception e) {
                e.printStackTrace();
            }
            postResponseToCallback(onResult, responseObject);
        } catch (HttpResponseException httpException) {
            httpException.printStackTrace();
            Log.i(TAG, "HttpException: " + httpException.getStatusCode());
            // Each branch only logs; every status, listed or not, then ends in the same error
            // callback below.
            switch (httpException.getStatusCode()) {
                case HttpURLConnection.HTTP_BAD_REQUEST:
                    Log.e(TAG, "Error 400: Check your Client key and secret");
                    break;
                case 422:
                    // Missing FB privileges
                    Log.e(TAG, "Error 422 - missing FB privileges");
                    break;
                case HttpURLConnection.HTTP_FORBIDDEN:
                    // OAuth Token appears invalid
                    Log.i(TAG, "Error 403: OAuth Token appears invalid. Clearing");
                    break;
                case HttpURLConnection.HTTP_NOT_FOUND:
                    Log.e(TAG, "Error 404: Server do not available!");
                    break;
                default:
                    Log.w(TAG, String.format("Unhandled Http Error %d : %s", httpException.getStatusCode(),
                            httpException.getMessage()));
                    break;
            }
            postExceptionToCallback(onError, httpException);
        } catch (IOException e) {
            e.printStackTrace();
            postExceptionToCallback(onError, e);
        }
    }

    /**
     * Plain substring match on the raw path: "/v1/auth/me" matches, while "/authors/1" does not
     * because the trailing slash is required.
     */
    private boolean isAuthorizedUrl(String url) {
        return url.contains("/auth/");
    }

    private JsonObjectParser getJsonObjectParser() {
        // A new parser and JacksonFactory are created for each request rather than shared.
        return new JsonObjectParser(new JacksonFactory());
    }


    protected void postExceptionToCallback(final OnError onError, final Exception exception) {
        // The exception is dropped without notice when onError is null or listening is off, either
        // now or when the posted task runs.
        if (onError != null && isListening) {
            // checked again on the main thread, in case listening stopped meanwhile
            handler.post(() -> {
                if (isListening) {
                    onError.onError(exception);
                }
            });
        }
    }

    protected <T extends Response> void postResponseToCallback(final OnProviderResult<T> cb, final T response) {
        // response may be null here when parsing failed in execute; the callback receives it
        // unchanged.
        if (cb != null && isListening) {
            handler.post(() -> {
                if (isListening) {
                    cb.onResult(response);
                }
            });
        }
    }

    /**
     * Exposes the shared pool so other code can run work on the same threads the providers use.
     */
    public static ExecutorService getExecutor() {
        return executor;
    }

    /**
     * Returns false and posts a "No active user found" error when no profile is loaded; callers
     * are expected to skip their request on false.
     */
    protected boolean assertActiveUserAvailable(OnError onError) {
        boolean available = true;
        if (profileManager.getProfile() == null) {
            Log.e(TAG, "getStreamsByKeyword called before user acquired. If this request needs to be performed on app start," +
                    "call it from the LanbevioCallback provided to setup()");
            if (onError != null) {
                postExceptionToCallback(onError, new Exception("No active user found"));
            }
            available = false;
        }

        return available;
    }
}

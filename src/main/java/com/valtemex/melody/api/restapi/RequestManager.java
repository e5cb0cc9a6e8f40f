package com.valtemex.melody.api.restapi;

import com.valtemex.melody.account.AccountManager;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import app.constants.ApiEndpoints;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's REST client. The base URL is ApiEndpoints.API_BASE_URL_PRIMARY unless the system
 * property "melody.api.base" names another one when the client is first built.
 */
public class RequestManager {

    private static volatile RequestManager sInstance;

    private final ApiService apiService;

    private final String baseUrl;

    private final OkHttpClient client;

    public static RequestManager getInstance() {
        if (sInstance == null) {
            synchronized (RequestManager.class) {
                if (sInstance == null) {
                    sInstance = new RequestManager();
                }
            }
        }
        return sInstance;
    }

    private RequestManager() {
        String base = System.getProperty("melody.api.base", ApiEndpoints.API_BASE_URL_PRIMARY);
        baseUrl = base.endsWith("/") ? base : base + "/";
        // The headers are made for each request, so a refreshed token goes with the next call.
        client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request.Builder builder = chain.request().newBuilder();
                    for (Map.Entry<String, String> header : createHeaders().entrySet()) {
                        builder.header(header.getKey(), header.getValue());
                    }
                    return chain.proceed(builder.build());
                })
                .build();
        apiService = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(new CallImplAdapterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public ApiService getApiService() {
        return apiService;
    }

    /** The backend's base url, ending in "/". */
    public String getBaseUrl() {
        return baseUrl;
    }

    /** The client that sends every backend call with the headers of {@link #createHeaders()}. */
    public OkHttpClient getClient() {
        return client;
    }

    /**
     * What every request carries: the login token, the device id and a request trace id.
     */
    public Map<String, String> createHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("token", AccountManager.INSTANCE.getToken());
        headers.put("deviceId", AccountManager.INSTANCE.getDeviceId());
        headers.put("requestId", RequestIdManager.INSTANCE.getRequestId());
        return headers;
    }

    /**
     * Wraps every call, suspend ones included, in CallImpl: offline check and HTTP 401/403
     * handling.
     */
    private static class CallImplAdapterFactory extends CallAdapter.Factory {
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            if (getRawType(returnType) != Call.class) {
                return null;
            }
            Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
            return new CallAdapter<Object, Call<Object>>() {
                @Override
                public Type responseType() {
                    return responseType;
                }

                @Override
                public Call<Object> adapt(Call<Object> call) {
                    return new CallImpl<>(call, retrofit.callbackExecutor());
                }
            };
        }
    }
}

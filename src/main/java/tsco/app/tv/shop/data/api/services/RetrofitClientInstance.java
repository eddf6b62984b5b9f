/*
 * Keeps a single Retrofit client, with Gson conversion and its generated API proxy, in a static
 * field shared by the whole process.
 */
package tsco.app.tv.shop.data.api.services;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClientInstance {
    private static RetrofitClientInstance instance = null;
    private API myApi;

    private RetrofitClientInstance(String baseUrl) {

        Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).build();
        myApi = retrofit.create(API.class);
    }

    /**
     * Builds the client on the first call only; later calls return it and ignore their baseUrl. If
     * building throws, the error is dropped and null comes back, so callers check for null.
     */
    public static RetrofitClientInstance getInstance(String baseUrl) {
        try {
            if (instance == null) instance = new RetrofitClientInstance(baseUrl);
        } catch (Exception ignored) {

        }
        return instance;
    }

    public API getMyApi() {
        return myApi;
    }
}

/*
 * Retrofit interface that POSTs a JSON request body to a URL given per call and expects no
 * response body.
 */
package de.daltalix.lib.iomb.measurements.iomb.dispatch;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface IOMBEventApi {
    @Headers({"Content-Type: application/json"})
    @POST
    Call<Void> postEvent(
            @Url String url,
            @Body RequestBody body
    );
}

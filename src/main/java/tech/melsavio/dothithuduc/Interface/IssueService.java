/*
 * Retrofit turns each method into one HTTP call to the server; APIHelper builds the implementation
 * and delivers its callbacks on the main thread.
 */
package tech.melsavio.dothithuduc.Interface;

import java.util.ArrayList;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import tech.melsavio.dothithuduc.Model.Category;
import tech.melsavio.dothithuduc.Model.Issue;
import tech.melsavio.dothithuduc.Model.Street;

/**
 * The district server's API, relative to APIHelper.BASE_URL.
 */
public interface IssueService {
    @GET("categories")
    Call<ArrayList<Category>> getAllCategory();

    /**
     * The {id} segment is filled from categoryId.
     */
    @GET("categories/{id}/streets")
    Call<ArrayList<Street>> getAllStreet(@Path("id") int categoryId);

    @GET("issues/{id}")
    Call<Issue> getIssueDetail(@Path("id") int issueId);

    /**
     * The caller builds the multipart form; the answer is left as a raw body.
     */
    @POST("issues")
    Call<ResponseBody> sendIssue(@Body MultipartBody body);
}

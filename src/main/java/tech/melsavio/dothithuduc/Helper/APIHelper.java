package tech.melsavio.dothithuduc.Helper;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import tech.melsavio.dothithuduc.Application.MyApplication;
import tech.melsavio.dothithuduc.Interface.IssueService;

public class APIHelper {
    /**
     * The district server. It points at this machine, where stubs/issueserver stands in for it;
     * the URL strings in res/values/strings.xml use the same host and port.
     */
    public static final String BASE_URL = "http://localhost:8088/api/";

    public static IssueService getIssueService() {
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(MyApplication.gson))
                // Answers arrive on the main thread, where the screens update their views.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(IssueService.class);
    }
}

package tech.melsavio.dothithuduc.Application;

import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.UUID;

import net.ralphpina.permissionsmanager.PermissionsManager;

import tech.melsavio.dothithuduc.Model.Category;

public class MyApplication extends android.app.Application {
    public static final int LOCATION_REQUEST_CODE = 101;
    public static final int REQUEST_PERMISSION_SETTING = 102;
    public static final int CAMERA_REQUEST_CODE = 103;
    public static final int GALLERY_REQUEST_CODE = 104;

    public static Gson gson = new Gson();
    /**
     * This install's id: made on the first start and kept in the preferences. It is sent as the
     * uuid of each report and keys the list of sent reports.
     */
    public static String TOKEN = "";
    /**
     * Categories shared between screens, filled by the first successful category request.
     */
    public static ArrayList<Category> ALL_CATEGORY = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        PermissionsManager.init(this);

        SharedPreferences preferences = getSharedPreferences("dothithuduc", MODE_PRIVATE);
        TOKEN = preferences.getString("TOKEN", null);
        if (TOKEN == null) {
            TOKEN = UUID.randomUUID().toString();
            preferences.edit().putString("TOKEN", TOKEN).apply();
        }
    }
}

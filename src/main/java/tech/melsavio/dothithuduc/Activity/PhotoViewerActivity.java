/*
 * Builds one item per URL of the image_urls extra, labels and colours it by comparing its index
 * with the FLAG count, and sets its image when the shared Volley queue delivers the bitmap. The
 * extra is required, since its size is read at once.
 */
package tech.melsavio.dothithuduc.Activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageRequest;

import java.util.ArrayList;

import tech.melsavio.dothithuduc.Application.VolleySingleton;
import tech.melsavio.dothithuduc.R;

/**
 * Shows an issue's photos one under another. The first FLAG of image_urls are before photos, the
 * rest after photos, and each is labelled so.
 */
public class PhotoViewerActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_photo_viewer);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());

        ArrayList<String> imageUrls = getIntent().getStringArrayListExtra("image_urls");
        // Without FLAG every photo counts as before. With three URLs and FLAG 2, indices 0 and 1
        // are before and index 2 is after.
        int beforeCount = getIntent().getIntExtra("FLAG", imageUrls.size());
        LinearLayout layoutPhotos = findViewById(R.id.layout_photos);
        for (int i = 0; i < imageUrls.size(); i++) {
            // Inflated unattached so the item gets the list's layout params; it is added once its
            // label and request are set.
            View item = LayoutInflater.from(this).inflate(R.layout.item_photo, layoutPhotos, false);
            TextView tvPhotoKind = item.findViewById(R.id.tv_photo_kind);
            boolean before = i < beforeCount;
            tvPhotoKind.setText(before ? R.string.photo_before : R.string.photo_after);
            tvPhotoKind.setBackgroundResource(before ? R.color.photo_before : R.color.photo_after);
            final ImageView imgPhoto = item.findViewById(R.id.img_photo);
            // Max width and height of 0 let Volley keep the full decoded size; with no error
            // listener a failed load leaves the image view as inflated.
            VolleySingleton.getInstance(this).getRequestQueue().add(new ImageRequest(imageUrls.get(i),
                    imgPhoto::setImageBitmap, 0, 0, ImageView.ScaleType.FIT_CENTER, Bitmap.Config.RGB_565, null));
            layoutPhotos.addView(item);
        }
    }
}

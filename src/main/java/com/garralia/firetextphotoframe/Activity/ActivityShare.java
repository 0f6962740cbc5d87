/*
 * Shows the picture stored at the path in ImageEdit_Activity.url_shareImage and, when the share
 * view is tapped, offers that same file to other apps through a system chooser. The path is read
 * twice: once to decode the preview when the screen is created, and again when the tap builds the
 * intent.
 */
package com.garralia.firetextphotoframe.Activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.garralia.firetextphotoframe.R;

import java.io.File;

/**
 * Shows the picture the editor saved last and shares it.
 */
public class ActivityShare extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ((ImageView) findViewById(R.id.share_image))
                .setImageBitmap(BitmapFactory.decodeFile(ImageEdit_Activity.url_shareImage));
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                // The share target receives a file URI for the saved picture, not the decoded
                // bitmap. The "image/jpeg" type set above is what the chooser uses to filter the
                // apps it lists.
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(ImageEdit_Activity.url_shareImage)));
                startActivity(Intent.createChooser(share, "Share"));
            }
        });
    }
}

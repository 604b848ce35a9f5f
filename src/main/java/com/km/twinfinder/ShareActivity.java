/*
 * Reads a file path from the starting intent in onCreate, decodes that file and shows it, then
 * reuses the same path when onClickShare builds the send intent. onClickShare therefore relies on
 * onCreate having stored imageUrl first.
 */
package com.km.twinfinder;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.km.twinfinder.utils.BitmapDecoder;

import java.io.File;

/**
 * Shows the saved picture from "imageUrl" and shares it.
 */
public class ShareActivity extends AppCompatActivity {
    private String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        imageUrl = getIntent().getStringExtra("imageUrl");
        ImageView imageView = findViewById(R.id.imageview_share);
        imageView.setImageBitmap(BitmapDecoder.decodeFile(imageUrl));
    }

    public void onClickShare(View view) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        // The stream is a file URI for the same path that onCreate displayed, and the type is
        // declared as JPEG whatever the file holds.
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imageUrl)));
        startActivity(Intent.createChooser(share, getString(R.string.share)));
    }
}

/*
 * Stand-in for the picture picker library's gallery screen (the library can't be had here). It
 * lists the jpg, jpeg and png files under the device's Pictures and DCIM folders; a tap returns
 * RESULT_OK with the file's absolute path under "path", Back returns RESULT_CANCELED. It shows no
 * stickers.
 */
package com.km.gallerywithstickerlibrary.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryTabActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(GalleryConstants.EXTRA_TITLE));

        final List<String> paths = new ArrayList<String>();
        addPictures(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), paths);
        addPictures(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), paths);

        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, paths));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra("path", paths.get(position)));
                finish();
            }
        });
        setContentView(list);
    }

    private static void addPictures(File dir, List<String> paths) {
        File[] files = dir.listFiles();
        if (files == null)
            return;
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory())
                addPictures(file, paths);
            else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))
                paths.add(file.getAbsolutePath());
        }
    }
}

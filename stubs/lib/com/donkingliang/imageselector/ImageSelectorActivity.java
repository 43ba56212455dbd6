// Stand-in for ImageSelector (com.github.donkingliang:ImageSelector), class
// com.donkingliang.imageselector.ImageSelectorActivity: lists the device's images (MediaStore),
// newest first, lets the user tick one (single) or up to maxSelectCount, and returns their paths
// under ImageSelector.SELECT_RESULT. Needs a manifest entry, as the library's own manifest gives.
package com.donkingliang.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.donkingliang.imageselector.entry.RequestConfig;
import com.donkingliang.imageselector.utils.ImageSelector;

import java.io.File;
import java.util.ArrayList;

public class ImageSelectorActivity extends Activity {

    protected RequestConfig config;
    private final ArrayList<String> paths = new ArrayList<>();
    private ListView listView;

    public static void openActivity(Activity activity, int requestCode, RequestConfig config) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra(ImageSelector.KEY_CONFIG, config);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openActivity(Fragment fragment, int requestCode, RequestConfig config) {
        Intent intent = new Intent(fragment.getContext(), ImageSelectorActivity.class);
        intent.putExtra(ImageSelector.KEY_CONFIG, config);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (RequestConfig) getIntent().getSerializableExtra(ImageSelector.KEY_CONFIG);
        if (config == null) {
            config = new RequestConfig();
        }
        // The screen is built in code from just a confirm button and a list. Unlike the library,
        // it has no camera entry, no preview and no folder switch.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button confirm = new Button(this);
        confirm.setText("确定");
        root.addView(confirm, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        listView = new ListView(this);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        loadImages();
        listView.setChoiceMode(config.isSingle ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        // Each row shows the file path as plain text in a system list item. The library shows a
        // grid of thumbnails instead.
        listView.setAdapter(new ArrayAdapter<>(this, config.isSingle
                ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_multiple_choice, paths));
        if (config.selected != null) {
            for (String path : config.selected) {
                int index = paths.indexOf(path);
                if (index >= 0) {
                    listView.setItemChecked(index, true);
                }
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!config.isSingle && config.maxSelectCount > 0
                        && listView.getCheckedItemCount() > config.maxSelectCount) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(ImageSelectorActivity.this,
                            "最多只能选" + config.maxSelectCount + "张", Toast.LENGTH_SHORT).show();
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    private void loadImages() {
        Cursor cursor = getContentResolver().query(mediaUri(),
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                String mimeType = cursor.getString(1);
                if (path != null && new File(path).exists()
                        && (config.showGif || !"image/gif".equals(mimeType))) {
                    paths.add(path);
                }
            }
        } finally {
            cursor.close();
        }
    }

    /** The MediaStore table listed: the device's images (a picker screen built on this one may list another). */
    protected Uri mediaUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    private void confirm() {
        ArrayList<String> result = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < paths.size(); i++) {
            if (checked != null && checked.get(i)) {
                result.add(paths.get(i));
            }
        }
        onSelected(result);
    }

    /** Hands the picked paths back to the caller under SELECT_RESULT (a picker screen built on this one may do otherwise). */
    protected void onSelected(ArrayList<String> result) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra(ImageSelector.SELECT_RESULT, result);
        setResult(RESULT_OK, intent);
        finish();
    }
}

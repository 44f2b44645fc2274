// Stand-in for lcw ImagePicker's picker page, for running here: a grid of the media store's files
// (loaded by the in-tree MediaViewModel), each named; taps choose up to the max count, the confirm button
// answers RESULT_OK with the chosen paths in ImagePicker.EXTRA_SELECT_IMAGES.
package com.lcw.library.imagepicker.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;
import com.bumptech.glide.Glide;
import com.lcw.library.imagepicker.ImagePicker;
import com.lcw.library.imagepicker.data.MediaFile;
import com.lcw.library.imagepicker.manager.SelectionManager;
import com.lcw.library.imagepicker.viewModel.MediaViewModel;
import java.util.ArrayList;
import java.util.List;

public class ImagePickerActivity extends ComponentActivity {
    private final List<MediaFile> files = new ArrayList<>();
    private final SelectionManager selection = SelectionManager.getInstance();
    private Button confirm;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra(ImagePicker.EXTRA_TITLE));
        title.setPadding(32, 0, 0, 0);
        confirm = new Button(this);
        confirm.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImagePicker.EXTRA_SELECT_IMAGES, new ArrayList<>(selection.getSelectPaths())));
            finish();
        });
        bar.addView(title, new LinearLayout.LayoutParams(0, -2, 1));
        bar.addView(confirm);
        GridView grid = new GridView(this);
        grid.setNumColumns(4);
        adapter = new BaseAdapter() {
            public int getCount() { return files.size(); }

            public Object getItem(int i) { return files.get(i); }

            public long getItemId(int i) { return i; }

            public View getView(int i, View old, ViewGroup parent) {
                FrameLayout cell = old != null ? (FrameLayout) old : cell();
                String path = files.get(i).getPath();
                Glide.with(ImagePickerActivity.this).load(path).centerCrop().into((ImageView) cell.getChildAt(0));
                int at = selection.getSelectPaths().indexOf(path);
                TextView mark = (TextView) cell.getChildAt(1);
                mark.setText(at < 0 ? "" : String.valueOf(at + 1));
                mark.setBackgroundColor(at < 0 ? 0x33000000 : 0xff2196f3);
                ((TextView) cell.getChildAt(2)).setText(new java.io.File(path).getName());
                cell.setOnClickListener(v -> ((GridView) parent).performItemClick(v, i, i));
                return cell;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((p, v, i, id) -> {
            if (!selection.toggle(files.get(i).getPath())) {
                Toast.makeText(this, "最多只能选择" + selection.getMaxCount() + "个", Toast.LENGTH_SHORT).show();
            }
            refresh();
        });
        root.addView(bar, -1, -2);
        root.addView(grid, -1, -1);
        setContentView(root);
        refresh();
        MediaViewModel model = new ViewModelProvider(this).get(MediaViewModel.class);
        model.getFolders().observe(this, folders -> {
            files.clear();
            // Only the first folder, the all-media one, fills the grid; the lcw picker also lets
            // the user switch folders and open a preview page, which this stub does not.
            if (folders != null && !folders.isEmpty()) files.addAll(folders.get(0).getMediaFileList());
            adapter.notifyDataSetChanged();
        });
        model.loadData();
    }

    private FrameLayout cell() {
        FrameLayout cell = new FrameLayout(this);
        int size = getResources().getDisplayMetrics().widthPixels / 4;
        cell.setLayoutParams(new ViewGroup.LayoutParams(-1, size));
        cell.addView(new ImageView(this), new FrameLayout.LayoutParams(-1, -1));
        TextView mark = new TextView(this);
        mark.setTextColor(Color.WHITE);
        mark.setGravity(Gravity.CENTER);
        cell.addView(mark, new FrameLayout.LayoutParams(64, 64, Gravity.TOP | Gravity.END));
        TextView name = new TextView(this);
        name.setTextColor(Color.WHITE);
        name.setBackgroundColor(0x66000000);
        cell.addView(name, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        return cell;
    }

    private void refresh() {
        confirm.setText("确定(" + selection.getSelectPaths().size() + "/" + selection.getMaxCount() + ")");
        confirm.setEnabled(!selection.getSelectPaths().isEmpty());
        adapter.notifyDataSetChanged();
    }
}

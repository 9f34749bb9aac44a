/*
 * Stand-in for Matisse's picking screen: it lists the media files of the shared Pictures, DCIM
 * and Movies folders that match the asked kinds, lets the user tick up to maxSelectable of them
 * (a filter may refuse one, with its reason as a toast), and "确定" returns their paths.
 */
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.filter.Filter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MatisseActivity extends Activity {
    private final ArrayList<String> selected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SelectionCreator.Spec spec = SelectionCreator.spec;
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        Button confirm = new Button(this);
        confirm.setText("确定");
        confirm.setOnClickListener(v -> {
            // Only the paths extra is set; Matisse also returns the picked uris, which its
            // obtainResult reads.
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, selected));
            finish();
        });
        list.addView(confirm);
        for (final String path : media(spec)) {
            final CheckBox item = new CheckBox(this);
            item.setText(new File(path).getName());
            item.setOnCheckedChangeListener((button, checked) -> {
                if (checked) {
                    String reason = refusal(spec, path);
                    if (reason == null && selected.size() >= spec.maxSelectable) {
                        reason = "最多只能选择" + spec.maxSelectable + "个文件";
                    }
                    if (reason != null) {
                        Toast.makeText(this, reason, Toast.LENGTH_SHORT).show();
                        button.setChecked(false);
                        return;
                    }
                    selected.add(path);
                } else {
                    selected.remove(path);
                }
                if (spec.onSelectedListener != null) {
                    List<Uri> uris = new ArrayList<>();
                    for (String p : selected) uris.add(Uri.fromFile(new File(p)));
                    spec.onSelectedListener.onSelected(uris, new ArrayList<>(selected));
                }
            });
            list.addView(item);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }

    private String refusal(SelectionCreator.Spec spec, String path) {
        for (Filter filter : spec.filters) {
            if (filter.appliesTo(path)) {
                String reason = filter.filter(this, path);
                if (reason != null) return reason;
            }
        }
        return null;
    }

    private static List<String> media(SelectionCreator.Spec spec) {
        List<String> found = new ArrayList<>();
        for (String dir : new String[]{Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM, Environment.DIRECTORY_MOVIES}) {
            // listFiles is not recursive, so files in subfolders such as DCIM/Camera are missed;
            // Matisse queries MediaStore, which finds them.
            File[] files = Environment.getExternalStoragePublicDirectory(dir).listFiles();
            for (File f : files == null ? new File[0] : files) {
                for (MimeType type : spec.mimeTypes) {
                    if (f.isFile() && type.matches(f.getName())) {
                        found.add(f.getAbsolutePath());
                        break;
                    }
                }
            }
        }
        return found;
    }
}

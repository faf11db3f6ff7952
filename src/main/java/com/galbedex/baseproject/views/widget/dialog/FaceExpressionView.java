/*
 * A seven-column grid of expression images found by drawable name. The list of names is built once
 * in the constructor and used for both the images and the clicks. A click inserts that name's
 * expression text into the attached EditText at the cursor.
 */
package com.galbedex.baseproject.views.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.galbedex.baseproject.util.ExpressionUtil;
import com.galbedex.baseproject.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板：列出f000-f106中有图片的表情，点选后在EditText光标处插入表情代码(显示为图片)
 */
public class FaceExpressionView extends GridView {

    private EditText editText;

    public FaceExpressionView(Context context) {
        this(context, null);
    }

    public FaceExpressionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(7);
        final List<String> faces = new ArrayList<>();
        // Tries the 107 names f000 to f106. getIdentifier returns 0 when no drawable has that
        // name, and those names are skipped, so grid positions can differ from the numbers in the
        // names.
        for (int i = 0; i <= 106; i++) {
            String name = String.format("f%03d", i);
            if (getResources().getIdentifier(name, "drawable", context.getPackageName()) != 0) {
                faces.add(name);
            }
        }
        // Every cell is a 36dp square, converted to pixels once.
        final int size = ScreenUtils.dp2px(context, 36);
        setAdapter(new ArrayAdapter<String>(context, 0, faces) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled ImageView is reused. Its layout params and image are set again each
                // time, so the size always applies.
                ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
                imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
                imageView.setImageResource(getResources().getIdentifier(getItem(position), "drawable", getContext().getPackageName()));
                return imageView;
            }
        });
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks do nothing until setEditText is called.
                if (editText == null) return;
                // getSelectionStart is -1 when the field has no selection, so it is clamped to
                // insert at the start. An existing selected range is kept, not replaced.
                int start = Math.max(editText.getSelectionStart(), 0);
                // The position indexes the same faces list that backs the adapter, so it matches
                // the tapped image.
                editText.getText().insert(start, ExpressionUtil.getExpressionString(getContext(), faces.get(position)));
            }
        });
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }
}

/*
 * Pages through the image paths given in the launch intent, loading each one with Glide into a
 * fresh ImageView. In editable mode, a delete button removes the current page. finish always
 * attaches the current page index, and after any deletion also the remaining list under the
 * modified result code. newIntent builds the intent whose extras are read here.
 */
package com.galbedex.baseproject.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galbedex.baseproject.R;
import com.galbedex.baseproject.util.GetPhotoUtil;
import com.galbedex.baseproject.util.ShareElementViewCompat;

import java.util.ArrayList;

/**
 * 看图页。可删除模式下返回剩余的图片列表(结果码101，"bundle2"中的"list")；
 * 返回时带上停留位置"index"供共享元素返回动画使用。
 */
public class ImageShowActivity extends AppCompatActivity {

    private static final String EXTRA_IMAGES = "images";
    private static final String EXTRA_POSITION = "position";
    private static final String EXTRA_EDITABLE = "editable";

    private ArrayList<String> images;
    private ViewPager pager;
    private TextView indexText;
    /**
     * Set by the first deletion; it decides which result code finish reports.
     */
    private boolean modified;

    public static Intent newIntent(Context context, ArrayList<String> images, int position, boolean editable) {
        return new Intent(context, ImageShowActivity.class)
                .putStringArrayListExtra(EXTRA_IMAGES, images)
                .putExtra(EXTRA_POSITION, position)
                .putExtra(EXTRA_EDITABLE, editable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baseproject_activity_image_show);
        images = getIntent().getStringArrayListExtra(EXTRA_IMAGES);
        // A missing list becomes empty, so the count and delete code need no null checks.
        if (images == null) images = new ArrayList<>();
        pager = (ViewPager) findViewById(R.id.baseproject_image_pager);
        indexText = (TextView) findViewById(R.id.baseproject_image_index);
        View deleteBtn = findViewById(R.id.baseproject_image_delete);
        deleteBtn.setVisibility(getIntent().getBooleanExtra(EXTRA_EDITABLE, false) ? View.VISIBLE : View.GONE);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (images.isEmpty()) return;
                // Removes the page on screen by its index. Deleting the last image closes the
                // viewer, which then reports an empty list.
                images.remove(pager.getCurrentItem());
                modified = true;
                if (images.isEmpty()) {
                    finish();
                    return;
                }
                // Rebuilds the pages, then refreshes the counter from the adjusted current item
                // and the new size.
                pager.getAdapter().notifyDataSetChanged();
                updateIndex();
            }
        });
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Only the page opened first carries the transition name, so only that view can be
                // the shared element.
                if (position == getIntent().getIntExtra(EXTRA_POSITION, 0)) {
                    ViewCompat.setTransitionName(imageView, ShareElementViewCompat.TRANSITION_NAME);
                }
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping an image closes the viewer, as Back does.
                        onBackPressed();
                    }
                });
                Glide.with(ImageShowActivity.this).load(images.get(position)).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes notifyDataSetChanged destroy and re-create every page, so a
                // deleted image's view does not linger.
                return POSITION_NONE;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndex();
            }
        });
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_POSITION, 0));
        // Called directly as well, because setCurrentItem to the already-current page 0 fires no
        // onPageSelected.
        updateIndex();
    }

    private void updateIndex() {
        // Shows the 1-based page and the total, so the third of five reads 3/5.
        indexText.setText((pager.getCurrentItem() + 1) + "/" + images.size());
    }

    @Override
    public void finish() {
        // The index goes into every result for ShareElementViewCompat.onActivityReenter. setResult
        // must come before super.finish for the result to be delivered.
        Intent data = new Intent().putExtra(ShareElementViewCompat.EXTRA_INDEX, pager.getCurrentItem());
        if (modified) {
            Bundle b = new Bundle();
            b.putStringArrayList("list", images);
            data.putExtra("bundle2", b);
            setResult(GetPhotoUtil.RESULT_IMAGE_MODIFIED, data);
        } else {
            setResult(RESULT_OK, data);
        }
        super.finish();
    }
}

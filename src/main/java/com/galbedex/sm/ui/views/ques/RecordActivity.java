/*
 * Push-to-talk recording screen. Holding the button starts recording, sliding the finger up past a
 * set distance marks the recording for cancellation, sliding back resumes it, and lifting the
 * finger stops it. The button label follows each state. Audio permission is requested at start,
 * and the screen closes if it is refused.
 */
package com.galbedex.sm.ui.views.ques;

import android.Manifest;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.galbedex.baseproject.util.PermissionUtil;
import com.galbedex.baseproject.util.record.AudioPlayManager;
import com.galbedex.baseproject.util.record.AudioRecordManager;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.sm.R;

public class RecordActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_record;
    }

    @Override
    protected void initViewsAndEvents() {
        Button btn = (Button)findViewById(R.id.record);
        btn.setOnTouchListener(new View.OnTouchListener() {
            private float downY;
            private boolean cancelled;
            // The cancel distance is 70dp converted to pixels; at density 2.0 this is 140 px.
            private float cancelDistance = 70 * getResources().getDisplayMetrics().density;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();

                if (action == MotionEvent.ACTION_DOWN) {
                    // Any playback is stopped before a new recording starts.
                    AudioPlayManager.getInstance().stopPlay();
                    AudioRecordManager.getInstance().startRecord(v.getRootView(),"11111");
                    // Press Y in the button's own coordinates; later moves are measured from it.
                    downY = event.getY();
                    cancelled = false;
                    ((Button)v).setText("正在录音");
                } else if (action == MotionEvent.ACTION_MOVE) {
                    // The finger is higher than the press point by more than cancelDistance, for
                    // example downY 300 and y 150 gives 150 > 140. The cancelled flag makes this
                    // fire once, not on every move.
                    if (downY - event.getY() > cancelDistance && !cancelled) {
                        AudioRecordManager.getInstance().willCancelRecord();
                        cancelled = true;
                        ((Button)v).setText("取消录音");
                    } else if (event.getY() - downY > -cancelDistance && cancelled) {
                        AudioRecordManager.getInstance().continueRecord();
                        cancelled = false;
                        ((Button)v).setText("继续录音");
                    }
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    AudioRecordManager.getInstance().stopRecord();
                    ((Button)v).setText("按住录音");
                }

                // Returning true consumes every event, including ACTION_DOWN, so the button keeps
                // receiving the rest of the gesture.
                return true;
            }
        });
        // The first runnable runs when permission is granted and does nothing; the second finishes
        // the activity.
        PermissionUtil.checkAndRequestPermissions(this, new Runnable() {
            @Override
            public void run() {

            }
        }, new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, Manifest.permission.RECORD_AUDIO);

    }


}

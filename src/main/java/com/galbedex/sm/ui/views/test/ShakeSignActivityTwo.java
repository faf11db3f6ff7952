package com.galbedex.sm.ui.views.test;

import com.galbedex.sm.R;

/**
 * 狐仙灵签: the shake-to-draw screen of HuangWaveActivityTwo with its own artwork; the lot set
 * comes from the smSelfTestingId extra (1).
 */
public class ShakeSignActivityTwo extends HuangWaveActivityTwo {

    @Override
    public int getLayoutId() {
        return R.layout.shakesign_two;
    }
}

package com.galbedex.sm.ui.views.test;

import com.galbedex.sm.R;

/**
 * 观音灵签: the shake-to-draw screen of HuangWaveActivityTwo with its own artwork; the lot set
 * comes from the smSelfTestingId extra (24).
 */
public class AvalokitesvaraActivityTwo extends HuangWaveActivityTwo {

    @Override
    public int getLayoutId() {
        return R.layout.avalokitesvara_two;
    }
}

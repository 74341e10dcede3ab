// Stand-in for Android Toggle's LabeledSwitch (com.github.angads25.toggle, not served by any
// registry): a two-state switch view.
package com.github.angads25.toggle.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

public class LabeledSwitch extends SwitchCompat {

    public LabeledSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

// Stand-in for Skeleton (com.ethanhua.skeleton, not served by any registry): entry point that
// binds a view to a placeholder screen.
package com.ethanhua.skeleton;

import android.view.View;

public class Skeleton {

    public static ViewSkeletonScreen.Builder bind(View view) {
        return new ViewSkeletonScreen.Builder(view);
    }
}

package com.torratra.transforms.pageview;

import android.view.View;

/**
 * Pages fold like an accordion: the page leaving is squeezed towards its outer edge while the
 * page coming in unfolds from the other side.
 */
public class AccordionTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View page, float position) {
        page.setPivotX(position < 0 ? 0 : page.getWidth());
        page.setScaleX(position < 0 ? 1f + position : 1f - position);
    }
}

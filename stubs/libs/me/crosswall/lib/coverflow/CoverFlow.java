/*
 * Stand-in for CoverFlow's builder (me.crosswall.lib.coverflow), which no registry serves: it gives a
 * ViewPager the cover-flow look, pages shrinking and drawing together as they move off the centre.
 */
package me.crosswall.lib.coverflow;

import androidx.viewpager.widget.ViewPager;

public class CoverFlow {

    public static class Builder {
        private ViewPager pager;
        private float scale, pagerMargin, spaceSize;

        public Builder with(ViewPager pager) {
            this.pager = pager;
            return this;
        }

        public Builder scale(float scale) {
            this.scale = scale;
            return this;
        }

        public Builder pagerMargin(float pagerMargin) {
            this.pagerMargin = pagerMargin;
            return this;
        }

        public Builder spaceSize(float spaceSize) {
            this.spaceSize = spaceSize;
            return this;
        }

        public void build() {
            pager.setPageTransformer(false, (page, position) -> {
                float s = Math.max(0f, 1 - Math.abs(position * scale));
                page.setScaleX(s);
                page.setScaleY(s);
                page.setTranslationX(-position * (pagerMargin + spaceSize));
            });
        }
    }
}

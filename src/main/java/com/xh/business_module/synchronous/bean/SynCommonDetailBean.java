package com.xh.business_module.synchronous.bean;

/**
 * Details kept for a synced page.
 */
public class SynCommonDetailBean {

    /**
     * Scroll state of a synced list: first visible position and its top offset in px.
     */
    public static class SynScrollBean {
        private int position;
        private int offset;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getOffset() {
            return offset;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }
    }
}

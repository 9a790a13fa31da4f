// Stand-in for the BRVAH 2.x recycler adapter library (not served in its 2.x API): an item that names its row type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}

// Stand-in for the device platform's font provider: the fonts the platform ships.
package com.xuehai.provider.core.font;

public enum FontType {
    DIN_REGULAR, DIN_BOLD
}

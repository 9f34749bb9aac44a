/* Stand-in for Matisse: hears the "original" switch. */
package com.zhihu.matisse.listener;

public interface OnCheckedListener {
    void onCheck(boolean isChecked);
}

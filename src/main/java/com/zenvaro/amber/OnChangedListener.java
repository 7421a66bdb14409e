/*
 * Callback that receives a switch's name and its new checked state.
 */
package com.zenvaro.amber;

/** 开关状态改变的回调 */
public interface OnChangedListener {
	void OnChanged(String strName, boolean CheckState);
}

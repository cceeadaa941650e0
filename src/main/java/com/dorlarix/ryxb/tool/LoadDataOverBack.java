/*
 * A callback taking an untyped value, such as the milliseconds LastTimeCounter reports.
 */
package com.dorlarix.ryxb.tool;

/**
 * 加載更多数据结束,调用接口方法
 */

public interface LoadDataOverBack {
    void onback(Object pos);
}

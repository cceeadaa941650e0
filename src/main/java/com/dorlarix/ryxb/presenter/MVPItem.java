package com.dorlarix.ryxb.presenter;

/**
 * One row of the list MVPModel loads; no list uses it yet, so it has no fields.
 */
public class MVPItem {
}

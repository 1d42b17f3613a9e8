/*
 * Empty class with no members; it holds no state or behavior.
 */
package com.elnevia.android;

public class DataBindingInfo {
}

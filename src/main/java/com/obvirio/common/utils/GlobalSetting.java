/*
 * An empty class with no fields, constructors or methods.
 */
package com.obvirio.common.utils;

public class GlobalSetting {
}

/*
 * Memberless marker type that the model type parameter of presenters must implement.
 */
package com.obvirio.common.base.impl;

public interface IModel {
}

package com.amazon.alta.h2shared.models;

/**
 * A type that can copy itself together with everything it holds.
 */
public interface IDeepCloneable<T> {
    T deepClone();
}

/*
 * An unchecked exception type that adds no state or behaviour.
 */
package com.amazon.csapp.core.demo;

public class DemoModeException extends RuntimeException {

}

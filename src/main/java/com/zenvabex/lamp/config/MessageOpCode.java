/*
 * Declares an empty class with no fields or methods.
 */
package com.zenvabex.lamp.config;

public class MessageOpCode {
}

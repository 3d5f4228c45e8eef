/*
 * Empty final class that declares no fields or methods.
 */
package com.utils.core;

public final class SdkConstants {
}

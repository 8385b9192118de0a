/*
 * Stand-in for Fabric (crash reporting, a service): a reporting kit.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}

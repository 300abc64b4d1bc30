package com.lanvorio.sdk;

/**
 * The SDK's entry class; ThirdManager.getInstance locks on it.
 */
public class ThirdApi {
}

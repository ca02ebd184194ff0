/*
 * Empty supertype extended by the request classes here; it declares no members.
 */
package com.evnevo.cdc.common.apiRequest;

public class BaseRequest {
}

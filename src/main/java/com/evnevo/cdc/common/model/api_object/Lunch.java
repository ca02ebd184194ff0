/*
 * Declares a type with no fields or methods, usable only through its default constructor.
 */
package com.evnevo.cdc.common.model.api_object;

public class Lunch {
}

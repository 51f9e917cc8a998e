/*
 * Adds no fields and carries only the result type that BaseModel holds.
 */
package com.lanvemex.model;

public class EmptyRecord extends BaseModel {
}

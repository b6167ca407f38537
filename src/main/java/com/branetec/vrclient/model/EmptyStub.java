/*
 * Declares a class with no fields or methods.
 */
package com.branetec.vrclient.model;

public class EmptyStub {

}

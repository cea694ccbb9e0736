/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.telvebex.connect.service;

public class SftDevice {
}

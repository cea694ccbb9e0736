/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.telvebex.connect.data;

public class GraphViewModel {
}

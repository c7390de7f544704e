// Stands in for Adobe AIR's com.adobe.fre.FRETypeMismatchException (the AIR runtime can't be had
// here): an ActionScript value read as a type it doesn't have.
package com.adobe.fre;

public class FRETypeMismatchException extends Exception {
}

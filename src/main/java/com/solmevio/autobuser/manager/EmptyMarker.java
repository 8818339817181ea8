/*
 * Declares an empty package-private class with no members.
 */
package com.solmevio.autobuser.manager;

class EmptyMarker {}

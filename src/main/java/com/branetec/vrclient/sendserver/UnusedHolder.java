/*
 * Declares an empty package-private class with no members.
 */
package com.branetec.vrclient.sendserver;

 class UnusedHolder {
}

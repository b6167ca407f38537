/*
 * Empty package-private class with no members or behavior.
 */
package com.branetec.vrclient.fragment;

class Placeholder {
}
